/*
 * Runs a share screen for the media source's items. It lists share services and connected cloud
 * accounts as tiles and sends device files to an MMS or email app by intent. Other targets go
 * through a bind activity, a share form or a cloud folder picker before TransferController
 * receives the transfer. viewState picks the action bar mode in updateActionBar and the back step
 * in attachToHost. shareTypeCode, cloudId and currentFolderId carry the user's choice from the tap
 * handlers, through onActivityResult and the picker, into startUpload. folderStack and
 * folderHistory hold the picker path.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.audiofx.BassBoost;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.LocaleArrays;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.OnFolderActionListener;
import com.arcsoft.PhotoJourni.ui.ShareImageView;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;
import com.arcsoft.PhotoJourni.ui.UploadFolderView;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Also listens to uploadFolderView: onFolderOpened browses into a folder, while
 * onFolderMenuClicked picks a folder as the upload target and returns to the share form.
 */
public class ShareFragment extends ActivityDelegate implements OnFolderActionListener {
    static final String TAG = BassBoost.Settings.class.getSimpleName();
    private TitleBarLayout titleBar;
    NewActionBar actionBar;
    RelativeLayout emptyStateLayout;
    TextView emptyStateButton;
    private TextView emptyStateTitle;
    private TextView emptyStateSubtitle;
    RelativeLayout upsellLayout;
    private TextView upsellButton;
    /**
     * Recent records from the cloud manager; a record matches an account option when its name
     * equals the option's appKey.
     */
    private List<FileInfo> cloudAuthList;
    /**
     * Every account option from getResourceItemsAll, paired against cloudAuthList in
     * buildCloudRows.
     */
    private List<CloudOptions> cloudAccountList;
    /**
     * Matched accounts other than flickr, twitter and facebook, drawn as one row each;
     * AlbumItemClickListener receives the row index into this list.
     */
    List<PendingFolder> accountEntries;
    /**
     * Tiles in the order of the chosen label array; row p shows indexes 2p and 2p+1, so a list of
     * 5 fills rows 0 and 1 and the left tile of row 2.
     */
    List<AlbumEntry> shareTargets;
    /**
     * Bound flickr, twitter and facebook accounts collected by buildCloudRows; buildLocalRows
     * reuses one when its path equals a label, so buildCloudRows has to run first.
     */
    private List<AlbumEntry> cachedShareTargets;
    CacheService mediaSource;
    String shareTitle;
    /**
     * Target account id, set from a tapped entry or from the bind result; while it is null
     * startUpload starts nothing.
     */
    String cloudId;
    private String cloudName;
    PhotoAlbum folderContent;
    private MenuDrawer menuDrawer;
    /**
     * Source category from the saved state: 101 to 106 is labelled as device, 201 to 299 as local,
     * and 300 and above takes the cloud branch of shouldShowUpsell.
     */
    int sourceType;
    private String shareType;
    private String cloudType;
    private String cloudAccountName;
    Dialog dialog;
    List<CloudOptions> accounts;
    Bitmap coverBitmap;
    EditText messageEdit;
    private TextView headerText;
    private ScrollView scrollView;
    /**
     * Screen state: 1 target list, 2 share form, 3 folder picker opened after binding, 5 empty or
     * upsell state; 4 is handled only as a picker state in attachToHost and onFolderOpened.
     */
    int viewState;
    private TextView folderNameText;
    /**
     * Cached once found; while it is null the package query runs again on the next send.
     */
    ActivityInfo mmsActivity;
    ActivityInfo emailActivity;
    /**
     * Parent chain of the folder picker; each ItemInfo stores a folder id in title, its name in
     * url and a list position in type, and attachToHost pops it on back.
     */
    private Stack<ItemInfo> folderStack;
    CloudManager cloudManager;
    ActionDialog progressDialog;
    private RelativeLayout rootLayout;
    GLRootView glRootView;
    private FrameLayout contentView;
    LinearLayout mainLayout;
    private LinearLayout detailLayout;
    UploadFolderView uploadFolderView;
    private LinearLayout newFolderButton;
    private RelativeLayout folderPickerLayout;
    FolderManager folderLoader;
    LinearLayout cloudRowsLayout;
    LinearLayout accountRowsLayout;
    private LinearLayout shareRowsLayout;
    private View cloudSection;
    ShareImageView previewImage;
    boolean isBusy = false;
    boolean isLoading = false;
    /**
     * Code from getShareTypeCode, -1 until a target is chosen; it outlives the bind activity so
     * onActivityResult can choose the next screen.
     */
    private int shareTypeCode = -1;
    /**
     * Restored from key_album_num and passed unchanged to every TransferController call.
     */
    private int albumNum = 0;
    String currentFolderId = "@root";
    private String folderName = "";
    /**
     * Highlighted row in the folder list, -1 for none.
     */
    int folderPosition = 0;
    /**
     * Folder or target label shown on the share form, shortened before display.
     */
    String actionTitle = "PhotoJourni";
    private Boolean localFileItem = false;
    ArrayList<PhotoItem> selectedItems = new ArrayList<>();
    private boolean isActive = false;
    Handler handler = new CloudMessageHandler(this);
    private boolean folderMode = false;
    /**
     * Rebuilt for each MMS or email send and handed to the intent as its stream list.
     */
    ArrayList<Uri> shareUris = new ArrayList<>();
    private boolean pickerVisible = false;
    /**
     * Cover path and file list for the chosen share, filled in onShareTargetSelected.
     */
    private Bundle pendingArgs = new Bundle();
    /**
     * Path saved from the last folder chosen in onFolderMenuClicked so openFolderPicker can reopen
     * there; resetView empties it.
     */
    private Stack<ItemInfo> folderHistory = new Stack<>();
    /**
     * Set when any activity result arrives; cleared by onResume or by a failed bind.
     */
    private boolean resultReturned = false;

