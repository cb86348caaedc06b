package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365makeupData.HairItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Horizontal bar of hairstyle items.
 *
 * The bar holds:
 *   - a "no hair" item at position 0 (tag -1)
 *   - one item per hairstyle from the helper's item list
 *     * ID <= 11 or ID in [30..35]: asset image ("hairstyle/image/hair_" + id + ".png")
 *     * Other IDs: downloaded image, shown only when both the image and the .hs data file exist
 *   - a final "more hairstyles" item
 */
public final class HairStyleBar {

	/** Context for resources, layout inflation, and file operations. */
	Context context = null;

	/** Container LinearLayout that holds all hair item views in a horizontal row. */
	private LinearLayout itemLayout = null;

	/** HorizontalScrollView wrapping itemLayout, enabling horizontal scrolling. */
	HorizontalScrollView scrollView = null;

	/** Shared click listener assigned to each hair item view. */
	private View.OnClickListener clickListener = null;

	/** AssetManager for reading bundled hairstyle images from the APK. */
	private AssetManager assets = null;

	/** ID of the currently selected hair item, used to show the "selected" highlight indicator. */
	private int selectedId = -1;

	/**
	 * Item index that {@link #scrollToSelected()} scrolls to.
	 * A negative value means no scrolling is done.
	 */
	private int pendingIndex = -1;

	/**
	 * Constructor. Initializes references and builds the initial set of hair item views.
	 *
	 * @param context       the Activity context
	 * @param mClickListener  the OnClickListener for the hair item views
	 */
	public HairStyleBar(Context context, View.OnClickListener mClickListener) {
		// The context must be a Template whose layout already contains hair_item_layout and
		// hair_scrollView, because both casts and populateItems rely on it.
		this.context = context;
		this.clickListener = mClickListener;
		assets = this.context.getResources().getAssets();
		itemLayout = (LinearLayout) ((Template) this.context).findViewById(R.id.hair_item_layout);
		scrollView = (HorizontalScrollView)((Template)this.context).findViewById(R.id.hair_scrollView);
		// populateItems reads MakeupApp.helperData without a null check, so it must be set before
		// the bar is built.
		populateItems();
	}

	public final HorizontalScrollView getScrollView(){
		return scrollView;
	}
	
	/**
	 * Only hides the selected indicators. The indicator for the new id appears on the next
	 * populateItems. It checks size + 1 children to include the "no hair" item, and getChildAt
	 * returns null past the last child.
	 */
	public final void setSelectedId(int id){
		if (MakeupApp.helperData != null) {
			int size = MakeupApp.helperData.getItems().size();
			for (int i = 0; i < size+1; i++) {
				if(itemLayout != null && itemLayout.getChildAt(i) != null){
					itemLayout.getChildAt(i).findViewById(R.id.hair_image_selected).setVisibility(View.GONE);
				}
			}
		}
		selectedId = id;
	}

	public final LinearLayout getItemLayout() {
		return itemLayout;
	}

	/**
	 * The index counts children of itemLayout, with the "no hair" item at 0. Skipped items are not
	 * children; hidden items are.
	 */
	public final void setPendingIndex(int index) {
		pendingIndex = index;
	}

	// =====================================================================
	//  Core: populateItems()
	// =====================================================================

