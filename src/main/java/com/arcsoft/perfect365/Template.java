package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.adapter.ListMenuAdapter;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365.glassedit.ColorPalette;
import com.arcsoft.perfect365.glassedit.GlassEditor;
import com.arcsoft.perfect365.glassedit.HairColorPanel;
import com.arcsoft.perfect365.glassedit.HairController;
import com.arcsoft.perfect365.glassedit.HotStyleCategoryLoader;
import com.arcsoft.perfect365.glassedit.StyleController;
import com.arcsoft.perfect365.glassedit.ThemeConfig;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.StringArrayUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.ActionListener;
import com.arcsoft.widget.ColorButton;
import com.arcsoft.widget.StyleButton;
import com.arcsoft.widget.TouchImageView;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The makeup editor. The photo loaded by LoadImgActivity is shown in imageView; the style list and
 * the feature panels (skin, face, eyes, mouth) below it choose what the engine draws, the color,
 * style and intensity controls tune the chosen feature, and every change redraws the photo through
 * the engine on a worker thread. Compare shows the photo without makeup while it is pressed; save
 * writes the result to the gallery folder and share hands it on to the share screen.
 */
public class Template extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ActionListener {
	public Handler handler;
	public TouchImageView imageView;
	public Bitmap resultBitmap;
	public Bitmap currentBitmap;
	StyleController styleController;
	public HairController hairController;
	public GlassEditor glassEditor;

	/** Feature names of the engine, by group (skin, face, eyes, mouth) and item. */
	public String[][] featureNames;
	public String[][] templateIds;
	public boolean[][] hasIntensity;
	public int[][] defaultIntensity;
	public int groupIndex = -1;
	public int itemIndex = -1;
	public int categoryIndex = -1;
	/** The chosen style of the list: 0 is the photo's own look, -2 the daily look. */
	public int templateIndex = 0;
	public int editMode = 0;
	public int styleIndex = 0;
	public int colorIndex = 0;
	public int intensity = 0;
	public int sliderValue = 0;
	public int adjustProgress = 0;
	public int styleSource = 0;

	public boolean busy = false;
	public boolean isBusy = false;
	public boolean updating = false;
	public boolean cacheValid = false;
	public boolean modified = false;
	public boolean changed = false;
	public boolean comparing = false;
	public boolean effectApplied = false;
	public boolean menuShown = false;
	public boolean bigImageSaved = false;

	public String savedModel;
	public String originalModel;
	public String savedImagePath;
	public String styleName;
	public String currentStyleCode = "001";
	public HotStyleInfo hotStyleInfo;

	public ColorButton selectedColorButton;
	public StyleButton selectedStyleButton;
	public SeekBar intensityBar;
	public TextView intensityText;
	public SeekBar sliderBar;
	public TextView sliderValueText;
	public TextView seekBarText;
	public HorizontalScrollView styleScrollView;
	public ImageButton resetButton;
	public ImageButton editButton;
	public ImageButton hairMoveButton;
	ImageButton compareButton;
	public View infoLayout;
	public View infoPointView;
	public StyleBar styleBar;
	public ArrayList<HotStyleItem> hotStyleGroups = new ArrayList<HotStyleItem>();
	public ListMenuAdapter hotStyleAdapter;
	ListView menuView;

	/**
	 * The line above the editor that names the hot style category, whose menu it opens, and shows a
	 * download's progress.
	 */
	public final class StyleBar {
		final TextView nameView;
		boolean customStyle;
		int selectedTab;

		StyleBar(TextView nameView) {
			this.nameView = nameView;
		}

		public void setStyleName(String name) {
			nameView.setText(name);
		}

		public void setCustomStyle(boolean custom) {
			customStyle = custom;
		}

		public void setDefaultStyle(boolean original) {
			customStyle = !original;
		}

		public void setSelectedTab(int tab) {
			selectedTab = tab;
		}

		public void updateProgress(int percent) {
			nameView.setText(percent + "%");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template);
		handler = new TemplateMessageHandler(this);
		MakeupApp.isEditMode = MakeupApp.flagAf = true;
		// a new photo starts without the hair and glasses put on the last one
		MakeupApp.hairEditEnabled = MakeupApp.glassesEnabled = false;
		FlawlessFaceLib.SetHairStyle(null, null, null, 0, false);
		applyGlassParams();

