/*
 * Builds and shows a bottom-anchored action-sheet Dialog of share items, keeping only one dialog
 * at a time in a static field. show picks the grid's title and icon arrays by
 * MakeupApp.languageCode and fills the grid. It then adds one save item in a scrolling row and
 * wires up the cancel button. Built item views stay in the static itemViews map by tag, so
 * updateItemImage can later swap an item's icon.
 */
package com.arcsoft.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.adapter.ShareMenuAdapter;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

import java.util.HashMap;

public final class SharePopup {
	
	/**
	 * show replaces any earlier dialog; dismiss clears this field only when the dialog is showing.
	 */
	static Dialog dialog;
	private static ShareMenuAdapter shareMenuAdapter = null;
	
	/**
	 * The title and icon arrays are parallel, so entry i of a titles array goes with entry i of
	 * its icons array. The unset arrays hold alternative icons for the leading positions.
	 */
	public static int[] allTitles = new int[]{R.string.save, R.string.share_item_emotion_new, R.string.add_to_favorites, R.string.polling_new};
	public static int[] allIcons = new int[]{R.drawable.share_pop_save, R.drawable.ico_share_effects, R.drawable.ico_add_favorite, R.drawable.ico_polling};
	public static int[] titlesSaveEmotion = new int[]{R.string.save, R.string.share_item_emotion_new};
	public static int[] iconsSaveEffects = new int[]{R.drawable.share_pop_save, R.drawable.ico_share_effects};
	public static int[] titlesSaveFavorite = new int[]{R.string.save, R.string.add_to_favorites};
	public static int[] iconsSaveFavorite = new int[]{R.drawable.share_pop_save, R.drawable.ico_add_favorite};
	public static int[] titlesSave = new int[]{R.string.save};
	public static int[] iconsSave = new int[]{R.drawable.share_pop_save};
	public static int[] titlesShareAll = new int[] { R.string.sina_share, R.string.instagram, R.string.weixin, R.string.weixin_f, R.string.whatsapp, R.string.invite_email, R.string.message };
	public static int[] iconsShareAll = new int[] { R.drawable.share_pop_sina, R.drawable.share_pop_instagram, R.drawable.share_pop_weixin, R.drawable.share_pop_weixin_pengyou, R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail, R.drawable.share_pop_msg };
	public static int[] iconsSinaUnset = new int[]{R.drawable.share_pop_sina_unset};
	public static boolean[] sinaUnsetFlags = new boolean[]{false};
	
	public static int[] titlesOverseas = new int[] { R.string.facebook, R.string.twitter, R.string.flickr, R.string.instagram, R.string.weixin, R.string.weixin_f, R.string.whatsapp, R.string.invite_email,R.string.message };
	public static int[] iconsOverseas = new int[] { R.drawable.share_pop_facebook, R.drawable.share_pop_twitter, R.drawable.share_pop_flickr, R.drawable.share_pop_instagram, R.drawable.share_pop_weixin, R.drawable.share_pop_weixin_pengyou, R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail, R.drawable.share_pop_msg };
	public static int[] iconsOverseasUnset = new int[] { R.drawable.share_pop_facebook_unset, R.drawable.share_pop_twitter_unset, R.drawable.share_pop_flicker_unset };
	public static boolean[] overseasUnsetFlags = new boolean[]{false,false,false};
	
	public static int[] titlesDomestic = new int[] { R.string.save, R.string.sina_share, R.string.instagram, R.string.weixin, R.string.weixin_f, R.string.whatsapp, R.string.invite_email, R.string.message };
	public static int[] iconsDomestic = new int[] { R.drawable.share_pop_save, R.drawable.share_pop_sina, R.drawable.share_pop_instagram, R.drawable.share_pop_weixin, R.drawable.share_pop_weixin_pengyou, R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail, R.drawable.share_pop_msg };
	public static int[] iconsDomesticUnset = new int[] { R.drawable.share_pop_save, R.drawable.share_pop_sina_unset };
	public static boolean[] domesticUnsetFlags = new boolean[]{true, false};
	
