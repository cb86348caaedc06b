/*
 * Backs the list with one newly built row per position, filled from the af_Notification at that
 * position. Every getView call records a print event in mPrintables, which the owner reads through
 * getPrintables. A tap stores a click event, marks the notification read, refreshes the unread
 * count and the list, then opens the adjusted url. Market and goOut links open through an intent,
 * and other urls open in the parent wall's web view.
 */
package com.norvinex.appbooster.jar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinex.appbooster.jar.tools.af_List;
import com.norvinex.appbooster.jar.tools.af_Network;
import com.norvinex.appbooster.jar.tools.af_Notification;
import com.norvinex.appbooster.jar.tools.af_Printables;
import com.norvinex.appbooster.jar.tools.af_db;
import com.norvinex.appbooster.jar.tools.af_dbTables;
import com.norvinex.appbooster.jar.xml.af_xml_notification;

/**
 * Fills the wall's list with the notifications. Each row shown is kept as a print event, and a
 * tap marks the notification read and opens its page in the wall, or the store for an app.
 */
public final class af_NotificationAdapter extends BaseAdapter {
  private final Context mContext;
  private final af_List mNotifications;
  private final af_InAppActionManager mInAppActions;
  private final af_Printables mPrintables = new af_Printables();
  private af_NotificationsWall mParent;

  af_NotificationAdapter(Context context, af_List notifications, af_InAppActionManager inAppActions) {
    mContext = context;
    mNotifications = notifications;
    mInAppActions = inAppActions;
  }

  final void setParent(af_NotificationsWall parent) {
    mParent = parent;
  }

  final af_Printables getPrintables() {
    return mPrintables;
  }

  @Override
  public final int getCount() {
    return mNotifications.size();
  }

  @Override
  public final af_Notification getItem(int position) {
    return mNotifications.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The notification's own id is used, so an item id follows the notification rather than its
    // position.
    return getItem(position).id;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    final af_Notification notif = getItem(position);
    // convertView is ignored, so a new row is built on every call.
    af_xml_notification row = new af_xml_notification(mContext, notif);
    row.tv_title.setText(notif.title);
    row.tv_content.setText(notif.content);
    // Sponsored wins over goOut. When neither holds, the label keeps whatever the row was built
    // with.
    if (notif.sponsored) {
      row.tv_sponsored.setText(notif.sponsoredLabel);
    } else if (notif.goOut) {
      row.tv_sponsored.setText(notif.moreLabel);
    }
    row.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onNotificationClick(notif);
      }
    });
    // This runs on each getView, so a row scrolled back into view is added again. How repeated ids
    // are kept is up to af_Printables.
    mPrintables.add(notif.id, notif.read ? af_dbTables.EVENTS_TYPE_PRINT_ALREADY_READ : af_dbTables.EVENTS_TYPE_PRINT);
    return row;
  }

  /** Marks the notification read and opens it. */
  final void onNotificationClick(af_Notification notif) {
    new af_db.SetEventTask().execute(mContext, notif, af_dbTables.EVENTS_TYPE_CLICK, true);
    notif.read = true;
    af_NotificationsManager.getInstance().updateUICount(false);
    // Redraws the rows so the tapped notification shows as read.
    notifyDataSetChanged();
    String url = af_Network.tweakUrl(mContext, notif.url, notif.id, 1);
    // With no url, the notification stays marked read and the click stays stored, but nothing
    // opens.
    if (url == null) {
      return;
    }
    if (notif.goOut || url.startsWith("market://")) {
      mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } else if (mParent != null) {
      mParent.swich(af_NotificationsWall.MODE.WEBVIEW, url, notif.title);
    }
  }
}
