/*
 * Builds and manages the horizontal strip of makeup-style tiles inside the Template activity's
 * scroll view. The constructor picks the server host, finds the scroll view and its layout, and
 * loads type-3 shop items from a per-language file on the SD card. populateStyles rebuilds the
 * strip in a fixed order: original tile, category styles with ad styles spliced in, locked shop
 * items, an optional Halloween tile, today's look, the engine's last style and a more tile. Style
 * tiles are tagged with style ids so scrollToIndex and the download-indicator methods can find
 * them. The helper listeners and runnables read this object's package fields.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.HotStyleInfo.HotstyleState;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupData.StyleList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StyleListView {
	/**
	 * Owning activity, cast to Template in most methods; release sets it to null, after which
	 * methods that dereference it throw NullPointerException.
	 */
	Context context = null;
	HorizontalScrollView scrollView = null;
	private LinearLayout container = null;
	private ArrayList<View> views = new ArrayList<View>();
	private View.OnClickListener itemClickListener = null;
	private View.OnClickListener todayClickListener = null;
	/**
	 * itemSpacing is set to 12 dp by populateStyles. itemWidth is measured once by scrollToIndex
	 * and cached; 0 means not yet measured.
	 */
	private int itemSpacing = 0;
	private int itemWidth = 0;
	/**
	 * Written by scrollToIndex and read later by ScrollToOffsetRunnable on the UI thread, so the
	 * value current at run time is used.
	 */
	int scrollOffset = 0;
	/**
	 * Filled once in the constructor; populateStyles reads it on every rebuild and never reloads
	 * it.
	 */
	private ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
	/**
	 * Set by each populateStyles call to the original tile's label, the today label and the today
	 * dot; the label setters below do nothing while these are null.
	 */
	TextView firstLabel;
	TextView todayLabel;
	ImageView redPointView;
	/**
	 * Style id that scrollToSelected searches the engine for.
	 */
	int selectedStyleId = 1;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Prefix for shop thumbnail URLs and the Halloween preview page.
	 */
	String hostUrl;
	View.OnClickListener moreClickListener = new HotStyleClickListener(this);
	Bitmap frameBitmap;
	LayoutInflater inflater;
	DisplayImageOptions displayOptions;
	Animation slideAnimation;

	public StyleListView(Context context, View.OnClickListener itemClickListener,
			View.OnClickListener todayClickListener) {
		this.context = context;
		if (ServerConfig.useMainServer)
			hostUrl = UserManager.testServerUrl;
		else
			hostUrl = UserManager.getServerUrl(false);
		this.itemClickListener = itemClickListener;

		// The context must be a Template: the scroll view and layout are looked up in its layout,
		// and it also receives the scroll view's touch events.
		inflater = LayoutInflater.from((Template) this.context);
		scrollView = (HorizontalScrollView) ((Template) this.context)
				.findViewById(R.id.scrolltemplate);
		container = (LinearLayout) ((Template) this.context)
				.findViewById(R.id.layouttemplate);
		scrollView.setOnTouchListener((Template) this.context);

		this.todayClickListener = todayClickListener;

		frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kuang);

		// The file name carries the current language code, so each language has its own shop list;
		// a missing or blank file leaves shopItems empty.
		String jsonStr, shopItemsPath = String.format("/.com.arcsoft.perfect365/download/shopItems_%1$s.txt", LanguageCodes.getLanguageCode());
		jsonStr = FileUtils.readFileToString(MakeupApp.sdcardPath + shopItemsPath);
		if (!BitmapUtils.isBlank(jsonStr)) {
			try {
				JSONObject jo = new JSONObject(jsonStr);
				JSONArray ja = jo.getJSONArray("ShopList");
				// Only entries whose ShopType is "3" are kept, each inserted at the front, so
				// shopItems ends up in reverse file order: file entries A, B, C give C, B, A.
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					if ("3".equalsIgnoreCase(jo.getString("ShopType")))
						shopItems.add(0, ShopItem.parseShopItem(this.context, jo));
				}
			} catch (JSONException e) {
				// A malformed entry ends parsing there; items added before it are kept.
				e.printStackTrace();
			}
		}

		// Thumbnails are cached in memory and on disk, stretched exactly to the tile, and decoded
		// as RGB_565 to halve bitmap memory compared with ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.shop_thumb)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		slideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.push_up_in);
	}

	/**
	 * For each ad entry from HotStyleManager, scans the engine's ad styles for one whose id equals
	 * the entry's styleNo and whose entry title matches the category. findAdStyle confirms the
	 * match, and a tile is added when the flag check passes and the id is at most 21 or its files
	 * exist in the adStyles folder.
	 */
	private void addHotStyles(LinearLayout.LayoutParams params, String category) {
		ImageView btView;
		TextView tView;
		StyleData styleData;
		BadgeView badgeView;

		final StyleList styleList = MakeupApp.makeupEngine.getStyleList();
		HotStyleInfo adHi;
		for (HotStyleInfo adinfo : HotStyleManager.getInstance().getAdStyles()) {
			String styleNo = adinfo.styleNo;

			// Index 0 and the last index are left out; populateStyles binds engine style 0 and the
			// engine's last style as its own tiles.
			for (int index = 1; index < styleList.size() - 1; index++) {
				styleData = styleList.getStyle(index);
				if (!styleData.isAdStyle())
					continue;

				//add styles of a category
				if (category.equalsIgnoreCase(adinfo.title) &&
						styleNo.equalsIgnoreCase(String.valueOf(styleData.getStyleId()))) {
					adHi = HotStyleManager.getInstance().findAdStyle(String.valueOf(styleData.getStyleId()));

					if (adHi != null &&
							category.equalsIgnoreCase(adHi.title)) {
						if ((styleData == null || styleData.checkFlag(styleData.getStyleName().mEnglisthname)) &&
								(styleData.getStyleId() <= 21 || isStyleDownloaded("" + MakeupApp.makeupEngine.getStyle(index).getStyleId(), true))) {
							View view = inflater.inflate(R.layout.smalltemplate, null);
							view.setTag(Integer.valueOf(styleData.getStyleId()));

							tView = (TextView) view
									.findViewById(R.id.texttemplate);

							btView = (ImageView) view
									.findViewById(R.id.bntemplate);
							btView.setContentDescription("2131297974_" + styleData.getStyleId());

							badgeView = new BadgeView(context, btView);
							badgeView.setBackgroundResource(R.drawable.new_point);
							badgeView.setTextColor(0xFFFFFFFF);
							badgeView.setTextSize(8);
							styleData.setBadgeView(badgeView);
							if (AppPreferences.isHotstyleRedPointShown(context, styleData.getStyleId()))
								badgeView.show();
							else
								badgeView.hide();

							MakeupApp.makeupEngine.bindStyleView(index, btView, itemClickListener, tView);

							// updateSelected may move templateIndex to this index first, so a
							// highlighted style also gets the selected label colour below.
							this.updateSelected(styleData, index);
							if (index == ((Template) context).templateIndex)
								tView.setTextColor(0xFFFF82E3);
							else
								tView.setTextColor(0xFFFFFFFF);

							container.addView(view, params);
						}
					}
				}
			}
		}
	}

	/**
	 * Appends non-ad styles whose HotStyleManager entry has this category title, skipping those
	 * that fail the flag check and those with id above 21 lacking files in the list folder. added
	 * starts at 1 for the original tile. When the third style is added, added reaches 4 and the ad
	 * styles are spliced in from child 4. With only two matching styles added ends at 3, so the ad
	 * styles follow them at the end instead.
	 */
	private void addStyles(LinearLayout.LayoutParams params, String category) {
		ImageView btView;
		TextView tView;
		StyleData styleData;
		BadgeView badgeView;
		HotStyleInfo hi;
		int added = 1, index;

		final StyleList styleList = MakeupApp.makeupEngine.getStyleList();
		for (index = 1; index < styleList.size() - 1; index++) {
			styleData = styleList.getStyle(index);
			if (styleData.isAdStyle())
				continue;

			// only styles of this category
			hi = HotStyleManager.getInstance().findStyle(String.valueOf(styleData.getStyleId()));
			if (hi == null || !category.equalsIgnoreCase(hi.title))
				continue;

			if (styleData != null && !styleData.checkFlag(styleData.getStyleName().mEnglisthname))
				continue;

			if (styleData.getStyleId() > 21
					&& !isStyleDownloaded(""
					+ MakeupApp.makeupEngine.getStyle(index)
					.getStyleId(), false))
				continue;

			View view = inflater.inflate(R.layout.smalltemplate, null);
			view.setTag(Integer.valueOf(styleData.getStyleId()));

			tView = (TextView) view
					.findViewById(R.id.texttemplate);

			btView = (ImageView) view
					.findViewById(R.id.bntemplate);
			btView.setContentDescription("2131297974_" + styleData.getStyleId());

			badgeView = new BadgeView(context, btView);
			badgeView.setBackgroundResource(R.drawable.new_point);
			badgeView.setTextColor(0xFFFFFFFF);
			badgeView.setTextSize(8);
			styleData.setBadgeView(badgeView);
			if (AppPreferences.isHotstyleRedPointShown(context, styleData.getStyleId()))
				badgeView.show();
			else
				badgeView.hide();

			MakeupApp.makeupEngine.bindStyleView(index, btView, itemClickListener, tView);

			this.updateSelected(styleData, index);
			if (index == ((Template) context).templateIndex)
				tView.setTextColor(0xFFFF82E3);
			else
				tView.setTextColor(0xFFFFFFFF);

			container.addView(view, params);
			added++;

			if (added == 4) {
				addHotStyles(params, category);
			}
		}
		if (added < 4) {
			addHotStyles(params, category);
		}
	}

	// check all styles in this shopItem are downloaded or not
	public static boolean isShopItemDownloaded(ShopItem shopItem) {
		// A null or empty id list counts as not downloaded; ids are checked in the non-ad list
		// folder and the first missing one ends the scan.
		boolean ret = true;
		ArrayList<String> hotStyleIds = shopItem.getHotStyleIds();
		if (hotStyleIds != null && hotStyleIds.size() > 0) {
			for (int index = 0, count = hotStyleIds.size(); index < count; index++) {
				if (!isStyleDownloaded(hotStyleIds.get(index), false)) {
					ret = false;
					break;
				}
			}
		}
		else {
			ret = false;
		}

		return ret;
	}

	/**
	 * A style counts as downloaded when its descriptor file exists under the SD card path, for
	 * example styleNo "42" as a non-ad style checks
	 * /.com.arcsoft.perfect365/download/list/42/42.txt. Ad styles live in a separate folder.
	 */
	public static boolean isStyleDownloaded(String styleNo, boolean isAdStyle) {
		String encodeFiles = (isAdStyle) ?
				"/.com.arcsoft.perfect365/download/adStyles/" :
				"/.com.arcsoft.perfect365/download/list/";
		return FileUtils.fileExists(MakeupApp.sdcardPath + encodeFiles + styleNo + "/" + styleNo + ".txt");
	}

	// check all given styles are downloaded or not
	public static boolean isAllDownloaded(ArrayList<String> hotStyleIds) {
		// Same rule as isShopItemDownloaded, applied to a bare id list: null or empty gives false.
		boolean ret = true;
		if (hotStyleIds != null && hotStyleIds.size() > 0) {
			for (int index = 0, count = hotStyleIds.size(); index < count; index++) {
				if (!isStyleDownloaded(hotStyleIds.get(index), false)) {
					ret = false;
					break;
				}
			}
		}
		else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Adds a tile for each paid shop item of this category, unless it is both flagged as purchased
	 * and fully downloaded. Both the thumbnail and the lock overlay get a
	 * HotStyleItemClickListener for the item. Thumbnails load asynchronously from hostUrl plus the
	 * large or normal effect path, chosen by screen size.
	 */
	private void addShopItems(LinearLayout.LayoutParams params, String category) {
		TextView tView;
		ImageView btView;

		int count = shopItems.size();
		ShopItem shopItem;
		for (int i = 0; i < count; i++) {
			shopItem = shopItems.get(i);
			// only shop items of this category
			if (!category.equalsIgnoreCase(shopItem.getCategoryCode()))
				continue;

			if (shopItem.isFree())
				continue;

			// skip items that are already purchased and fully downloaded
			if (AppPreferences
					.isImageInfoFlagSet(this.context,
							shopItem.getCode())
					&& isAllDownloaded(shopItem.getHotStyleIds()))
				continue;

			// These tiles get no tag, so scrollToIndex and the download-indicator lookups never
			// match them.
			View view = inflater.inflate(R.layout.smalltemplate, null);

			tView = (TextView) view
					.findViewById(R.id.texttemplate);
			tView.setText(shopItems.get(i).getSubTitle());

			btView = (ImageView) view
					.findViewById(R.id.bntemplate);
			btView.setOnClickListener(new HotStyleItemClickListener(this, shopItem));

			// set image
			ImageView lockImg = (ImageView) view.findViewById(R.id.lock_imageview);
			lockImg.setOnClickListener(new HotStyleItemClickListener(this, shopItem));

			// Because of the checks above, a purchased item reaches here only when some of its
			// styles are still missing, and then its lock is hidden.
			if (shopItem.isFree()
					|| AppPreferences.isImageInfoFlagSet(context,
					shopItem.getCode())) {
				lockImg.setVisibility(View.GONE);
			} else {
				lockImg.setVisibility(View.VISIBLE);
			}

			String imageUrl;
			if (DeviceUtils.isLargeScreen()) {
				imageUrl = shopItem.getEffectLarge();
				lockImg.setBackgroundResource(R.drawable.lock_large);
			}
			else {
				imageUrl = shopItem.getEffect();
				lockImg.setBackgroundResource(R.drawable.lock_small);
			}

			imageUrl = hostUrl + imageUrl;
			imageLoader.displayImage(imageUrl, btView, displayOptions);
			tView.setTextColor(0xFFFFFFFF);

			container.addView(view, params);
		}
	}

	/**
	 * Moves templateIndex to index for a highlighted style, but only while templateIndex is not 0.
	 * For example, templateIndex 5 with a highlighted style at index 8 becomes 8, and -2 (today's
	 * look) is overridden the same way. A selected original tile, at 0, stays selected.
	 */
	private void updateSelected(StyleData styleData, int index) {
		if (styleData != null && styleData.isHighlighted()) {
			if (((Template) context).templateIndex != 0)
				((Template) context).templateIndex = index;
		}
	}

	/**
	 * Falls back to index 0 when no engine style has selectedStyleId.
	 */
	public final void scrollToSelected() {
		int size = MakeupApp.makeupEngine.getStyleCount();
		int currentIndex = 0;

		while (currentIndex < size) {
			if (MakeupApp.makeupEngine.getStyle(currentIndex)
					.getStyleId() == selectedStyleId) {
				break;
			}
			currentIndex++;
		}
		if (currentIndex >= size)
			currentIndex = 0;

		// Scroll to selected index
		scrollToIndex(currentIndex);
	}

	/**
	 * Scroll to specified index
	 */
	public final void scrollToIndex(int index) {
		// Non-negative values are engine indexes, -2 means today's look, and any other negative
		// value does nothing.
		if (index >= 0) {
			// The width is read once from the first tile's first child height plus itemSpacing,
			// then cached, so populateStyles must have added at least that tile. The 12 dp spacing
			// equals the two 6 dp side margins.
			if (itemWidth <= 0) {
				// item size plus the spacing between items
				itemWidth = ((LinearLayout) container.getChildAt(0))
						.getChildAt(0).getLayoutParams().height
						+ itemSpacing;
			}

			// Scroll to selected index
			if (index != MakeupApp.makeupEngine.getStyleCount() - 1) {
				int styleId = MakeupApp.makeupEngine.getStyle(index).getStyleId();
				String tag = styleId + "";
				int temp0, count = container.getChildCount();
				for (temp0 = 0; temp0 < count; temp0++) {
					// Tags are compared as strings because the original tile is tagged with the
					// string "0" while style tiles carry Integer ids.
					Object viewTag = container.getChildAt(temp0).getTag();
					if (viewTag != null
							&& viewTag.toString().equalsIgnoreCase(tag)) {
						break;
					}
				}
				// A style id with no tile falls back to child 0. The offset assumes equal-width
				// tiles, for example child 4 with itemWidth 150 px gives 600 px.
				if (temp0 >= count)
					temp0 = 0;
				// Scroll list to specified position with animation
				scrollOffset = temp0 * itemWidth;
				// Posting defers the scroll to the view's message queue, so it runs after this
				// call and the rest of populateStyles return.
				scrollView.post(new ScrollToOffsetRunnable(this));
			}
			else {
				scrollView.post(new ScrollToEndRunnable(this));
			}
		}
		else if (index == -2) {// today's look selected
			scrollView.post(new ScrollToEndOnEmptyRunnable(this));
		}
	}

	public final void populateStyles(String category) {
		container.removeAllViews();

		views.clear();

		// remove styles of shop items that are not fully downloaded
		for (int i = 0; i < shopItems.size(); i++) {
			ArrayList<String> hotStyleIds = shopItems.get(i).getHotStyleIds();
			if (!isAllDownloaded(hotStyleIds)) {
				for (int index = 0; index < hotStyleIds.size(); index++) {
					int styleId = Integer.parseInt(hotStyleIds.get(index));
					FileUtils.deleteDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + styleId + "/");
					MakeupApp.makeupEngine.getStyleList().removeStyle(styleId);
				}
			}
		}
		container.removeAllViews();

		String jsonStr;
		ImageView btView;
		TextView tView;
		// One LayoutParams object is shared by every tile in the strip.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = BitmapUtils.dpToPx(this.context, 6f);
		params.rightMargin = BitmapUtils.dpToPx(this.context, 6f);
		params.topMargin = BitmapUtils.dpToPx(this.context, 8f);

		itemSpacing = BitmapUtils.dpToPx(this.context, 12f);

		// First tile: engine style 0, tagged "0". For categories 001 to 005 its bound image is
		// replaced by a category picture sized for the screen; other codes keep the bound image.
		View view = inflater.inflate(R.layout.smalltemplate, null);

		view.setTag("0");

		btView = (ImageView) view.findViewById(R.id.bntemplate);

		tView = (TextView) view.findViewById(R.id.texttemplate);
		firstLabel = tView;

		MakeupApp.makeupEngine.bindStyleView(0, btView, itemClickListener, tView);
		if (((Template) this.context).templateIndex == 0)
			tView.setTextColor(0xFFFF82E3);
		else
			tView.setTextColor(0xFFFFFFFF);

		boolean tmpIsLargeDevice = DeviceUtils.isLargeScreen();
		if (category != null) {
			if (category.equals("001"))
				btView.setImageResource(tmpIsLargeDevice ? R.drawable.original_everyday_huge
						: R.drawable.original_everyday_big);
			else if (category.equals("002"))
				btView.setImageResource(tmpIsLargeDevice ? R.drawable.original_chic_huge
						: R.drawable.original_chic_big);
			else if (category
					.equals("003"))
				btView.setImageResource(tmpIsLargeDevice ? R.drawable.original_romantic_huge
						: R.drawable.original_romantic_big);
			else if (category
					.equals("004"))
				btView.setImageResource(tmpIsLargeDevice ? R.drawable.original_glamour_huge
						: R.drawable.original_glamour_big);
			else if (category
					.equals("005"))
				btView.setImageResource(tmpIsLargeDevice ? R.drawable.original_wild_huge
						: R.drawable.original_wild_big);
		}

		container.addView(view, params);

		// add styles
		addStyles(params, category);

		// add shop item styles
		addShopItems(params, category);

		// add Halloween item styles
		jsonStr = FileUtils.readAssetTextOrNull(this.context, "HalloweenStyles.txt");
		ArrayList<HotStyleInfo> halloweenHotStyles = HotStyleManager.parseStyles(jsonStr);

		int halloweenCount = halloweenHotStyles.size();
		if (halloweenCount > 0) {
			HotStyleInfo hi = halloweenHotStyles.get(0);
			if (category.equalsIgnoreCase(hi.title)) {
				hi.setState(HotstyleState.FREE_LOCAL);

				view = inflater.inflate(R.layout.smalltemplate, null);

				tView = (TextView) view
						.findViewById(R.id.texttemplate);
				tView.setText(hi.styleName.getLocalizedValue());

				btView = (ImageView) view
						.findViewById(R.id.bntemplate);
				tView.setTextColor(0xFFFFFFFF);
				btView.setOnClickListener(new HalloweenClickListener(this, hi));

				// set image
				ImageView lockImg = (ImageView) view.findViewById(R.id.lock_imageview);
				lockImg.setVisibility(View.GONE);

				if (DeviceUtils.isLargeScreen()) {
					btView.setBackgroundResource(R.drawable.halloween_big);
				}
				else
					btView.setBackgroundResource(R.drawable.halloween);

				container.addView(view, params);
			}
		}

		// Add item for today's make-up
		view = inflater.inflate(R.layout.smalltemplate, null);

		tView = (TextView) view.findViewById(R.id.texttemplate);
		tView.setText(R.string.today);

		btView = (ImageView) view.findViewById(R.id.bntemplate);
		btView.setImageResource(DeviceUtils.isLargeScreen() ? R.drawable.dailylook_big
				: R.drawable.dailylook_small);
		btView.setOnClickListener(this.todayClickListener);
		ImageView redPointsImgView = (ImageView) view
				.findViewById(R.id.redpoints_imageview);
		// Today's tile is selected when templateIndex is -2.
		if (-2 == ((Template) this.context).templateIndex)
			tView.setTextColor(0xFFFF82E3);
		else
			tView.setTextColor(0xFFFFFFFF);

		container.addView(view, params);
		// The dot shows when the product data reports the daily template as shown, or when today's
		// formatted date is not the stored daily-look date.
		if (MakeupApp.productData.isDailyTemplateShown() ||
				!AppPreferences.isDailyLookTemplateDate(this.context, MakeupApp.dateFormat.format(new Date()))) {
			redPointsImgView.setVisibility(View.VISIBLE);
		} else {
			redPointsImgView.setVisibility(View.GONE);
		}

		todayLabel = tView;
		redPointView = redPointsImgView;

		// Add last style
		int lastIndex = MakeupApp.makeupEngine.getStyleCount();

		view = inflater.inflate(R.layout.smalltemplate, null);

		view.setTag(-4);

		tView = (TextView) view.findViewById(R.id.texttemplate);

		btView = (ImageView) view.findViewById(R.id.bntemplate);
		btView.setContentDescription("2131297974_" + (lastIndex - 1));

		final String englishName = MakeupApp
				.makeupEngine.getStyle(lastIndex - 1).getStyleName().mEnglisthname;
		if (!MakeupApp.makeupEngine.getStyle(lastIndex - 1).checkFlag(englishName)) {
			view.setVisibility(View.GONE);
		}
		else {
			MakeupApp.makeupEngine.bindStyleView(lastIndex - 1, btView, itemClickListener, tView);
		}

		updateSelected(MakeupApp.makeupEngine.getStyle(lastIndex - 1), lastIndex - 1);
		if (lastIndex - 1 == ((Template) this.context).templateIndex)
			tView.setTextColor(0xFFFF82E3);
		else
			tView.setTextColor(0xFFFFFFFF);

		container.addView(view, params);

		// Add more styles
		view = inflater.inflate(R.layout.smalltemplate_more, null);
		btView = (ImageView) view.findViewById(R.id.bnmore_template);
		final String badgeText = AppPreferences.getConfigBadge(context, "hot_styles");
		if (!badgeText.equalsIgnoreCase(MakeupApp.hotStylesBadge)) {// show red point
			view.findViewById(R.id.redpoints_imageview).setVisibility(View.VISIBLE);
		}
		else {// hide red point
			view.findViewById(R.id.redpoints_imageview).setVisibility(View.GONE);
		}

		btView.setBackgroundResource(R.drawable.more);
		btView.setOnClickListener(moreClickListener);

		container.addView(view, params);

		// Uses templateIndex after the updateSelected calls above may have moved it.
		scrollToIndex(((Template) this.context).templateIndex);

		// The slide-in animation replays on every rebuild.
		container.startAnimation(slideAnimation);
	}

	/**
	 * Recolours the original tile's label; does nothing before the first populateStyles call.
	 */
	public final void setFirstLabelSelected(boolean selected) {
		if (firstLabel != null) {
			if (selected)
				firstLabel.setTextColor(0xFFFF82E3);
			else
				firstLabel.setTextColor(0xFFFFFFFF);
		}
	}

	public final boolean isScrollView(View view) {
		return (view == this.scrollView);
	}

	public final HorizontalScrollView getScrollView() {
		return this.scrollView;
	}

	public final void setScrollVisibility(int visibility) {
		scrollView.setVisibility(visibility);
	}

	/**
	 * Recolours the today label; does nothing before the first populateStyles call.
	 */
	public final void setTodayLabelSelected(boolean selected) {
		if (todayLabel != null) {
			if (selected)
				this.todayLabel.setTextColor(0xFFFF82E3);
			else
				this.todayLabel.setTextColor(0xFFFFFFFF);
		}
	}

	public final void release() {
		// Later calls that use these fields, including posted scroll runnables that run
		// afterwards, throw NullPointerException.
		context = null;
		scrollView = null;
		container = null;
		itemClickListener = null;
	}

	/**
	 * Show downloading icon
	 */
	public final void showDownloading(int styleId) {
		// findViewWithTag compares tags with equals, so only tiles tagged with this Integer style
		// id match; the original tile's string "0" never does. The tile root must be a
		// LinearLayout, and the indicator's drawable must be an AnimationDrawable.
		LinearLayout layout = (LinearLayout) container
				.findViewWithTag(styleId);
		if (layout != null) {
			ImageView imageview = (ImageView) layout
					.findViewById(R.id.download_imageview);
			imageview.setVisibility(View.VISIBLE);
			((AnimationDrawable) imageview.getDrawable()).start();
		}
	}

	/**
	 * Hide downloading icon
	 */
	public final void hideDownloading(int styleId) {
		// Same lookup as showDownloading; only the indicator's visibility is changed.
		LinearLayout layout = (LinearLayout) container
				.findViewWithTag(styleId);
		if (layout != null) {
			ImageView imageview = (ImageView) layout
					.findViewById(R.id.download_imageview);
			imageview.setVisibility(View.GONE);
		}
	}
}
