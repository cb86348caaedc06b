/*
 * Builds and drives a list of makeup styles: built-in asset styles plus downloadable ones read
 * from a cached JSON file. onFinishInflate sets up the list and starts a loader thread, and
 * loadStyles merges both sources and posts the result back through uiHandler. Selection works on
 * the shared styles list, where index 0 is always the "none" entry, and every change is reported
 * to the listener as a code plus a path. Styles that are not yet on disk are fetched through a
 * download service whose broadcasts arrive at the registered receiver, and onDownloadMessage then
 * checks the disk again for the finished file.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.LanguageCodes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuBar extends LinearLayout {
    
    /**
     * MAKEUP_NAME_IDS, STYLE_PATHS and FLURRY_NAME_IDS are parallel arrays read with one index in
     * addDefaultStyles, so all three must keep the same length and order.
     */
    private static final int[] MAKEUP_NAME_IDS = {
        R.string.mi_makeup_0,
        R.string.mi_makeup_1_new,
        R.string.mi_makeup_2_new,
        R.string.mi_makeup_3_new,
        R.string.mi_makeup_4,
        R.string.mi_makeup_5,
        R.string.mi_makeup_6,
        R.string.mi_makeup_7,
        R.string.mi_makeup_8,
        R.string.mi_makeup_9
    };
    private static final String[] STYLE_PATHS = {
        "mirror/styles/s50001/Freshen.cng",
        "mirror/styles/s50002/Ciao Bella.cng",
        "mirror/styles/s50003/Regal Rose.cng",
        "mirror/styles/s50004/Blue Agate.cng",
        "mirror/styles/s50005/Angel.cng",
        "mirror/styles/s50006/Aurora.cng",
        "mirror/styles/s50007/Petals.cng",
        "mirror/styles/s50008/Winter.cng",
        "mirror/styles/s50009/Ocean.cng",
        "mirror/styles/s50010/Smoky.cng"
    };
    private static final int[] FLURRY_NAME_IDS = {
        R.string.flurry_mi_makeup_0,
        R.string.flurry_mi_makeup_1_new,
        R.string.flurry_mi_makeup_2_new,
        R.string.flurry_mi_makeup_3_new,
        R.string.flurry_mi_makeup_4,
        R.string.flurry_mi_makeup_5,
        R.string.flurry_mi_makeup_6,
        R.string.flurry_mi_makeup_7,
        R.string.flurry_mi_makeup_8,
        R.string.flurry_mi_makeup_9
    };
    private static final String TAG = MenuBar.class.getSimpleName();
    private ListView menuList;
    private Thread loaderThread;
    private VisibilityAnimator gate = null;
    List<MenuStyleItem> styles = new ArrayList<MenuStyleItem>();
    /**
     * Stored by setSelectedStyle and clearSelection together with selectionCleared, which is
     * passed to selectStyle as its auto flag.
     */
    String selectedName;
    boolean selectionCleared;
    Handler handler;
    /**
     * Volatile because stopLoader sets it on the calling thread while loadStyles polls it on the
     * loader thread between its steps.
     */
    volatile boolean loadCancelled = false;
    DownloadRequestListener listener;
    MenuAdapter adapter;
    /**
     * Set only by markReady; until then setSelectedStyle and clearSelection only store their
     * values and do not touch the styles list.
     */
    boolean ready;
    Handler uiHandler = new MenuBarHandler(this);
    private MenuDownloadReceiver receiver;
    
    public MenuBar(Context context) {
        this(context, null);
    }

    /**
     * The receiver is registered here, at priority 1000, for five download-service actions, so
     * every instance needs a later release (or finalize) to unregister it.
     */
    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gate = new VisibilityAnimator(this, 2, false);
        receiver = new MenuDownloadReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
        filter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
        filter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
        getContext().registerReceiver(receiver, filter);
        setClickable(true);
    }
    
    // Items of the second list replace same-named items of the first, keeping their titles;
    // the first item of the second list is put in front.
    private static List<MenuStyleItem> mergeStyles(List<MenuStyleItem> local, List<MenuStyleItem> remote) {
        List<MenuStyleItem> merged = new ArrayList<MenuStyleItem>();
        // With no downloaded styles the result is simply the built-in list, including its leading
        // "none" entry.
        if (local.size() <= 0) {
            for (MenuStyleItem item : remote) {
                merged.add(item);
            }
        }
        else {
            for (MenuStyleItem item : local) {
                merged.add(item);
            }
            // Example: downloaded [s50002, x] and defaults [none, s50001..s50010] give [s50002, x]
            // with the built-in s50002 replacing its downloaded namesake but keeping the
            // downloaded title. Defaults with no downloaded match are dropped.
            for (MenuStyleItem rem : remote) {
                for (int i=0; i<local.size(); ++i) {
                    MenuStyleItem loc = local.get(i);
                    if (loc.getCode().equalsIgnoreCase(rem.getCode())) {
                        merged.remove(i);
                        rem.setFeatureName(loc.getFeatureName());
                        merged.add(i, rem);
                        break;
                    }
                }
            }
            // Puts the built-in "none" entry in front, so with the example above the result is
            // [none, built-in s50002, x].
            merged.add(0, remote.get(0));
        }
        return merged;
    }
    
    /**
     * message.obj carries a style code, matched without regard to case. For what 0 and 1 the
     * style's folder is checked again with a list refresh but no new download, and any other code
     * or an unknown name is ignored.
     */
    static void onDownloadMessage(MenuBar bar, Message message) {
        String name = (String) message.obj;
        MenuStyleItem target = null;
        if (!TextUtils.isEmpty(name)) {
            for (MenuStyleItem style : bar.styles) {
                if (name.equalsIgnoreCase(style.getCode())) {
                    target = style;
                    break;
                }
            }
        }
        if (target != null) {
            switch (message.what) {
            case 0:
                bar.prepareStyle(target, true, false);
                break;
            case 1:
                bar.prepareStyle(target, true, false);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Checks the disk first and starts a download only if no template file is found there.
     */
    static void startStyleDownload(MenuBar bar, MenuStyleItem style) {
        bar.prepareStyle(style, false, true);
    }
    
    // Toggles the named style; when nothing stays selected the first item ("none") is selected.
    static void toggleStyle(MenuBar bar, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Restarts the delayed message 10 at 1.5 s, so each toggle pushes that message back;
        // cancelPendingUpdate and ACTION_DOWN remove it.
        if (bar.handler != null) {
            bar.handler.removeMessages(10);
            bar.handler.sendEmptyMessageDelayed(10, 1500L);
        }
        MenuStyleItem selectedStyle = null;
        for (int i=0; i<bar.styles.size(); ++i) {
            MenuStyleItem style = bar.styles.get(i);
            if (name.equals(style.getCode())) {
                // Tapping "none" while it is already selected changes nothing and sends no
                // listener call.
                if (i == 0 && style.selected) {
                    return;
                }
                style.selected = !style.selected;
                if (style.selected) {
                    if (!TextUtils.isEmpty(style.flurryName)) {
                        UserManager.logEvent(bar.getContext().getString(R.string.flurry_mirror),
                                bar.getContext().getString(R.string.flurry_menu), style.flurryName);
                    }
                    if (i != 0) {
                        bar.styles.get(0).selected = false;
                    }
                    selectedStyle = style;
                }
                else {
                    selectedStyle = bar.styles.get(0);
                    selectedStyle.selected = true;
                }
            }
            else {
                style.selected = false;
            }
        }
        if (selectedStyle == null) {
            selectedStyle = bar.styles.get(0);
            selectedStyle.selected = true;
        }
        if (bar.listener != null) {
            // Built-in styles point into the app assets, so their relative path gets an "asset:"
            // prefix, while "none" has no path and passes null. Downloaded styles pass the
            // absolute file path found by prepareStyle.
            if (selectedStyle.builtIn) {
                String path = null;
                if (!TextUtils.isEmpty(selectedStyle.path)) {
                    path = "asset:" + selectedStyle.path;
                }
                bar.listener.onStyleDownloadRequest(selectedStyle.getCode(), path);
            }
            else {
                bar.listener.onStyleDownloadRequest(selectedStyle.getCode(), selectedStyle.path);
            }
        }
        if (bar.adapter != null) bar.adapter.notifyDataSetChanged();
    }
    
    static void applySelection(MenuBar bar, String name, boolean auto) {
        bar.selectStyle(name, auto);
    }
    
    /**
     * The new items are appended and visible at once, while MenuItemsLoader is started on a
     * separate thread for the same items.
     */
    static void addStyles(MenuBar bar, List<MenuStyleItem> newStyles) {
        for (int i=0; i<newStyles.size(); ++i) {
            bar.styles.add(newStyles.get(i));
        }
        new Thread(new MenuItemsLoader(bar, newStyles)).start();
        if (bar.adapter != null) bar.adapter.notifyDataSetChanged();
    }
    
    /**
     * Example: code "abc" with MD5 "123" is looked for in storageRoot/.../mirrorStyles/abc/123/.
     * refresh redraws the list after the check, and load starts a download when nothing usable was
     * found.
     */
    final void prepareStyle(MenuStyleItem style, boolean refresh, boolean load) {
        if (style.builtIn) return;
        // Cleared first so that a style whose file has vanished shows as unavailable again.
        style.available = false;
        String sp = stylePath(style.getCode(), style.getTemplateMd5());
        File p = new File(sp);
        if (p.exists()) {
            // The first file accepted by CngFileFilter becomes the style path; a plain file
            // sitting where the folder should be is deleted, so that a later download does not
            // collide with it.
            if (p.isDirectory()) {
                File[] files = p.listFiles(new CngFileFilter(this));
                if (files != null && files.length > 0) {
                    style.path = files[0].getAbsolutePath();
                    style.available = true;
                }
            }
            else p.delete();
        }
        if (refresh && adapter != null) adapter.notifyDataSetChanged();
        
        // The download is saved under the code folder without the MD5 part, unlike the folder
        // checked above.
        if (!style.available && load) {
            String downloadUrl = style.getTemplateUrl();
            String fileName = style.getCode();
            String savePath = MakeupApp.storageRoot + "/.com.arcsoft.perfect365/download/mirrorStyles/" + fileName + "/";
            Intent intent = new Intent();
            intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
            intent.putExtra("downloadUrl", downloadUrl);
            intent.putExtra("savepath", savePath);
            intent.putExtra("isPutItem", true);
            intent.putExtra("isPauseAll", false);
            getContext().startService(intent);
        }
    }
    
    /**
     * Requires a non-empty styles list because it falls back to styles.get(0). Only a style marked
     * available can be selected; an unknown, empty or unavailable name selects "none".
     */
    private void selectStyle(String name, boolean auto) {
        // With auto set the given name is ignored and the first real style (index 1) is chosen, or
        // "none" when that is the only entry. clearSelection reaches this branch too.
        if (auto) {
            if (styles.size() > 1) name = styles.get(1).getCode();
            else name = styles.get(0).getCode();
        }
        MenuStyleItem selectedStyle = null;
        if (!TextUtils.isEmpty(name)) {
            for (MenuStyleItem style : styles) {
                if (style.available && name.equals(style.getCode())) {
                    style.selected = true;
                    selectedStyle = style;
                }
                else style.selected = false;
            }
            if (selectedStyle == null) {
                selectedStyle = styles.get(0);
                selectedStyle.selected = true;
            }
        }
        else {
            selectedStyle = styles.get(0);
            selectedStyle.selected = true;
        }
        if (listener != null) {
            if (selectedStyle.builtIn) {
                String path = null;
                if (!TextUtils.isEmpty(selectedStyle.path)) {
                    path = "asset:" + selectedStyle.path;
                }
                listener.onStyleDownloadRequest(selectedStyle.getCode(), path);
            }
            else {
                listener.onStyleDownloadRequest(selectedStyle.getCode(), selectedStyle.path);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    
    /**
     * Fills the list with "none" first and then one built-in entry per asset path, so "none" ends
     * up at index 0.
     */
    private void addDefaultStyles(List<MenuStyleItem> styles) {
        Context ctx = getContext();
        MenuStyleItem none = new MenuStyleItem();
        none.setFeatureName(ctx.getString(R.string.mi_none));
        none.path = null;
        none.setCode("none");
        none.builtIn = true;
        none.available = true;
        styles.add(none);
        for (int i=0; i<MAKEUP_NAME_IDS.length; ++i) {
            MenuStyleItem style = new MenuStyleItem();
            style.setFeatureName(ctx.getString(MAKEUP_NAME_IDS[i]));
            style.path = STYLE_PATHS[i];
            String subfolder = style.path;
            // The code is the parent folder name, e.g. "mirror/styles/s50001/Freshen.cng" gives
            // "s50001", which is also the key mergeStyles matches on.
            style.setCode(new File(subfolder).getParentFile().getName());
            style.builtIn = true;
            style.available = true;
            style.flurryName = ctx.getString(FLURRY_NAME_IDS[i]);
            styles.add(style);
        }
    }
    
    /**
     * Checks loadCancelled between steps so that stopLoader's join returns early, and posts the
     * merged list through uiHandler instead of changing styles directly.
     */
    static void loadStyles(MenuBar bar) {
        ArrayList<MenuStyleItem> defaults = new ArrayList<MenuStyleItem>();
        ArrayList<MenuStyleItem> downloaded = new ArrayList<MenuStyleItem>();
        bar.addDefaultStyles(defaults);
        if (!bar.loadCancelled) {
            loadStylesFromJson(downloaded);
            if (!bar.loadCancelled) {
                // The downloaded list is passed as the first argument, so built-in entries win for
                // shared codes and downloaded titles are kept.
                List<MenuStyleItem> merged = mergeStyles(downloaded, defaults);
                if (!bar.loadCancelled) {
                    bar.uiHandler.post(new MenuItemsUpdater(bar, merged));
                }
            }
        }
    }
    
    private static void loadStylesFromJson(List<MenuStyleItem> styles) {
        // The file name includes the current language code, matching the file that onFinishInflate
        // requests when it is missing.
        String file = MakeupApp.storageRoot + String.format("/.com.arcsoft.perfect365/download/mirrorStyle_%1$s.txt", LanguageCodes.getLanguageCode());
        String jsonStr = FileUtils.readFileToString(file);
        if (!BitmapUtils.isBlank(jsonStr)) {
            // Trims any text around the outermost braces before parsing; if no such pair exists
            // the text is parsed as it is.
            int start = jsonStr.indexOf("{");
            int end = jsonStr.lastIndexOf("}");
            if (start >= 0 && end > start) {
                jsonStr = jsonStr.substring(start, end + 1);
            }
            if (!BitmapUtils.isBlank(jsonStr)) {
                JSONObject data = null;
                try {
                    data = new JSONObject(jsonStr);
                } 
                catch (Exception e) {}
                if (data != null) {
                    try {
                        JSONArray styleJsonArray = data.getJSONArray("Features");
                        for (int i=0; i<styleJsonArray.length(); ++i) {
                            JSONObject styleJson = styleJsonArray.getJSONObject(i);
                            MenuStyleItem style = new MenuStyleItem(styleJson);
                            // Entries without a code, template URL or template MD5 are skipped.
                            // Any exception inside the loop stops it, but entries already added
                            // stay in the list.
                            if (!TextUtils.isEmpty(style.getCode()) && !TextUtils.isEmpty(style.getTemplateUrl()) && !TextUtils.isEmpty(style.getTemplateMd5())) {
                                style.builtIn = false;
                                style.available = false;
                                styles.add(style);
                            }
                        }
                    } 
                    catch (Exception e) {}
                }
            }
        }
    }
    
    /**
     * Returns a directory path with a trailing separator, e.g. ("abc", "123") gives
     * storageRoot/.com.arcsoft.perfect365/download/mirrorStyles/abc/123/.
     */
    static String stylePath(String diyName, String ver) {
        return MakeupApp.storageRoot + "/.com.arcsoft.perfect365/download/mirrorStyles/" +
                diyName + "/" + ver + "/";
    }
    
    /**
     * Always returns true.
     */
    static boolean markReady(MenuBar bar) {
        bar.ready = true;
        return true;
    }
    
    /**
     * destDirName is joined directly to entry names, so it must end with a separator. Returns
     * false if any entry or stream fails, while the remaining entries are still tried.
     */
    static boolean unzipFile(String zipPathName, String destDirName) {
        File desPath = new File(destDirName);
        if (!desPath.exists()) desPath.mkdirs();
        boolean result = true;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            fis = new FileInputStream(zipPathName);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zip;
            byte[] buf = new byte[4096];
            while ((zip = zis.getNextEntry()) != null) {
                try {
                    int size;
                    if (!zip.isDirectory()) {
                        String name = zip.getName();
                        // Directory parts of an entry name are dropped, so every file lands flat
                        // in destDirName and files with the same name overwrite each other.
                        name = name.substring(name.lastIndexOf("/") +1, name.length());
                        File all = new File(destDirName);
                        File aim = new File(destDirName + name);
                        FileOutputStream fos = new FileOutputStream(aim);
                        BufferedOutputStream buffer = new BufferedOutputStream(fos, buf.length);
                        try {
                            while ((size = zis.read(buf, 0, buf.length)) != -1) {
                                buffer.write(buf, 0, size);
                            }
                            buffer.flush();
                        }
                        finally {
                            buffer.close();
                        }
                    }
                }
                catch (FileNotFoundException e) {result = false;}
                catch (IOException e) {result = false;}
            }
        }
        catch (Exception e) {result = false;}
        finally {
            if (zis != null) {
                try {zis.close();}
                catch (IOException e) {e.printStackTrace(); result = false;}
            }
            if (fis != null) {
                try {fis.close();}
                catch (IOException e) {e.printStackTrace(); result = false;}
            }
        }
        return result;
    }
    
    /**
     * Blocks the caller until the loader thread has finished; interruption is swallowed and the
     * thread is still dropped. Pending what 0 messages on uiHandler are then removed.
     */
    private void stopLoader() {
        if (loaderThread != null) {
            loadCancelled = true;
            try {
                loaderThread.join();
            } 
            catch (InterruptedException e) {
            }
            loaderThread = null;
            uiHandler.removeMessages(0);
        }
    }
    
    private void unregisterDownloadReceiver() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Nulling the receiver inside unregisterDownloadReceiver makes repeated calls, and the later
     * finalize, skip a second unregister.
     */
    public final void release() {
        unregisterDownloadReceiver();
        stopLoader();
    }
    
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    public final void setListener(DownloadRequestListener listener) {
        this.listener= listener;
    }
    
    /**
     * The auto flag is false here, so the named style is selected, if it is available.
     */
    public final void setSelectedStyle(String styleName) {
        this.selectedName = styleName;
        this.selectionCleared = false;
        if (ready) selectStyle(this.selectedName, this.selectionCleared);
    }
    
    public final void setGateEnabled(boolean enabled) {
        gate.show(enabled);
    }
    
    public final MenuStyleItem findStyle(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (MenuStyleItem style : styles) {
                if (url.equalsIgnoreCase(style.getTemplateUrl())) {
                    return style;
                }
            }
        }
        return null;
    }
    
    public final void pauseGate() {
        setGateEnabled(true);
    }
    
    public final void setGatePaused(boolean paused) {
        gate.hide(paused);
    }
    
    public final boolean isGateOpen() {
        return gate.isShown();
    }
    
    /**
     * Returns true when the call hid a shown gate. Otherwise it drops the pending message 10 and
     * returns false.
     */
    public final boolean cancelPendingUpdate() {
        if (gate.isShown()) {
            setGatePaused(true);
            return true;
        }
        if (handler != null) {
            handler.removeMessages(10);
        }
        return false;
    }
    
    /**
     * Because selectionCleared is passed as auto, clearing selects styles[1] (or "none" when it is
     * the only entry) rather than leaving nothing selected.
     */
    public final void clearSelection() {
        selectedName = null;
        selectionCleared = true;
        if (ready) selectStyle(selectedName, selectionCleared);
    }
    
    @Override
    protected void finalize() throws Throwable {
        unregisterDownloadReceiver();
        try {
            stopLoader();
        } finally {
            super.finalize();
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        try {
            String file = MakeupApp.storageRoot + String.format("/.com.arcsoft.perfect365/download/mirrorStyle_%1$s.txt", LanguageCodes.getLanguageCode());
            // Requests the style list only when the network is up and no cached file exists for
            // the current language.
            if (MakeupApp.isNetworkAvailable && !FileUtils.fileExists(file)) {
                ApiRequests.requestMirrorHotStyle(getContext());
            }
            
            menuList = (ListView) findViewById(R.id.menu_list);
            View header = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mi_menu_item_head, menuList, false);
            menuList.addHeaderView(header);
            adapter = new MenuAdapter(this, getContext());
            menuList.setAdapter(adapter);
            menuList.setOnTouchListener(new MenuTouchListener(this));
            
            // Resets the flags before each start so that a loader stopped earlier does not leave
            // loadCancelled set.
            ready = false;
            loadCancelled = false;
            loaderThread = new MenuBarThread(this, "Load Mirror Style Worker"); 
            loaderThread.start();
        } 
        catch (Resources.NotFoundException e) {
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // No null check here, so setHandler must be called before the first touch reaches this
            // view.
            handler.removeMessages(10);
            break;
        }
        return super.onTouchEvent(event);
    }
}