	public static int[] titlesAll = new int[] { R.string.save, R.string.facebook, R.string.twitter, R.string.flickr, R.string.instagram, R.string.weixin, R.string.weixin_f, R.string.whatsapp, R.string.invite_email, R.string.message };
	public static int[] iconsAll = new int[] { R.drawable.share_pop_save, R.drawable.share_pop_facebook, R.drawable.share_pop_twitter, R.drawable.share_pop_flickr, R.drawable.share_pop_instagram, R.drawable.share_pop_weixin, R.drawable.share_pop_weixin_pengyou, R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail, R.drawable.share_pop_msg };
	public static int[] iconsAllUnset = new int[] { R.drawable.share_pop_save, R.drawable.share_pop_facebook_unset, R.drawable.share_pop_twitter_unset, R.drawable.share_pop_flicker_unset };	
	public static boolean[] allUnsetFlags = new boolean[]{true, false, false, false};
	
	public static int[] titlesMail = new int[] { R.string.whatsapp, R.string.invite_email };
	public static int[] iconsMail = new int[] { R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail };
	
	public static int[] emptyIds = new int[] {};
	
	public static int[] titlesSocialMail = new int[] { R.string.facebook, R.string.flickr, R.string.whatsapp, R.string.invite_email };
	public static int[] iconsSocialMail = new int[] { R.drawable.share_pop_facebook, R.drawable.share_pop_flickr, R.drawable.share_pop_whatsapp, R.drawable.share_pop_mail };
	public static int[] iconsSocialMailUnset = new int[] { R.drawable.share_pop_facebook_unset, R.drawable.share_pop_flicker_unset, R.drawable.share_pop_whatsapp };
	
	/**
	 * Shared by the build methods and updateItemImage. Grid items are keyed by position 0, 1, 2
	 * and so on, and row items by itemTag.
	 */
	private static HashMap<Integer, LinearLayout> itemViews = new HashMap<Integer, LinearLayout>();
	/**
	 * Starts at 100, above any grid position, so row keys never meet grid keys. buildItemRow never
	 * changes it, so all row items share one key and only the last stays in itemViews.
	 */
	private static int itemTag = 100; 
	
