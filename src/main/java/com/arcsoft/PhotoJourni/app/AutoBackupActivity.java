/*
 * Screen for listing, creating and editing automatic backup tasks that copy local albums to a
 * cloud account. The numeric uiState decides which panels show: showAlbumList lists unfinished
 * tasks grouped by task id (state 2), showBackupDetail opens one task for editing (state 4), and
 * onBackPressed steps back from states 3, 4, 100 and 101. Picked albums arrive through
 * onActivityResult request 20 into albumIds and albumNames, while boundAlbumIds holds the albums
 * already saved for the edited task. checkAlbumChanged compares the two to set albumsDirty, which
 * updateConfirmButton and onBackPressed read. A receiver for the pj.backup broadcasts is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.LocaleArrays;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.arcintcloud.CloudStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Extends BaseActivity, so its gesture-lock handling runs through the super calls in onResume,
 * onActivityResult and onBackPressed.
 */
public class AutoBackupActivity extends BaseActivity {
    TextView titleView;
    TextView accountText;
    ImageView confirmButton;
    View confirmArea;
    private RelativeLayout cloudPicker;
    ImageView serviceIcon;
    TextView serviceName;
    private RelativeLayout albumPicker;
    TextView albumNameView;
    LinearLayout statusPanel;
    /**
     * Panel mode: 1 at construction, 2 after showAlbumList, 4 after showBackupDetail; 3, 100 and
     * 101 are also handled by onBackPressed and updateConfirmButton.
     */
    int uiState;
    ListView serviceList;
    TextView hintText;
    LinearLayout emptyPanel;
    LinearLayout listPanel;
    RelativeLayout albumPanel;
    ImageView backButton;
    TextView emptyText;
    RelativeLayout progressPanel;
    LinearLayout footerPanel;
    RelativeLayout mainPanel;
    RelativeLayout bindPanel;
    LinearLayout fullWarningPanel;
    /**
     * True when the edited task's album selection differs from boundAlbumIds; in state 4 it alone
     * enables confirm and decides whether back asks before discarding.
     */
    boolean albumsDirty;
    /**
     * Kept index-aligned with albumNames: onResume removes entries from both at the same index and
     * builds the label by reading names at each id's index.
     */
    ArrayList<Long> albumIds = new ArrayList();
    ArrayList<String> albumNames = new ArrayList();
    Handler uiHandler = new Handler();
    BroadcastReceiver backupReceiver = new BackupStatusReceiver(this);
    
    /**
     * Ids and names of the non-empty default backup folders found by the last scanBackupFolders
     * call, index-aligned with each other.
     */
    ArrayList<Long> scannedIds = new ArrayList();
    ArrayList<String> scannedNames = new ArrayList();
    
    protected ContentResolver contentResolver;
    
    /**
     * Mount root under which scanBackupFolders probes a fixed list of removable-card directory
     * names.
     */
    private static final String SD = "/storage/";
    
    private ActivityHost serviceAdapter;
    List<CloudOptions> serviceTypes;
    private List<FileInfo> accountList;
    List<BackupItem> bindingItems;
    BackupItem currentBinding;
    TaskRecord currentAlbum;
    /**
     * Album ids saved for the task opened in showBackupDetail; null before the first edit and
     * after leaving an unchanged edit.
     */
    ArrayList<Long> boundAlbumIds;
    AutoBackupAdapter bindingAdapter;
        
    TransferController backupService;
    
    CloudManager cloudManager;
    
    public AutoBackupActivity() {
        uiState = 1;
    }

    /**
     * Drops the edited task's saved album ids; the return value is always null.
     */
    static ArrayList clearBoundAlbumIds(AutoBackupActivity activity)
    {
        activity.boundAlbumIds = null;
        return null;
    }

    /**
     * Shows a confirm/cancel dialog whose confirm action goes to BackupFolderConfirmListener with
     * the given bind type and name.
     */
    static void showBindPrompt(AutoBackupActivity activity, String bindType, String bindName)
    {
        ActionDialog dlg = new ActionDialog(activity);
        dlg.setMessage(activity.getString(StringRes.bindPromptMessage));
        dlg.setConfirmText(activity.getString(StringRes.bindPromptConfirm));
        dlg.setCancelText(activity.getString(StringRes.bindPromptCancel));
        dlg.setOnConfirmListener(new BackupFolderConfirmListener(activity, bindType, bindName));
        dlg.show();
    }