		imageView = (TouchImageView) findViewById(R.id.template_image);
		imageView.initialize();
		imageView.setOnTouchListener(imageView);
		resetButton = (ImageButton) findViewById(R.id.resetBtn);
		editButton = (ImageButton) findViewById(R.id.editBtn);
		hairMoveButton = (ImageButton) findViewById(R.id.hairmoveBtn);
		compareButton = (ImageButton) findViewById(R.id.compareBtn);
		infoLayout = findViewById(R.id.info_layout);
		infoPointView = findViewById(R.id.info_point);
		styleScrollView = (HorizontalScrollView) findViewById(R.id.scrolltemplate);
		intensityBar = (SeekBar) findViewById(R.id.intensity_bar);
		intensityText = (TextView) findViewById(R.id.intensity_text);
		sliderBar = (SeekBar) findViewById(R.id.opacity_bar);
		sliderValueText = (TextView) findViewById(R.id.opacity_text);
		seekBarText = (TextView) findViewById(R.id.adjust_text);
		styleBar = new StyleBar((TextView) findViewById(R.id.style_name));
		styleBar.nameView.setOnClickListener(this);
		// the hot style menu: one group, the categories, the current one chosen and named on the style bar
		HotStyleCategoryLoader.loadCategories(this);
		HotStyleItem categories = new HotStyleItem(this);
		categories.name = getString(R.string.menu_Hot_Styles);
		categories.items = MakeupApp.makeupItems;
		for (int i = 0; i < categories.items.size(); i++) {
			if (categories.items.get(i).getName().equals(currentStyleCode)) {
				categories.selectedIndex = i;
				styleBar.setStyleName(categories.items.get(i).getJson().getLocalizedValue());
			}
		}
		hotStyleGroups.add(categories);
		hotStyleAdapter = new ListMenuAdapter(this, hotStyleGroups);
		hotStyleAdapter.setItemClickListener(new HotStyleClickListener(this));
		hotStyleAdapter.setSelection(0, true);
		menuView = (ListView) findViewById(R.id.hotstyle_menu);
		menuView.setAdapter(hotStyleAdapter);

		featureNames = MakeupApp.makeupEngineHelper.categories;
		templateIds = featureNames;
		hasIntensity = new boolean[featureNames.length][];
		defaultIntensity = new int[featureNames.length][];
		for (int i = 0; i < featureNames.length; i++) {
			hasIntensity[i] = new boolean[featureNames[i].length];
			defaultIntensity[i] = new int[featureNames[i].length];
			for (int j = 0; j < featureNames[i].length; j++) {
				hasIntensity[i][j] = true;
				defaultIntensity[i][j] = 50;
			}
		}

		styleController = new StyleController(this, imageView, handler);
		hairController = new HairController(this, imageView);
		// the hair points kept for each hair style lie on the last photo
		hairController.reset();

		intensityBar.setOnSeekBarChangeListener(new IntensityListener());
		sliderBar.setOnSeekBarChangeListener(new OpacitySeekBarListener(this));
		resetButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		compareButton.setOnTouchListener(this);
		findViewById(R.id.keypointsBtn).setOnClickListener(this);
		findViewById(R.id.loveBtn).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		int[] tabs = { R.id.tab_skin, R.id.tab_face, R.id.tab_eyes, R.id.tab_mouth };
		for (int tab : tabs) {
			findViewById(tab).setOnClickListener(this);
		}
		findViewById(R.id.tab_style).setOnClickListener(this);
		findViewById(R.id.tab_hair).setOnClickListener(this);
		findViewById(R.id.tab_glass).setOnClickListener(this);
		hairMoveButton.setOnClickListener(this);

