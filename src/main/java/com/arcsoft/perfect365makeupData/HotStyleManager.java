/*
 * Keeps the app's catalogue of makeup styles in one shared instance and answers lookups by style
 * number or category. reloadStyles rebuilds the main list from three sources: downloaded or
 * bundled style text, bundled local styles, and the JSON of purchased or free shop packages whose
 * styles are all on disk. It then sorts the list by number and sets each entry's state from the
 * makeup engine. loadAdStyles fills a separate ad list from downloaded ad JSON. Shop items come
 * from the cached per-language shop list, and syncHotStyleZips deletes files of unpurchased paid
 * items and starts background downloads for free ones.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.LocalizedText;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotStyleManager {
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static HotStyleManager instance;
	public static Comparator<HotStyleInfo> ascendingComparator = new AscendingStyleIdComparator(); // 升序比较器
	public static Comparator<HotStyleInfo> descendingComparator = new DescendingStyleIdComparator(); // 降序比较器
	/**
	 * Package ids in this inclusive range lose one zero before file names are built; see the
	 * mapping in syncHotStyleZips.
	 */
	private static int idRangeStart = 100000; // zip包id开始范围
	private static int idRangeEnd = 100030; // zip包id结束范围

	/**
	 * Main style list, cleared and refilled by reloadStyles and searched by findStyle and
	 * getStylesByCategory.
	 */
	private ArrayList<HotStyleInfo> styles = new ArrayList<HotStyleInfo>();
	/**
	 * Ad styles, cleared and refilled by loadAdStyles; getAdStyles hands out this same list.
	 */
	private ArrayList<HotStyleInfo> adStyles = new ArrayList<HotStyleInfo>();

	private HotStyleManager() {
	}

	public static HotStyleManager getInstance() {
		if (instance == null) {
			instance = new HotStyleManager();
		}
		return instance;
	}

	/**
	 * Resolves both paths canonically and requires the target to lie strictly below the base. The
	 * base itself, a sibling such as hotstyleZip2, or a name like '..' all give false. An
	 * IOException also gives false, so callers skip the delete.
	 */
	private static boolean isInsideFolder(String baseDir, String path) {
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 加载类别商店内的单品
	 */
	public static ArrayList<ShopItem> loadShopItemsByCategory(Context context,String categoryCode) {
		// A blank categoryCode returns an empty list without reading the file.
		ArrayList<ShopItem> shopItemsByCategory = new ArrayList<ShopItem>();
		if (!BitmapUtils.isBlank(categoryCode)) {
			// The file name carries the current language code, so each language has its own cached
			// shop list.
			String extendsFileName = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", LanguageCodes.getLanguageCode());
			String allShopItemsText = FileUtils.readFileToString(MakeupApp.sdcardPath + extendsFileName);

			if (!BitmapUtils.isBlank(allShopItemsText)) {
				// Any exception, such as a malformed file or entry, ends the scan and returns the
				// items matched so far.
				try {
					JSONObject object = new JSONObject(allShopItemsText);
					JSONArray shopListArray = object.getJSONArray("ShopList");
					for (int i = 0; i < shopListArray.length(); i++) {
						// Only entries with ShopType 3 are parsed, and the category match ignores
						// case.
						if ("3".equalsIgnoreCase(shopListArray.getJSONObject(i).getString("ShopType"))) {
							ShopItem shopItem = ShopItem.parseShopItem(context,shopListArray.getJSONObject(i));
							if (categoryCode.equalsIgnoreCase(shopItem.getCategoryCode())) {
								shopItemsByCategory.add(shopItem);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		}
		return shopItemsByCategory;
	}

	/**
	 * 删除未购买单品的已下载资源，并为已有样式下载的免费单品异步下载缺失的zip包
	 */
	public static void syncHotStyleZips(Context context) {
		String packageId = null;
		// Reads the shop list from disk on every call.
		ArrayList<ShopItem> items = loadShopItems(context);
		String webServerStyleDownloadPath = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/hotstyleZip/";
		for (int i = 0; i < items.size(); i++) {
			ShopItem item = items.get(i);
			packageId = item.getPackageId();
			if (!BitmapUtils.isBlank(packageId)) {
				int nPakcageId = 0;
				try {
					// A package id that is not an integer skips the item entirely.
					nPakcageId = Integer.valueOf(packageId);
				} catch (Exception e) {
					continue;
				}
				String shopItemCode = item.getCode();

				// For paid items, files are removed unless the purchase flag for the item code is
				// set in preferences.
				if (!item.isFree()) {
					boolean isImageInfoFlagSet = AppPreferences
							.isImageInfoFlagSet(context, shopItemCode); // 已购买成功返回

					// Ids 100000 to 100030 lose one zero before the json name is built.
					// '100012'.replace('000','00') gives '10012' and '100000' gives '10000', so
					// the range maps onto 10000 to 10030.
					if (nPakcageId >= idRangeStart && nPakcageId <= idRangeEnd) {
						packageId = packageId.replace("000", "00");
						nPakcageId = Integer.valueOf(packageId);
					}
					String zipStylesFile = webServerStyleDownloadPath
							+ packageId + ".json";

					if (!isImageInfoFlagSet) { // 如果没有购买成功，将单品所包含的下载资源删除掉
						// Removes hotstyleZip/<packageId>.json, the package's style description.
						FileUtils.deleteFile(zipStylesFile);
						String itemPackageUrl = item.getPackageUrl();

						if (!BitmapUtils.isBlank(itemPackageUrl)) {
							// The zip name is the URL's last path segment. It is deleted only when
							// it resolves inside hotstyleZip, so an empty or '..' segment deletes
							// nothing.
							int lastIndexOf = itemPackageUrl.lastIndexOf("/");
							String zipfilename = itemPackageUrl
									.substring(lastIndexOf + 1); // zip包文件名
							String zipPath = webServerStyleDownloadPath
									+ zipfilename;
							if (isInsideFolder(webServerStyleDownloadPath, zipPath)) {
								FileUtils.deleteFile(zipPath);
							}
						}
						ArrayList<String> hotStyleIDList = item
								.getHotStyleIds();
						for (int j = 0, pathSize = hotStyleIDList.size(); j < pathSize; j++) {
							String destinationId = hotStyleIDList.get(j);
							String listDir = MakeupApp.sdcardPath
									+ "/.com.arcsoft.perfect365/download/list/";
							String styleDir = listDir
									+ destinationId + "/";
							// Each listed style folder under download/list is removed recursively,
							// but only when it resolves below list. An empty id resolves to list
							// itself and is skipped.
							if (isInsideFolder(listDir, styleDir)) {
								FileUtils.deleteRecursively(styleDir);
							}
						}
					}
				} else {

					// 免费单品：静默检测是否有样式已下载，如果有则检测zip包是否存在

					if (nPakcageId >= idRangeStart && nPakcageId <= idRangeEnd) {
						packageId = packageId.replace("000", "00");
						nPakcageId = Integer.valueOf(packageId);
					}

					ArrayList<String> hotStyleIDList = item.getHotStyleIds();
					// For free items, a download starts only if at least one of the item's styles
					// is already on disk; the loop stops at the first hit.
					boolean isAnyDownloaded = false;
					for (int i1 = 0, pathSize = hotStyleIDList.size(); i1 < pathSize; i1++) {
						String hotStyleID = hotStyleIDList.get(i1);
						boolean isStyleDownloaded1 = StyleListView
								.isStyleDownloaded(hotStyleID, false);
						if (isStyleDownloaded1) {
							isAnyDownloaded = true;
							break;
						}
					}
					if (isAnyDownloaded) {
						String zipStylesFile = webServerStyleDownloadPath
								+ packageId + ".json";
						boolean isZipFileExist = FileUtils.fileExists(zipStylesFile);

						if (!isZipFileExist) { // 如果zip包不存在，启动异步下载zip包
							// Each missing json starts its own thread running
							// HotStyleDownloadTask, and this method returns without waiting for
							// it.
							Thread thread = new Thread(new HotStyleDownloadTask(item));
							thread.start();
						}
					}
				}

			}
		}
	}

	/**
	 * 加载本地已下载的单品样式
	 */
	private void loadLocalStyles(Context context) {
		// Appends to the styles field without clearing it, so reloadStyles clears the list first
		// and calls this before sorting.
		String packageId = null;
		String webServerStyleDownloadPath = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/hotstyleZip/";
		ArrayList<ShopItem> items = loadShopItems(context);

		for (int i = 0; i < items.size(); i++) {
			ShopItem item = items.get(i);
			packageId = item.getPackageId();
			if (!BitmapUtils.isBlank(packageId)) {
				int nPakcageId = 0;
				try {
					nPakcageId = Integer.valueOf(packageId);
				} catch (Exception e) {
					continue;
				}
				String shopItemCode = item.getCode();

				ArrayList<String> hotStyleIDList = item.getHotStyleIds();
				// Items are skipped unless every listed style is already downloaded, whether the
				// item is paid or free.
				boolean isAllDownloaded = StyleListView
						.isAllDownloaded(hotStyleIDList);

				if (isAllDownloaded) { // 下载资源完成
					if (!item.isFree()) {
						boolean isImageInfoFlagSet = AppPreferences
								.isImageInfoFlagSet(context, shopItemCode); // 已购买成功返回
						if (isImageInfoFlagSet) { // 已购买

							if (nPakcageId >= idRangeStart
									&& nPakcageId <= idRangeEnd) {
								packageId = packageId.replace("000", "00");
								nPakcageId = Integer.valueOf(packageId);
							}
							String zipStylesFile = webServerStyleDownloadPath
									+ packageId + ".json";

							// This local string shadows the styles field, hence this.styles when
							// adding below.
							String styles = null;
							boolean isZipFileExist = FileUtils.fileExists(zipStylesFile);
							if (isZipFileExist) { // 如果zip包存在，直接读取zip文件
								styles = FileUtils.readFileToString(zipStylesFile);
							} else { // 如果zip包不存在，读取asset下面的json

								if (nPakcageId <= 10030) { // id不大于10030时才读取asset
									// With the range mapping above, ids 100000 to 100030 become
									// 10000 to 10030 and pass this check.
									styles = FileUtils.readAssetTextOrNull(
											context, "hotstyleIap/" + packageId
													+ ".json");
								}
							}
							if (!BitmapUtils.isBlank(styles)) {
								ArrayList<HotStyleInfo> nativeStyleList = parseStyles(styles);
								this.styles.addAll(nativeStyleList);
							}
						}
					} else {

						// Free items read only the downloaded json; there is no asset fallback.
						if (nPakcageId >= idRangeStart
								&& nPakcageId <= idRangeEnd) {
							packageId = packageId.replace("000", "00");
							nPakcageId = Integer.valueOf(packageId);
						}
						String zipStylesFile = webServerStyleDownloadPath
								+ packageId + ".json";

						String styles = null;
						boolean isZipFileExist = FileUtils.fileExists(zipStylesFile);
						if (isZipFileExist) { // 如果zip包存在，直接读取zip文件
							styles = FileUtils.readFileToString(zipStylesFile);
						}
						if (!BitmapUtils.isBlank(styles)) {
							ArrayList<HotStyleInfo> nativeStyleList = parseStyles(styles);
							this.styles.addAll(nativeStyleList);
						}
					}

				}
			}
		}
	}

	/**
	 * 读取本地缓存的商店列表，返回ShopType为3的单品
	 */

	private static ArrayList<ShopItem> loadShopItems(Context context) {
		// 将缓存在本地的商店列表加载进来
		ArrayList<ShopItem> items = new ArrayList<ShopItem>();
		// A missing or blank file returns an empty list, and a parse exception keeps the items
		// added before it.
		String extendsFileName = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", LanguageCodes.getLanguageCode());
		String allShopItemsText = FileUtils.readFileToString(MakeupApp.sdcardPath + extendsFileName);

		if (!BitmapUtils.isBlank(allShopItemsText)) {
			try {
				JSONObject object = new JSONObject(allShopItemsText);
				JSONArray shopListArray = object.getJSONArray("ShopList");
				for (int i = 0; i < shopListArray.length(); i++) {
					if ("3".equalsIgnoreCase(shopListArray.getJSONObject(i)
							.getString("ShopType"))) {
						items.add(ShopItem.parseShopItem(context,shopListArray.getJSONObject(i)));
					}
				}
			} catch (Exception e) {

			}
		}
		return items;
	}

	public static ArrayList<HotStyleInfo> parseStyles(String styles) {
		ArrayList<HotStyleInfo> nativeStyleList = new ArrayList<HotStyleInfo>();
		JSONArray styleArray = null;
		try {
			// Keeps only the text from the first '{' to the last '}', so bytes around the JSON are
			// ignored. With no braces, the empty string fails to parse and an empty list is
			// returned.
			int begin = styles.indexOf("{");
			int end = styles.lastIndexOf("}");
			String contentJson = "";
			if (begin >= 0 && end > begin) {
				contentJson = styles.substring(begin, end + 1);
			}
			JSONObject styleJson = new JSONObject(contentJson);
			// The root must hold a 'Style' key; if it is missing, the catch returns an empty list.
			styleArray = (JSONArray) styleJson.get("Style");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return nativeStyleList;
		}
		for (int i = 0, length = styleArray.length(); i < length; i++) {
			HotStyleInfo info = new HotStyleInfo();
			// A JSONException inside one entry drops only that entry, and the rest still parse.
			try {
				JSONObject demotest = (JSONObject) styleArray.get(i);
				// Style Name, Style No, Designer, Update Date, Downloads, link, Effect and
				// EffectLarge are required; the other keys are optional.
				JSONObject styleNameJson = demotest.getJSONObject("Style Name");
				String styleNo = (String) demotest.get("Style No");

				info.styleName = new LocalizedText(styleNameJson);

				if (demotest.has("Style Message")) {
					JSONObject styleMessageJson = demotest.getJSONObject("Style Message");
					LocalizedText message = new LocalizedText(styleMessageJson);
					info.setMessage(message);
				}

				if (demotest.has("CategoryCode")) {
					// The category code is stored in title, which getStylesByCategory matches
					// against.
					info.title = demotest.getString("CategoryCode");
				}
				info.styleNo = styleNo;
				info.designer = (String) demotest.get("Designer");
				info.updateDate = (String) demotest.get("Update Date");
				info.downloads = (String) demotest.get("Downloads");
				info.link = (String) demotest.get("link");
				info.effect = (String) demotest.get("Effect");
				info.effectLarge = (String) demotest.get("EffectLarge");

				if (demotest.has("Story")) {
					JSONObject story = demotest.getJSONObject("Story");
					// When Story is present, all three tags must be present too; one missing drops
					// the entry.
					info.setTag1(story.getString("Tag1"));
					info.setTag2(story.getString("Tag2"));
					info.setTag3(story.getString("Tag3"));
				}

				if (demotest.has("Editable")) {
					// Editable 1 makes the style visible and any other value hides it; when the
					// key is absent, the HotStyleInfo default stays.
					info.setVisible(demotest.getInt("Editable") == 1);
				}

				boolean isStyleDownloaded = true;
				int styleNoNum = Integer.parseInt(styleNo);
				// Styles numbered 21 or lower count as present without a disk check. Higher
				// numbers are checked, so '35' that is not on disk gets NO_EXIST while '7' never
				// does.
				if (styleNoNum > 21) {
					isStyleDownloaded = StyleListView.isStyleDownloaded(styleNo, false);
					if (!isStyleDownloaded)
						info.setState(HotStyleInfo.HotstyleState.NO_EXIST);
				}
				nativeStyleList.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nativeStyleList;
	}

	public final ArrayList<HotStyleInfo> getStylesByCategory(String category) {
		// Returns a new list of the same HotStyleInfo objects whose title equals category,
		// ignoring case, with the largest style number first. The main list's order is untouched.
		ArrayList<HotStyleInfo> filterStyles = new ArrayList<HotStyleInfo>();
		for (int i = 0; i < styles.size(); i++) {
			HotStyleInfo info = styles.get(i);
			if (category.equalsIgnoreCase(info.title)) {
				filterStyles.add(info);
			}
		}
		Collections.sort(filterStyles, descendingComparator);
		return filterStyles;
	}

	public final void reloadStyles(Context context) {
		// Clearing first makes each call a full rebuild; the local variable styles below shadows
		// this field.
		styles.clear();
		String extendsFileName = String.format("/.com.arcsoft.perfect365/download/allStyles_%1$s.txt", LanguageCodes.getLanguageCode());
		String styles = FileUtils.readFileToString(MakeupApp.sdcardPath + extendsFileName);
		// 如果不存在外网下载的样式，则读取asset下的AllStyles.txt
		if (BitmapUtils.isBlank(styles)) {
			styles = FileUtils.readAssetTextOrNull(context, "AllStyles.txt");
		}
		this.styles.addAll(parseStyles(styles));
		// 加载asset下的本地样式
		styles = FileUtils.readAssetTextOrNull(context, "LocalStyles.txt");
		if (!BitmapUtils.isBlank(styles)) {
			ArrayList<HotStyleInfo> nativeStyleList = parseStyles(styles);
			this.styles.addAll(nativeStyleList);
		}

		loadLocalStyles(context);
		// Sources were appended in this order: all styles, local styles, then package styles. The
		// stable sort keeps that order among equal numbers, so findStyle returns the earliest
		// source's entry for a duplicated number.
		Collections.sort(this.styles, ascendingComparator);

		// Engine styles set the state of matching entries; entries the engine does not list keep
		// the state parseStyles gave them.
		int styleCount = MakeupApp.makeupEngine.getStyleCount();
		for (int i = 0; i < styleCount; i++) {

			StyleData data = MakeupApp.makeupEngine.getStyle(i);
			int styleNo = data.getStyleId();
			HotStyleInfo hotStyleInfo = findStyle(String.valueOf(styleNo));
			if(hotStyleInfo != null)
			{
				// Above 21, a style not found on disk becomes NO_EXIST and its engine flag is not
				// consulted.
				if (styleNo > 21){
					boolean isStyleDownloaded = StyleListView.isStyleDownloaded(("" + styleNo), false);
					if(!isStyleDownloaded)
					{
						hotStyleInfo.setState(HotStyleInfo.HotstyleState.NO_EXIST);
						continue;
					}
				}

				// Otherwise the engine flag for the style's English name chooses SHOW or HIDE.
				if(data.checkFlag(data.getStyleName().mEnglisthname)){
					hotStyleInfo.setState(HotStyleInfo.HotstyleState.SHOW);}
				else {
					hotStyleInfo.setState(HotStyleInfo.HotstyleState.HIDE);

				}
			}
		}

	}

	public final HotStyleInfo findStyle(String styleNo) {
		// Linear search that ignores case and returns the first match; a blank styleNo returns
		// null at once.
		if (!BitmapUtils.isBlank(styleNo)) {
			for (int i = 0; i < this.styles.size(); i++) {
				HotStyleInfo info = this.styles.get(i);
				if (info.styleNo.equalsIgnoreCase(styleNo)) {
					return info;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public final void loadAdStyles() {
		// Clears the list up front, so a missing file or a failure leaves it empty or only partly
		// filled.
		adStyles.clear();

		String extendsFileName = "/.com.arcsoft.perfect365/download/adStyles.txt";
		String jsonData = FileUtils.readFileToString(MakeupApp.sdcardPath + extendsFileName);
		if (BitmapUtils.isBlank(jsonData))
			return;
		// Same brace trimming as parseStyles.
		int begin = jsonData.indexOf("{");
		int end = jsonData.lastIndexOf("}");
		String contentJson = "";
		if (begin >= 0 && end > begin) {
			contentJson = jsonData.substring(begin, end + 1);
		}
		// Any exception, including a link segment shorter than four characters, ends the loop and
		// keeps the ads added so far.
		try {
			if (BitmapUtils.isBlank(contentJson))
				return;
			JSONObject jsonObject = new JSONObject(contentJson);
			// Only a response whose RC is 0 is used.
			if (!jsonObject.has("RC") || jsonObject.getInt("RC") != 0)
				return;
			JSONArray adStyleListArray = jsonObject.getJSONArray("Style");
			for (int i = 0; i < adStyleListArray.length(); i++) {
				JSONObject adStyleJson = adStyleListArray.getJSONObject(i);
				String ziplink = adStyleJson.getString("ziplink");
				if (BitmapUtils.isBlank(ziplink))
					continue;
				// Drops the last four characters of the link's last segment: 'x/abc.zip' gives
				// 'abc', which is read from download/adStyles/abc.json.
				String zipName = ziplink.substring(ziplink.lastIndexOf("/") + 1, ziplink.length());
				zipName = zipName.substring(0, zipName.length() - 4);
				extendsFileName = "/.com.arcsoft.perfect365/download/adStyles/" + zipName + ".json";
				// Ads whose json is not on disk yet are skipped.
				if (FileUtils.fileExists(MakeupApp.sdcardPath + extendsFileName)) {
					String adStyleText = FileUtils.readFileToString(MakeupApp.sdcardPath + extendsFileName);
					if (!BitmapUtils.isBlank(adStyleText)) {
						adStyles.addAll(parseStyles(adStyleText));
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public final HotStyleInfo findAdStyle(String styleNo) {
		if (!BitmapUtils.isBlank(styleNo)) {
			for (int i = 0; i < this.adStyles.size(); i++) {
				HotStyleInfo info = this.adStyles.get(i);
				if (info.styleNo.equalsIgnoreCase(styleNo)) {
					return info;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public final ArrayList<HotStyleInfo> getAdStyles() {
		// Returns the live list, which the next loadAdStyles call clears and refills.
		return adStyles;
	}

	public final HotStyleInfo findAnyStyle(String styleNo) {
		// The main list wins; the ad list is searched only when the main list has no match.
		HotStyleInfo hotStyleInfo = findStyle(styleNo);
		if (hotStyleInfo == null) {
			hotStyleInfo = findAdStyle(styleNo);
		}
		return hotStyleInfo;
	}
}
