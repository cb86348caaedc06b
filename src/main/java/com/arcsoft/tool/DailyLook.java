/*
 * Chooses and maintains the daily hot-style look. pickDailyLook reads the style id stored for
 * today, and when no local text exists for it, draws a random id from the local hot styles, stores
 * it for today and tests again; after six failed passes it forces a server refresh and picks from
 * all stored styles instead. loadDailyLook either preloads missing style texts or requests the
 * style list, whose callback merges it through saveHotStyles and queues texts through
 * downloadMissing. Methods that touch MakeupApp.faceDeviceHelper check it for null first.
 */
package com.arcsoft.tool;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.StyleController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public final class DailyLook {
    /**
     * Returns today's style id, or -1 when no id with local text was found and the fallback list
     * is empty; every chosen id is also stored under today's date key.
     */
    public static int pickDailyLook(Context context) {
	int ret = -1;
	int count = 0;
	String path;
	int id;
	// 今日款式没有本地文本时重新选取,最多尝试6次
	do {
	    // Each pass re-reads the stored id, so the id saved by the previous pass is the one tested
	    // next.
	    id = AppPreferences.getOneLookADayHotstyleIndex(context, MakeupApp.dateFormat.format(new Date()));
	    path = StyleController.loadDailyText(context, id);
	    // A blank path means this id has no local daily text, so a new id is drawn and stored for
	    // the next pass.
	    if (BitmapUtils.isBlank(path)) {
		ArrayList<Integer> localStyles = getHotStyleIds();

		// The return value of hasHotStyleData is not used; the list is simply read a second time
		// afterwards.
		if (localStyles.size() == 0 && null != MakeupApp.faceDeviceHelper) {
		    //本地不存在则查询本地数据库是否存在
		    MakeupApp.faceDeviceHelper.hasHotStyleData();
		    localStyles = getHotStyleIds();
		}
		
		// 从本地热款中随机选取一款
		if (localStyles.size() > 0) {
		    // nextInt(size) yields an index in [0, size), for example 0 to 2 when three styles are
		    // stored.
		    int rindex = new Random().nextInt(localStyles.size());
		    id = localStyles.get(rindex);
		    //统计一键一天
		    notifyStyleSelected(id, Boolean.valueOf(true));
		} else {
		    id = -1;
		}
		AppPreferences.saveOneLookADayHotstyleIndex(context, MakeupApp.dateFormat.format(new Date()), id);
	    }
	    // The count is tested after the pass, so at most six passes run: five blank paths followed
	    // by a found one still return the sixth id.
	    count++;
	} while (BitmapUtils.isBlank(path) && count < 6);
	
	if (BitmapUtils.isBlank(path)) {
	    // With the stored version blanked, the version check in loadDailyLook fails and the full
	    // style list is requested from the server.
	    AppPreferences.setDailyRatingVersion(context, "");
	    loadDailyLook(context, AppPreferences.getDailyRatingVersion(context));
	    
	    ArrayList<Integer> localNewStyles = getNewStyleIds();
	    // As above, the return value of isHotStyleReady is ignored and the list is read again.
	    if (localNewStyles.size() == 0 && null!=MakeupApp.faceDeviceHelper) {
		//本地不存在new则查询本地数据库是否存在new
		MakeupApp.faceDeviceHelper.isHotStyleReady();
		localNewStyles = getNewStyleIds();
	    }
	    if (localNewStyles.size() > 0) {
		int rindex = new Random().nextInt(localNewStyles.size());
		ret = localNewStyles.get(rindex);
		//統計
		notifyStyleSelected(ret, Boolean.valueOf(true));
	    }
	    // The fallback id, or -1 when none was found, is stored for today without checking for its
	    // local text.
	    AppPreferences.saveOneLookADayHotstyleIndex(context, MakeupApp.dateFormat.format(new Date()), ret);
	} else {
	    ret = id;
	}
	return ret;
    }
    
    /**
     * Every server address built in this class and in DailyLookCallback starts from this value.
     */
    public static final String getServerUrl() {
	return ServerConfig.useMainServer ? UserManager.testServerUrl : UserManager
		.getServerUrl(false);
    }
    
    /**
     * Returns the stored record's link field, or an empty string when the helper, the record or
     * its story is missing; preloadDailyLooks uses this value as the download path.
     */
    public static String getHotStyleName(String styleNo) {
	String name = "";
	if (MakeupApp.faceDeviceHelper == null) {
	    return "";
	}
	HotStyleInfo styleInfo = MakeupApp.faceDeviceHelper.getHotStyleByName(styleNo);
		if (styleInfo != null && styleInfo.getStory() != null && !styleInfo.getStory().isEmpty()) {
			name = styleInfo.link;
		}
	return name;
    }
    

    
    private static void notifyStyleSelected(int id, Boolean fromServer) {
	if (null == MakeupApp.faceDeviceHelper) {
	    return;
	}
	MakeupApp.faceDeviceHelper.updateHotStyleFile(fromServer.booleanValue(), Integer.toString(id));
    }
    
    /**
     * When the stored version is non-blank and equals ratingVersion ignoring case, only missing
     * texts are preloaded; otherwise the full list is requested with a signed lang parameter and
     * handled by DailyLookCallback.
     */
    public static void loadDailyLook(Context context, String ratingVersion) {
	String version = AppPreferences.getDailyRatingVersion(context);
	if (!BitmapUtils.isBlank(version)
		&& version.equalsIgnoreCase(ratingVersion)) {
	    preloadDailyLooks(context);
	} else	{
	    String signatureParam = "lang=" + LanguageCodes.getLanguageCode();
	    signatureParam = UserManager.buildSignedParams(signatureParam);

	    String url = getServerUrl()
		    + "/aphone/dailylook/getall/?" + signatureParam;
	    DownloadCallback downloadCallback = new DailyLookCallback(context);
	    DownloadManager.getInstance().download(url, downloadCallback);
	    return;
	}
    }
    
    /**
     * Style numbers of zero or less are skipped, and Integer.valueOf throws NumberFormatException
     * for a non-numeric styleNo; otherwise a download service is started through an intent.
     */
    public static void startDownload(Context context, String serverUrl,
    	String styleLink, String styleNo) {
        	if (Integer.valueOf(styleNo).intValue() <= 0) {
        	    return;
        	}
        	// This is the same daily folder that downloadMissing and preloadDailyLooks check for
        	// <styleNo>.txt files.
        	String savepath = (new StringBuilder())
        		.append(MakeupApp.sdcardPath )
        		.append("/.com.arcsoft.perfect365/").append("download")
        		.append("/").append("daily").append("/").toString();
        	
        	// serverUrl and styleLink are joined as they are, with no separator added between
        	// them.
        	String url = (new StringBuilder()).append(serverUrl)
        		.append(styleLink).toString();
        	Intent intent = new Intent();
        	intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
        	intent.putExtra("downloadUrl", url);
        	intent.putExtra("savepath", savepath);
        	intent.putExtra("isPutItem", true);
        	intent.putExtra("isPauseAll", false);
        	context.startService(intent);
        }
    
    /**
     * Starts a download only for styles whose <styleNo>.txt is absent, so repeated calls fetch
     * just what is still missing.
     */
    public static void downloadMissing(Context context,
    	ArrayList<HotStyleInfo> styles, String serverUrl) {
        	for (int i = 0; i < styles.size(); i++) {
        	    HotStyleInfo styleLink = styles.get(i);
        	 
        	    String hotStyleName =styleLink.styleNo;
        	    if (!FileUtils
        	    	.fileExists((new StringBuilder())
        	    		.append( MakeupApp.sdcardPath )
        	    		.append( "/.com.arcsoft.perfect365/")
        	    		.append("download").append("/").append("daily")
        	    		.append("/").append(hotStyleName).append(".txt")
        	    		.toString())) {
        		startDownload(context, serverUrl, styleLink.link,
        			hotStyleName);
        	    }
        	}
        }
    
    /**
     * Merges server styles into the local store; both branches mark the record downloaded and copy
     * the link, tags, message and name from the server entry.
     */
    public static void saveHotStyles(ArrayList<HotStyleInfo> styles) {
	if (null == MakeupApp.faceDeviceHelper) {
	    return;
	}
	if (null != MakeupApp.faceDeviceHelper) {
	    MakeupApp.faceDeviceHelper.hasHotStyles();
	}
	for (int i = 0; i < styles.size(); i++) {
	    HotStyleInfo style = styles.get(i);
	    
	    String styleNo = style.styleNo;
	    HotStyleInfo dbStyle = MakeupApp.faceDeviceHelper.getHotStyleByName(styleNo);
	    // A stored record with a null or empty story counts as absent and a new record is saved
	    // instead.
	    if (dbStyle != null && dbStyle.getStory() != null && !dbStyle.getStory().isEmpty()) {
	        dbStyle.setDownloaded(true);
	        dbStyle.link = style.link;
	        dbStyle.setTag1(style.getTag1());
	        dbStyle.setTag2(style.getTag2());
	        dbStyle.setTag3(style.getTag3());
	        dbStyle.setMessage(style.getMessage());
	        dbStyle.styleName = (style.styleName);
		MakeupApp.faceDeviceHelper.updateHotStyle(dbStyle);
	    } else {
	        HotStyleInfo info = new HotStyleInfo();
	        info.setDownloaded(true);
	        info.link = style.link;
	        info.setTag1(style.getTag1());
	        info.setTag2(style.getTag2());
	        info.setTag3(style.getTag3());
	        info.setMessage(style.getMessage());
	        info.styleName = (style.styleName);
	        // The style number is stored as the story, which getHotStyleIds and getNewStyleIds
	        // later parse back into integer ids.
	        info.setStory(style.styleNo);
	        info.setPurchased(false);
	        info.setFree(false);
	        MakeupApp.faceDeviceHelper.saveHotStyle(info);
	    }
	}
    }
    
    /**
     * Parses each stored hot style's story as an integer; a non-numeric story throws inside the
     * try, ending the loop with the ids parsed so far, so stories 3, 7, x, 9 give [3, 7].
     */
    private static ArrayList<Integer> getHotStyleIds() {
	ArrayList<Integer> hotStyles = new ArrayList<Integer>();
	if (null == MakeupApp.faceDeviceHelper) {
	    return hotStyles;
	}
	List<HotStyleInfo> hotstyleInfos = MakeupApp.faceDeviceHelper.getHotStyles();
	if (hotstyleInfos != null) {
	    try {
		for (int i = 0; i < hotstyleInfos.size(); i++) {
		    HotStyleInfo info = hotstyleInfos.get(i);
		    if (info != null && info.getStory() != null) {
			hotStyles.add(Integer.parseInt(info.getStory()));
		    }
		}
	    } catch (Exception e) {
	    }
	}
	return hotStyles;
    }
    
    /**
     * Does nothing unless MakeupApp.dailyPreloadEnabled is set; otherwise each local hot style
     * without a text file is requested, using its stored link as the path.
     */
    private static void preloadDailyLooks(Context context) {

	if (!MakeupApp.dailyPreloadEnabled) {
	    return;
	}
	ArrayList<Integer> styles = getHotStyleIds();
	for (int i = 0; i < styles.size(); i++) {
	    int style = styles.get(i);
	    if (!FileUtils.fileExists(MakeupApp.sdcardPath
		    + "/.com.arcsoft.perfect365/"
		    + "download" + "/" + "daily" + "/" + style + ".txt")) {
		String serverUrl = getServerUrl();
		String hotStyleName = getHotStyleName((new StringBuilder()).append(style).toString());
		startDownload(context, serverUrl, hotStyleName, (new StringBuilder()).append(style).toString());
	    }
	}
    }
    
    /**
     * Same parsing and early stop as getHotStyleIds, but over getAllHotStyles, the list
     * pickDailyLook falls back to.
     */
    private static ArrayList<Integer> getNewStyleIds() {
	ArrayList<Integer> newStyles = new ArrayList<Integer>();
	if (null == MakeupApp.faceDeviceHelper) {
	    return newStyles;
	}
	List<HotStyleInfo> newstyleInfos = MakeupApp.faceDeviceHelper.getAllHotStyles();
	if (newstyleInfos != null) {
	    try {
		for (int i = 0; i < newstyleInfos.size(); i++) {
		    HotStyleInfo info = newstyleInfos.get(i);
		    if (info != null && info.getStory() != null) {
			newStyles.add(Integer.parseInt(info.getStory()));
		    }
		}
	    } catch (Exception e) {
	    }
	}
	return newStyles;
    }
}
