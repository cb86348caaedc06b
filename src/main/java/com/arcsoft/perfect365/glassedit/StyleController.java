package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.TouchImageView;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

/**
 * Controller for the style features of the {@link Template} screen.
 *
 * <p>It owns:</p>
 * <ul>
 *   <li>{@link StyleListView} &mdash; the list of style buttons, including the daily look button</li>
 *   <li>{@link SkinPanel}, {@link EyesPanel}, {@link FacePanel}, {@link MouthPanel}
 *       &mdash; child panels, all created in the constructor.</li>
 * </ul>
 *
 * <p>Architecture:</p>
 * <ul>
 *   <li>Style list click → {@link StyleItemClickListener}</li>
 *   <li>Daily look click → {@link LookADayClickListener}</li>
 * </ul>
 *
 * @see StyleListView
 * @see StyleItemClickListener
 * @see LookADayClickListener
 */
public final class StyleController {

    /**
	 * Reference to the parent Template activity.
	 */
	Context context;

	/**
	 * Reference to the main image display view for applying style previews.
	 */
	TouchImageView imageView = null;

	/**
	 * Handler that receives render and install messages.
	 */
	Handler handler = null;

	/**
	 * The list panel of style buttons.
	 */
	StyleListView listPanel = null;

	/**
	 * Click listener for the style items in the list.
	 * Created once in the constructor.
	 */
	View.OnClickListener listClickListener = null;

	/**
	 * Click listener for the daily look button.
	 * Created once in the constructor.
	 */
	View.OnClickListener lookClickListener = null;

	/**
	 * Child panel, created in the constructor.
	 */
	private SkinPanel dailyStore = null;

	/**
	 * Child panel, created in the constructor.
	 */
	private EyesPanel hairStore = null;

	/**
	 * Child panel, created in the constructor.
	 */
	private FacePanel lookStore = null;

	/**
	 * Child panel, created in the constructor.
	 */
	private MouthPanel hotStore = null;

	/**
	 * Constructor.
	 *
	 * @param context         The parent Template activity
	 * @param imageView         The main image display view
	 * @param mHandler          Handler for UI callbacks
	 */
	public StyleController(Context context, TouchImageView imageView, Handler mHandler) {
		this.context = context;
		this.imageView = imageView;
		this.handler = mHandler;

		// Initialize click listeners (persistent for the lifetime of this controller)
		listClickListener = new StyleItemClickListener(this);
		lookClickListener = new LookADayClickListener(this);

		// Create the main style list view
		listPanel = new StyleListView(this.context, listClickListener, lookClickListener);

		// Create child panels
		dailyStore = new SkinPanel(this.context);
		hairStore = new EyesPanel(this.context);
		lookStore = new FacePanel(this.context);
		hotStore = new MouthPanel(this.context);
	}

	/**
	 * Reads the daily look text from the SD card cache. If it is not cached,
	 * requests it through {@link DailyLook} and reads the built-in asset instead.
	 *
	 * @param context       Android Context
	 * @param lookId        The daily look ID
	 * @return The daily look text content, or {@code null} if lookId is not positive
	 */
	public static String loadDailyText(Context context, int lookId) {
		// Returns null for lookId <= 0. For lookId 7 the cache is .../download/daily/7.txt and the
		// asset fallback is DailyStyle/7/7.txt.
		String text = null;
		if (lookId > 0) {
			// Check the SD card cache first
			String cachePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/daily/" + lookId + ".txt";
			// When not cached, a download is requested and this call still returns the bundled
			// asset text. The SD card copy is read once the file exists.
			if (!FileUtils.fileExists(cachePath)) {
				// Not cached: request a download
				DailyLook.startDownload(context,
						DailyLook.getServerUrl(),
						DailyLook.getHotStyleName("" + lookId),
						"" + lookId);
				// Read from built-in assets for current display
				text = FileUtils.readAssetTextOrNull(context, "DailyStyle/" + lookId + "/" + lookId + ".txt");
			} else {
				// Cached: read from SD card
				text = FileUtils.readFileToString(cachePath);
			}
		}
		return text;
	}