	public final void populateItems() {
		// --- Step 1: Clear existing views and prepare shared LayoutParams ---
		itemLayout.removeAllViews();
		// One LayoutParams instance with 5dp on every side is shared by all items, including the
		// first and last.
		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLp.leftMargin = BitmapUtils.dpToPx(context, 5.0F);
		itemLp.rightMargin = BitmapUtils.dpToPx(context, 5.0F);
		itemLp.topMargin = BitmapUtils.dpToPx(context, 5.0F);
		itemLp.bottomMargin = BitmapUtils.dpToPx(context, 5.0F);

		LayoutInflater inflater = LayoutInflater.from(context);

		// --- Step 2: Create "no hair" item (ID = -1) ---
		View rlNone = inflater.inflate(R.layout.hairitem, null);
		ImageView image = (ImageView)rlNone.findViewById(R.id.hair_image);
		ImageView selectedImage = (ImageView)rlNone.findViewById(R.id.hair_image_selected);
		selectedImage.setVisibility(View.GONE);
		image.setImageResource(DeviceUtils.isLargeScreen() ? R.drawable.hair_large : R.drawable.hair_small);
		// Tag -1 marks the "no hair" item, so click handling and selectedId use -1 for it.
		if (-1 == selectedId)
			selectedImage.setVisibility(View.VISIBLE);
		View point = rlNone.findViewById(R.id.redpoint_view);
		point.setVisibility(View.GONE);
		rlNone.setTag(-1);
		rlNone.setOnClickListener(clickListener);
		itemLayout.addView(rlNone, itemLp);

		// --- Step 3: Load hair items from helper ---
		ArrayList<HairItem> helper = MakeupApp.helperData.getItems();
		int hairCount = helper.size();
		View rl = null;
		String imgPath = null;
		String dataPath = null;

		// --- Step 4: For each hair item, build a view entry ---
		for (int i = 0; i < hairCount; i++) {
			rl = inflater.inflate(R.layout.hairitem, null);
			int itemId = helper.get(i).getId();
			image = (ImageView)rl.findViewById(R.id.hair_image);
			selectedImage = (ImageView)rl.findViewById(R.id.hair_image_selected);
			rl.setTag(itemId);
			rl.setOnClickListener(clickListener);
			if (selectedId == helper.get(i).getId())
				selectedImage.setVisibility(View.VISIBLE);
			else
				selectedImage.setVisibility(View.GONE);

			// --- Determine image source: asset (bundled) or file (downloaded) ---
			if(itemId <= 11 || (itemId >= 30 && itemId <= 35)){
				// Small-ID or special ranges → bundled asset file
				imgPath = "hairstyle/image/hair_" + itemId + ".png";
				InputStream is;
				// If the asset cannot be opened or closed, the item is never added and later items
				// move one child index left.
				try {
					is = assets.open(imgPath);
					// A stream that doesn't decode gives a null bitmap, and the item is still
					// added with no image.
					Bitmap thumbnail = BitmapFactory.decodeStream(is);
					if(is != null) is.close();
					image.setImageBitmap(thumbnail);
				} catch (IOException e) {
					continue; // skip item if asset cannot be read
				}
			} else {
				// Other IDs → downloaded file on SD card
				imgPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/" + itemId + ".png";
				dataPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/data/" + itemId + ".hs";

				// A downloaded item needs both its thumbnail and its .hs data. If either is
				// missing, the item is not added at all.
				if(!FileUtils.fileExists(imgPath) || !FileUtils.fileExists(dataPath)){
					continue; // skip item if file is missing
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so an 80x80
				// thumbnail takes 12,800 bytes.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap thumbnail = BitmapFactory.decodeFile(imgPath, options);
				image.setImageBitmap(thumbnail);

				// Only downloaded items set their red point here. Asset items keep the layout's
				// own visibility for it.
				point = rl.findViewById(R.id.redpoint_view);
				int id = helper.get(i).getId();
				if (AppPreferences.isHairItemRedPointShown(context, id))
					point.setVisibility(View.VISIBLE);
				else
					point.setVisibility(View.GONE);
			}

			// Hidden items are still added, so they keep their child index but take no space.
			int id = helper.get(i).getId();
			if (AppPreferences.isEngineHairstyleShown(context, String.valueOf(id))) {
				rl.setVisibility(View.VISIBLE);
			} else {
				rl.setVisibility(View.GONE);
			}

			itemLayout.addView(rl, itemLp);
		}

		// --- Step 5: Append "more hairstyles" button at the end ---
		View rlMore = inflater.inflate(R.layout.hairitem, null);
		image = (ImageView)rlMore.findViewById(R.id.hair_image);
		selectedImage = (ImageView)rlMore.findViewById(R.id.hair_image_selected);
		selectedImage.setVisibility(View.GONE);
		image.setImageResource(R.drawable.hair_more);
		point = rlMore.findViewById(R.id.redpoint_view);
		// The red point shows until the saved badge equals hairStylesVersion, ignoring case.
		// HairMoreClickListener saves it.
		if(!AppPreferences.getConfigBadge(context, "hair_styles").equalsIgnoreCase(MakeupApp.hairStylesVersion)){
			point.setVisibility(View.VISIBLE);
		}else{
			point.setVisibility(View.GONE);
		}

		rlMore.setOnClickListener(new HairMoreClickListener(this));
		itemLayout.addView(rlMore, itemLp);
	}

	public final int getSelectedId(){
		return selectedId;
	}
    
	// =====================================================================
	//  Scroll to selected
	// =====================================================================

	protected final void scrollToSelected() {
		if (pendingIndex >= 0) {
			// The width of child 0 is used for every item and is read now, before the post.
			// getWidth excludes margins and is 0 before the first layout.
			int viewWidth = itemLayout.getChildAt(0).getWidth();
			// Posting runs the scroll later on the UI thread, not inside this call.
			scrollView.post(new ScrollToItemRunnable(this, pendingIndex, viewWidth));
		}
	}
    
	/**
	 * After this, populateItems, scrollToSelected, a posted ScrollToItemRunnable or a
	 * HairMoreClickListener click throws NullPointerException.
	 */
	public final void releaseViews(){
		context = null;
		itemLayout = null;
		scrollView = null;
		clickListener = null;
		assets = null;
	}
}
