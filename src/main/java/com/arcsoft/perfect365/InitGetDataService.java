/*
 * On each start, the service picks the server root, sets up language and device helpers, syncs
 * hot-style zips, sends a signed config request whose response goes to InitResponseHandler, starts
 * InitTask on a new thread and requests splash data. The check methods each read one section of a
 * parsed config object and compare its ConfigVersion with the version saved in AppPreferences,
 * often also checking that the per-language cache file exists. When the cache is missing or stale,
 * they issue the matching ApiRequests call. Ad-style zips are requested through
 * START_MULTHREADDOWNLOAD intents, and their URLs are kept in pendingDownloads. MessageReceiver,
 * registered in onCreate, clears those entries on failure or success and unzips finished archives.
 * baseUrl and language are only set in onStartCommand, so methods that use them depend on it
 * having run first.
 */
package com.arcsoft.perfect365;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.perfect365.ads.SplashConfig;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.BadgeStore;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitGetDataService extends Service {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the same instance must
     * reach both calls.
     */
    private MessageReceiver receiver;
    /**
     * Language code used to build cache file names, e.g. "en" gives allStyles_en.txt.
     */
    String language;
    /**
     * Download URLs handed to the download service and not yet reported back; MessageReceiver
     * matches broadcasts against them case-insensitively and removes entries.
     */
    ArrayList<String> pendingDownloads = new ArrayList<String>();
    /**
     * Server root, prefixed to the relative ziplink values and to the config request path.
     */
    String baseUrl;

    
    /**
     * Reads the cached ad-style list, and if its RC is 0, starts one download for each listed zip
     * whose style is not already present. Any read or parse failure ends the method with no error
     * reported.
     */
    final void startAdStyleDownloads() {
    	String filename = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles.txt";
        String fileContent = FileUtils.readFileToString(filename);
        if (BitmapUtils.isBlank(fileContent)) {
            return;
        }

        // Keeps only the text from the first "{" to the last "}" so stray bytes around the JSON
        // are dropped; without such a pair the text stays whole and a bad parse lands in the catch
        // below.
        int startIndex = fileContent.indexOf("{");
        int endIndex = fileContent.lastIndexOf("}");

        if (startIndex >= 0 && endIndex > startIndex) {
            fileContent = fileContent.substring(startIndex, endIndex + 1);
        }

        if (BitmapUtils.isBlank(fileContent)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(fileContent);

            if (!json.has("RC")) {
                return;
            }

            int rc = json.getInt("RC");

            // Only RC 0 leads to downloads; any other code does nothing.
            if (rc == 0) {
                JSONArray styles = json.getJSONArray("Style");
                

                for (int i = 0; i < styles.length(); i++) {
                    JSONObject item = styles.getJSONObject(i);
                    String zipLink = item.getString("ziplink");

                    if (BitmapUtils.isBlank(zipLink)) {
                        continue;
                    }

                    // Example: ziplink "/styles/Rose.zip" gives "Rose.zip" after the last slash,
                    // then cutting four characters gives "Rose". A name shorter than four
                    // characters throws and is caught below, ending the loop.
                    String styleName = zipLink.substring(zipLink.lastIndexOf("/") + 1,
                            zipLink.length());

                    styleName = styleName.substring(0, styleName.length() - 4);

                    // Styles already on disk are skipped so they are not fetched again.
                    if (StyleListView.isStyleDownloaded(styleName, true)) {
                        continue;
                    }

                    if (BitmapUtils.isBlank(zipLink)) {
                        continue;
                    }

                    String downloadUrl = baseUrl + zipLink;
                    String savePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
                    intent.putExtra("downloadUrl", downloadUrl);
    				// The URL is recorded before startService, so a completion broadcast can
    				// always be matched against it.
    				pendingDownloads.add(downloadUrl);
                    intent.putExtra("savepath", savePath);
                    intent.putExtra("isPutItem", true);
                    intent.putExtra("isPauseAll", false);
                    // Results are expected back as the DownloadSuccess and DownloadFailed
                    // broadcasts that MessageReceiver filters for.
                    startService(intent);
                }
            }
        } catch (Exception ex)
        {
            // An exception part-way through the array stops the remaining items, but downloads
            // already started go on.
            return;
        }
    }

    /**
     * Each Animation entry whose Device equals the channel code, ignoring case, is checked on its
     * own, so several matching entries can each send a request.
     */
    void checkEmoticonConfig(JSONObject config) {
        try {
            JSONArray animations = config.getJSONObject("Emoticon").getJSONArray("Animation");
            int length = animations.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = animations.getJSONObject(i);
                if (item.getString("Device").equalsIgnoreCase(MakeupApp.getChannelCode())) {
                    String version = item.getString("ConfigVersion");
                    String savedVersion = AppPreferences.getHelpTip(this, "config_emotion");
                    String path = String.format("/.com.arcsoft.perfect365/download/emotionItems_%1$s.txt", language);
                    // Any one of three conditions triggers a refresh: the language file is
                    // missing, no version is saved, or the saved version differs.
                    if (!FileUtils.fileExists(MakeupApp.sdcardPath + path) || BitmapUtils.isBlank(savedVersion)
                            || !version.equalsIgnoreCase(savedVersion)) {
                        ApiRequests.requestEmotions(this, baseUrl, version);
                    }
                }
            }
        } catch (Exception e) {
            // A missing Emoticon section or key is only logged, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Holds two independent checks, one for the hot style list and one for its category file; the
     * inner try blocks let one fail without skipping the other.
     */
    void checkHotStyleConfig(JSONObject config) {
        try {
            JSONObject hotStyle = config.getJSONObject("HotStyle");
            try {
                String version = hotStyle.getString("ConfigVersion");
                // The version is published to MakeupApp.hotStylesBadge whether or not a request
                // follows.
                MakeupApp.hotStylesBadge = version;
                String savedVersion = AppPreferences.getHelpTip(this, "config_hotstyle");
                String path = String.format("/.com.arcsoft.perfect365/download/allStyles_%1$s.txt", language);
                if (!FileUtils.fileExists(MakeupApp.sdcardPath + path) || BitmapUtils.isBlank(savedVersion)
                        || !version.equalsIgnoreCase(savedVersion)) {
                    ApiRequests.requestHotStyles(this, version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing category file triggers the request without reading a version; otherwise
            // the Category ConfigVersion is compared with config_category.
            if (!FileUtils.fileExists(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstylesCategory.txt")) {
                ApiRequests.requestAnnouncement(this);
            } else {
                try {
                    String version = hotStyle.getJSONObject("Category").getString("ConfigVersion");
                    String savedVersion = AppPreferences.getHelpTip(this, "config_category");
                    if (BitmapUtils.isBlank(savedVersion) || !savedVersion.equalsIgnoreCase(version)) {
                        ApiRequests.requestAnnouncement(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache file is checked before the config is read, so a missing file triggers a request
     * even when the config has no Mirror section.
     */
    void checkMirrorAnimationConfig(JSONObject config) {
        if (!FileUtils.fileExists(MakeupApp.sdcardPath
                + String.format("/.com.arcsoft.perfect365/download/mirrorAnimation_%1$s.txt", language))) {
            ApiRequests.requestMirror(this);
        } else {
            try {
                JSONArray animations = config.getJSONObject("Mirror").getJSONArray("Animation");
                // Only entries whose Device equals the channel code are compared with
                // config_mirror_animation.
                for (int i = 0; i < animations.length(); i++) {
                    String device = animations.getJSONObject(i).getString("Device");
                    if (MakeupApp.getChannelCode().equalsIgnoreCase(device)) {
                        String version = animations.getJSONObject(i).getString("ConfigVersion");
                        String savedVersion = AppPreferences.getHelpTip(this, "config_mirror_animation");
                        if (BitmapUtils.isBlank(savedVersion) || !savedVersion.equalsIgnoreCase(version)) {
                            ApiRequests.requestMirror(this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the animation check, using the Mirror Frame array and config_mirror_frame.
     */
    void checkMirrorFrameConfig(JSONObject config) {
        if (!FileUtils.fileExists(MakeupApp.sdcardPath
                + String.format("/.com.arcsoft.perfect365/download/mirrorFrame_%1$s.txt", language))) {
            ApiRequests.requestMirrorFrame(this);
        } else {
            try {
                JSONArray frames = config.getJSONObject("Mirror").getJSONArray("Frame");
                for (int i = 0; i < frames.length(); i++) {
                    String device = frames.getJSONObject(i).getString("Device");
                    if (MakeupApp.getChannelCode().equalsIgnoreCase(device)) {
                        String version = frames.getJSONObject(i).getString("ConfigVersion");
                        String savedVersion = AppPreferences.getHelpTip(this, "config_mirror_frame");
                        if (BitmapUtils.isBlank(savedVersion) || !savedVersion.equalsIgnoreCase(version)) {
                            ApiRequests.requestMirrorFrame(this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern again, using the Mirror HotStyle array and config_mirror_style.
     */
    void checkMirrorStyleConfig(JSONObject config) {
        if (!FileUtils.fileExists(MakeupApp.sdcardPath
                + String.format("/.com.arcsoft.perfect365/download/mirrorStyle_%1$s.txt", language))) {
            ApiRequests.requestMirrorHotStyle(this);
        } else {
            try {
                JSONArray styles = config.getJSONObject("Mirror").getJSONArray("HotStyle");
                for (int i = 0; i < styles.length(); i++) {
                    String device = styles.getJSONObject(i).getString("Device");
                    if (MakeupApp.getChannelCode().equalsIgnoreCase(device)) {
                        String version = styles.getJSONObject(i).getString("ConfigVersion");
                        String savedVersion = AppPreferences.getHelpTip(this, "config_mirror_style");
                        if (BitmapUtils.isBlank(savedVersion) || !savedVersion.equalsIgnoreCase(version)) {
                            ApiRequests.requestMirrorHotStyle(this);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes shop items when stale, publishes the version to MakeupApp.shopConfigVersion and
     * updates the shop badge.
     */
    void checkShopConfig(JSONObject config) {
        try {
            String version = config.getJSONObject("Shop").getString("ConfigVersion");
            MakeupApp.shopConfigVersion = version;
            String savedVersion = AppPreferences.getHelpTip(this, "config_shop");
            String path = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", language);
            if (!FileUtils.fileExists(MakeupApp.sdcardPath + path) || BitmapUtils.isBlank(savedVersion)
                    || !version.equalsIgnoreCase(savedVersion)) {
                ApiRequests.requestShopItems(this, null);
            }
            BadgeStore notifier = MakeupApp.makeupDataStore;
            // The badge turns on when the stored badge version differs from the current one, e.g.
            // stored "3" and new "4". It is computed before the save below; in the other order it
            // would always be false.
            boolean shopChanged = !AppPreferences.getConfigBadge(this, "shop").equalsIgnoreCase(version);
            AppPreferences.saveConfigBadge(this, "shop", version);
            notifier.setShopBadge(shopChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkHairStyleConfig(JSONObject config) {
        try {
            // The chained assignment stores the version in MakeupApp.hairStylesVersion and the
            // local in one step.
            String version = MakeupApp.hairStylesVersion = config.getJSONObject("HairStyle").getString("ConfigVersion");
            String savedVersion = AppPreferences.getHelpTip(this, "config_hair");
            String path = String.format("/.com.arcsoft.perfect365/download/allHairs_%1$s.txt", language);
            if (!FileUtils.fileExists(MakeupApp.sdcardPath + path) || BitmapUtils.isBlank(savedVersion)
                    || !version.equalsIgnoreCase(savedVersion)) {
                ApiRequests.requestHairs(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the store, suggested and minimum versions, requests update info when
     * VersionUtils.isNewerVersion(apk_version, storeVersion) holds, and sets the About badge from
     * the last clicked version against the store version.
     */
    void checkVersionInfo(JSONObject config) {
        try {
            JSONObject versionInfo = config.getJSONObject("VersionInfo");
            String storeVersion = versionInfo.getString("StoreVersion");
            String suggestVersion = versionInfo.getString("SuggestVersion");
            String minSupportVersion = versionInfo.getString("MinSupportVersion");
            AppPreferences.saveHelpTip(this, "config_store_version", storeVersion);
            AppPreferences.saveHelpTip(this, "config_suggest_version", suggestVersion);
            AppPreferences.saveHelpTip(this, "config_min_support_version", minSupportVersion);
            if (VersionUtils.isNewerVersion(getString(R.string.apk_version), storeVersion)) {
                ApiRequests.requestUpdateInfo(this);
            }
            boolean hasNewVersion = VersionUtils.isNewerVersion(AppPreferences.getLastClickVersion(this), storeVersion);
            MakeupApp.makeupDataStore.setAboutBadge(hasNewVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached list with a matching saved version starts the zip downloads directly; otherwise a
     * fresh list is fetched and handed to AdStyleResponseHandler.
     */
    void checkAdStyleConfig(JSONObject config) {
        try {
            String version = config.getJSONObject("AdStyle").getString("ConfigVersion");
            String savedVersion = AppPreferences.getHelpTip(this, "config_ad_style");
            if (FileUtils.fileExists(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles.txt")
                    && !BitmapUtils.isBlank(savedVersion) && version.equalsIgnoreCase(savedVersion)) {
                startAdStyleDownloads();
            } else {
                // The server root is rebuilt here with the same useMainServer choice as in
                // onStartCommand, not read from baseUrl.
                String adStyleUrl = (ServerConfig.useMainServer ? UserManager.testServerUrl : UserManager.getServerUrl(false))
                        + "/aphone/adstyle/?"
                        + UserManager.buildSignedParams("lang=" + LanguageCodes.getLanguageCode() + "&clientver="
                        + getString(R.string.apk_version));
                DownloadManager.getInstance().download(adStyleUrl, new AdStyleResponseHandler(this, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void checkDailyLookConfig(JSONObject config) {
        try {
            // The DailyLook version is passed straight to DailyLook.loadDailyLook, which makes its
            // own decision.
            DailyLook.loadDailyLook(this, config.getJSONObject("DailyLook").getString("ConfigVersion"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most checks, this one looks only at the version, with no cache file check.
     */
    void checkSampleConfig(JSONObject config) {
        try {
            String version = config.getJSONObject("Samples").getString("ConfigVersion");
            String savedVersion = AppPreferences.getHelpTip(this, "config_sample");
            if (BitmapUtils.isBlank(savedVersion) || !savedVersion.equalsIgnoreCase(version)) {
                ApiRequests.requestSamples(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the splash times from seconds to milliseconds and stores them, with the priorities
     * and enabled flag, in SplashConfig and in preferences.
     */
    void loadSplashInfo(JSONObject config) {
        try {
            JSONObject splashInfo = config.getJSONObject("SplashInfo");
            String prepareTime = splashInfo.getString("PrepareTime");
            String presentTime = splashInfo.getString("PresentTime");
            String mopubEnabled = splashInfo.getString("MopubEnabled");
            int mopubPriority = splashInfo.getInt("MopubPriority");
            int managePriority = splashInfo.getInt("ManagePriority");
            // The float is scaled, then cast down to whole milliseconds, e.g. "2.5" gives 2500 and
            // "1.0005" gives 1000.
            SplashConfig.prepareTime = (long) (Float.parseFloat(prepareTime) * 1000L);
            SplashConfig.presentTime = (long) (Float.parseFloat(presentTime) * 1000L);
            SplashConfig.mopubEnabled = Boolean.valueOf(mopubEnabled);
            SplashConfig.mopubPriority = mopubPriority;
            SplashConfig.managePriority = managePriority;
            // Only negative times are replaced with 5000; zero is kept.
            if (SplashConfig.prepareTime < 0L) {
                SplashConfig.prepareTime = 5000L;
            }
            if (SplashConfig.presentTime < 0L) {
                SplashConfig.presentTime = 5000L;
            }
            // This runs after the negative checks, so a disabled flag always leaves a wait time of
            // 0.
            if (!SplashConfig.mopubEnabled) {
                SplashConfig.prepareTime = 0L;
            }
        } catch (Exception e) {
            // fall back to the default splash settings
            SplashConfig.prepareTime = 5000L;
            // A missing key or an unparsable number resets all five values, even those already
            // assigned in the try block.
            SplashConfig.presentTime = 5000L;
            SplashConfig.mopubPriority = 100;
            SplashConfig.managePriority = 99;
            SplashConfig.mopubEnabled = true;
        }
        // Runs after both the normal path and the fallback, so the preferences always match
        // SplashConfig.
        AppPreferences.setMopubLong(this, "mopub_wait_time", SplashConfig.prepareTime);
        AppPreferences.setMopubLong(this, "mopub_show_time", SplashConfig.presentTime);
        AppPreferences.setMopubBoolean(this, "mopub_isenable", SplashConfig.mopubEnabled);
        AppPreferences.setMopubInt(this, "mopub_Priority", SplashConfig.mopubPriority);
        AppPreferences.setMopubInt(this, "manage_Priority", SplashConfig.managePriority);
    }

    public InitGetDataService() {
    }

    /**
     * Canonical paths resolve ".." and links. Requiring the base plus a separator as prefix
     * rejects the directory itself and siblings such as "adStylesX", e.g. ".../adStyles/../x.zip"
     * gives false.
     */
    private static boolean isInAdStyleDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // Unresolvable paths are treated as outside the directory.
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only through start calls.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        receiver = new MessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        // For ordered broadcasts, a higher priority means this receiver is called earlier.
        filter.setPriority(1000);

        // Of these five actions, onReceive acts only on DownloadFailed and DownloadSuccess.
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
        filter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
        
        filter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
        filter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");

        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The receiver is always non-null here because onCreate registers it before any destroy.
        unregisterReceiver(receiver);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // baseUrl is set on every start, before anything below reads it.
        if (ServerConfig.useMainServer) {
            baseUrl = UserManager.testServerUrl;
        }else {
            baseUrl = UserManager.getServerUrl(false);
        }
        MakeupApp.initLanguage();
        
        MakeupApp.initDeviceHelper(this);

        
        language = LanguageCodes.getLanguageCode();

        HotStyleManager.syncHotStyleZips(this);
        
        // Example query before signing: "lang=en&clientver=<apk_version>&device=<channel code>".
        String tmpStr = "lang=" + language +
        "&clientver=" + getString(R.string.apk_version) +
        "&device=" + MakeupApp.getChannelCode();
        String param = UserManager.buildSignedParams(tmpStr);

        final String requestUrl = baseUrl + "/aphone/config/?" + param;
        DownloadManager.getInstance().download(requestUrl, new InitResponseHandler(this));

        // InitTask runs on its own thread alongside the config request.
        Thread thread = new Thread(new InitTask(this));
        thread.start();

		ApiRequests.requestSplash(this);

        // Returns the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    public class MessageReceiver extends BroadcastReceiver {

        /**
         * Lets the receiver reach pendingDownloads on the service that created it.
         */
        final InitGetDataService service;

        public MessageReceiver(InitGetDataService service){
    		super();
    		this.service = service;
    	}
    	
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent
                    .getAction())) {

            }
            if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent
                    .getAction())) {
                // key1 holds the download URL and key2 the save path, as matched and used below.
                String downloadUrl = intent.getStringExtra("key1");
                String savepath = intent.getStringExtra("key2");
                int count = service.pendingDownloads.size();
                // Stops at the first match; breaking right after remove means the shifted indices
                // past the fixed count are never read.
                for (int i=0; i<count; i++) {
                	if (service.pendingDownloads.get(i).equalsIgnoreCase(downloadUrl)) {
                        // A partial file is deleted only if it exists and lies inside the ad-style
                        // directory.
                        if (isInAdStyleDir(savepath) && FileUtils.fileExists(savepath)) {
                            FileUtils.deleteFile(savepath);
                        }

                		service.pendingDownloads.remove(i);
                		break;
                	}
                }
            }
            if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent
                    .getAction())) {
                String downloadUrl = intent.getStringExtra("key1");
                String savepath = intent.getStringExtra("key2");
                int count = service.pendingDownloads.size();
                for (int i=0; i<count; i++) {
                	// A success counts only if the URL is pending and the path lies inside the
                	// ad-style directory; otherwise the entry stays in the list.
                	if (service.pendingDownloads.get(i).equalsIgnoreCase(downloadUrl) && isInAdStyleDir(savepath)) {
                		service.pendingDownloads.remove(i);
                		// The style name comes from the URL the same way as in
                		// startAdStyleDownloads, so ".../Rose.zip" gives "Rose".
                		String styleName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                        styleName = styleName.substring(0, styleName.length() - 4);
                        String filePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/" + styleName + "/" + styleName + ".txt";
                        //在此解压下载下来的zip包
                        String zipFilePath = savepath;

                        String unzipDirPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/";
                        String tempPath = "/.com.arcsoft.perfect365/download/adStyles/";
                        // Extracts into the ad-style directory; tempPath is the same directory
                        // without the sdcardPath prefix.
                        boolean result = FileUtils.unzipFile(zipFilePath, unzipDirPath,tempPath);

                        if(result) {

                            // DownloadListTask starts only after a successful unzip. On failure
                            // the pending entry is already gone, so nothing retries.
                            new Thread(new DownloadListTask(service, styleName)).start();
                        }
                        break;
                	}
                }
            }
        }
    }
}