    /**
     * Starts BindThirdActivity with the bind type and name as extras; its result returns to
     * onActivityResult under requestCode, where code 24 reloads the account bindings.
     */
    static void openBindPage(AutoBackupActivity activity, String bindType, String bindName, int requestCode)
    {
        MediaUtils.doNothing();
        Intent intent = new Intent();
        intent.setClass(activity, BindThirdActivity.class);
        intent.putExtra("bind_type", bindType);
        intent.putExtra("bind_name", bindName);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(AnimIds.bindEnterId, AnimIds.bindExitId);
    }

    static void showBackupDetail(AutoBackupActivity activity, TaskRecord record)
    {
        // Only a task whose destination cloud item is still known can be opened; otherwise the
        // screen is left unchanged.
        CloudStorage storage = activity.cloudManager.findCloudItem(record.cloudIdTo);
        if(storage != null) {
            // State 4 is edit mode, where updateConfirmButton enables confirm only when
            // albumsDirty is set.
            activity.uiState = 4;
            activity.mainPanel.setVisibility(View.VISIBLE);
            activity.bindPanel.setVisibility(View.GONE);
            activity.emptyPanel.setVisibility(View.GONE);
            activity.listPanel.setVisibility(View.GONE);
            activity.statusPanel.setVisibility(View.VISIBLE);
            activity.albumPanel.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.VISIBLE);
            activity.emptyText.setVisibility(View.GONE);
            activity.confirmButton.setVisibility(View.VISIBLE);
            activity.confirmArea.setVisibility(View.VISIBLE);
            activity.titleView.setText(StringRes.editBackupTitle);
            activity.serviceIcon.setVisibility(View.VISIBLE);
            activity.serviceName.setVisibility(View.VISIBLE);
            activity.accountText.setVisibility(View.VISIBLE);
            // A task whose state ends with the cloud-full failure suffix shows the storage
            // warning; onBackPressed hides it again when leaving without changes.
            if(record.state != null && record.state.endsWith("failed_cloud_is_full")) {
                activity.fullWarningPanel.setVisibility(View.VISIBLE);
            }
            // Every task row sharing this task id adds its source album to both lists, so
            // boundAlbumIds starts equal to albumIds and the edit begins unchanged.
            if(activity.boundAlbumIds == null) {
                activity.boundAlbumIds = new ArrayList<Long>();
            }
            activity.boundAlbumIds.clear();
            activity.albumIds.clear();
            for(TaskRecord task : TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), record.taskId)) {
                activity.boundAlbumIds.add(Long.valueOf(task.folderIdFrom));
                activity.albumIds.add(Long.valueOf(task.folderIdFrom));
            }
            activity.albumNameView.setText(record.folderNameFrom);
            activity.accountText.setText(storage.getUserMemo());
            // The provider is matched by appKey; the icon comes from type and the label from
            // secret of the matching entry. If several match, the last one wins.
            for(int i = 0; i < activity.serviceTypes.size(); ++i) {
                if(storage.getProviderName().equals(activity.serviceTypes.get(i).appKey)) {
                    activity.serviceIcon.setImageResource(activity.serviceTypes.get(i).type);
                    activity.serviceName.setText(activity.serviceTypes.get(i).secret);
                }
            }
            // Reset before updateConfirmButton so confirm starts disabled until the selection
            // changes.
            activity.albumsDirty = false;
            activity.updateConfirmButton();
        }
    }

    // Returns the default backup name followed by the first number that no existing task uses.
    static String nextBackupName(AutoBackupActivity activity)
    {
        String baseName = activity.getString(StringRes.defaultBackupName);
        String name = baseName + " 1";
        // Only unfinished backup tasks are checked. With none, the result is the base name plus "
        // 1"; with tasks named base 1 and base 3, index 1 is taken and index 2 is free, so base 2
        // is returned.
        ArrayList<TaskRecord> tasks = TaskTable.getInstance().getUnfinishedBackupTasks(CacheDatabase.getInstance());
        if(tasks != null && !tasks.isEmpty()) {
            int index = 1;
            while(true) {
                name = baseName + " " + index;
                boolean unused = true;
                Iterator<TaskRecord> iterator = tasks.iterator();
                while(iterator.hasNext()) {
                    if(name.equals(iterator.next().taskName)) {
                        unused = false;
                        break;
                    }
                }
                if(unused) {
                    return name;
                }
                index++;
            }
        }
        return name;
    }

    /**
     * Confirm/cancel dialog; confirming runs BackupConfirmListener for this activity.
     */
    static void showBackupConfirm(AutoBackupActivity activity)
    {
        ActionDialog dlg = new ActionDialog(activity);
        dlg.setMessage(activity.getResources().getString(StringRes.backupConfirmMessage));
        dlg.setConfirmText(activity.getResources().getString(StringRes.dialogConfirm));
        dlg.setCancelText(activity.getResources().getString(StringRes.dialogCancel));
        dlg.setOnConfirmListener(new BackupConfirmListener(activity));
        dlg.show();
    }
        
    /**
     * Sets albumsDirty for the edited task. A null albumIds counts as changed; without both
     * currentAlbum and currentBinding the flag keeps its previous value.
     */
    final void checkAlbumChanged()
    {
        if(this.albumIds == null) {
            this.albumsDirty = true;
            return;
        }
        if(this.currentAlbum == null || this.currentBinding == null) {
            return;
        }
        // Same destination: the album sets are compared regardless of order, so old [5, 7] against
        // new [7, 5] is unchanged while new [5, 9] is changed. A different destination always
        // counts as changed.
        if(this.currentAlbum.cloudIdTo.equals(this.currentBinding.folder.path)) {
            ArrayList<Long> oldIds = this.boundAlbumIds;
            boolean dirty;
            if(oldIds.size() != this.albumIds.size()) {
                dirty = true;
            } else {
                dirty = false;
                int i;
                for(i=0;i<oldIds.size();++i) {
                    if(!this.albumIds.contains(oldIds.get(i))) {
                        dirty = true;
                        break;
                    }
                }
            }
            this.albumsDirty = dirty;
        } else {
            this.albumsDirty = true;
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
    }

    /**
     * Rebuilds bindingItems with one entry per recent account record whose name equals a service
     * type's appKey, skipping facebook, flickr and instagram records. An existing list is cleared
     * rather than replaced, so the same list instance is kept.
     */
    final void loadBindings()
    {
        int i;
        int  j;
        if(this.bindingItems == null) {
            this.bindingItems = new ArrayList<BackupItem>();
        } else {
            this.bindingItems.clear();
        }
        
        for(i=0;i<serviceTypes.size();++i) {
            // With no recent records the list stays empty.
            if(accountList != null) {
            for(j=0;j<accountList.size();++j) {
                String keyOfCloudOptions =serviceTypes.get(i).appKey;
                String keyOfFileInfo = accountList.get(j).name;
                if(keyOfFileInfo.equals("facebook")||keyOfFileInfo.equals("flickr")||keyOfFileInfo.equals("instagram")){
                   continue;
                }
                if(keyOfCloudOptions.equals(keyOfFileInfo) ){
                    String cloudPath = accountList.get(j).path;
                    BackupItem backupItem = new BackupItem((byte) 0);
                    // A record count of exactly 1 marks the account as backed up; any other count
                    // does not.
                    if (accountList.get(j).count == 1 )
                        backupItem.backedUp = true;
                    else
                        backupItem.backedUp = false;
                    backupItem.category = serviceTypes.get(i);
                    backupItem.folder = accountList.get(j);
                    backupItem.subtitle = this.cloudManager.getCloudSize(cloudPath);
                    long fileSize = this.cloudManager.getCloudFileSize(cloudPath);
                    // Bytes to gigabytes: 2147483648 bytes gives 2.0.
                    backupItem.sizeGb = ((float)fileSize / (1024*1024*1024f));
                    backupItem.loading = true;
                    backupItem.empty = false;
                    this.bindingItems.add(backupItem);
                }
            }
        }
        }
    }
    
    /**
     * Acts only in states 3 and 4; other states leave the button as it is. A new backup (3) needs
     * a chosen binding and at least one album; an edit (4) needs albumsDirty.
     */
    final void updateConfirmButton()
    {
        if(this.uiState == 3) {
            if((this.currentBinding == null) || this.albumIds.isEmpty()) {
                this.confirmButton.setEnabled(false);
            } else {
                this.confirmButton.setEnabled(true);
            }
        }
        if(this.uiState == 4) {
            if(this.albumsDirty) {
                this.confirmButton.setEnabled(true);
            } else {
                this.confirmButton.setEnabled(false);
            }
        }
    }

    
    /**
     * Switches to state 2 and rebuilds the rows of unfinished backup tasks, one per task id. Rows
     * appear only when the cloud manager reports logged in or logged out; otherwise the empty
     * panel is shown.
     */
    final void showAlbumList()
    {
        this.mainPanel.setVisibility(View.VISIBLE);
        this.bindPanel.setVisibility(View.VISIBLE);
        this.statusPanel.setVisibility(View.GONE);
        this.albumPanel.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
        this.confirmButton.setVisibility(View.GONE);
        this.confirmArea.setVisibility(View.GONE);
        
        this.titleView.setText(StringRes.autoBackupTitle);
        this.uiState = 2;
        
        ArrayList taskList = TaskTable.getInstance().getUnfinishedBackupTasks(CacheDatabase.getInstance());
        ArrayList<TaskRecord> duList = new ArrayList<TaskRecord>();
        
        int i,k;
        // Keep one record per task group.
        for(i=0;i<taskList.size();++i) {
            // The first record seen for each task id is kept; later records with that id are only
            // merged below.
            boolean inList = false;
            for(k=0;k<duList.size();++k) {
                if(((TaskRecord)taskList.get(i)).taskId.equals(duList.get(k).taskId)) {
                    inList = true;
                }
            }
            if(!inList) {
                duList.add((TaskRecord)taskList.get(i));
            }
        }

        // Merge the counts and album names of the other albums in the same group.
        for(TaskRecord item : duList) {
            for(i=0;i<taskList.size();++i) {
                if(item.taskId.equals(((TaskRecord)taskList.get(i)).taskId)) {
                    if(!item.folderIdFrom.equals(((TaskRecord)taskList.get(i)).folderIdFrom)) {
                        // This changes the kept record itself: with album A (10 items) and album B
                        // (5 items) in one task, the row shows 15 items and the names "A; B".
                        // Records with the same source album as the kept one are not added again.
                        int total = item.totalNum + ((TaskRecord)taskList.get(i)).totalNum;
                        item.totalNum = total;
                        item.folderNameFrom += "; " + ((TaskRecord)taskList.get(i)).folderNameFrom;
                    }                    
                }
            }
        }
        
        if((this.cloudManager.isLoggedIn()) || (this.cloudManager.isLoggedOut())) {
            if(duList.isEmpty()) {
                this.emptyPanel.setVisibility(View.VISIBLE);
                this.listPanel.setVisibility(View.GONE);
            } else {
                this.emptyPanel.setVisibility(View.GONE);
                this.listPanel.setVisibility(View.VISIBLE);
                // Old rows are removed first so repeated calls do not stack duplicate rows.
                this.listPanel.removeAllViews();
                for(TaskRecord item : duList) {
                    LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(LayoutRes.autoBackupItem,null);     
                    TextView nameView = (TextView)view.findViewById(IdRes.itemName);
                    TextView selectView = (TextView)view.findViewById(IdRes.itemSelect);
                    TextView albumView = (TextView)view.findViewById(IdRes.itemAlbums);
                    ImageView iconView = (ImageView)view.findViewById(IdRes.itemIcon);
                    TextView serviceView = (TextView)view.findViewById(IdRes.itemService);
                    TextView accountView = (TextView)view.findViewById(IdRes.itemAccount);
                    ImageView warningView = (ImageView)view.findViewById(IdRes.itemWarning);
                   
                    albumView.setText(item.folderNameFrom);
                    nameView.setText(item.taskName);
                    // A destination still known to the cloud manager supplies the account label
                    // and provider, and the warning stays hidden.
                    CloudStorage rec = this.cloudManager.findCloudItem(item.cloudIdTo);
                    if(rec != null) {
                        accountView.setText(rec.getUserMemo());
                        for(i=0;i<this.serviceTypes.size();++i) {
                            if(rec.getProviderName().equals(this.serviceTypes.get(i).appKey)) {
                                iconView.setImageResource(this.serviceTypes.get(i).type);
                                serviceView.setText(this.serviceTypes.get(i).secret);
                                warningView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Unknown destination: the memo stored on the task and the provider prefix
                        // of its cloud id are used instead, and a tappable warning handled by
                        // AlbumPickListener is shown.
                        accountView.setText(item.userMemo);
                        for(i=0;i<this.serviceTypes.size();++i) {
                           if(CloudManager.getCloudPrefix(item.cloudIdTo).equals(this.serviceTypes.get(i).appKey)) {
                               iconView.setImageResource(this.serviceTypes.get(i).type);
                               serviceView.setText(this.serviceTypes.get(i).secret);                               
                           }
                        }
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setOnClickListener(new AlbumPickListener(this,item));
                    }
                    // Each row's select handler is given that row's task record.
                    selectView.setOnClickListener(new AlbumSelectListener(this,item));
                    this.listPanel.addView(view);
                }    
            }   
        } else {
            this.emptyPanel.setVisibility(View.VISIBLE);
            this.listPanel.setVisibility(View.GONE);
        }
    }
    
// Collects the non-empty default backup folders on internal and removable storage.
final String scanBackupFolders(){
    String rootPath = Environment.getExternalStorageDirectory().toString();
    String externalFlashMemory_1 = null;
    List<String> flashMemoryList = Arrays.asList("external_sd", "ext_sd", "external", "extSdCard");
       String externalPluginStorePath = null;
        // Each writable directory found replaces the previous one, so the last match in list order
        // is used.
        for (String rootDir : flashMemoryList) {
            File file = new File(SD, rootDir);
            if(file.isDirectory() && file.canWrite()) {
                externalPluginStorePath = file.getAbsolutePath();
                externalFlashMemory_1 = externalPluginStorePath;
            }
        }
        if (externalFlashMemory_1 != null)
            externalFlashMemory_1 = (new File(externalFlashMemory_1)).getAbsolutePath();
    // Folder suffixes come from a localized string array and are appended both to the primary
    // external storage root and to the removable card path.
    String[] backupFolder_2 = this.serviceAdapter.getResources().getStringArray(LocaleArrays.backupFolders);
    // The scan lists are cleared rather than replaced on each call.
    if(this.scannedIds == null) {
        this.scannedIds = new ArrayList();    
    } else {
        this.scannedIds.clear();
    }
    if(this.scannedNames == null) {
        this.scannedNames = new ArrayList();    
    } else {
        this.scannedNames.clear();
    }
    
    for (int  i = 0; i < backupFolder_2.length; i++) {
        String combineFolder = rootPath + backupFolder_2[i];
        File thumbFolder = new File(combineFolder);
        if(thumbFolder.exists() && thumbFolder.listFiles() != null && thumbFolder.listFiles().length > 0 ){
            // A folder counts only if it exists and has at least one entry. Its id is the
            // lowercase hash of the full path, so a folder gets the same id on every scan, which
            // onResume uses to remove the previous scan's results.
            this.scannedIds.add((long) MediaUtils.lowercaseHash(combineFolder));
            String folderIdstring = thumbFolder.getName();
            this.scannedNames.add(folderIdstring);
        }
        combineFolder =externalFlashMemory_1+ backupFolder_2[i];
        thumbFolder = new File(combineFolder);
        if(thumbFolder.exists() && thumbFolder.listFiles() != null && thumbFolder.listFiles().length > 0 ){
            this.scannedIds.add((long) MediaUtils.lowercaseHash(combineFolder));
            String folderIdstring = thumbFolder.getName();
            this.scannedNames.add(folderIdstring);
        }
    }
    // Each name is followed by "; ", so two folders A and B give "A; B; ". The text is both shown
    // in albumNameView and returned.
    String preFolderNames = new String();
    for(int i = 0;i <this.scannedNames.size();i++){
        preFolderNames+=this.scannedNames.get(i) + "; ";
    }
    this.albumNameView.setText(preFolderNames);
    return preFolderNames;
}
  
    /**
     * Requests the cloud item for each binding except facebook and flickr; each BackupSizeCallback
     * is given the item's position in bindingItems and its path.
     */
    final void refreshBindStatus()
    {
        if(this.bindingItems != null) {
            for(int i=0;i<bindingItems.size();++i) {
                String key = this.bindingItems.get(i).folder.name;
                if(key.equals("facebook")||key.equals("flickr")) {
                    continue;
                }
                String cloudPath = this.bindingItems.get(i).folder.path;
                this.cloudManager.fetchCloudItem(cloudPath, new BackupSizeCallback(this,i,cloudPath));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 20) {
            // Accepts RESULT_OK (-1) and every non-negative result code.
            if((resultCode >= Activity.RESULT_OK) && (data != null)) {
               Bundle bundle = data.getExtras();
               if(bundle != null) {
                   // The extras replace both lists wholesale; the names are joined with ";" for
                   // the label, and a SizeCalcTask is then started for this activity.
                   this.albumIds = (ArrayList)bundle.getSerializable("key_album_ids");
                   this.albumNames = (ArrayList)bundle.getSerializable("key_album_names");                   
                   String tmp = "";
                   int i;
                   for(i=0;i<this.albumNames.size();++i) {
                       tmp += this.albumNames.get(i) + ";";                   
                   }
                   this.albumNameView.setText(tmp);
                   
                   SizeCalcTask task = new SizeCalcTask(this, (byte) 0);
                   task.execute(new Void[0]);        
               }
               // In edit mode the new selection is compared with the saved albums so that confirm
               // and back reflect it.
               if(this.uiState == 4) {
                   this.checkAlbumChanged();
               }
               // Posted to the UI handler, so BackupRefreshRunnable runs after this callback
               // returns.
               this.uiHandler.post(new BackupRefreshRunnable(this));
            }
        }
        if(requestCode == 23) {
            if(resultCode == Activity.RESULT_OK) {
                this.showAlbumList();
            }
        }
        if(requestCode == 24) {
            if(resultCode == Activity.RESULT_OK) {
                // Order matters: recent records are fetched again, bindings are rebuilt from them,
                // the adapter is notified, and only then are sizes requested for the rebuilt
                // bindingItems.
                this.accountList = this.cloudManager.getRecentRecords();
                this.loadBindings();
                this.bindingAdapter.notifyDataSetChanged();
                this.refreshBindStatus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        if(this.uiState == 3) {
            this.showAlbumList();
            // showAlbumList sets state 2, which is then overridden here to 1.
            this.uiState = 1;
        } else if(this.uiState == 4) {
            if(this.albumsDirty) {
               ActionDialog dlg = new ActionDialog(this);
               dlg.setMessage(getString(StringRes.discardChangesMessage));
               dlg.setConfirmText(getString(StringRes.dialogConfirm));
               dlg.setCancelText(getString(StringRes.dialogCancel));
               dlg.setOnConfirmListener(new BackupResetListener(this));
               dlg.show();
            } else {
                // The saved albums of the task being left are dropped, so the next edit rebuilds
                // them.
                this.boundAlbumIds.clear();
                this.boundAlbumIds = null;
                this.showAlbumList();
                this.fullWarningPanel.setVisibility(View.GONE);
                this.uiState = 1;                            
            }
        } else if(this.uiState == 100) {
            this.mainPanel.setVisibility(View.VISIBLE);
            this.progressPanel.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmArea.setVisibility(View.VISIBLE);
            this.titleView.setText(StringRes.newBackupTitle);
            this.uiState = 3;
        } else if(this.uiState == 101) {
            this.mainPanel.setVisibility(View.VISIBLE);
            this.progressPanel.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmArea.setVisibility(View.VISIBLE);
            this.titleView.setText(StringRes.editBackupTitle);
            this.uiState = 4;        
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.autoBackupActivity);

        this.titleView = (TextView)this.findViewById(IdRes.title);
        titleView.setOnClickListener(new BackButtonListener(this));
        
        this.confirmButton = (ImageView)this.findViewById(IdRes.confirmButton);
        this.confirmArea = this.findViewById(IdRes.confirmDivider);
        // Confirm starts disabled until updateConfirmButton sees a valid selection.
        this.confirmButton.setEnabled(false);
        this.confirmButton.setOnClickListener(new BackupStartListener(this));
        
        // The five pj.backup actions are delivered to BackupStatusReceiver until onDestroy
        // unregisters it.
        IntentFilter backupIntent = new IntentFilter();
        backupIntent.addAction("pj.backup.started");
        backupIntent.addAction("pj.backup.progressed");
        backupIntent.addAction("pj.backup.successed");
        backupIntent.addAction("pj.backup.failed");
        backupIntent.addAction("pj.backup.canceled");
        this.registerReceiver(this.backupReceiver, backupIntent);
        
        this.mainPanel = (RelativeLayout)this.findViewById(IdRes.mainPanel);
        this.bindPanel = (RelativeLayout)this.findViewById(IdRes.bindPanel);
        this.emptyPanel = (LinearLayout)this.findViewById(IdRes.emptyPanel);
        this.listPanel = (LinearLayout)this.findViewById(IdRes.listPanel);
        this.statusPanel = (LinearLayout)this.findViewById(IdRes.statusPanel);
        this.fullWarningPanel = (LinearLayout)this.findViewById(IdRes.fullWarningPanel);
        this.albumPicker = (RelativeLayout)this.findViewById(IdRes.albumPicker);
        this.albumNameView = (TextView)this.findViewById(IdRes.albumNames);
        this.albumPicker.setOnClickListener(new AlbumMultiPickListener(this));
        this.cloudPicker = (RelativeLayout)this.findViewById(IdRes.cloudPicker);
        this.cloudPicker.setOnClickListener(new BackupModeClickListener(this));
        this.serviceIcon = (ImageView)this.findViewById(IdRes.serviceIcon);
        this.serviceName = (TextView)this.findViewById(IdRes.serviceName);
        this.accountText = (TextView)this.findViewById(IdRes.accountText);
        this.progressPanel = (RelativeLayout)this.findViewById(IdRes.progressPanel);
        this.footerPanel = (LinearLayout)this.findViewById(IdRes.footerPanel);
        this.serviceList = (ListView)this.findViewById(IdRes.serviceList);
        this.serviceList.setOnItemClickListener(new BackupItemClickListener(this));
        this.hintText = (TextView)this.findViewById(IdRes.hintText);
        this.albumPanel = (RelativeLayout)this.findViewById(IdRes.albumPanel);
        this.backButton = (ImageView)this.findViewById(IdRes.backButton);
        this.backButton.setOnClickListener(new BackupSettingsClickListener(this));
        this.emptyText = (TextView)this.findViewById(IdRes.emptyText);
        this.emptyText.setOnClickListener(new BackupSelectionListener(this));
        this.cloudManager = CloudManager.getInstance();
        this.backupService = TransferController.getInstance();
        // scanBackupFolders reads the localized folder list through this callback's resources.
        this.serviceAdapter = this.backupService.getAppCallback();
        this.serviceTypes = this.cloudManager.getResourceItems();
        this.accountList = this.cloudManager.getRecentRecords();
        this.contentResolver = this.getContentResolver();
        this.albumIds = new ArrayList();
        this.albumNames = new ArrayList();
        this.showAlbumList();
    }


    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(this.backupReceiver);
        super.onDestroy();
    }


    @Override
    protected void onPause()
    {
        this.paused = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        String tmp;
        this.paused = false;
        // A pending unlock flagged in the settings is cleared and handled as a passed lock check
        // through BaseActivity.onResult(true).
        if (this.networkMonitor.needsUnlock()) {
            this.networkMonitor.clearNeedsUnlock();
            super.onResult(true);
        }
        // Results from the previous scan are removed before rescanning so default folders are not
        // added twice. Entries are dropped by id together with the name at the same index,
        // including a matching folder the user picked. It returns only if still non-empty.
        if(uiState == 3 && loggedIn) {
            for(int k = albumIds.size() - 1; k >= 0; --k) {
                if(scannedIds.contains(albumIds.get(k))) {
                    albumIds.remove(k);
                    albumNames.remove(k);
                }
            }
            // The scan refills scannedIds and scannedNames, which are appended after the user's
            // remaining picks. Example: picks [X, D] where D is a default folder and the scan
            // finds [D, E]: D is removed, then the result is [X, D, E].
            tmp = this.scanBackupFolders();
            albumIds.addAll(scannedIds);
            albumNames.addAll(scannedNames);
            if(this.albumNameView != null) {
                tmp = "";
               int i;
               // Loops over albumIds and reads albumNames at the same index, so both lists must
               // have the same length.
               for(i=0;i<this.albumIds.size();++i) {
                   tmp += this.albumNames.get(i) + "; ";                   
               }
               this.albumNameView.setText(tmp);
           }
           this.updateConfirmButton();        
        }
        super.onResume();
    }

    /**
     * Asks TaskTable whether a task already covers these album ids for the bound folder's path;
     * currentBinding must be set before this is called.
     */
    protected final boolean updateCloudAlbums()
    {
        TaskTable table = TaskTable.getInstance();
        return table.hasTaskWithIds(CacheDatabase.getInstance(),this.albumIds, this.currentBinding.folder.path);
    }
}
