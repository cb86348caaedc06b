/*
 * Gives each layout the app inflates a constant equal to its R.layout id, which callers pass to
 * LayoutInflater.inflate or setContentView. Some Java names differ from the file names; the field
 * always holds whatever id R assigns to the named file. There is no state and no call order.
 */
package com.arcsoft.PhotoJourni;

import com.arcsoft.perfect365yi.R;

/**
 * Layouts of the photo browser; the layout files carry the names in snake case.
 */
public final class LayoutRes {
  /**
   * B is bound to R.layout.b, so renaming that layout file means changing this line too.
   */
  public static final int B = R.layout.b;
  public static final int C = R.layout.c;
  public static final int E = R.layout.e;
  public static final int I = R.layout.i;
  public static final int accountListDialog = R.layout.account_list_dialog;
  public static final int account_item = R.layout.account_item;
  public static final int account_list = R.layout.account_list;
  public static final int account_row = R.layout.account_row;
  public static final int activityBindThird = R.layout.activity_bind_third;
  public static final int activityFeedback = R.layout.activity_feedback;
  public static final int activityLogin = R.layout.activity_login;
  public static final int activity_setting = R.layout.activity_setting;
  public static final int alertDialog = R.layout.alert_dialog;
  public static final int appLockActivity = R.layout.app_lock_activity;
  public static final int autoBackupActivity = R.layout.auto_backup_activity;
  /**
   * autoBackupItem points at auto_backup_plan_item, not auto_backup_item; the auto_backup_item
   * constant below is a different layout, so pick by the target file.
   */
  public static final int autoBackupItem = R.layout.auto_backup_plan_item;
  public static final int auto_backup_item = R.layout.auto_backup_item;
  public static final int backup_guide = R.layout.backup_guide;
  public static final int choiceDialog = R.layout.choice_dialog;
  public static final int cloud_account_popup = R.layout.cloud_account_popup;
  public static final int cloud_browse_item = R.layout.cloud_browse_item;
  public static final int cloud_list_dialog = R.layout.cloud_list_dialog;
  public static final int cloud_list_item = R.layout.cloud_list_item;
  public static final int confirmDialog = R.layout.confirm_dialog;
  public static final int countProgressDialog = R.layout.count_progress_dialog;
  public static final int exploreListItem = R.layout.explore_list_item;
  public static final int full_screen_loading = R.layout.full_screen_loading;
  public static final int h = R.layout.h;
  public static final int infoListItem = R.layout.info_list_item;
  /**
   * listDialog and listDialogLarge are separate files, so a change meant for both list dialog
   * layouts has to be made in each.
   */
  public static final int listDialog = R.layout.list_dialog;
  public static final int listDialogItem = R.layout.list_dialog_item;
  public static final int listDialogLarge = R.layout.list_dialog_large;
  public static final int listItem = R.layout.list_item;
  /**
   * This loadingDialog is a layout id, while StyleRes.loadingDialog is a style id with the same
   * name; the two cannot be swapped.
   */
  public static final int loadingDialog = R.layout.loading_dialog;
  public static final int login_guide = R.layout.login_guide;
  public static final int menuListItem = R.layout.menu_list_item;
  public static final int percentDialog = R.layout.percent_dialog;
  public static final int renameDialog = R.layout.rename_dialog;
  public static final int share_layout = R.layout.share_layout;
  public static final int share_row = R.layout.share_row;
  public static final int source_list_item = R.layout.source_list_item;
  public static final int taskManager = R.layout.task_manager;
  public static final int task_list_item = R.layout.task_list_item;
  public static final int u = R.layout.u;
  public static final int upload_folder_item = R.layout.upload_folder_item;
  public static final int waitingDialog = R.layout.waiting_dialog;
  public static final int x = R.layout.x;

  /**
   * The private constructor keeps the class from being instantiated; all members are static.
   */
  private LayoutRes() {
  }
}
