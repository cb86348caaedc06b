/*
 * Models one makeup category. It loads a flat palette, plus template names, images and color sets,
 * from bundled assets and downloaded files into at most two TemplateGroup objects, and tracks the
 * current choice in enabled, intensity, color and templateIndex. parseSettings fills that choice
 * from CRLF-separated key=value lines, and toString writes it back with the same keys. Templates
 * must be loaded before parsing, because template lines are resolved to indexes into the loaded
 * group names. The category name passed to the constructor decides which extra keys toString
 * writes and how some lines are parsed.
 */
package com.arcsoft.perfect365makeupData;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.BitmapUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public final class MakeupItem {
	/**
	 * Starts with no palette, no groups and an empty color set. Both template indexes start at -1,
	 * meaning none is selected, and every flag and intensity is off or zero.
	 */
	public MakeupItem(String name) {
		typeName = name;
		this.colors = new ArrayList<Integer>();
		this.templateGroups = new ArrayList<TemplateGroup>();

		this.color = new ColorSet(this);
		color.count = 0;

		this.templateIndex = new int[2];
		Arrays.fill(this.templateIndex, -1);
		enabled = false;
		intensity = 0;

		thicknessEnabled = false;
		thicknessIntensity = 0;
		glossEnabled = false;
		glossIntensity = 0;
		flashEnabled = false;
		flashIntensity = 0;
	}

	/**
	 * Callers pass channel values masked to 0..255, so 10 becomes "0a" and 171 becomes "ab".
	 */
	private static String toHexPair(int val) {
		String ret = null;
		if (val < 0x10) {
			ret = "0" + Integer.toHexString(val);
		} else {
			ret = Integer.toHexString(val);
		}
		return ret;
	}

	/**
	 * Reads the bundled <folderName>.ini and turns each line containing ColorList into one
	 * ColorSet. The text after the first '#' is split on '#', and the first six characters of each
	 * piece are read as hex RGB, so "ColorList=#FF0000#00FF00" gives 0xFFFF0000 and 0xFF00FF00. A
	 * line may hold at most three colors, the size of ColorSet.colors. An IOException, such as a
	 * missing asset, ends loading and keeps the sets already added.
	 */
	private void loadColorsFromAssets(TemplateGroup pTemplateGroup, AssetManager am, String folderName) {
		try {
			InputStream is = am.open(folderName + ".ini");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.contains("ColorList")) {
					ColorSet group = new ColorSet(this);
					int startIndex = line.indexOf("#");
					line = line.substring(startIndex + 1);
					String[] colorsText = line.split("#");

					group.count = colorsText.length;
					for (int i = 0; i < group.count; i++) {
						int color = Integer.decode("#" + colorsText[i].substring(0, 6));
						// Keeps only the low 24 RGB bits; the next line then sets the alpha byte
						// to 0xFF so the color is opaque.
						color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
						group.colors[i] = 0xff << 24 | color;
					}
					pTemplateGroup.colorSets.add(group);
				}					
			}
			if (is!=null) {
				is.close();	
			}
		} catch (IOException ioe) {
			// nothing
		}
	}

	/**
	 * Same ColorList parsing as loadColorsFromAssets, but the .ini is read from the downloaded
	 * template folder on external storage; if that file does not exist, no set is added.
	 */
	private void loadColorsFromFile(TemplateGroup pTemplateGroup, String nameWithoutExt) {
		try {
			String filePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + nameWithoutExt + ".ini";
			File inputFile = new File(filePath);
			if(inputFile.exists()){
		
			FileInputStream fis = new FileInputStream(inputFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.contains("ColorList")) {
					ColorSet group = new ColorSet(this);
					int startIndex = line.indexOf("#");
					line = line.substring(startIndex + 1);
					String[] colorsText = line.split("#");

					group.count = colorsText.length;
					for (int i = 0; i < group.count; i++) {
						int color = Integer.decode("#" + colorsText[i].substring(0, 6));
						color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
						group.colors[i] = 0xff << 24 | color;
					}
					pTemplateGroup.colorSets.add(group);
				}
			}

			try {
				fis.close();
			} catch (IOException e) {
				// nothing
			}
		}
		} catch (IOException ioe) {
			// nothing
		}
	}

	/**
	 * Each entry containing .ini is cut to its bare name and skipped if the group already has that
	 * name. Otherwise the name is appended to names, its downloaded colors are loaded, and its
	 * decoded .png is appended to images, so names and images stay index-aligned.
	 * BitmapFactory.decodeFile returns null for a missing or unreadable image, and that null is
	 * still appended to keep the alignment.
	 */
	private void loadTemplateGroup(TemplateGroup pTemplateGroup, String[] iniFileList, String templateType) {
		if (iniFileList != null) {
			for (String ini : iniFileList) {
				if (ini.contains(".ini")) {
					String nameWithoutExt = ini.substring(0, ini.indexOf(".ini"));
					boolean recursion = false;
					int i = 0;
					int count = pTemplateGroup.names.size();
					while (i < count) {
						// Comparison ignores case, so a downloaded Foo.ini is dropped when foo is
						// already in the group.
						if (nameWithoutExt.equalsIgnoreCase(pTemplateGroup.names.get(i))) {
							recursion = true;
							break;
						}
						i++;
					}
					if (!recursion) {
						pTemplateGroup.names.add(nameWithoutExt);
						loadColorsFromFile(pTemplateGroup, templateType + "/" + nameWithoutExt);
						String imageName = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + templateType + "/"	+ nameWithoutExt + ".png";
						Bitmap bm = BitmapFactory.decodeFile(imageName);
						pTemplateGroup.images.add(bm);
					}
				}
			}
		}
	}

	/**
	 * Builds up to two groups. Pass 0 uses folderNameA with bundled list A and downloaded list C;
	 * pass 1 uses folderNameB with lists B and D. A blank folder name stops the loop, so a blank
	 * folderNameA yields no groups and a blank folderNameB yields only group 0. Bundled names are
	 * added without a duplicate check, while downloaded ones skip any name already present.
	 */
	public final void loadFromAssets(AssetManager am, String folderNameA, String folderNameB, String[] iniFileListA, String[] iniFileListB,
			String[] iniFileListC, String[] iniFileListD) {
		for (int i = 0; i < 2; i++) {
			TemplateGroup group = new TemplateGroup(this);
			String folderName = null;
			String[] iniFileList = null;

			if (i == 0) {
				folderName = folderNameA;
				iniFileList = iniFileListA;
			} else {
				folderName = folderNameB;
				iniFileList = iniFileListB;
			}

			if (BitmapUtils.isBlank(folderName)) {
				break;
			}

			if (iniFileList != null) {
				for (String ini : iniFileList) {
					if (ini.contains(".ini")) {
						String nameWithoutExt = ini.substring(0, ini.indexOf(".ini"));
						group.names.add(nameWithoutExt);
						// Colors come from <folder>/<name>.ini and the image from
						// <folder>/<name>.png inside the assets.
						loadColorsFromAssets(group, am, folderName + "/" + nameWithoutExt);
						InputStream is = null;
						try {
							is = am.open(folderName + "/" + nameWithoutExt + ".png");
							Bitmap bm = BitmapFactory.decodeStream(is);
							group.images.add(bm);
						} catch (IOException e) {
							// A null entry keeps images aligned with names when the bundled .png
							// cannot be opened.
							group.images.add(null);
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}
			}

			// the downloaded templates use the same folder as the bundled ones
			if (i == 0) {
				folderName = folderNameA;
				iniFileList = iniFileListC;
			} else {
				folderName = folderNameB;
				iniFileList = iniFileListD;
			}

			if (BitmapUtils.isBlank(folderName)) {
				break;
			}

			loadTemplateGroup(group, iniFileList, folderName);

			// Group 0's selection is stored in templateIndex[0] and group 1's in templateIndex[1].
			this.templateGroups.add(group);
		}
	}

	/**
	 * For each CRLF-separated line containing Color but neither '[' nor nRecommendColor, the value
	 * after '=' goes through Integer.decode and is appended to the palette as an opaque color. For
	 * example, "Color3=#336699" adds 0xFF336699, and decimal or 0x values are accepted as well.
	 */
	public final void loadColors(String line) {
		String[] list = line.split("\r\n");
		for (String item : list) {
			if (item.contains("Color") && !item.contains("[") && !item.contains("nRecommendColor")) {
				int color = Integer.decode(item.substring(item.indexOf("=") + 1, item.length()));
				color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
				color = 0xff << 24 | color;
				this.colors.add(color);
			}
		}
	}

	/**
	 * Appends downloaded templates from the named type folder to a caller-supplied group; a blank
	 * type does nothing.
	 */
	public final void loadTemplates(String templateType, String[] iniFileList, TemplateGroup group) {
		if (!BitmapUtils.isBlank(templateType)) {
			this.loadTemplateGroup(group, iniFileList, templateType);
		}
	}

	/**
	 * Resets the whole selection, then applies the lines in order; keys that come before the main
	 * Enable line are ignored, because most branches require enabled. Example: "Enable=1",
	 * "nIntensity=60", "ColorNum=2", "Color_0=#FF8080", "Color_1=#C04040" gives intensity 60,
	 * count 2 and colors 0xFFFF8080 and 0xFFC04040.
	 */
	public final void parseSettings(String settings) {
		String[] list = settings.split("\r\n");

		Arrays.fill(this.templateIndex, -1);
		enabled = false;
		this.color.count = 0;
		intensity = 0;

		thicknessEnabled = false;
		thicknessIntensity = 0;
		glossEnabled = false;
		glossIntensity = 0;
		flashEnabled = false;
		flashIntensity = 0;

		if (typeName.compareTo("Lipstick") == 0) {
			intensity = 0;
		}

		for (int i = 0, size = list.length; i < size; i++) {
			// Matches only the main enable flag, since the three sub-feature enable keys also
			// contain Enable and are excluded; any '1' in the line turns the item on.
			if (list[i].contains("Enable") && !list[i].contains("FlashEnable") && !list[i].contains("GlossEnable") && !list[i].contains("ThicknessEnable")) {// Enable
				if (list[i].contains("1")) {
					enabled = true;
				} else {
					// A disabled item gets intensity 0 and both template indexes set to 0. Its
					// color becomes the first color set of group 0 if one exists, otherwise the
					// first palette color if the palette is not empty.
					enabled = false;
					intensity = 0;
					Arrays.fill(this.templateIndex, 0);
					if (this.templateGroups.size() == 0 || this.templateGroups.get(0).colorSets.size() == 0) {
						if (this.colors.size() != 0) {
							this.color.count = 1;
							this.color.colors[0] = this.colors.get(0);
						}
					} else {
						this.templateGroups.get(0).colorSets.get(0).copyTo(this.color);
					}
					if (this.templateGroups.size() != 0) {
						this.templateIndex[0] = 0;
						if (this.templateGroups.size() > 1) {
							this.templateIndex[1] = 0;
						}
					}
					// Parsing ends here for every disabled category except EyeBrow, which keeps
					// reading so its thickness lines still apply.
					if (this.typeName.compareTo("EyeBrow") != 0) {
						break;
					}
				}
			} else if (list[i].contains("nIntensity") && enabled) {
				intensity = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
			} else if (list[i].contains("ColorNum") && enabled) {
				String val = list[i].substring(list[i].indexOf("=") + 1, list[i].length());
				this.color.count = Integer.decode(val);
			} else if (list[i].contains("Color_0") && enabled) {
				int color = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
				color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
				this.color.colors[0] = 0xff << 24 | color;
			} else if (list[i].contains("Color_1") && enabled) {
				int color = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
				color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
				this.color.colors[1] = 0xff << 24 | color;
			} else if (list[i].contains("Color_2") && enabled) {
				int color = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
				color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
				this.color.colors[2] = 0xff << 24 | color;
			} else if (list[i].contains("Color") && enabled) {
				// Reached only by a Color key that is not ColorNum or Color_0 to Color_2, because
				// those keys also contain Color and are tested first; it sets a single color in
				// slot 0 and count 1.
				int color = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
				color = (color >> 16 & 0xff) << 16 | (color >> 8 & 0xff) << 8 | (color >> 0 & 0xff);
				this.color.colors[0] = 0xff << 24 | color;
				this.color.count = 1;
			} else if (list[i].contains("Template_Upper") && enabled) {
				// The value minus its last four characters (the .ini extension) is looked up in
				// group 0's names; an unknown name gives -1.
				String name = list[i].substring(list[i].indexOf("=") + 1, list[i].length() - 4);
				this.templateIndex[0] = this.templateGroups.get(0).names.indexOf(name);
			} else if (list[i].contains("Template_Lower") && enabled) {
				String name = list[i].substring(list[i].indexOf("=") + 1, list[i].length() - 4);
				// Requires templateGroups to hold two groups whenever a Template_Lower line is
				// present.
				this.templateIndex[1] = this.templateGroups.get(1).names.indexOf(name);
			} else if (typeName.compareTo("Lipstick") != 0 && enabled && list[i].contains("Template") && enabled) {
				// Plain Template lines set group 0 only for non-Lipstick items; toString always
				// writes a fixed template for Lipstick.
				String name = list[i].substring(list[i].indexOf("=") + 1, list[i].length() - 4);
				this.templateIndex[0] = this.templateGroups.get(0).names.indexOf(name);
			} else if (list[i].contains("ThicknessEnable")) {
				// Sub-feature enables are read regardless of the main flag, though a disabled
				// non-EyeBrow item has already stopped parsing.
				if (list[i].contains("1")) {
					thicknessEnabled = true;
				} else {
					thicknessEnabled = false;
				}
			} else if (list[i].contains("ThicknessIntensity") && thicknessEnabled) {
				// Because matching uses contains, the nThicknessIntensity key written by toString
				// also lands here; the value is kept only when an earlier line enabled thickness.
				thicknessIntensity = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
			} else if (list[i].contains("GlossEnable")) {
				if (list[i].contains("1")) {
					glossEnabled = true;
				} else {
					glossEnabled = false;
				}
			} else if (list[i].contains("GlossIntensity") && glossEnabled) {
				// The nGlossIntensity key matches here as well, and is kept only after
				// GlossEnable=1.
				glossIntensity = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
			} else if (list[i].contains("FlashEnable")) {
				if (list[i].contains("1")) {
					flashEnabled = true;
				} else {
					flashEnabled = false;
				}
			} else if (list[i].contains("FlashIntensity")) {
				// FlashIntensity is read without checking flashEnabled.
				flashIntensity = Integer.decode(list[i].substring(list[i].indexOf("=") + 1, list[i].length()));
			}

		}
	}

	/**
	 * Writes the selection as a "[typeName]" section of CRLF-terminated key=value lines, using the
	 * keys parseSettings reads. EyeBrow always writes Enable=1, and each intensity is written
	 * whenever it is non-negative.
	 */
	@Override
	public final String toString() {		
		String header = "[" + this.typeName + "]";
		String result = header + "\r\n";

		if(header.compareTo("[EyeBrow]")==0){
			result += "Enable=1\r\n";
		} else if (this.enabled) {
			result += "Enable=1\r\n";
		} else {
			result += "Enable=0\r\n";
		}

		if (this.intensity >= 0) {
			result += "nIntensity=" + intensity + "\r\n";
		}
		if (header.compareTo("[EyeBrow]")==0) {
			if (this.thicknessEnabled) {
				result += "ThicknessEnable=1\r\n";
			} else {
				result += "ThicknessEnable=0\r\n";
			}

			if (this.thicknessIntensity >= 0) {
				result += "nThicknessIntensity=" + this.thicknessIntensity + "\r\n";
			}
		}
		if (header.compareTo("[EyeShadow]") == 0) {
			if (this.flashEnabled) {
				result += "FlashEnable=1\r\n";
			} else {
				result += "FlashEnable=0\r\n";
			}

			if (this.flashIntensity >= 0) {
				result += "FlashIntensity=" + this.flashIntensity + "\r\n";
			}
		}
		// Lipstick always writes the fixed lip_default.ini template and ignores templateIndex.
		// Other categories write Template for one group, or Template_Upper and Template_Lower for
		// two, skipping any index of -1; any other index must be valid for that group's names.
		if (header.compareTo("[Lipstick]") == 0) {
			result += "Template=lip_default.ini\r\n";

			if (this.glossEnabled) {
				result += "GlossEnable=1\r\n";
			} else {
				result += "GlossEnable=0\r\n";
			}

			if (this.glossIntensity >= 0) {
				result += "nGlossIntensity=" + this.glossIntensity + "\r\n";
			}
		} else if (this.templateGroups.size() == 1) {
			if (this.templateIndex[0] != -1) {
				result += "Template=" + this.templateGroups.get(0).names.get(this.templateIndex[0]) + ".ini\r\n";
			}
		} else if (this.templateGroups.size() == 2) {
			if (this.templateIndex[0] != -1) {
				result += "Template_Upper=" + this.templateGroups.get(0).names.get(this.templateIndex[0]) + ".ini\r\n";
			}
			if (this.templateIndex[1] != -1) {
				result += "Template_Lower=" + this.templateGroups.get(1).names.get(this.templateIndex[1]) + ".ini\r\n";
			}
		}

		// EyeShadow and Blush write ColorNum plus one Color_i line per used slot. Every other
		// category writes a single Color line from slot 0, even when count is 0. For example,
		// 0xFF0A80FF is written as #0a80ff.
		if ((header.compareTo("[EyeShadow]") == 0) || (header.compareTo("[Blush]") == 0)) {
			if (this.color.count >= 0) {
				result += "ColorNum=" + color.count + "\r\n";
			}
			for (int i = 0; i < this.color.count; i++) {
				int r = this.color.colors[i] >> 16 & 0xff;
				int g = this.color.colors[i] >> 8 & 0xff;
				int b = this.color.colors[i] & 0xff;
				String rgb = "#" + toHexPair(r) + toHexPair(g) + toHexPair(b);
				result += "Color_" + i + "=" + rgb + "\r\n";
			}
		} else {
			if (this.color.count >= 0) {
				int r = this.color.colors[0] >> 16 & 0xff;
				int g = this.color.colors[0] >> 8 & 0xff;
				int b = this.color.colors[0] & 0xff;
				String rgb = "#" + toHexPair(r) + toHexPair(g) + toHexPair(b);
				result += "Color=" + rgb + "\r\n";
			}
		}

		return result;
	}

	private String typeName;

	/**
	 * Flat palette filled by loadColors; its first entry is the fallback color for a disabled item
	 * when group 0 has no color sets.
	 */
	public ArrayList<Integer> colors;
	/**
	 * Filled by loadFromAssets with at most two groups.
	 */
	public ArrayList<TemplateGroup> templateGroups;
	/**
	 * Current color choice, rebuilt by parseSettings and written out by toString.
	 */
	public ColorSet color;
	/**
	 * Selected name index in group 0 and in group 1; -1 means none is selected.
	 */
	public int[] templateIndex;

	public boolean enabled;

	public int intensity;

	public boolean thicknessEnabled;
	public int thicknessIntensity;
	public boolean glossEnabled;
	public int glossIntensity;
	public boolean flashEnabled;
	public int flashIntensity;
}