		// a new photo starts without the last one's makeup; the daily look's Edit brings today's look,
		// chosen and drawn as the style list's Today draws it
		boolean dailyLook = getIntent().getBooleanExtra("type", false);
		if (dailyLook) {
			templateIndex = -2;
			MakeupApp.makeupEngine.loadModel(StyleController.loadDailyText(this, DailyLook.pickDailyLook(this)));
		} else {
			MakeupApp.makeupEngine.loadStyleModel(0);
		}
		savedModel = FlawlessFaceLib.SaveModel();
		originalModel = savedModel;
		MakeupApp.makeupEngineHelper.loadFromPath(savedModel);
		resultBitmap = MakeupApp.imageData.getBitmap(this, false);
		currentBitmap = resultBitmap;
		imageView.setSizeListener(this);
		// the photo fills its view, which takes the photo's shape between the buttons and the panel
		// so that the whole photo shows, upright as its renderer takes no wider size
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(final View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int width = Math.min(((View) view.getParent()).getWidth(), (bottom - top) * Math.min(resultBitmap.getWidth(), resultBitmap.getHeight()) / resultBitmap.getHeight());
				// the hair frame starts as the glasses' (GlassEditor): an 80 dp square inside its 60 to 100 dp
				// limits (ShowOverlayRunnable), centred across this view that it lies on from two sevenths of its height
				int side = DeviceUtils.dpToPx(Template.this, 80.0F);
				hairController.zoomMinX = (width - side) / 2;
				hairController.zoomMaxX = hairController.zoomMinX + side;
				hairController.zoomMinY = (bottom - top) * 2 / 7;
				hairController.zoomMaxY = hairController.zoomMinY + side;
				if (width != right - left) {
					view.getLayoutParams().width = width;
					view.post(new Runnable() {
						@Override
						public void run() {
							view.requestLayout();
						}
					});
				}
			}
		});
		styleController.getListPanel().populateStyles(currentStyleCode);
		updateCompareButton();
		if (dailyLook) {
			isBusy = true;
			MakeupApp.makeupEngine.getBitmapForFace(templateIndex, false, handler, 1);
		}
	}

	/** The GL view has its surface and size: the photo goes in, fitted to them. */
	@Override
	public void onAction() {
		imageView.setImage(resultBitmap);
	}

	/** Set while the key points screen is open; the photo is drawn again on return. */
	boolean keypointsOpened;

	@Override
	protected void onResume() {
		super.onResume();
		if (keypointsOpened) {
			keypointsOpened = false;
			busy = true;
			redraw();
		}
	}

	/** Back from another screen, such as the style downloads: the strip lists what was installed. */
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshStyleViews();
	}

	@Override
	protected void onDestroy() {
		MakeupApp.isEditMode = MakeupApp.flagAf = false;
		MakeupApp.glassesEnabled = MakeupApp.isGlassEditMode = false;
		super.onDestroy();
	}

	/** Feature buttons of the panels, by group and item of featureNames. */
	private static final int[][] FEATURE_BUTTONS = {
			{ R.id.skin_quban, R.id.skin_quyandai, R.id.skin_meibai, R.id.skin_mopi, R.id.skin_saihong, R.id.skin_fundation },
			{ R.id.face_shoulian, R.id.face_tilianjia, R.id.face_gaobiliang },
			{ R.id.eyes_yanxian, R.id.eyes_meitong, R.id.eyes_jiemao, R.id.eyes_yanying, R.id.eyes_liangyan, R.id.eyes_dayan, R.id.eyes_brow },
			{ R.id.mouth_weixiao, R.id.mouth_yachimeibai, R.id.mouth_chuncai } };

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.saveBtn) {
			showProgress(null);
			new TemplateWorkerThread(this).start();
		} else if (id == R.id.shareBtn) {
			Intent intent = new Intent(this, ShareChooseActivity.class);
			intent.putExtra("isFromTemplate", true);
			intent.putExtra("currentTemplatePos", templateIndex);
			startActivityForResult(intent, 4121);
		} else if (id == R.id.loveBtn) {
			addToFavorites();
		} else if (id == R.id.keypointsBtn) {
			// the key points screen draws this look on the photo and updates the points
			keypointsOpened = true;
			Intent intent = new Intent(this, KeypointsActivity.class);
			intent.putExtra("currentTemplatePos", templateIndex);
			intent.putExtra("Keypoints", true);
			startActivity(intent);
		} else if (id == R.id.resetBtn) {
			if (!busy) {
				MakeupApp.makeupEngineHelper.loadFromPath(originalModel);
				FlawlessFaceLib.LoadModel(originalModel, null, false, MakeupImgLoadEng.FaceID);
				modified = changed = false;
				groupIndex = itemIndex = -1;
				busy = true;
				redraw();
				updateCompareButton();
			}
		} else if (id == R.id.style_name) {
			// the hot style menu opens, and closes at the next tap
			if (!hideMenu()) {
				menuShown = true;
				menuView.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.editBtn) {
			selectGroup(0);
		} else if (id == R.id.tab_style) {
			clearPanels();
			groupIndex = itemIndex = -1;
			styleController.getListPanel().setScrollVisibility(View.VISIBLE);
		} else if (id == R.id.tab_hair) {
			clearPanels();
			hairController.showHairPanel();
			refreshEditIndicator();
		} else if (id == R.id.tab_glass) {
			ViewGroup panels = clearPanels();
			if (glassEditor == null) {
				glassEditor = new GlassEditor(this);
				glassPanel = panels.getChildAt(panels.getChildCount() - 1);
			} else {
				panels.addView(glassPanel);
			}
			MakeupApp.isGlassEditMode = true;
			refreshEditIndicator();
		} else if (id == R.id.hairmoveBtn) {
			// Move puts up or away the frame of the tab that shows, the glasses' or the hair's
			if (glassPanel != null && glassPanel.getParent() != null) {
				glassEditor.toggleHairMove(view);
			} else if (hairController.getHairLayout() != null && hairController.getHairLayout().getParent() != null) {
				hairController.toggleMoveMode(view);
			}
		} else if (id == R.id.tab_skin || id == R.id.tab_face || id == R.id.tab_eyes || id == R.id.tab_mouth) {
			selectGroup(id == R.id.tab_skin ? 0 : id == R.id.tab_face ? 1 : id == R.id.tab_eyes ? 2 : 3);
		} else {
			for (int group = 0; group < FEATURE_BUTTONS.length; group++) {
				for (int item = 0; item < FEATURE_BUTTONS[group].length; item++) {
					if (FEATURE_BUTTONS[group][item] == id) {
						selectFeature(group, item);
						return;
					}
				}
			}
		}
	}

	/**
	 * The share screen's own entries, by the codes it hands back: Save, Effects (the painting screen
	 * on the shown look, with its face), Add to Favorites, New Poll (on the photo, and the look when
	 * there is one).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 4128) {
			onClick(findViewById(R.id.saveBtn));
		} else if (resultCode == 101) {
			FileUtils.ensureDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/");
			String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/recent_for_emotion.jpg";
			BitmapUtils.saveBitmapAsJpeg(resultBitmap, path);
			Intent intent = new Intent(this, OilPaintActivity.class);
			intent.putExtra("imagePath", path);
			intent.putExtra("faceRect", MakeupApp.imageData.getFaceRectArray());
			intent.putExtra("faceOutline", MakeupApp.imageData.getAllKeyPointArray());
			startActivity(intent);
		} else if (resultCode == 102) {
			addToFavorites();
		} else if (resultCode == 103) {
			Intent intent = new Intent(this, PollingActivity.class);
			intent.putExtra("isFromTemplate", true);
			intent.putExtra("currentTemplatePos", templateIndex);
			intent.putExtra("isOriginal", !compareButton.isEnabled());
			startActivity(intent);
		}
	}

	/** The glasses panel, made once with its editor; the other tabs make their panels anew at each show. */
	View glassPanel;

	/**
	 * Takes the tabs' panels off the style strip, so that the strip or the next panel shows alone; the
	 * hair and glasses frame goes with them, the hair's kept where it was for its Move, and so do Move and Turn.
	 */
	final ViewGroup clearPanels() {
		if (imageView.isDragBlocked()) {
			hairController.toggleMoveMode(hairMoveButton);
		}
		hairController.setControlsVisible(false);
		if (imageView.isPinchBlocked()) {
			glassEditor.toggleHairMove(hairMoveButton);
		}
		ViewGroup panels = (ViewGroup) findViewById(R.id.manual_main_layout);
		panels.removeViews(1, panels.getChildCount() - 1);
		refreshEditIndicator();
		return panels;
	}

	/** Shows the panel of one feature group. */
	final void selectGroup(int group) {
		clearPanels();
		groupIndex = categoryIndex = group;
		itemIndex = -1;
		switch (group) {
		case 0:
			styleController.getDailyStore().show();
			break;
		case 1:
			styleController.getLookStore().show();
			break;
		case 2:
			styleController.getHairStore().show();
			break;
		default:
			styleController.getHotStore().show();
			break;
		}
	}

	/** Turns one feature on at its intensity and redraws. */
	final void selectFeature(int group, int item) {
		if (busy) {
			return;
		}
		groupIndex = categoryIndex = group;
		itemIndex = item;
		String name = featureNames[group][item];
		intensity = MakeupApp.makeupEngineHelper.getStrength(name);
		if (intensity == 0) {
			intensity = defaultIntensity[group][item];
		}
		intensityBar.setProgress(intensity);
		intensityText.setText(String.format("%d", intensity));
		MakeupApp.makeupEngineHelper.setEnabled(name, true);
		MakeupApp.makeupEngineHelper.setStrength(name, intensity);
		modified = true;
		cacheValid = false;
		updateCompareButton();
		busy = true;
		redraw();
	}

	/** Draws the photo with the current settings on a worker thread; it clears busy. */
	public final void redraw() {
		new FaceProcessThread(this, true).start();
	}

	final class IntensityListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			intensity = progress;
			intensityText.setText(String.format("%d", progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (busy || groupIndex == -1 || itemIndex == -1) {
				return;
			}
			busy = true;
			MakeupApp.makeupEngineHelper.setStrength(featureNames[groupIndex][itemIndex], intensity);
			modified = true;
			cacheValid = false;
			updateCompareButton();
			redraw();
		}
	}

	/** Compare: the photo without makeup shows while the button is held. */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view != compareButton) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			comparing = true;
			setOriginalPreview(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			comparing = false;
			setOriginalPreview(false);
		}
		return true;
	}

	public final void setOriginalPreview(boolean original) {
		imageView.loadBitmap(original && comparing ? MakeupApp.imageData.getBitmap(this, false) : resultBitmap, 0);
	}

	public final void updateCompareButton() {
		compareButton.setEnabled(modified || changed || templateIndex != 0);
	}

	/** Closes the hot style menu; true when it was open. */
	public final boolean hideMenu() {
		boolean shown = menuShown;
		menuShown = false;
		menuView.setVisibility(View.GONE);
		return shown;
	}

	public final void hideProgress() {
		dismissProgress();
	}

	/** True while a redraw or a pending step runs: the panels' clicks then stop. */
	public final boolean checkCanProceed() {
		return busy || isBusy;
	}

	public final void clearPendingFlag() {
		isBusy = false;
	}

	/** Runs on the UI thread after a redraw: buttons, hair controls and the seek bar guard. */
	public final void postUiTask() {
		updating = false;
		runOnUiThread(new HairMoveButtonUpdateTask(this));
		runOnUiThread(new TemplateRedrawTask(this));
	}

	/**
	 * Shows the edit button only for a chosen style; Move and Turn go with the panel that shows them
	 * (HairClickListener, ItemClickListener): Move on the hair tab with a hair, Move and Turn on the
	 * glasses tab with glasses.
	 */
	public final void adjustButtonsMargin(boolean editShown, boolean styleChosen) {
		editButton.setVisibility(templateIndex != 0 || editShown ? View.VISIBLE : View.INVISIBLE);
		View hair = hairController.getHairLayout();
		boolean glasses = MakeupApp.glassesEnabled && glassPanel != null && glassPanel.getParent() != null;
		hairMoveButton.setVisibility(glasses || hair != null && hair.getParent() != null && hairController.getSelectedIndex() >= 0 ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.glassBtn).setVisibility(glasses ? View.VISIBLE : View.GONE);
	}

	public final void refreshEditIndicator() {
		adjustButtonsMargin(false, templateIndex != 0);
	}

	public final void refreshStyleViews() {
		styleController.getListPanel().populateStyles(currentStyleCode);
	}

	/** Selects a hot style category by its name. */
	public final void selectCategory(String category) {
		currentStyleCode = category;
	}

	/** Keeps the engine's model when the look was changed by hand. */
	public final void saveModelIfChanged() {
		if (modified || changed) {
			savedModel = FlawlessFaceLib.SaveModel();
		}
	}

	/** Redraws the photo with the chosen hair; null also reloads the hair points. */
	public final void applyHair(Boolean reload) {
		MakeupApp.hairEditEnabled = true;
		busy = true;
		// the engine takes the chosen hair (none while none is chosen) and colour as it takes a style's hair
		int id = hairController.getCurrentItemValue();
		String path = (id > 11 && id < 30) || id > 35 ? MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + id : "hairstyle/data/hair_" + id;
		FlawlessFaceLib.SetHairStyle(path + ".hs", path + ".jpg", path + "_mask.jpg", HairColorPanel.colorValues[hairController.getSelectedValue()], id > 0);
		if (reload == null || reload.booleanValue()) {
			new HairPointsLoadThread(this).start();
		} else {
			redraw();
		}
	}

	/**
	 * Keeps the shown look in My Favorites, with the photo, its face data and the engine's model,
	 * the way the daily look's review adds one.
	 */
	final void addToFavorites() {
		MakeupApp.initDeviceHelper(this);
		MakeupImgLoadEng engine = MakeupApp.faceEngine;
		String numFace = StringArrayUtils.joinInts(engine.getImgFaceNumArray());
		String orientFace = StringArrayUtils.joinInts(engine.getImgFaceOrientArray());
		String rectFace = StringArrayUtils.joinInts(engine.getImgFaceRectArray());
		String keyPointFace = StringArrayUtils.joinInts(engine.getImgFaceKeyPointArray());
		String pointsArr = StringArrayUtils.joinInts(MakeupApp.pointBuffer);
		if (!MakeupApp.packageEngine.contains(MakeupApp.photoPath)) {
			MakeupApp.packageEngine.save(MakeupApp.imageData.getBitmap(this, false), MakeupApp.photoPath);
		}
		Bitmap look = resultBitmap != null ? resultBitmap : MakeupApp.imageData.getBitmap(this, false);
		MakeupApp.loveData.addOneLoveImg(look, templateIndex, MakeupApp.photoPath, engine.mbSample,
				engine.getImgOrientForRotate(), engine.getImgIsNeedRotate(), engine.getImgWidthBeforeRotate(),
				engine.getImgHeightBeforeRotate(), engine.getImgWidthAfterRotate(), engine.getImgHeightAfterRotate(),
				numFace, orientFace, rectFace, keyPointFace, FlawlessFaceLib.SaveModel(), false, pointsArr, 0, 0);
		showToast(getString(R.string.dialog_perfect365_addFavorite_image));
	}

	/** Saves the shown result as a JPEG in the gallery folder, then tells the handler (3). */
	public final void exportBigImage() {
		String galleryDir = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
		FileUtils.ensureDirectory(galleryDir);
		savedImagePath = galleryDir
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
		Bitmap bitmap = resultBitmap != null ? resultBitmap : MakeupApp.imageData.getBitmap(this, false);
		try {
			bigImageSaved = FileUtils.saveBitmapAsJpeg(savedImagePath, bitmap) && new File(savedImagePath).exists();
		} catch (IOException e) {
			bigImageSaved = false;
		}
		handler.sendEmptyMessage(bigImageSaved ? 3 : 6);
	}

	public final void trackEvent(String event) {
		UserManager.logEvent(getString(R.string.MainPage_Edit), getString(R.string.home_key_category), event);
	}

	public final void logAction(String action) {
		trackEvent(action);
	}

	public final void prepareCountdown() {
		showKiipCountdown(kiipMenuItem);
	}

	/** Redraws after the vertical seek bar set a value. */
	public static void refreshAfterAdjust(Template template) {
		template.modified = true;
		template.cacheValid = false;
		template.redraw();
	}

	/** Puts the glasses settings into the engine: on the face's key points while glasses are on. */
	public static void applyGlassParams() {
		MakeupApp.applyGlass = MakeupApp.glassesEnabled;
		ThemeConfig glass = MakeupApp.themeConfig;
		FlawlessFaceLib.SetGlassSrc(MakeupApp.imageData.getAllKeyPointArray(), null, null, MakeupApp.glassesEnabled);
		FlawlessFaceLib.SetGlassParams(glass.getGlassType(), glass.getFrameType(), glass.getLensType(), glass.getOffsetX(),
				glass.getOffsetY(), glass.getScaleX(), glass.getScaleY(), glass.getRotation(), 0);
		FlawlessFaceLib.SetGlassColor(ColorPalette.paletteColors[glass.getColorIndex()]);
	}

	/**
	 * Called by the glasses panel after a tap on its glasses or colours: draws them on the shown
	 * result while a pair is chosen, or takes them off, and takes the image view's taps again.
	 */
	public static void emptyHook() {
		Template template = (Template) MakeupApp.currentActivity;
		MakeupApp.glassesEnabled = template.glassEditor.selectedHairPos >= 0;
		template.currentBitmap = template.resultBitmap;
		synchronized (MakeupApp.lock) {
			applyGlassParams();
			FlawlessFaceLib.Adjust(template.currentBitmap, MakeupApp.pointBuffer);
		}
		template.setOriginalPreview(false);
		template.imageView.busy = false;
	}
}