	/**
	 * Loads the style at the given index, applies the hairstyle embedded in its
	 * data when enabled, and shows the rendered result.
	 *
	 * @param index The style index
	 */
	void applyHotStyle(int index) {
		Template mT = (Template) context;
		StyleData style = MakeupApp.makeupEngine.getStyle(index);
		boolean hasHair;
		if (style == null) {
			hasHair = false;
		} else {
			String originData = style.getFileName();
			// Everything from "HairStyle" to the end of the style text is scanned as
			// CRLF-separated lines, not only that section.
			int startIndex = originData.indexOf("HairStyle");
			if (startIndex >= 0) {
				String[] hairData = originData.substring(startIndex).split("\r\n");
				int dataLen = hairData.length;
				int haircolor = 0;
				int hairid = 0;
				for (int i = 0; i < dataLen; i++) {
					String singleData = hairData[i];
					// An Enable line without a "1" turns style hair off and stops parsing. If no
					// Enable line appears, styleHairEnabled keeps the value left by an earlier
					// call.
					if (singleData.contains("Enable")) {
						// Enable=1 → apply the embedded hairstyle
						if (!singleData.contains("1")) {
							MakeupApp.styleHairEnabled = false;
							break;
						}
						MakeupApp.styleHairEnabled = true;
					} else {
						if (singleData.contains("Color")) {
							// Integer.decode accepts "0x" hex or decimal and throws
							// NumberFormatException otherwise. A value not found in colorValues
							// leaves color index 0.
							int gbrvalue = Integer.decode(singleData.substring(singleData.indexOf("=") + 1));
							int colorlen = HairColorPanel.colorValues.length;
							for (int j = 0; j < colorlen; j++) {
								if (gbrvalue == HairColorPanel.colorValues[j]) {
									haircolor = j;
									break;
								}
							}
							continue;
						}
						if (singleData.contains("Template")) {
							String templ = singleData.substring(singleData.indexOf("=") + 1);
							// The id is the text before the first dot, so "Template=15.hs" gives
							// 15. A value with no dot throws StringIndexOutOfBoundsException.
							hairid = Integer.valueOf(templ.substring(0, templ.indexOf(".")));
						}
					}
				}

				if (!MakeupApp.styleHairEnabled) {
					hasHair = false;
				} else {
					// Clear previous hair before applying the style's hair.
					mT.hairController.reset();
					int hairpos = MakeupApp.helperData.indexOfIdOrZero(hairid);
					mT.hairController.setSelectedIndex(hairpos);
					mT.hairController.setCurrentItem(hairid);
					mT.hairController.setSelectedValue(haircolor);
					MakeupApp.helperData.setItemId(haircolor, hairpos);
					MakeupApp.helperData.setItemExtra(null, hairid);
					String str;
					// Same split as HairStyleBar: 12-29 and above 35 are downloaded data, the rest
					// are bundled assets. Id 40 gives .../download/hair/data/40.hs, .jpg and
					// _mask.jpg; id 5 gives hairstyle/data/hair_5.hs.
					if ((hairid > 11 && hairid < 30) || hairid > 35) {
						str = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + hairid;
					} else {
						str = "hairstyle/data/hair_" + hairid;
					}
					// The color passed is the index just stored in hairController.
					FlawlessFaceLib.SetHairStyle(str + ".hs", str + ".jpg",
							str + "_mask.jpg", HairColorPanel.colorValues[mT.hairController.getSelectedValue()], true);
					hasHair = true;
				}
			} else {
				hasHair = false;
			}
		}

		// The model is saved after loadStyle, so savedModel and originalModel hold the loaded
		// style as the baseline.
		MakeupApp.makeupEngine.loadStyleModel(index);
		mT.savedModel = FlawlessFaceLib.SaveModel();
		mT.originalModel = mT.savedModel;
		MakeupApp.makeupEngineHelper.loadFromPath(mT.savedModel);
		// Logs the name at mT.templateIndex, not at index, so callers set templateIndex first.
		UserManager.logEvent(context.getString(R.string.event_Hot_Styles),
				context.getString(R.string.Hot_Styles_key_StyleName),
				MakeupApp.makeupEngine.getStyleList().getStyle(mT.templateIndex).getStyleName().mEnglisthname
		);

		// --- Apply to canvas ---
		if (mT.templateIndex != 0) {
			if (!hasHair)
				mT.currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(mT.templateIndex, false, handler, 1);
			else
				mT.currentBitmap = MakeupApp.makeupEngine.getBitmap(mT.templateIndex, handler);
			MakeupApp.makeupEngine.selectStyle(mT.templateIndex);
			((Template) context).logAction("HotStyle click");

			if (mT.currentBitmap != null) {
				imageView.loadBitmap(mT.currentBitmap, 0);
			} else {
				mT.applyHair(null);
			}
		} else {
			mT.currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(mT.templateIndex, false, handler, 1);
			MakeupApp.makeupEngine.selectStyle(mT.templateIndex);
			if (mT.currentBitmap != null) {
				imageView.loadBitmap(mT.currentBitmap, 0);
			}
		}

		if (mT.templateIndex == 0) {
			listPanel.setFirstLabelSelected(true);
		}
	}

	/**
	 * Gets the style list panel.
	 *
	 * @return The StyleListView instance
	 */
	public final StyleListView getListPanel() {
		return listPanel;
	}

	/**
	 * Updates the info button and its red point for the owner's current style.
	 *
	 * @param owner  The owning Template activity
	 */
	public final void updateBadge(Template owner) {
		// getStyle must return a style for templateIndex. The click listener skips this for
		// indexes 0 and -2.
		int id = MakeupApp.makeupEngine.getStyle(owner.templateIndex).getStyleId();
		owner.hotStyleInfo = HotStyleManager.getInstance().findAnyStyle(String.valueOf(id));

		// INVISIBLE keeps the info button's space in the layout. The button shows only when the
		// style has a non-blank highlight value.
		if (owner.hotStyleInfo == null || BitmapUtils.isBlank(owner.hotStyleInfo.getStory())) {
			owner.infoLayout.setVisibility(View.INVISIBLE);
		} else {
			// Show info button; also show red point if user hasn't viewed it yet
			owner.infoLayout.setVisibility(View.VISIBLE);
			if (AppPreferences.isInfoButtonRedPointShown(context, id)) {
				owner.infoPointView.setVisibility(View.VISIBLE);
			} else {
				owner.infoPointView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * @return The SkinPanel instance
	 */
	public final SkinPanel getDailyStore() {
		return dailyStore;
	}

	/**
	 * @return The EyesPanel instance
	 */
	public final EyesPanel getHairStore() {
		return hairStore;
	}

	/**
	 * @return The FacePanel instance
	 */
	public final FacePanel getLookStore() {
		return lookStore;
	}

	/**
	 * @return The MouthPanel instance
	 */
	public final MouthPanel getHotStore() {
		return hotStore;
	}

}