    /**
     * Sends the selection to the cached MMS app: cloud items go through a share-link request
     * first, device items are sent directly as content URIs. Only the first selected item decides
     * which path is taken, and the selection has to be non-empty because get(0) is read after the
     * null check.
     */
    final void shareByMms() {
        Activity activity = (Activity) this.host;
        if (this.mmsActivity == null) {
            if (this.mmsActivity == null) {
                PackageManager pm = this.host.getContext().getPackageManager();
                Intent filterIntent = new Intent("android.intent.action.SEND", null);
                filterIntent.setType("image/*");
                filterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> list = pm.queryIntentActivities(filterIntent, 0);
                if (!list.isEmpty()) {
                    Iterator<ResolveInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ActivityInfo info = iterator.next().activityInfo;
                        if (info.packageName.contains("mms") || info.name.contains("mms")) {
                            this.mmsActivity = info;
                            break;
                        }
                    }
                }
            }
        }
        // Cleared before every send so URIs from an earlier call are not sent again.
        this.shareUris.clear();
        if (this.selectedItems == null || this.mmsActivity == null) {
            MediaUtils.showToast(this.host.getContext(), "No intent found to send MMS");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("items", "" + this.selectedItems.size());
        com.flurry.android.a.b("Share - message", map);
        PhotoItem item = this.selectedItems.get(0);
        // Skydrive, box and dropbox items first show the link prompt with mode 9; other cloud
        // types request links at once through confirmAndShare.
        if (item instanceof CloudPhotoItem) {
            if (item.cloudType.equals("skydrive") || item.cloudType.equals("box") || item.cloudType.equals("dropbox")) {
                showDialogForType(9);
                return;
            } else {
                confirmAndShare(9);
                return;
            }
        }
        int size = this.selectedItems.size();
        // After the clear above the list is empty here, so each selected item is converted to a
        // MediaStore content URI.
        if (this.shareUris.isEmpty() && size > 0) {
            Iterator<PhotoItem> iterator = this.selectedItems.iterator();
            while (iterator.hasNext()) {
                this.shareUris.add(toContentUri(iterator.next()));
            }
        }
        if (!this.shareUris.isEmpty()) {
            // SEND_MULTIPLE carries every URI in EXTRA_STREAM, with the localized text in the
            // sms_body extra.
            Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            shareIntent.putExtra("sms_body", activity.getString(StringRes.share_sms_body));
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", this.shareUris);
            shareIntent.setType("image/*");
            // The explicit component sends to the resolved
            // app without a chooser.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(new ComponentName(this.mmsActivity.applicationInfo.packageName, this.mmsActivity.name));
            try {
                activity.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                // A missing target app is only logged; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as shareByMms, using mode 10 and the email app; the localized body and subject go
     * into EXTRA_TEXT and EXTRA_SUBJECT instead of sms_body.
     */
    final void shareByEmail() {
        Activity activity = (Activity) this.host;
        if (this.emailActivity == null) {
            // The package query runs only while no email app is cached.
            resolveEmailActivity();
        }
        this.shareUris.clear();
        if (this.selectedItems == null || this.emailActivity == null) {
            MediaUtils.showToast(this.host.getContext(), "No intent found to send Email");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("items", "" + this.selectedItems.size());
        com.flurry.android.a.b("Share - email", map);
        PhotoItem item = this.selectedItems.get(0);
        if (item instanceof CloudPhotoItem) {
            if (item.cloudType.equals("skydrive") || item.cloudType.equals("box") || item.cloudType.equals("dropbox")) {
                showDialogForType(10);
            } else {
                confirmAndShare(10);
            }
        } else {
            int size = this.selectedItems.size();
            if (this.shareUris.isEmpty() && size > 0) {
                Iterator<PhotoItem> iterator = this.selectedItems.iterator();
                while (iterator.hasNext()) {
                    this.shareUris.add(toContentUri(iterator.next()));
                }
            }
            if (!this.shareUris.isEmpty()) {
                Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                shareIntent.putExtra("android.intent.extra.TEXT", activity.getString(StringRes.share_email_text));
                shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(StringRes.share_email_subject));
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", this.shareUris);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setComponent(new ComponentName(this.emailActivity.applicationInfo.packageName, this.emailActivity.name));
                try {
                    activity.startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void resolveEmailActivity() {
        if (this.emailActivity == null) {
            PackageManager pm = this.host.getContext().getPackageManager();
            Intent filterIntent = new Intent("android.intent.action.SEND", null);
            filterIntent.setType("image/*");
            filterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> list = pm.queryIntentActivities(filterIntent, 0);
            if (!list.isEmpty()) {
                Iterator<ResolveInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ActivityInfo info = iterator.next().activityInfo;
                    if (info.packageName.contains("gm") || info.name.contains("gm") || info.packageName.contains("email") || info.name.contains("email")) {
                        this.emailActivity = info;
                    }
                }
            }
        }
    }

    /**
     * Returns to the target list: rebuilds the content view, shows mainLayout, hides the form and
     * empties folderHistory so the next picker starts at the root. viewState is not changed here,
     * so callers set it first.
     */
    public final void resetView() {
        updateActionBar();
        initShareLayout();
        this.mainLayout.setVisibility(View.VISIBLE);
        this.detailLayout.setVisibility(View.GONE);
        this.pickerVisible = false;
        if (this.folderHistory != null) {
            this.folderHistory.clear();
        } else {
            this.folderHistory = new Stack<>();
        }
    }

    /**
     * Hides the title bar and sets the action bar mode and title for viewState 1 to 5; any other
     * value leaves both bars as they are. States 3 and 4 show folderName, state 2 the chosen
     * target label.
     */
    final void updateActionBar() {
        if (this.viewState == 2) {
            this.titleBar.setBarVisibility(8);
            this.actionBar.setMode(15);
            this.actionBar.setTitle(this.shareTitle);
            this.actionBar.setBarsVisible(true, false);
        }
        if (this.viewState == 1) {
            this.titleBar.setBarVisibility(8);
            this.actionBar.setMode(4);
            this.actionBar.setTitle("Send");
            this.actionBar.setBarsVisible(true, false);
        }
        if (this.viewState == 3) {
            this.titleBar.setBarVisibility(8);
            this.actionBar.setMode(20);
            this.actionBar.setBarsVisible(true, false);
            this.actionBar.setTitle(this.folderName);
        }
        if (this.viewState == 4) {
            this.titleBar.setBarVisibility(8);
            this.actionBar.setMode(16);
            this.actionBar.setBarsVisible(true, false);
            this.actionBar.setTitle(this.folderName);
        }
        if (this.viewState == 5) {
            this.titleBar.setBarVisibility(8);
            this.actionBar.setMode(26);
            this.actionBar.setBarsVisible(true, false);
            this.actionBar.setTitle(this.host.getResources().getString(StringRes.share_upsell_title));
        }
    }

    /**
     * Pushes the loaded folder's items and highlighted row to the list and marks it loading only
     * in state 3; folderContent must already be loaded, since its items are read without a null
     * check.
     */
    final void refreshUploadFolders() {
        this.uploadFolderView.setItems(this.folderContent.items);
        this.uploadFolderView.setSelectedPosition(this.folderPosition);
        this.uploadFolderView.setLoading(this.viewState == 3);
        this.uploadFolderView.refreshAdapter();
    }

    /**
     * Opens a full-width sheet at the bottom listing every cloud account. Any dialog already open
     * is dismissed first so only one exists, and onConfigurationChanged calls this again to
     * re-measure the width.
     */
    private void showTargetDialog() {
        final Activity activity = (Activity) this.host;
        View contentView = activity.getLayoutInflater().inflate(LayoutRes.cloud_account_popup, null);
        ListView listView = (ListView) contentView.findViewById(IdRes.cloud_list);
        ((Button) contentView.findViewById(IdRes.popup_cancel_button)).setOnClickListener(new DismissPopupClick(this));
        ((Button) contentView.findViewById(IdRes.popup_feedback_button)).setOnClickListener(new FeedbackClick(this));
        this.accounts = this.cloudManager.getResourceItemsAll();
        listView.setAdapter(new CloudItemAdapter(activity, this.accounts));
        listView.setOnItemClickListener(new CloudItemClick(this));
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = new Dialog(activity, StyleRes.bottom_dialog);
        this.dialog.setContentView(contentView);
        this.dialog.setCanceledOnTouchOutside(true);
        Window w = this.dialog.getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        // 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1).
        w.setGravity(81);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the current display metrics, which is why a rotation needs the dialog
        // rebuilt.
        params.width = dm.widthPixels;
        params.x = 0;
        params.y = 0;
        w.setAttributes(params);
        w.setWindowAnimations(StyleRes.bottom_dialog_animation);
        this.dialog.show();
    }

    /**
     * Starts the transfer of the media source's items to the chosen account and folder, then
     * closes the share screen. With a null cloudId or an empty source nothing starts and the
     * screen stays open.
     */
    private void startUpload() {
        ActivityHost activityHost = this.host;
        MediaUtils.isSupported();
        // The selection is rebuilt from mediaSource, so trims made by earlier taps do not carry
        // over.
        this.selectedItems.clear();
        this.selectedItems.addAll(this.mediaSource.getItems());
        if (this.selectedItems != null && this.selectedItems.size() != 0) {
            PhotoItem targetItem = this.selectedItems.get(0);
            if (this.shareType != null && (this.shareType.equals("folder") || this.shareType.equals("album"))) {
                CloudStorage cs = CloudManager.getInstance().findCloudItem(this.cloudId);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", this.shareType);
                map.put("from", this.cloudType);
                map.put("to", cs.getProviderName());
                com.flurry.android.a.b("Share - selected folder", map);
            }
            // Transfer type: 1 for plain items, 2 for a folder share, 3 for an album share;
            // sourceType 106 or 312, or a null shareType, gives 1. For example shareType "album"
            // with sourceType 301 gives 3.
            int type = 1;
            if (!(this.sourceType == 106 || this.sourceType == 312 || this.shareType == null)) {
                if (this.shareType.equals("folder")) {
                    type = 2;
                } else if (this.shareType.equals("album")) {
                    type = 3;
                }
            }
            if (this.cloudId != null) {
                Iterator<PhotoItem> iterator;
                String currentId;
                ArrayList<PhotoItem> toRemove = new ArrayList<>();
                CloudStorage cloudTarget = CloudManager.getInstance().findCloudItem(this.cloudId);
                // For providers other than googledrive, skydrive and dropbox only entries with
                // rotation 1 are kept, so folders (rotation 2) are dropped before upload.
                if (!(cloudTarget.getProviderName().equals("googledrive") || cloudTarget.getProviderName().equals("skydrive") || cloudTarget.getProviderName().equals("dropbox"))) {
                    iterator = this.selectedItems.iterator();
                    while (iterator.hasNext()) {
                        PhotoItem item = iterator.next();
                        if (item.rotation != 1) {
                            toRemove.add(item);
                        }
                    }
                }
                if (!toRemove.isEmpty()) {
                    this.selectedItems.removeAll(toRemove);
                }
                // A null folder id falls back to the root sentinel.
                if (this.currentFolderId == null) {
                    currentId = "@root";
                } else {
                    currentId = this.currentFolderId;
                }
                String messageText;
                // Outside 101 to 106 a cloud first item is shared between accounts by its file key
                // and other items upload as a file list to the CloudStorage target; inside that
                // range the files upload by account id.
                if (this.sourceType < 101 || this.sourceType > 106) {
                    if (targetItem instanceof CloudPhotoItem) {
                        String pathStr = CloudUtils.getFileKey((CloudPhotoItem) targetItem);
                        String rootHint = this.cloudId;
                        TransferController controller = TransferController.getInstance();
                        controller.setAppCallback(this.host);
                        if (this.messageEdit != null) {
                            messageText = this.messageEdit.getText().toString();
                        } else {
                            messageText = "";
                        }
                        controller.startShareOnArcCloud(this.host.getContext(), pathStr, rootHint, messageText, this.selectedItems, currentId, type, this.albumNum);
                        int size = 0;
                        if (this.selectedItems != null) {
                            size = this.selectedItems.size();
                        }
                        // An empty list also gets the single-item message, since only counts above
                        // 1 choose the plural one.
                        int nMsgId = size <= 1 ? StringRes.toast_upload_started_single : StringRes.toast_upload_started_multiple;
                        ToastUtil.show((Activity) this.host, this.host.getResources().getString(nMsgId), 1);
                    } else {
                        TransferController controller = TransferController.getInstance();
                        controller.setAppCallback(this.host);
                        if (this.messageEdit != null) {
                            messageText = this.messageEdit.getText().toString();
                        } else {
                            messageText = "";
                        }
                        controller.startUploadFileList(this.host.getContext(), messageText, this.selectedItems, cloudTarget, currentId, type, this.albumNum);
                        int count = 0;
                        if (this.selectedItems != null) {
                            count = this.selectedItems.size();
                        }
                        int msgId = count <= 1 ? StringRes.toast_upload_started_single : StringRes.toast_upload_started_multiple;
                        ToastUtil.show((Activity) this.host, this.host.getResources().getString(msgId), 1);
                    }
                } else {
                    TransferController controller = TransferController.getInstance();
                    controller.setAppCallback(this.host);
                    if (this.messageEdit != null) {
                        messageText = this.messageEdit.getText().toString();
                    } else {
                        messageText = "";
                    }
                    controller.startUploadAllFiles(this.host.getContext(), messageText, this.selectedItems, this.cloudId, currentId, type, this.albumNum);
                    int count = 0;
                    if (this.selectedItems != null) {
                        count = this.selectedItems.size();
                    }
                    int msgId = count <= 1 ? StringRes.toast_upload_started_single : StringRes.toast_upload_started_multiple;
                    ToastUtil.show((Activity) this.host, this.host.getResources().getString(msgId), 1);
                }
                // After the transfer starts the screen closes like the last branch of
                // attachToHost, calling super directly so the back-navigation checks are skipped.
                if (this.glRootView != null) {
                    this.glRootView.post(new ShowViewRunnable(this));
                }
                this.rootLayout.setVisibility(View.GONE);
                this.titleBar.setBarVisibility(8);
                this.actionBar.setVisibility(View.VISIBLE);
                this.menuDrawer.setTouchMode(0);
                super.attachToHost();
            }
        }
    }

    /**
     * Creates the loading dialog once and reuses it; back and outside touches cannot close it, so
     * dismissProgress has to be called to hide it.
     */
    final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ActionDialog((Activity) this.host, 1);
            this.progressDialog.setDialogTitle(this.host.getResources().getString(StringRes.progress_loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.show();
    }

    private static Uri toContentUri(PhotoItem item) {
        if (item == null) {
            return null;
        }
        boolean isVideo = item.enabled;
        Uri baseUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(baseUri, item.getTimestamp());
    }

    /**
     * Returns baseName if no folder (rotation 2) in the current list has that name; otherwise
     * retries recursively with the default folder name plus the next index. With default D and
     * folders D and D1 present, D matches so D1 is tried, D1 matches so D2 is returned.
     */
    private String uniqueFolderName(String baseName, int index) {
        String name = baseName;
        String indexMarker = this.host.getContext().getString(StringRes.new_folder_default_name);
        Iterator<PhotoItem> iterator = this.folderContent.items.iterator();
        while (iterator.hasNext()) {
            PhotoItem entry = iterator.next();
            if (entry.rotation == 2 && baseName.equals(entry.displayName)) {
                index++;
                name = uniqueFolderName(indexMarker + index, index);
                break;
            }
        }
        return name;
    }

    /**
     * Fills a two-tile row for shareTargets 2p and 2p+1, so both indexes must exist, and appends
     * it with a full-width 1 px separator. A bound entry (selected) shows the bound icon id kept
     * in count and its account name, or the status view when its record count is non-zero; an
     * unbound entry shows the plain icon id kept in sourceType and only its label.
     */
    private void bindShareRow(int pageIndex, LinearLayout rowLayout) {
        LinearLayout leftTile = (LinearLayout) rowLayout.findViewById(IdRes.left_tile);
        LinearLayout rightTile = (LinearLayout) rowLayout.findViewById(IdRes.right_tile);
        leftTile.setContentDescription(this.shareTargets.get(pageIndex * 2).name + this.shareTargets.get(pageIndex * 2).path);
        leftTile.setOnClickListener(new EvenSlotClickListener(this, pageIndex));
        rightTile.setContentDescription(this.shareTargets.get((pageIndex * 2) + 1).name + this.shareTargets.get((pageIndex * 2) + 1).path);
        rightTile.setOnClickListener(new OddSlotClickListener(this, pageIndex));
        ImageView leftIcon = (ImageView) rowLayout.findViewById(IdRes.left_icon);
        TextView leftTitle1 = (TextView) rowLayout.findViewById(IdRes.left_account);
        TextView leftSubtitle1 = (TextView) rowLayout.findViewById(IdRes.left_status);
        TextView leftSubtitle2 = (TextView) rowLayout.findViewById(IdRes.left_label);
        ImageView rightIcon = (ImageView) rowLayout.findViewById(IdRes.right_icon);
        TextView rightTitle1 = (TextView) rowLayout.findViewById(IdRes.right_account);
        TextView rightSubtitle1 = (TextView) rowLayout.findViewById(IdRes.right_status);
        TextView rightSubtitle2 = (TextView) rowLayout.findViewById(IdRes.right_label);
        if (this.shareTargets.get(pageIndex * 2).selected) {
            leftIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get(pageIndex * 2).count));
            leftTitle1.setText(this.shareTargets.get(pageIndex * 2).name);
            leftTitle1.setVisibility(View.VISIBLE);
            leftSubtitle2.setVisibility(View.VISIBLE);
            leftSubtitle2.setText(this.shareTargets.get(pageIndex * 2).path);
            if (this.shareTargets.get(pageIndex * 2).cloudFolder.count == 0) {
                leftSubtitle1.setVisibility(View.GONE);
                leftTitle1.setVisibility(View.VISIBLE);
            } else {
                leftTitle1.setVisibility(View.GONE);
                leftSubtitle1.setVisibility(View.VISIBLE);
            }
        } else {
            leftIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get(pageIndex * 2).sourceType));
            leftSubtitle2.setText(this.shareTargets.get(pageIndex * 2).path);
            leftTitle1.setVisibility(View.GONE);
        }
        if (this.shareTargets.get((pageIndex * 2) + 1).selected) {
            rightIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get((pageIndex * 2) + 1).count));
            rightTitle1.setText(this.shareTargets.get((pageIndex * 2) + 1).name);
            rightTitle1.setVisibility(View.VISIBLE);
            rightSubtitle2.setVisibility(View.VISIBLE);
            rightSubtitle2.setText(this.shareTargets.get((pageIndex * 2) + 1).path);
            if (this.shareTargets.get((pageIndex * 2) + 1).cloudFolder.count == 0) {
                rightSubtitle1.setVisibility(View.GONE);
                rightTitle1.setVisibility(View.VISIBLE);
            } else {
                rightTitle1.setVisibility(View.GONE);
                rightSubtitle1.setVisibility(View.VISIBLE);
            }
        } else {
            rightIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get((pageIndex * 2) + 1).sourceType));
            rightSubtitle2.setText(this.shareTargets.get((pageIndex * 2) + 1).path);
            rightTitle1.setVisibility(View.GONE);
        }
        this.shareRowsLayout.addView(rowLayout);
        View separator = new View(this.host.getContext());
        separator.setBackgroundColor(-2565928);
        this.shareRowsLayout.addView(separator, new LinearLayout.LayoutParams(-1, 1));
    }

    /**
     * Runs DialogTimerTask once after 20 ms on a new Timer thread, not on the UI thread.
     */
    final void scheduleDialogTask(Context context) {
        new Timer().schedule(new DialogTimerTask(this, context), 20L);
    }

    // Keeps only single files, then routes the tapped target to MMS, email or a service share.
    final void onShareItemClicked(AlbumEntry entry) {
        if (entry != null) {
            String label = entry.path;
            // shareTitle and cloudId change before the selection is checked, so they are set even
            // when nothing is shared.
            this.shareTitle = label;
            this.cloudId = entry.folderId;
            Resources res = this.host.getResources();
            // An empty selection makes the tap do nothing.
            if (this.selectedItems != null && !this.selectedItems.isEmpty()) {
                ArrayList<PhotoItem> toRemove = new ArrayList<>();
                for (PhotoItem item : this.selectedItems) {
                    if (item.rotation != 1) {
                        toRemove.add(item);
                    }
                }
                if (!toRemove.isEmpty()) {
                    this.selectedItems.removeAll(toRemove);
                }
                // Labels are compared with localized strings; if trimming left nothing, an MMS or
                // email tap does nothing, while other targets still reach onShareTargetSelected.
                if (label.equals(res.getString(StringRes.share_target_mms))) {
                    if (!this.selectedItems.isEmpty()) {
                        shareByMms();
                    }
                } else if (label.equals(res.getString(StringRes.share_target_email))) {
                    if (!this.selectedItems.isEmpty()) {
                        shareByEmail();
                    }
                } else {
                    onShareTargetSelected(entry);
                }
            }
        }
    }

    /**
     * Requests a share-link state for each cloud item, flagging folders (rotation 2); device items
     * are skipped. Each request gets its own CloudLinkCallback wrapping the same callback.
     */
    private void uploadSelected(ShareLinkCallback callback) {
        Iterator<PhotoItem> iterator = this.selectedItems.iterator();
        while (iterator.hasNext()) {
            PhotoItem item = iterator.next();
            if (item instanceof CloudPhotoItem) {
                CloudPhotoItem res = (CloudPhotoItem) item;
                boolean z = res.rotation == 2;
                this.cloudManager.requestShareState(CloudUtils.getFileKey(res), res.url, z, new CloudLinkCallback(this, callback));
            }
        }
    }

    /**
     * Checks run in order: the upsell condition shows an error dialog, an unknown label or a null
     * selection shows a toast, and an empty selection does nothing. Otherwise the share code,
     * cover path and file list are stored and the entry decides the next screen.
     */
    private void onShareTargetSelected(AlbumEntry entry) {
        if (entry != null) {
            String shareChoice = mapShareLabel(entry.path);
            ActivityHost activityHost = this.host;
            MediaUtils.isSupported();
            if (shouldShowUpsell()) {
                showErrorDialog();
            } else if (this.selectedItems == null || shareChoice == null) {
                MediaUtils.showToast(this.host.getContext(), "Not Supported");
            } else if (!this.selectedItems.isEmpty()) {
                if (this.pendingArgs.isEmpty()) {
                    this.pendingArgs.clear();
                }
                this.shareTypeCode = getShareTypeCode(shareChoice);
                // Both extras use groupId as the path, and the first item is the cover.
                this.pendingArgs.putString("coverpath", this.selectedItems.get(0).groupId);
                ArrayList<String> paths = new ArrayList<>();
                Iterator<PhotoItem> iterator = this.selectedItems.iterator();
                while (iterator.hasNext()) {
                    paths.add(iterator.next().groupId);
                }
                this.pendingArgs.putStringArrayList("multi_files", paths);
                // A bound account with a zero record count goes straight to the share form titled
                // "none", and a non-zero count asks for confirmation. An unbound target opens the
                // bind activity with the bars hidden, and onActivityResult shows them again.
                if (entry.selected) {
                    if (entry.cloudFolder.count == 0) {
                        this.actionTitle = "none";
                        showShareForm(this.shareTypeCode);
                        this.mainLayout.setVisibility(View.GONE);
                    } else {
                        showConfirmDialog(entry.cloudFolder.path, shareChoice, entry.name);
                    }
                } else {
                    this.actionBar.setVisibility(View.GONE);
                    this.mainLayout.setVisibility(View.GONE);
                    openBindActivity(shareChoice, entry.path);
                }
            }
        }
    }

    /**
     * Starts BindThirdActivity with the share type and label; request code 4098 is what
     * onActivityResult matches, so both have to change together.
     */
    final void openBindActivity(String bindType, String bindName) {
        ActivityHost activityHost = this.host;
        MediaUtils.isSupported();
        Intent bindIntent = new Intent();
        bindIntent.setClass((Activity) this.host, BindThirdActivity.class);
        bindIntent.putExtra("bind_type", bindType);
        bindIntent.putExtra("bind_name", bindName);
        ((Activity) this.host).startActivityForResult(bindIntent, 4098);
        ((Activity) this.host).overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
    }

    /**
     * A null title shows nothing; otherwise the dialog text comes from fixed resources, and
     * ConfirmActionListener receives the share method and account name.
     */
    final void showConfirmDialog(String title, String shareMethod, String accountName) {
        if (title != null) {
            Context ctx = this.host.getContext();
            ActionDialog dialog = new ActionDialog(ctx);
            dialog.setDialogTitle(ctx.getString(StringRes.confirm_share_title));
            dialog.setPositiveText(ctx.getString(StringRes.confirm_share_positive));
            dialog.setNegativeText(ctx.getString(StringRes.confirm_share_negative));
            dialog.setCallback(new ConfirmActionListener(this, shareMethod, accountName));
            dialog.show();
        }
    }

    /**
     * Turns a localized target label into a share method name. Every check runs, so a later match
     * replaces an earlier one, and the message label returns at once; a label with no match gives
     * null, which onShareTargetSelected reports as not supported.
     */
    final String mapShareLabel(String label) {
        String value = null;
        Resources res = this.host.getResources();
        if (label.equals(res.getString(StringRes.share_target_facebook))) {
            value = "facebook";
        }
        if (label.equals(res.getString(StringRes.share_target_twitter))) {
            value = "twitter";
        }
        if (label.equals(res.getString(StringRes.share_target_flickr))) {
            value = "flickr";
        }
        if (label.equals(res.getString(StringRes.share_target_skydrive))) {
            value = "skydrive";
        }
        if (label.equals(res.getString(StringRes.share_target_dropbox))) {
            value = "dropbox";
        }
        if (label.equals(res.getString(StringRes.share_target_googledrive))) {
            value = "googledrive";
        }
        if (label.equals(res.getString(StringRes.share_target_email))) {
            value = "email";
        }
        if (label.equals(res.getString(StringRes.share_target_message))) {
            return "message";
        }
        return value;
    }

    // Shows a notice and returns false when the selection breaks a limit of the chosen share type.
    final boolean checkShareLimits(int shareMode) {
        Context context = this.host.getContext();
        // The selection must not be empty, since the first item is read before any check.
        PhotoItem firstItem = this.selectedItems.get(0);
        String restrictedType = context.getString(StringRes.restricted_file_type);
        String limitedType = context.getString(StringRes.limited_file_type);
        // Counts cloud folders whose album cannot be opened; when every selected item is such a
        // folder the unavailable message is set, though a mode check below can replace it. With
        // two such folders under mode 2, the twitter message wins because the count is above 1.
        int missingFolders = 0;
        for (PhotoItem item : this.selectedItems) {
            if (item instanceof CloudPhotoItem && item.rotation == 2) {
                PhotoAlbum folder = this.mediaSource.openAlbum(this.sourceType, ((CloudPhotoItem) item).url, this.cloudId);
                if (folder == null || folder.items == null) {
                    missingFolders++;
                }
            }
        }
        String message = null;
        if (missingFolders == this.selectedItems.size()) {
            message = context.getString(StringRes.folder_unavailable_message);
        }
        // shareMode is a code from getShareTypeCode; codes without a case keep only the folder
        // check above.
        switch (shareMode) {
            case 1: {
                int videoCount = 0;
                boolean hasRestricted = false;
                // The loop stops at the first restricted file type, so videoCount may leave out
                // later items.
                for (PhotoItem item : this.selectedItems) {
                    if (item.enabled) {
                        videoCount++;
                    }
                    if (restrictedType.equals(item.fileType)) {
                        hasRestricted = true;
                        break;
                    }
                }
                // Two or more videos, or any restricted type, fail; a lone video fails when larger
                // than 1073741824 bytes (1 GiB).
                if (hasRestricted || videoCount >= 2) {
                    message = context.getString(StringRes.facebook_file_limit);
                } else if (videoCount == 1 && this.selectedItems.size() == 1 && firstItem.size > 1073741824L) {
                    message = context.getString(StringRes.facebook_video_size_limit);
                }
                break;
            }
            case 2:
                // Only a single item of the limited file type passes; two items, or one item of
                // another type, fail.
                if (this.selectedItems.size() > 1 || !limitedType.equals(firstItem.fileType)) {
                    message = context.getString(StringRes.twitter_file_limit);
                }
                break;
            case 4:
                // Restricted types are rejected only when the first item is a cloud item; both
                // loops fail a limited-type file over 209715200 bytes (200 MiB) or a video over 1
                // GiB, stopping at the first failure.
                if (firstItem instanceof CloudPhotoItem) {
                    for (PhotoItem item : this.selectedItems) {
                        if (restrictedType.equals(item.fileType)) {
                            message = context.getString(StringRes.flickr_file_type_limit);
                            break;
                        }
                        if (limitedType.equals(item.fileType) && item.size > 209715200L) {
                            message = context.getString(StringRes.flickr_file_size_limit);
                            break;
                        }
                        if (item.enabled && item.size > 1073741824L) {
                            message = context.getString(StringRes.flickr_video_size_limit);
                            break;
                        }
                    }
                } else {
                    for (PhotoItem item : this.selectedItems) {
                        if (limitedType.equals(item.fileType) && item.size > 209715200L) {
                            message = context.getString(StringRes.flickr_file_size_limit);
                            break;
                        }
                        if (item.enabled && item.size > 1073741824L) {
                            message = context.getString(StringRes.flickr_video_size_limit);
                            break;
                        }
                    }
                }
                break;
            case 5: {
                // The running total is checked after each item, so two 6 GiB files fail on the
                // second once the sum passes 10737418240 bytes (10 GiB).
                long totalSize = 0L;
                for (PhotoItem item : this.selectedItems) {
                    totalSize += item.size;
                    if (totalSize > 10737418240L) {
                        message = context.getString(StringRes.googledrive_total_size_limit);
                        break;
                    }
                }
                break;
            }
            case 6: {
                // Same running total with a 2147483648-byte (2 GiB) ceiling.
                long totalSize = 0L;
                for (PhotoItem item : this.selectedItems) {
                    totalSize += item.size;
                    if (totalSize > 2147483648L) {
                        message = context.getString(StringRes.skydrive_total_size_limit);
                        break;
                    }
                }
                break;
            }
            case 9:
                // More than 10 items fail only when the first item is a cloud item; device
                // selections have no count limit here.
                if (firstItem instanceof CloudPhotoItem && this.selectedItems.size() > 10) {
                    message = context.getString(StringRes.cloud_share_count_limit);
                }
                break;
            case 10:
                // A missing email app is reported before the count check runs.
                if (this.emailActivity == null) {
                    resolveEmailActivity();
                    if (this.emailActivity == null) {
                        message = context.getString(StringRes.no_email_app);
                        break;
                    }
                }
                if (firstItem instanceof CloudPhotoItem && this.selectedItems.size() > 10) {
                    message = context.getString(StringRes.cloud_share_count_limit);
                }
                break;
            default:
                break;
        }
        // A failed check shows a one-button notice, whose cancel listener is
        // ReattachActionListener, and returns false; true lets the share go on.
        if (message != null) {
            ActionDialog dialog = new ActionDialog((Activity) this.host, 7);
            dialog.setDialogTitle(message);
            dialog.setPositiveText(context.getString(StringRes.dialog_ok));
            dialog.setCancelListener(new ReattachActionListener(this));
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Maps a share method name to the code that checkShareLimits, showShareForm and
     * onActivityResult branch on; "flickr" gives 4 and "dropbox" gives 7, while null or an unknown
     * name gives -1.
     */
    static int getShareTypeCode(String method) {
        int code = -1;
        if (method != null) {
            if (method.equals("facebook")) {
                code = 1;
            } else if (method.equals("twitter")) {
                code = 2;
            } else if (method.equals("flickr")) {
                code = 4;
            } else if (method.equals("dropbox")) {
                code = 7;
            } else if (method.equals("googledrive")) {
                code = 5;
            } else if (method.equals("skydrive")) {
                code = 6;
            } else if (method.equals("box")) {
                code = 8;
            } else if (method.equals("message")) {
                code = 9;
            } else if (method.equals("email")) {
                code = 10;
            }
        }
        return code;
    }

    /**
     * Asks before creating share links for cloud items; ItemDialogListener receives the mode, 9
     * for MMS or 10 for email, to act on after confirmation.
     */
    private void showDialogForType(int shareMode) {
        ActionDialog dialog = new ActionDialog(this.host.getContext());
        dialog.setDialogTitle(this.host.getContext().getString(StringRes.cloud_share_link_prompt));
        dialog.setPositiveText(this.host.getContext().getString(StringRes.dialog_ok));
        dialog.setNegativeText(this.host.getContext().getString(StringRes.dialog_cancel));
        dialog.setCallback(new ItemDialogListener(this, shareMode));
        dialog.show();
    }

    /**
     * Shows progress and asks the cloud manager to create the named folder inside currentFolderId
     * of account cloudId; ShareCloudResultCallback receives the name with the result.
     */
    final void createFolder(String name) {
        showProgress();
        this.cloudManager.createCloudFolder(this.currentFolderId, name, this.cloudId, new ShareCloudResultCallback(this, name));
    }

    /**
     * Mode 9 requests links with SmsShareCallback and mode 10 with EmailShareCallback; any other
     * mode only shows the progress dialog.
     */
    final void confirmAndShare(int shareMode) {
        showProgress();
        if (shareMode == 9) {
            uploadSelected(new SmsShareCallback(this));
        }
        if (shareMode == 10) {
            uploadSelected(new EmailShareCallback(this));
        }
    }

    /**
     * Switches to the share form (state 2) with no folder row highlighted, then fills the target
     * label, media summary, cover preview and message field for the given share code.
     */
    final void showShareForm(int optionIndex) {
        this.viewState = 2;
        this.folderPosition = -1;
        updateActionBar();
        this.mainLayout.setVisibility(View.GONE);
        this.detailLayout.setVisibility(View.VISIBLE);
        this.pickerVisible = true;
        // Titles over 25 characters keep 22 and gain "...", so a 30-character title shows 25
        // characters.
        if (this.actionTitle.length() > 25) {
            this.actionTitle = this.actionTitle.substring(0, 22) + "...";
        }
        this.folderNameText.setText(this.actionTitle);
        int photoCount = 0;
        int videoCount = 0;
        if (!(this.selectedItems == null || this.selectedItems.isEmpty())) {
            Iterator<PhotoItem> iterator = this.selectedItems.iterator();
            while (iterator.hasNext()) {
                PhotoItem item = iterator.next();
                // Videos are counted here by groupName containing "video", not by the enabled flag
                // used elsewhere.
                if (item.groupName.contains("video")) {
                    videoCount++;
                } else {
                    photoCount++;
                }
            }
        }
        if (this.selectedItems.size() == 1) {
            this.previewImage.setBackgroundResource(DrawableRes.share_preview_single);
        } else {
            this.previewImage.setBackgroundResource(DrawableRes.share_preview_multiple);
        }
        new CoverThumbnailLoader(this).start();
        final RelativeLayout emailRow = (RelativeLayout) this.detailLayout.findViewById(IdRes.email_row);
        emailRow.setOnClickListener(new KeyboardHideClick(this));
        TextView summary = (TextView) this.detailLayout.findViewById(IdRes.share_summary);
        // Mixed selections read like "3 photos, 1 video", with singular words for counts of 0 or
        // 1; single-kind selections show only that count.
        if (!(photoCount == 0 || videoCount == 0)) {
            String photoWord;
            String videoWord;
            if (photoCount <= 1) {
                photoWord = this.host.getContext().getString(StringRes.photo_single);
            } else {
                photoWord = this.host.getContext().getString(StringRes.photo_plural);
            }
            String summaryText = "" + photoCount + " " + photoWord;
            if (videoCount <= 1) {
                videoWord = this.host.getContext().getString(StringRes.video_single);
            } else {
                videoWord = this.host.getContext().getString(StringRes.video_plural);
            }
            summary.setText(summaryText + ", " + ("" + videoCount + " " + videoWord));
        } else if (photoCount == 0) {
            String videoOnly;
            if (videoCount <= 1) {
                videoOnly = this.host.getContext().getString(StringRes.video_single);
            } else {
                videoOnly = this.host.getContext().getString(StringRes.video_plural);
            }
            summary.setText("" + videoCount + " " + videoOnly);
        } else if (videoCount == 0) {
            String photoOnly;
            if (photoCount <= 1) {
                photoOnly = this.host.getContext().getString(StringRes.photo_single);
            } else {
                photoOnly = this.host.getContext().getString(StringRes.photo_plural);
            }
            summary.setText("" + photoCount + " " + photoOnly);
        }
        TextView charCount = (TextView) this.detailLayout.findViewById(IdRes.char_count);
        this.messageEdit = (EditText) this.detailLayout.findViewById(IdRes.share_message_edit);
        String defaultText;
        // Codes 1 and 4 get an editable default message and the email row.
        if (optionIndex == 1 || optionIndex == 4) {
            this.messageEdit.setEnabled(true);
            defaultText = this.host.getContext().getString(StringRes.share_default_message);
            this.messageEdit.setText(defaultText);
            this.messageEdit.setSelection(defaultText.length());
            charCount.setVisibility(View.GONE);
            emailRow.setVisibility(View.VISIBLE);
        }
        // Code 2 starts the counter at 117 minus the default length, so a 17-character default
        // shows 100, and CharLimitWatcher keeps it current as the text changes.
        if (optionIndex == 2) {
            charCount.setVisibility(View.VISIBLE);
            emailRow.setVisibility(View.GONE);
            this.messageEdit.setEnabled(true);
            defaultText = this.host.getContext().getString(StringRes.twitter_default_message);
            this.messageEdit.setText(defaultText);
            this.messageEdit.setSelection(defaultText.length());
            charCount.setText("" + (117 - defaultText.length()));
            this.messageEdit.addTextChangedListener(new CharLimitWatcher(this, charCount, defaultText));
        }
        // Code 3 locks the text to "To " plus the target label; other codes leave the field as
        // inflated.
        if (optionIndex == 3) {
            this.messageEdit.setText("To " + this.shareTitle);
            this.messageEdit.setEnabled(false);
            charCount.setVisibility(View.GONE);
            emailRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the empty-state views first, then forces the empty state on and the upsell bar off
     * whatever initOptionButtons chose, and moves to state 5.
     */
    final void showEmptyState() {
        initOptionButtons();
        this.emptyStateLayout.setVisibility(View.VISIBLE);
        this.emptyStateButton.setVisibility(View.VISIBLE);
        this.mainLayout.setVisibility(View.GONE);
        this.upsellLayout.setVisibility(View.GONE);
        this.viewState = 5;
        updateActionBar();
    }

    /**
     * Hides the dialog but keeps it for reuse by showProgress; does nothing when none was created.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Every call inflates a new content view and puts it in rootLayout in place of the previous
     * one; markInitialized removes it.
     */
    final void initShareLayout() {
        Context ctx = this.host.getContext();
        this.rootLayout = (RelativeLayout) ((Activity) this.host).findViewById(IdRes.share_root);
        this.glRootView = (GLRootView) this.host.getGlRenderer();
        // Removing the old view first keeps a single content view in rootLayout when resetView
        // calls this again.
        if (this.contentView != null) {
            this.rootLayout.removeView(this.contentView);
        }
        this.contentView = (FrameLayout) View.inflate(ctx, LayoutRes.share_layout, null);
        this.mainLayout = (LinearLayout) this.contentView.findViewById(IdRes.share_main);
        this.scrollView = (ScrollView) this.contentView.findViewById(IdRes.share_scroll);
        this.detailLayout = (LinearLayout) this.contentView.findViewById(IdRes.share_detail);
        this.folderPickerLayout = (RelativeLayout) this.contentView.findViewById(IdRes.folder_picker);
        this.uploadFolderView = (UploadFolderView) this.folderPickerLayout.findViewById(IdRes.upload_folder_view);
        this.uploadFolderView.setOnFolderClickListener(this);
        this.newFolderButton = (LinearLayout) this.folderPickerLayout.findViewById(IdRes.new_folder_button);
        this.newFolderButton.setOnClickListener(new ActionClick(this));
        // Top padding equal to the title bar height keeps the content below the bar.
        this.contentView.setPadding(0, this.titleBar.getHeight(), 0, 0);
        this.cloudRowsLayout = (LinearLayout) this.scrollView.findViewById(IdRes.cloud_rows);
        this.accountRowsLayout = (LinearLayout) this.scrollView.findViewById(IdRes.account_rows);
        this.cloudSection = this.scrollView.findViewById(IdRes.cloud_section);
        this.shareRowsLayout = (LinearLayout) this.scrollView.findViewById(IdRes.share_rows);
        this.headerText = (TextView) this.mainLayout.findViewById(IdRes.share_header);
        TextView descView = this.headerText;
        String headerFormat = this.cloudAccountName;
        String sourceLabel = this.cloudName;
        // Source label priority: a local file item, then sourceType 101 to 106, then 201 to 299;
        // anything else keeps cloudName.
        if (this.localFileItem) {
            sourceLabel = this.host.getResources().getString(StringRes.source_local);
        } else if (this.sourceType > 100 && this.sourceType <= 106) {
            sourceLabel = this.host.getResources().getString(StringRes.source_device);
        } else if (this.sourceType > 200 && this.sourceType < 300) {
            sourceLabel = this.host.getResources().getString(StringRes.source_local);
        }
        String descriptionText;
        // An account name longer than 22 characters keeps 20 plus the ellipsis string, so a
        // 25-character name shows its first 20.
        if (headerFormat == null || this.localFileItem) {
            descriptionText = String.format(this.host.getResources().getString(StringRes.share_header), sourceLabel);
        } else {
            String name = headerFormat.length() > 22 ? headerFormat.substring(0, 20) + this.host.getResources().getString(StringRes.ellipsis) : headerFormat;
            descriptionText = String.format(this.host.getResources().getString(StringRes.share_header_with_account), sourceLabel, name);
        }
        descView.setText(descriptionText);
        this.previewImage = (ShareImageView) this.detailLayout.findViewById(IdRes.share_preview);
        this.folderNameText = (TextView) this.detailLayout.findViewById(IdRes.share_folder_name);
        // While logged in or out with a stale sync, only a two-tile placeholder row wired to the
        // email and MMS listeners is shown, and the real rows are left to the sync started with
        // ResetViewsCallback.
        if ((this.cloudManager.isLoggedIn() || this.cloudManager.isLoggedOut()) && CloudManager.isSyncStale((Activity) this.host)) {
            this.cloudRowsLayout.setVisibility(View.VISIBLE);
            this.shareRowsLayout.removeAllViews();
            Context context = this.host.getContext();
            LinearLayout synthRow = (LinearLayout) LayoutInflater.from(context).inflate(LayoutRes.share_row, null);
            final LinearLayout leftTile = (LinearLayout) synthRow.findViewById(IdRes.left_tile);
            final LinearLayout rightTile = (LinearLayout) synthRow.findViewById(IdRes.right_tile);
            String[] cloudLabels = context.getResources().getStringArray(LocaleArrays.sync_option_labels);
            ((ImageView) synthRow.findViewById(IdRes.left_icon)).setImageResource(DrawableRes.sync_option_left);
            ((TextView) synthRow.findViewById(IdRes.left_label)).setText(cloudLabels[0]);
            leftTile.setOnClickListener(new EmailShareClickListener(this, cloudLabels));
            ((ImageView) synthRow.findViewById(IdRes.right_icon)).setImageResource(DrawableRes.sync_option_right);
            ((TextView) synthRow.findViewById(IdRes.right_label)).setText(cloudLabels[1]);
            rightTile.setOnClickListener(new MmsShareClickListener(this, cloudLabels));
            this.shareRowsLayout.addView(synthRow);
            this.actionBar.setTopBarMode(false);
            this.cloudManager.checkAndSync((Activity) this.host, new ResetViewsCallback(this));
        } else {
            // Cloud rows come first because buildLocalRows merges the bound targets that
            // buildCloudRows collects.
            buildCloudRows();
            buildLocalRows();
        }
        this.rootLayout.addView(this.contentView, new LinearLayout.LayoutParams(-1, -1));
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the folder-unavailable notice with OK and Cancel, handled by ReattachDialogCallback.
     */
    final void showSyncPrompt() {
        ActionDialog dialog = new ActionDialog(this.host.getContext());
        dialog.setDialogTitle(this.host.getResources().getString(StringRes.folder_unavailable_message));
        dialog.setPositiveText(this.host.getResources().getString(StringRes.dialog_ok));
        dialog.setNegativeText(this.host.getResources().getString(StringRes.dialog_cancel));
        dialog.setCallback(new ReattachDialogCallback(this));
        dialog.show();
    }

    /**
     * Needs the current contentView, so it runs after initShareLayout. It binds the empty-state
     * and upsell views and shows at most one: the empty state when the upsell condition holds with
     * fewer than 3 syncs or in folder mode, the upsell bar when it holds with 3 or more syncs
     * outside folder mode.
     */
    final void initOptionButtons() {
        int syncNum;
        this.emptyStateLayout = (RelativeLayout) this.contentView.findViewById(IdRes.empty_state);
        this.emptyStateButton = (TextView) this.contentView.findViewById(IdRes.empty_state_button);
        this.emptyStateTitle = (TextView) this.contentView.findViewById(IdRes.empty_state_title);
        this.emptyStateSubtitle = (TextView) this.contentView.findViewById(IdRes.empty_state_subtitle);
        this.upsellLayout = (RelativeLayout) this.contentView.findViewById(IdRes.upsell_layout);
        this.upsellButton = (TextView) this.contentView.findViewById(IdRes.upsell_button);
        this.upsellLayout.setOnClickListener(new IgnoredClick(this));
        this.upsellButton.setOnClickListener(new IgnoredClick(this));
        this.emptyStateLayout.setOnClickListener(null);
        this.emptyStateButton.setOnClickListener(new RetryClick(this));
        this.emptyStateTitle.setOnClickListener(new IgnoredClick(this));
        this.emptyStateSubtitle.setOnClickListener(new RefreshClick(this));
        syncNum = this.cloudManager.getSyncCount();
        if (shouldShowUpsell() && (syncNum < 3 || this.folderMode)) {
            // Showing the empty state also moves to state 5 and refreshes the bars.
            this.emptyStateLayout.setVisibility(0);
            this.viewState = 5;
            updateActionBar();
        } else {
            this.emptyStateLayout.setVisibility(8);
        }
        if (!shouldShowUpsell() || syncNum < 3 || this.folderMode) {
            this.upsellLayout.setVisibility(8);
            this.mainLayout.setPadding(0, 0, 0, 0);
            return;
        }
        // Bottom padding equal to the bar height keeps the list clear of it; with the condition
        // true, 5 syncs and no folder mode, the empty state is hidden and this bar shown.
        this.upsellLayout.setVisibility(0);
        this.mainLayout.setPadding(0, 0, 0, (int) this.host.getResources().getDimension(DimenRes.upsell_bar_height));
    }

    // True when the last sync time has passed and the selection is larger than ten items.
    final boolean shouldShowUpsell() {
        // Folder and album shares switch folderMode on here as a side effect, and nothing in this
        // method switches it back off.
        if (this.shareType != null && (this.shareType.equals("folder") || this.shareType.equals("album"))) {
            this.folderMode = true;
        }
        long curTime = System.currentTimeMillis();
        // Cloud sources (300 and above) do not qualify while the last sync time is not yet past;
        // once it is, folder mode qualifies, and otherwise only a source holding more than 10
        // items does.
        if (this.sourceType >= 300) {
            if (this.cloudManager.getLastSyncTime() < curTime) {
                if (!this.folderMode) {
                    ArrayList<PhotoItem> mediaList = this.mediaSource.getItems();
                    int count = 0;
                    if (this.folderMode) {
                        Iterator<PhotoItem> iterator = mediaList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().rotation == 1) {
                                count++;
                            }
                        }
                    } else {
                        count = mediaList.size();
                    }
                    if (count <= 10) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } else if (this.sourceType > 106) {
            return false;
        } else {
            // Sources up to 106 qualify only with more than 10 cloud items in a selection of at
            // least 10; 12 cloud items reach a count of 11 and return true, while 10 do not.
            if (this.cloudManager.getLastSyncTime() < curTime) {
                int cloudItemCount = 0;
                boolean uuidMode = false;
                if (this.selectedItems.size() >= 10) {
                    Iterator<PhotoItem> iterator = this.selectedItems.iterator();
                    while (iterator.hasNext()) {
                        PhotoItem item = iterator.next();
                        if (item instanceof CloudPhotoItem) {
                            cloudItemCount++;
                        }
                        if (cloudItemCount > 10) {
                            uuidMode = true;
                            break;
                        }
                    }
                }
                if (uuidMode) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Pairs each account option with each recent record whose name equals its appKey, skipping
     * instagram records. Flickr, twitter and facebook pairs become bound share targets for
     * buildLocalRows; every other pair becomes a row in accountRowsLayout.
     */
    final void buildCloudRows() {
        int i;
        this.cloudAccountList = this.cloudManager.getResourceItemsAll();
        this.cloudAuthList = this.cloudManager.getRecentRecords();
        this.accountEntries = new ArrayList<>();
        if (this.accountEntries == null) {
            this.accountEntries = new ArrayList<>();
        } else {
            this.accountEntries.clear();
        }
        if (this.cachedShareTargets == null) {
            this.cachedShareTargets = new ArrayList<>();
        } else {
            this.cachedShareTargets.clear();
        }
        ArrayList<PendingFolder> removedEntries = new ArrayList<>();
        for (i = 0; i < this.cloudAccountList.size(); i++) {
            if (this.cloudAuthList != null) {
                for (int j = 0; j < this.cloudAuthList.size(); j++) {
                    String array = this.cloudAccountList.get(i).appKey;
                    String auth = this.cloudAuthList.get(j).name;
                    if (!auth.equals("instagram") && array.equals(auth)) {
                        CloudOptions account = this.cloudAccountList.get(i);
                        if (account.appKey.equals("flickr") || account.appKey.equals("twitter") || account.appKey.equals("facebook")) {
                            AlbumEntry cachedTarget = new AlbumEntry(this, (byte) 0);
                            String accountId = this.cloudAuthList.get(j).path;
                            // The value returned by getCloudSize for the account id is what the
                            // tile shows as the account name.
                            cachedTarget.name = this.cloudManager.getCloudSize(accountId);
                            // The option's secret is stored as path, which buildLocalRows matches
                            // against the share label array.
                            cachedTarget.path = account.secret;
                            cachedTarget.selected = true;
                            cachedTarget.folderId = accountId;
                            cachedTarget.cloudFolder = this.cloudAuthList.get(j);
                            this.cachedShareTargets.add(cachedTarget);
                        } else {
                            String accountId = this.cloudAuthList.get(j).path;
                            PendingFolder pending = new PendingFolder(this, (byte) 0);
                            pending.item = this.cloudAccountList.get(i);
                            pending.folder = this.cloudAuthList.get(j);
                            pending.name = this.cloudManager.getCloudSize(accountId);
                            this.accountEntries.add(pending);
                        }
                    }
                }
            }
        }
        this.accountEntries.addAll(removedEntries);
        // With no matched pairs the whole cloud section is hidden.
        if (this.accountEntries.size() > 0) {
            this.cloudSection.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this.host.getContext());
            for (i = 0; i < this.accountEntries.size(); i++) {
                LinearLayout rowLayout = (LinearLayout) inflater.inflate(LayoutRes.account_row, null);
                ImageView iconView = (ImageView) rowLayout.findViewById(IdRes.account_icon);
                TextView titleView = (TextView) rowLayout.findViewById(IdRes.account_name);
                TextView statusView = (TextView) rowLayout.findViewById(IdRes.account_status);
                TextView detailView = (TextView) rowLayout.findViewById(IdRes.account_label);
                iconView.setImageDrawable(this.host.getContext().getResources().getDrawable(this.accountEntries.get(i).item.type));
                titleView.setText(this.accountEntries.get(i).name);
                detailView.setText(this.accountEntries.get(i).item.secret);
                // A zero record count hides the status view.
                if (this.accountEntries.get(i).folder.count == 0) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                }
                rowLayout.setContentDescription(titleView.getText().toString() + detailView.getText().toString());
                rowLayout.setOnClickListener(new AlbumItemClickListener(this, i));
                this.accountRowsLayout.addView(rowLayout);
                // Separators go between rows only, not after the last one.
                if (i != this.accountEntries.size() - 1) {
                    View separator = new View(this.host.getContext());
                    separator.setBackgroundColor(-2565928);
                    this.accountRowsLayout.addView(separator, new LinearLayout.LayoutParams(-1, 1));
                }
            }
        } else {
            this.cloudSection.setVisibility(View.GONE);
        }
    }

    /**
     * Shown instead of sharing when the upsell condition holds; ChangeCallback handles the
     * buttons.
     */
    final void showErrorDialog() {
        ActionDialog dialog = new ActionDialog(this.host.getContext());
        dialog.setDialogTitle(this.host.getResources().getString(StringRes.upsell_error_title));
        dialog.setPositiveText(this.host.getResources().getString(StringRes.dialog_ok));
        dialog.setNegativeText(this.host.getResources().getString(StringRes.dialog_cancel));
        dialog.setCallback(new ChangeCallback(this));
        dialog.show();
    }

    /**
     * Rebuilds the share tile grid from three parallel resource arrays of labels, icon names and
     * bound-icon names, which need equal length because one index reads all three.
     */
    final void buildLocalRows() {
        this.shareRowsLayout.removeAllViews();
        // The selection is refilled from mediaSource so the array choice below sees the current
        // first item.
        this.selectedItems.clear();
        this.selectedItems.addAll(this.mediaSource.getItems());
        boolean isFromCloud = false;
        if (this.selectedItems != null && !this.selectedItems.isEmpty()) {
            PhotoItem photoItem = this.selectedItems.get(0);
            if ((photoItem instanceof CloudPhotoItem) && (((CloudPhotoItem) photoItem).cloudType.equals("facebook") || ((CloudPhotoItem) photoItem).cloudType.equals("flickr"))) {
                isFromCloud = true;
            }
        }
        // Drawable names are resolved in the resource package that owns the share label array.
        String resId = this.host.getResources().getResourcePackageName(LocaleArrays.share_labels);
        String[] pathArr;
        String[] labelArr;
        String[] cloudIconArr;
        // The basic arrays serve sources below 200 and selections whose first item is a facebook
        // or flickr cloud item; all others get the full arrays.
        if (this.sourceType < 200) {
            pathArr = this.host.getResources().getStringArray(LocaleArrays.share_labels_basic);
            labelArr = this.host.getResources().getStringArray(LocaleArrays.share_icons_basic);
            cloudIconArr = this.host.getResources().getStringArray(LocaleArrays.share_bound_icons_basic);
        } else if (isFromCloud) {
            pathArr = this.host.getResources().getStringArray(LocaleArrays.share_labels_basic);
            labelArr = this.host.getResources().getStringArray(LocaleArrays.share_icons_basic);
            cloudIconArr = this.host.getResources().getStringArray(LocaleArrays.share_bound_icons_basic);
        } else {
            pathArr = this.host.getResources().getStringArray(LocaleArrays.share_labels);
            labelArr = this.host.getResources().getStringArray(LocaleArrays.share_icons);
            cloudIconArr = this.host.getResources().getStringArray(LocaleArrays.share_bound_icons);
        }
        int pathCount = pathArr.length;
        if (this.shareTargets == null) {
            this.shareTargets = new ArrayList<>();
        } else {
            this.shareTargets.clear();
        }
        for (int i = 0; i < pathCount; i++) {
            boolean found = false;
            // A bound target whose path equals the label is reused with fresh icon ids; if several
            // cached targets share a label, each is added, so the list can grow past the array
            // length.
            for (int k = 0; k < this.cachedShareTargets.size(); k++) {
                if (this.cachedShareTargets.get(k).path.equals(pathArr[i])) {
                    AlbumEntry existing = this.cachedShareTargets.get(k);
                    existing.sourceType = this.host.getResources().getIdentifier(labelArr[i], "drawable", resId);
                    existing.count = this.host.getResources().getIdentifier(cloudIconArr[i], "drawable", resId);
                    existing.folderId = this.cachedShareTargets.get(k).folderId;
                    this.shareTargets.add(existing);
                    found = true;
                }
            }
            if (!found) {
                AlbumEntry entry = new AlbumEntry(this, (byte) 0);
                entry.path = pathArr[i];
                entry.sourceType = this.host.getResources().getIdentifier(labelArr[i], "drawable", resId);
                entry.count = this.host.getResources().getIdentifier(cloudIconArr[i], "drawable", resId);
                this.shareTargets.add(entry);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this.host.getContext());
        // Row count rounds up: 7 targets make 4 rows, the last holding only target 6.
        int rowTotal = this.shareTargets.size() % 2 == 0 ? this.shareTargets.size() / 2 : (this.shareTargets.size() / 2) + 1;
        for (int end = 0; end < rowTotal; end++) {
            final LinearLayout rowLayout = (LinearLayout) inflater.inflate(LayoutRes.share_row, null);
            if (this.shareTargets.size() % 2 == 0) {
                bindShareRow(end, rowLayout);
            } else if (end != rowTotal - 1) {
                bindShareRow(end, rowLayout);
            } else {
                // The last row of an odd-sized list only fills the left tile.
                final int pageIndex = end;
                final LinearLayout leftCell = (LinearLayout) rowLayout.findViewById(IdRes.left_tile);
                leftCell.setContentDescription(this.shareTargets.get(pageIndex * 2).name + this.shareTargets.get(pageIndex * 2).path);
                leftCell.setOnClickListener(new GroupClickListener(this, pageIndex));
                ImageView leftIcon = (ImageView) rowLayout.findViewById(IdRes.left_icon);
                TextView rightSubline = (TextView) rowLayout.findViewById(IdRes.left_account);
                TextView rightCaption = (TextView) rowLayout.findViewById(IdRes.left_status);
                TextView caption = (TextView) rowLayout.findViewById(IdRes.left_label);
                // Same icon and text rules as bindShareRow, applied to the left tile only; the
                // right tile stays as inflated.
                if (this.shareTargets.get(pageIndex * 2).selected) {
                    leftIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get(pageIndex * 2).count));
                    rightSubline.setText(this.shareTargets.get(pageIndex * 2).name);
                    caption.setVisibility(View.VISIBLE);
                    caption.setText(this.shareTargets.get(pageIndex * 2).path);
                    if (this.shareTargets.get(pageIndex * 2).cloudFolder.count == 0) {
                        rightCaption.setVisibility(View.GONE);
                        rightSubline.setVisibility(View.VISIBLE);
                    } else {
                        rightSubline.setVisibility(View.GONE);
                        rightCaption.setVisibility(View.VISIBLE);
                    }
                } else {
                    leftIcon.setImageDrawable(this.host.getContext().getResources().getDrawable(this.shareTargets.get(pageIndex * 2).sourceType));
                    caption.setText(this.shareTargets.get(pageIndex * 2).path);
                    rightSubline.setVisibility(View.GONE);
                    rightCaption.setVisibility(View.GONE);
                }
                // This row is added without the separator that bindShareRow appends.
                this.shareRowsLayout.addView(rowLayout);
            }
        }
    }

    /**
     * Clears rootLayout and recycles the cover bitmap before the base class runs; coverBitmap is
     * nulled so the recycled bitmap is neither drawn nor recycled again.
     */
    @Override
    protected final void markInitialized() {
        this.rootLayout.removeAllViews();
        if (this.coverBitmap != null) {
            this.coverBitmap.recycle();
            this.coverBitmap = null;
        }
        super.markInitialized();
    }

    /**
     * Handles the bind result: success moves on to the share form or the folder picker, a cancel
     * shows the failure and returns to the target list.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onResume reads this flag; a failed bind clears it again below.
        this.resultReturned = true;
        // 4098 is the bind request from openBindActivity. A result other than RESULT_OK and
        // RESULT_CANCELED only restores the action bar.
        if (requestCode == 4098) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    this.cloudId = data.getStringExtra("cloud_id");
                } else {
                    this.cloudId = null;
                }
                // No cloud_id, or a share code of 1, 2 or 4, goes to the share form; any other
                // code opens the folder picker in state 3 to choose an upload folder.
                if (this.cloudId == null) {
                    showShareForm(this.shareTypeCode);
                } else if (this.shareTypeCode == 1 || this.shareTypeCode == 4 || this.shareTypeCode == 2) {
                    showShareForm(this.shareTypeCode);
                } else {
                    this.viewState = 3;
                    openFolderPicker();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The failure count defaults to 10 when the result has no key_result extra, and is
                // formatted into the toast.
                int numRecords = 10;
                if (data != null) {
                    numRecords = data.getIntExtra("key_result", 10);
                }
                ToastUtil.show((Activity) this.host, String.format(this.host.getResources().getString(StringRes.bind_failed_format), new Object[]{Integer.valueOf(numRecords)}), 0);
                this.resultReturned = false;
                this.cloudId = null;
                resetView();
            }
        }
        // Shown for every request code, since onShareTargetSelected hid it before starting the
        // bind activity.
        this.actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * A visible account sheet in state 1 is rebuilt so its width matches the new screen.
     */
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        if (this.viewState == 1 && this.dialog != null && this.dialog.isShowing()) {
            showTargetDialog();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Restores the source and share keys from state, takes collaborators from the host, then shows
     * the target list. initShareLayout uses titleBar, cloudManager and mediaSource set above, and
     * initOptionButtons needs the contentView it builds, so the order matters.
     */
    @Override
    protected final void onInit(Bundle state, Bundle params) {
        super.onInit(state, params);
        this.actionBar = this.host.getNewActionBar();
        this.titleBar = this.host.getTitleBar();
        this.cloudManager = CloudManager.getInstance();
        this.mediaSource = this.host.getMediaStore();
        this.menuDrawer = this.host.getMenuDrawer();
        this.folderStack = new Stack<>();
        if (state != null) {
            this.sourceType = state.getInt("key_src_type");
            this.shareType = state.getString("key_type");
            this.cloudType = state.getString("key_cloud_type");
            this.cloudAccountName = state.getString("key_cloud_account_name");
            this.cloudName = state.getString("key_cloud_name");
            this.localFileItem = Boolean.valueOf(state.getBoolean("key_local_file_item", false));
            this.albumNum = state.getInt("key_album_num", 0);
        }
        // The host's cloud manager replaces the singleton taken above, so all later calls go to
        // the host's instance.
        this.cloudManager = this.host.getCloudManager();
        this.accounts = new ArrayList<>();
        this.accounts = this.cloudManager.getResourceItemsAll();
        this.viewState = 1;
        updateActionBar();
        initShareLayout();
        initOptionButtons();
    }

    /**
     * Back runs the navigation in attachToHost; send hides the keyboard and starts the upload;
     * choose account opens the account sheet; upload here starts the upload into currentFolderId.
     * Every id, known or not, is reported as handled.
     */
    @Override
    protected final boolean onMenuItemClick(int actionId) {
        if (actionId == IdRes.action_back) {
            attachToHost();
        } else if (actionId == IdRes.action_send) {
            if (this.messageEdit != null) {
                ((InputMethodManager) this.host.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.messageEdit.getWindowToken(), 2);
            }
            ActivityHost activityHost = this.host;
            MediaUtils.isSupported();
            startUpload();
        } else if (actionId == IdRes.action_choose_account) {
            showTargetDialog();
        } else if (actionId == IdRes.action_upload_here) {
            String str = TAG;
            String str2 = "--mCurFolderId " + this.currentFolderId;
            startUpload();
        }
        return true;
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    /**
     * Browses into a tapped folder: ignored in state 4, positions shift down by one when the list
     * has a header, and non-folder entries do nothing. With a header, position 3 opens item 2.
     */
    @Override
    public final void onFolderOpened(int position) {
        if (this.viewState != 4) {
            int index = position;
            if (this.uploadFolderView.isHeaderAdded()) {
                index = position - 1;
            }
            if (index >= 0) {
                BaseMediaEntry entry = this.folderContent.items.get(index);
                if (entry instanceof CloudPhotoItem) {
                    CloudPhotoItem item = (CloudPhotoItem) entry;
                    if (2 == item.rotation) {
                        // The parent is pushed with type -1, so returning to it leaves no row
                        // highlighted.
                        ItemInfo itemInfo = new ItemInfo(this, (byte) 0);
                        itemInfo.title = this.currentFolderId;
                        itemInfo.url = this.folderName;
                        itemInfo.type = -1;
                        this.folderStack.push(itemInfo);
                        this.currentFolderId = item.url;
                        this.folderName = item.displayName;
                        this.folderPosition = -1;
                        // loadFolder starts the load, and refreshUploadFolders then redraws with
                        // whatever folderContent holds at this point.
                        this.folderLoader.loadFolder(this.currentFolderId, false);
                        refreshUploadFolders();
                        this.actionBar.setTitle(this.folderName);
                        this.uploadFolderView.refreshAdapter();
                    }
                }
            }
        }
    }

    /**
     * Locks portrait (1 is SCREEN_ORIENTATION_PORTRAIT), refreshes the bars, sets the drawer touch
     * mode to 0 and posts HideViewRunnable 200 ms later; resultReturned ends up false either way.
     */
    @Override
    protected final void onResume() {
        ((Activity) this.host).setRequestedOrientation(1);
        if (this.resultReturned) {
            updateActionBar();
            this.resultReturned = false;
        } else {
            updateActionBar();
        }
        this.menuDrawer.setTouchMode(0);
        if (this.glRootView != null) {
            this.glRootView.postDelayed(new HideViewRunnable(this), 200);
        }
        super.onResume();
    }

    /**
     * Picks a folder as upload target and returns to the share form. For a folder entry the parent
     * is pushed with this position, and folderHistory becomes a copy of the stack so
     * openFolderPicker can reopen the parent with this row highlighted; other entries switch
     * screens with the folder unchanged.
     */
    @Override
    public final void onFolderMenuClicked(int position) {
        BaseMediaEntry entry = this.folderContent.items.get(position);
        if (entry instanceof CloudPhotoItem) {
            CloudPhotoItem item = (CloudPhotoItem) entry;
            if (2 == item.rotation) {
                ItemInfo itemInfo = new ItemInfo(this, (byte) 0);
                itemInfo.title = this.currentFolderId;
                itemInfo.url = this.folderName;
                itemInfo.type = position;
                this.folderStack.push(itemInfo);
                this.currentFolderId = item.url;
                this.folderName = item.displayName;
                this.folderPosition = position;
                this.actionTitle = this.folderName;
                this.folderHistory.clear();
                this.folderHistory.addAll(this.folderStack);
            }
        }
        this.folderPickerLayout.setVisibility(View.GONE);
        this.detailLayout.setVisibility(View.VISIBLE);
        this.pickerVisible = true;
        this.viewState = 2;
        updateActionBar();
        // Titles over 20 characters keep 17 plus the ellipsis string.
        if (this.actionTitle.length() > 20) {
            this.actionTitle = this.actionTitle.substring(0, 17) + this.host.getResources().getString(StringRes.ellipsis);
        }
        this.folderNameText.setText(this.actionTitle);
    }

    /**
     * Closes the keyboard, then steps back one level by state and by which layout is shown; the
     * screen is left only when none of those cases apply.
     */
    @Override
    protected final void attachToHost() {
        InputMethodManager imm = (InputMethodManager) ((Activity) this.host).getSystemService("input_method");
        if (this.messageEdit != null) {
            imm.hideSoftInputFromWindow(this.messageEdit.getWindowToken(), 2);
        }
        // In folder mode the upsell state counts as the list state, so the state-5 branch is
        // skipped.
        if (this.folderMode && shouldShowUpsell() && this.viewState == 5) {
            this.viewState = 1;
        }
        // From state 5 the layout is rebuilt as the target list, the visit time reset, and the
        // upsell bar shown or hidden again.
        if (this.viewState == 5) {
            initOptionButtons();
            this.viewState = 1;
            this.folderPickerLayout.setVisibility(8);
            this.mainLayout.setVisibility(8);
            this.emptyStateLayout.setVisibility(8);
            resetView();
            CloudManager.resetVisitTime();
            // Looked up again because resetView inflated a new contentView.
            this.upsellLayout = (RelativeLayout) this.contentView.findViewById(IdRes.upsell_layout);
            if (shouldShowUpsell()) {
                this.upsellLayout.setVisibility(0);
                this.mainLayout.setPadding(0, 0, 0, (int) this.host.getResources().getDimension(DimenRes.upsell_bar_height));
                return;
            }
            this.upsellLayout.setVisibility(8);
            this.mainLayout.setPadding(0, 0, 0, 0);
        } else if (this.folderPickerLayout.isShown()) {
            if (this.currentFolderId.equalsIgnoreCase("@root")) {
                if (this.folderStack != null) {
                    this.folderStack.clear();
                }
                this.folderLoader.cancelAll();
                // State 3 returns to the target list and removes the list header.
                if (this.viewState == 3) {
                    this.viewState = 1;
                    this.folderPickerLayout.setVisibility(View.GONE);
                    this.mainLayout.setVisibility(View.GONE);
                    resetView();
                    CloudManager.resetVisitTime();
                    this.cloudManager.markSyncPaused();
                    if (this.uploadFolderView != null) {
                        this.uploadFolderView.removeHeader();
                    }
                }
                // States 4 and 2 return to the share form instead of the list.
                if (this.viewState == 4) {
                    this.folderPickerLayout.setVisibility(View.GONE);
                    this.mainLayout.setVisibility(View.GONE);
                    showShareForm(this.shareTypeCode);
                    this.pickerVisible = true;
                    updateActionBar();
                    this.cloudManager.markSyncPaused();
                    if (this.uploadFolderView != null) {
                        this.uploadFolderView.removeHeader();
                    }
                }
                if (this.viewState == 2) {
                    this.folderPickerLayout.setVisibility(View.GONE);
                    this.mainLayout.setVisibility(View.GONE);
                    showShareForm(this.shareTypeCode);
                    this.pickerVisible = true;
                    updateActionBar();
                    this.cloudManager.markSyncPaused();
                    return;
                }
                return;
            }
            ItemInfo itemInfo = this.folderStack.pop();
            this.currentFolderId = itemInfo.title;
            this.folderName = itemInfo.url;
            this.folderPosition = itemInfo.type;
            this.folderLoader.loadFolder(this.currentFolderId, false);
            refreshUploadFolders();
            this.actionBar.setTitle(this.folderName);
            this.uploadFolderView.refreshAdapter();
        } else if (this.detailLayout.isShown()) {
            this.viewState = 1;
            this.folderPickerLayout.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.GONE);
            resetView();
            CloudManager.resetVisitTime();
        } else {
            // Otherwise the share screen closes: RevealViewRunnable is posted to the GL view, the
            // drawer touch mode is set to 0, and the base class detaches.
            if (this.glRootView != null) {
                this.glRootView.post(new RevealViewRunnable(this));
            }
            this.rootLayout.setVisibility(View.GONE);
            this.titleBar.setBarVisibility(8);
            this.actionBar.setVisibility(View.VISIBLE);
            this.menuDrawer.setTouchMode(0);
            super.attachToHost();
        }
    }

    /**
     * Shows progress and requests a sync for the current account; ExpiryCheckListener receives the
     * result.
     */
    protected final void syncCloud() {
        showProgress();
        this.cloudManager.requestCloudSync(this.cloudManager.getAccountId(), new ExpiryCheckListener(this));
    }

    /**
     * Opens the folder picker for cloudId. With no saved path it starts at the root with the root
     * name; otherwise it reads the top of folderHistory, the parent of the last chosen folder plus
     * that folder's position, and rebuilds folderStack from the rest so back goes one level
     * higher. A folder chosen at row 2 of the root reopens the root with row 2 highlighted and an
     * empty stack.
     */
    protected final void openFolderPicker() {
        if (this.folderHistory == null || this.folderHistory.isEmpty()) {
            this.currentFolderId = "@root";
            this.folderName = this.host.getContext().getString(StringRes.root_folder_name);
            this.folderPosition = -1;
        } else {
            // Pop then push reads the top entry while leaving folderHistory unchanged.
            ItemInfo itemInfo = this.folderHistory.pop();
            if (itemInfo != null) {
                this.currentFolderId = itemInfo.title;
                this.folderName = itemInfo.url;
                this.folderPosition = itemInfo.type;
                this.folderHistory.push(itemInfo);
            }
            if (this.folderStack != null) {
                this.folderStack.clear();
                this.folderStack.addAll(this.folderHistory);
                if (itemInfo != null) {
                    this.folderStack.pop();
                }
            }
        }
        updateActionBar();
        this.uploadFolderView.initView(this.host, this.uploadFolderView);
        this.detailLayout.setVisibility(View.GONE);
        this.pickerVisible = false;
        this.folderPickerLayout.setVisibility(View.VISIBLE);
        // Share code 4 hides the new-folder button.
        if (this.shareTypeCode == 4) {
            this.newFolderButton.setVisibility(View.GONE);
        } else {
            this.newFolderButton.setVisibility(View.VISIBLE);
        }
        // A new loader is made on every opening, with source 312 and the target account;
        // StateMessenger receives its results.
        this.folderLoader = new FolderManager(this.host, 312, this.cloudId);
        this.folderLoader.setListener(new StateMessenger(this));
        this.folderLoader.loadFolder(this.currentFolderId, false);
    }

    /**
     * Opens a name-entry dialog prefilled with a default name made unique against the folders in
     * the current list, with a maximum length from CloudUtils for the account;
     * SelectionDialogListener receives the confirmed name.
     */
    public final void showNewFolderDialog() {
        Context context = this.host.getContext();
        final ActionDialog createDialog = new ActionDialog((Activity) this.host, 4);
        createDialog.setPositiveText(context.getString(StringRes.create_folder_positive));
        createDialog.setNegativeText(context.getString(StringRes.dialog_cancel));
        createDialog.setHint(context.getString(StringRes.new_folder_hint));
        String defaultName = this.host.getContext().getString(StringRes.new_folder_default_name);
        // An empty or unloaded folder list keeps the plain default name.
        if (this.folderContent != null && this.folderContent.items != null && !this.folderContent.items.isEmpty()) {
            defaultName = uniqueFolderName(defaultName, 0);
        }
        createDialog.setDefaultName(defaultName);
        createDialog.setMaxLength(CloudUtils.getServicePriority(this.cloudId, 2));
        createDialog.setCallback(new SelectionDialogListener(this, createDialog));
        createDialog.setOnShowListener(new DialogShowListener(this, context));
        createDialog.show();
    }
}