	public static void dismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	
	/**
	 * Looks up the view stored under tag; a tag with no view, or a view without share_pop_img, is
	 * ignored.
	 */
	public static void updateItemImage(int tag){
		LinearLayout layout = itemViews.get(tag);
		if(layout != null){
			ImageView image = (ImageView)layout.findViewById(R.id.share_pop_img);
			if(image != null){
				if(MakeupApp.languageCode == 0){
					if(tag < emptyIds.length){
						image.setImageResource(iconsMail[tag]);
					}
					
				}else{
					// Tags 0 to 2 get their normal icon from iconsSocialMail; for example, tag 1
					// moves from share_pop_flicker_unset to share_pop_flickr. Higher tags,
					// including row tag 100, are left alone.
					if(tag < iconsSocialMailUnset.length){
						image.setImageResource(iconsSocialMail[tag]);
					}
				}
				
			}
		}
	}
	
	
	/**
	 * Fills the more_LinearLayout row with one clickable item per entry in texts, taking the icon
	 * at the same index. Nothing happens if pop, texts or icons is null, or if pop has no
	 * more_scrollView.
	 */
	private static void buildItemRow(Context context, ItemClickCallback callback, LinearLayout pop, int[] icons, int[] texts)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (pop != null && texts != null && icons != null) {
			HorizontalScrollView scroll = (HorizontalScrollView) pop.findViewById(R.id.more_scrollView);
			if (scroll != null) {
				scroll.setVisibility(View.VISIBLE);
				LinearLayout layout = (LinearLayout) pop.findViewById(R.id.more_LinearLayout);
				// Clearing first makes a repeated call replace the row instead of appending to it.
				layout.removeAllViews();
				
				LinearLayout view = null;
				int count = texts.length;
				for (int i = 0; i < count; ++i)
				{
					view = (LinearLayout) inflater.inflate(R.layout.share_pop_layout_item, null);
					if (view != null) {
						view.setClickable(true);
						view.setOnClickListener(new ItemClickListener(callback));
						TextView textView = (TextView) view.findViewById(R.id.share_pop_text);
						if (textView != null) {
							textView.setText(texts[i]);
						}
						
						ImageView imageView = (ImageView) view.findViewById(R.id.share_pop_img);
						if (imageView != null) {
							imageView.setImageResource(icons[i]);
						}
						
						view.setTag(itemTag);
						layout.addView(view);
						itemViews.put(itemTag, view);
					}
				}
			}
		}
	}
	
	/**
	 * Fills share_LinearLayout with one item per entry in texts, tagging each with its position
	 * and taking its icon from icons or unsets by the flag in unset. It clears itemViews first, so
	 * it must run before buildItemRow or the row's entry would be lost.
	 */
	private static void buildItemGrid(Context context, ItemClickCallback callback, LinearLayout pop,
			int[] icons, int[] texts,boolean[] unset,int[] unsets)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (pop != null) {
			itemViews.clear();
			pop.setMinimumWidth(10000);
			ImageView line = (ImageView) pop.findViewById(R.id.line);
			if(line != null){
				line.setVisibility(View.VISIBLE);
			}
			LinearLayout layout = (LinearLayout) pop.findViewById(R.id.share_LinearLayout);
			// If any array is null, no items are built, although itemViews has already been
			// cleared and the divider line shown.
			if (layout != null && texts != null && unset != null && icons !=null && unsets != null) {
				layout.removeAllViews();
				
				LinearLayout view = null;
				int count = texts.length;
				for (int i = 0; i < count; ++i)
				{
					view = (LinearLayout) inflater.inflate(R.layout.share_pop_layout_item, null);
					if (view != null) {
						view.setClickable(true);
						view.setOnClickListener(new ItemClickListener(callback));
						TextView textView = (TextView) view.findViewById(R.id.share_pop_text);
						if (textView != null) {
							textView.setText(texts[i]);
						}
						
						ImageView imageView = (ImageView) view.findViewById(R.id.share_pop_img);
						if (imageView != null) {
							// Example: with unsets of length 3 and unset {true, false, false},
							// item 0 gets icons[0] and items 1 and 2 get unsets[1] and unsets[2].
							// Item 3 onward always gets icons[i], and unset must have an entry at
							// every index below both lengths.
							if(i < unsets.length){
								if(unset[i]){
									imageView.setImageResource(icons[i]);
								}else{
									imageView.setImageResource(unsets[i]);
								}
							}else{
								imageView.setImageResource(icons[i]);
							}
						}
						
						// The position serves as both the view tag and the itemViews key, matching
						// the indexes that updateItemImage takes.
						view.setTag(i);
						layout.addView(view);
						itemViews.put(i,view);
					}
				}
			}
		}
	}
	
	/**
	 * unsetTexts says, for each grid position, whether the normal icon is shown. In language mode
	 * 0 the unsets array is emptyIds, so the flags are never read, but unsetTexts must still be
	 * non-null for the grid to be built.
	 */
	public static void show(Context context, ItemClickCallback callback, boolean[] unsetTexts) {
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// Nulled whether or not it was showing, unlike in dismiss, so a hidden earlier dialog
			// is dropped too.
			dialog = null;
		}
		
		if (shareMenuAdapter != null) {
			shareMenuAdapter = null;
		}
		// Reset before any item is built, so the save item is always stored under 100.
		itemTag = 100;
		dialog = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout pop = null;
		pop = (LinearLayout) inflater.inflate(
				R.layout.share_pop_layout_portrait, null);
		if(MakeupApp.languageCode == 0){
			// Language mode 0 gets the two-entry titlesMail grid with no unset icons. Any other
			// mode gets the four-entry titlesSocialMail grid with three unset icons.
			buildItemGrid(context, callback, pop, iconsMail, titlesMail,unsetTexts,emptyIds);
		}else{
			buildItemGrid(context, callback, pop, iconsSocialMail, titlesSocialMail,unsetTexts,iconsSocialMailUnset);
		}
		
		buildItemRow(context, callback, pop, iconsSave, titlesSave);
		
		RelativeLayout btnCancel = (RelativeLayout) pop.findViewById(R.id.share_cancle);
		btnCancel.setOnClickListener(new DismissClickListener());
		
		// Anchors the sheet to the bottom edge with x 0 by editing the window's attributes and
		// passing them back through onWindowAttributesChanged.
		LayoutParams lp = dialog.getWindow().getAttributes(); 
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp); 
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(pop);
		dialog.show();
	}
}
