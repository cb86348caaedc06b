/*
 * Reads a rule text that lists template file names per makeup feature, works out which templates
 * are neither bundled nor already downloaded, and fetches the missing ones from the style server
 * into external storage. `parseTemplateMap` turns the text into an ordered map from template file
 * name to subdirectory. `installTemplates` and `areTemplatesPresent` both walk that map with
 * `isTemplateAvailable`, and `installTemplates` calls `installTemplate` for each missing entry,
 * stopping at the first failure. Hair templates go to a separate hair download tree and are
 * registered with `MakeupApp.helperData`. Other templates, once downloaded, are reloaded into the
 * matching item of the shared `MakeupApp.makeupEngineHelper`, so a running engine sees them.
 */
package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.content.res.AssetManager;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.HairItem;
import com.arcsoft.perfect365makeupData.MakeupItem;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public final class MakeupTemplateLoader {
	/**
	 * Asset folders searched by `isTemplateAvailable` for non-hair templates; a match in any of
	 * them counts, whatever the requested subdirectory.
	 */
	public static final String[] templateTypes = { "blush", "eyebrow", "eyelash_lower", "eyelash_upper", "eyeline_lower", "eyeline_upper", "eyeshadow", "iriscolor", "lipstick", "facepaint" };

	/**
	 * @param text
	 *            规则配置文件
	 * @return key:要匹配的模板名称value：模板所在的子目录
	 */
	private static LinkedHashMap<String, String> parseTemplateMap(String text) {
		// Insertion order keeps the rule file's order for installs. A template named twice keeps
		// its first position but takes the later subdirectory.
		LinkedHashMap<String, String> templateMap = new LinkedHashMap<String, String>();
		String curTemplateName = "";
		// Only CRLF splits lines, so text using bare LF line endings is treated as a single line.
		String[] lines = text.split("\r\n");

		for (String line : lines) {
			String lineTemplate = null;
			// Matching is by substring and is tried before the `Template=` checks. Any line
			// containing one of these words therefore sets the section and is not read as a
			// template entry; the first match in this chain wins.
			if (line.indexOf("Blush") >= 0) {
				lineTemplate = "blush";
			} else if (line.indexOf("Lipstick") >= 0) {
				lineTemplate = "lipstick";
			} else if (line.indexOf("EyeBrow") >= 0) {
				lineTemplate = "eyebrow";
			} else if (line.indexOf("Iris") >= 0) {
				lineTemplate = "iriscolor";
			} else if (line.indexOf("EyeLash") >= 0) {
				lineTemplate = "eyelash";
			} else if (line.indexOf("EyeLiner") >= 0) {
				lineTemplate = "eyeline";
			} else if (line.indexOf("EyeShadow") >= 0) {
				lineTemplate = "eyeshadow";
			} else if (line.indexOf("LipTattoos") >= 0) {
				lineTemplate = "liptattoos";
			} else if (line.indexOf("CatchLight") >= 0) {
				lineTemplate = "catchlight";
			} else if (line.indexOf("ContactLens") >= 0) {
				lineTemplate = "contactlens";
			} else if (line.indexOf("FacePaint") >= 0) {
				lineTemplate = "facepaint";
			} else if (line.indexOf("HairStyle") >= 0) {
				lineTemplate = "hair";
			}

			if (!BitmapUtils.isBlank(lineTemplate)) {
				curTemplateName = lineTemplate;
			} else {
				// Entries appearing before any section header keep `curTemplateName` as "", so
				// they are stored with an empty subdirectory.
				if (curTemplateName.equalsIgnoreCase("liptattoos") || curTemplateName.equalsIgnoreCase("catchlight") || curTemplateName.equalsIgnoreCase("contactlens") || curTemplateName.equalsIgnoreCase("lipstick") || curTemplateName.equalsIgnoreCase("felinechlight")) {
					// 如果以下这五种的话是不处理的
				} else if (line.indexOf("Template=") >= 0) {
					// The value is cut at the prefix length from the start of the line, so the key
					// must begin the line; "Template=eb_01.png" gives "eb_01.png".
					String templateNames = line.substring("Template=".length());
					if (!BitmapUtils.isBlank(templateNames)) {
						templateMap.put(templateNames, curTemplateName);
					}
				} else if (line.indexOf("Template_Upper=") >= 0) {
					// Upper and lower entries are kept only in eyeliner and eyelash sections. In
					// an EyeLiner section, "Template_Upper=el_03.png" maps el_03.png to
					// `eyeline_upper`.
					String chl = line.substring("Template_Upper=".length());
					if (!BitmapUtils.isBlank(chl)) {
						if (curTemplateName.equals("eyeline")) {
							templateMap.put(chl, "eyeline_upper");
						} else if (curTemplateName.equals("eyelash")) {
							templateMap.put(chl, "eyelash_upper");
						}
					}
				} else if (line.indexOf("Template_Lower=") >= 0) {
					String chl = line.substring("Template_Lower=".length());
					if (!BitmapUtils.isBlank(chl)) {
						if (curTemplateName.equals("eyeline")) {
							templateMap.put(chl, "eyeline_lower");
						} else if (curTemplateName.equals("eyelash")) {
							templateMap.put(chl, "eyelash_lower");
						}
					}
				}
			}
		}
		return templateMap;
	}

	/**
	 * @param installCfgFileContent
	 *            规则配置文件
	 */
	public static boolean installTemplates(Context context, String installCfgFileContent) {
		// A rule text with no usable entries counts as a failed install.
		LinkedHashMap<String, String> templateMap = parseTemplateMap(installCfgFileContent);
		if (templateMap.size() == 0) {
			return false;
		}

		Set<Entry<String, String>> templateSet = templateMap.entrySet();
		Iterator<Entry<String, String>> iterator = templateSet.iterator();
		while (iterator.hasNext()) { // 遍历要更新的模板
			Entry<String, String> entry = iterator.next();
			String templateName = entry.getKey();
			String subDirName = entry.getValue();
			// Downloads only when the template is absent. The first failed install returns false
			// and leaves later entries untried; earlier downloads are not undone here.
			if (!isTemplateAvailable(context, subDirName, templateName) && !installTemplate(context, subDirName, templateName)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Downloads one template and returns whether every required file arrived. Hair entries are
	 * handled in the first branch and all others in the second.
	 */
	private static boolean installTemplate(Context context, String subDirName, String templateName) {
		boolean result = false;
		if ("hair".equalsIgnoreCase(subDirName)) {
			String urlBasePath;
			// The server base URL depends on `ServerConfig.allowRegistration`: the test server
			// when it is set, otherwise `getServerUrl(false)`.
			if (ServerConfig.allowRegistration) {
				urlBasePath = UserManager.testServerUrl + UserManager.makeupHairPath + "list/";
			} else {
				urlBasePath = UserManager.getServerUrl(false) + UserManager.makeupHairPath + "list/";
			}
			String downloadBaseDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/";
			FileUtils.ensureDirectory(downloadBaseDir);
			downloadBaseDir += "data/";
			FileUtils.ensureDirectory(downloadBaseDir);
			String downloadPngDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/";
			FileUtils.ensureDirectory(downloadPngDir);
			// The numeric id is the text before the first dot; "12.png" gives 12. A non-numeric
			// prefix throws `NumberFormatException`, and a name with no dot makes `substring(0,
			// -1)` throw.
			int templateId = Integer.valueOf(templateName.substring(0, templateName.indexOf(".")));
			String name = templateId + ".hs";
			// Four files are fetched in this order: `.hs`, `_mask.jpg` and `.jpg` into `data/`,
			// then `.png` into `image/`. The first failure returns false and skips the later
			// files.
			if (FileUtils.downloadFile(urlBasePath + name, downloadBaseDir + name)) {
				name = templateId + "_mask.jpg";
				if (FileUtils.downloadFile(urlBasePath + name, downloadBaseDir + name)) {
					name = templateId + ".jpg";
					if (FileUtils.downloadFile(urlBasePath + name, downloadBaseDir + name)) {
						name = templateId + ".png";
						if (FileUtils.downloadFile(urlBasePath + name, downloadPngDir + name)) {
							result = true;
						} else {
							result = false;
							return result;
						}
					} else {
						result = false;
						return result;
					}
				} else {
					result = false;
					return result;
				}
			} else {
				result = false;
				return result;
			}
			// Reached only after all four downloads succeed.
			AppPreferences.setHairItemRedPoint(context, templateId, true);

			if (MakeupApp.helperData != null) {
				MakeupApp.helperData.addItem(templateId);
				ArrayList<HairItem> hairItems = MakeupApp.helperData.getItems();
				// Searches from the end of the list for the new id and marks that hairstyle as
				// shown.
				for (int j = hairItems.size() - 1; j >= 0; j--) {
					HairItem item = hairItems.get(j);
					if (item.getId() == templateId) {
						AppPreferences.setEngineHairstyleShown(context, String.valueOf(item.getId()), true);
						break;
					}
				}
			}

		} else {

			String urlBasePath;
			if (ServerConfig.allowRegistration) {
				urlBasePath = UserManager.testServerUrl + UserManager.styleContentPath;
			} else {
				urlBasePath = UserManager.getServerUrl(false) + UserManager.styleContentPath;
			}

			// Strips only the last extension, so "a.b.png" becomes "a.b"; a name with no dot
			// throws here.
			String archName = templateName.substring(0, templateName.lastIndexOf("."));
			if (!BitmapUtils.isBlank(archName)) {

				String savePngPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + subDirName + "/";

				String extention = ".cng";
				// `.cng` and `.png` go into the template subdirectory. Face paint is complete
				// after these two, while other types also need their `.ini`.
				if (FileUtils.downloadImage(urlBasePath + archName + extention, savePngPath, archName + extention)) {
					extention = ".png";
					if (FileUtils.downloadImage(urlBasePath + archName + extention, savePngPath, archName + extention)) {
						if (subDirName.equalsIgnoreCase("facepaint")) {
							result = true;
						} else if (FileUtils.downloadImage(urlBasePath + archName + ".ini", savePngPath, archName + ".ini")) {
							String colorType = null;
							// Maps the subdirectory to the engine's registry key; "eyelash"
							// matches both `eyelash_upper` and `eyelash_lower`.
							if (subDirName.indexOf("blush") >= 0) {
								colorType = "Blush";
							} else if (subDirName.indexOf("lipstick") >= 0) {
								colorType = "Lipstick";
							} else if (subDirName.indexOf("eyebrow") >= 0) {
								colorType = "EyeBrow";
							} else if (subDirName.indexOf("iriscolor") >= 0) {
								colorType = "Iris";
							} else if (subDirName.indexOf("eyelash") >= 0) {
								colorType = "EyeLash";
							} else if (subDirName.indexOf("eyeline") >= 0) {
								colorType = "EyeLiner";
							} else if (subDirName.indexOf("eyeshadow") >= 0) {
								colorType = "EyeShadow";
							} else if (subDirName.indexOf("facepaint") >= 0) {
								colorType = "FacePaint";
							}

							// Upper folders and single-folder types use group 0, and lower folders
							// use group 1.
							int page = 0;
							if (subDirName.indexOf("eyelash_upper") >= 0) {
								page = 0;
							} else if (subDirName.indexOf("eyelash_lower") >= 0) {
								page = 1;
							} else if (subDirName.indexOf("eyeline_upper") >= 0) {
								page = 0;
							} else if (subDirName.indexOf("eyeline_lower") >= 0) {
								page = 1;
							}

							try {
								// Without a live engine, no reload happens, but the install still
								// counts as successful.
								if (MakeupApp.makeupEngineHelper != null) {

									MakeupEngine engine = MakeupApp.makeupEngineHelper;
									MakeupItem item = null;

									if (!BitmapUtils.isBlank(colorType)) {
										item = engine.store.makeups.get(colorType);
										if (item != null) {
											// Reloads the full download listing of the
											// subdirectory into the chosen group. A missing group
											// throws, and the catch below turns that into false
											// even though the files were saved.
											String[] savedPngFiles = FileUtils.listDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + subDirName + "/");
											if (savedPngFiles != null && savedPngFiles.length != 0) {
												item.loadTemplates(subDirName, savedPngFiles, item.templateGroups.get(page));
											}
										}
									}
								}
								result = true;
							} catch (Exception ex) {
								result = false;
								return result;
							}
						} else
							result = false;
					} else {
						result = false;
						return result;
					}
				} else {
					result = false;
					return result;
				}
			} else
				result = false;
		}
		return result;
	}

	/**
	 * Same walk as `installTemplates`, but it only checks availability and downloads nothing; an
	 * empty map gives false.
	 */
	public static boolean areTemplatesPresent(Context context, String installCfgFileContent) {
		LinkedHashMap<String, String> templateMap = parseTemplateMap(installCfgFileContent);
		if (templateMap.size() == 0) {
			return false;
		}

		Set<Entry<String, String>> templateSet = templateMap.entrySet();
		Iterator<Entry<String, String>> iterator = templateSet.iterator();
		while (iterator.hasNext()) { // 遍历要更新的模板
			Entry<String, String> entry = iterator.next();
			String name = entry.getKey();
			if (!isTemplateAvailable(context, entry.getValue(), name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks bundled assets first and falls back to downloaded files. For example, "eb_01.cng" is
	 * looked for as "eb_01.png", while a name without a dot is used unchanged.
	 */
	private static boolean isTemplateAvailable(Context context, String subDirName, String templateName) {
		AssetManager assetManager = context.getAssets();
		boolean result = true;
		InputStream in = null;
		int dotIndex = templateName.lastIndexOf(".");
		String fileNameNoExt = dotIndex >= 0 ? templateName.substring(0, dotIndex) : templateName;
		if (dotIndex >= 0) {
			templateName = fileNameNoExt;
			templateName += ".png";
		}

		if ("hair".equalsIgnoreCase(subDirName)) {
			try {
				in = assetManager.open("hairstyle/image/hair_" + templateName);
				result = (in != null);
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			if (result == false) {
				String pngFilePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/" + fileNameNoExt + ".png";
				String hsFilePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + fileNameNoExt + ".hs";
				// A downloaded hairstyle counts only when both its image and its `.hs` data file
				// exist.
				result = FileUtils.fileExists(pngFilePath) && FileUtils.fileExists(hsFilePath);
			}
		} else {
			boolean found = false;
			for (String type : templateTypes) {
				try {
					in = assetManager.open(type + "/" + templateName);
					if (in != null) {
						in.close();
						found = true;
						break;
					}
				} catch (IOException e) {
				}
			}

			result = found;
			if (result == false) {
				String pngFilePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + subDirName + "/" + fileNameNoExt + ".png";
				String cngFilePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + subDirName + "/" + fileNameNoExt + ".cng";
				// A downloaded template counts only when both its `.png` and `.cng` exist in the
				// requested subdirectory.
				result = FileUtils.fileExists(pngFilePath) && FileUtils.fileExists(cngFilePath);
			}
		}

		return result;
	}
}
