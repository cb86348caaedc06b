/*
 * Builds a bottom action bar whose buttons depend on a numeric mode. setMode clears the buttons
 * and counters, then adds that mode's icons through addItem, or through addGroupItem for mode 8.
 * addItem puts up to five buttons directly in a horizontal row; the sixth call adds a "more"
 * button and sends that item and every later one to an overflow row. Each button may get an
 * accessibility description and, for three actions, a fixed view id that the later setters use to
 * find and restyle or hide that button. Click handling goes to listener objects built with a
 * reference to this bar.
 */
package com.arcsoft.PhotoJourni.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.arcsoft.PhotoJourni.R;

/**
 * A RelativeLayout holding one horizontal button row. itemCount and overflowCount drive where each
 * new button goes, so they must be reset together before a rebuild, as setMode does.
 */
public class NewActionBarBottom extends RelativeLayout {
	private static final String TAG = NewActionBarBottom.class.getSimpleName();

	/**
	 * The three icon states that setFavorState can show on the edit button.
	 */
	public enum FavorState {
		FAVOR_OFF,
		FAVOR_ON,
		FAVOR_ING
	}

	/**
	 * Horizontal row created in the constructor. Its children are either the direct buttons from
	 * addItem or the single itemsLayout used in group mode.
	 */
	LinearLayout barLayout;
	/**
	 * Nested row for group buttons. It is created once and reused across mode changes, and it is
	 * reattached to barLayout whenever itemCount is zero.
	 */
	LinearLayout itemsLayout;

	/**
	 * Set back to null by addItem when the bar is empty; dismissPopup checks it for null before
	 * using it.
	 */
	PopupWindow popupWindow;
	/**
	 * Receives the sixth and later addItem entries. It is created lazily and emptied, not
	 * discarded, by setMode.
	 */
	BottomItemRow overflowMenu;
	IndexListener listener;

	boolean busy;
	
	/**
	 * Number of items sent to overflowMenu since the last mode change.
	 */
	int overflowCount = 0;

	/**
	 * Last mode accepted by setMode. It starts at 0, which setMode never accepts, so the first
	 * positive mode always builds.
	 */
	private int mode;
	
	private HorizontalScrollView scrollView;

	private static final int menuItemIds[] = {R.id.group_left_to_right_tb,
		R.id.group_right_to_left_tb, R.id.group_up_to_down_tb,
		R.id.group_down_to_up_tb, R.id.group_revert_tb,
		R.id.scale_stretch_tb, R.id.scale_fill_tb,
		R.id.scale_fitin_tb, R.id.share_to_sns };

	static final int iconsNormal[] = { R.drawable.left_normal_selector,
		R.drawable.right_normal_selector, R.drawable.up_normal_selector,
		R.drawable.down_normal_selector, R.drawable.revert_normal_selector };

	/**
	 * Parallel to buttonIds and indexed by selectedIndex; addGroupItem shows the entry whose
	 * position equals selectedIndex.
	 */
	static final int iconsSelected[] = { R.drawable.left_selected_selector,
		R.drawable.right_selected_selector, R.drawable.up_selected_selector,
		R.drawable.down_selected_selector, R.drawable.revert_selected_selector };

	/**
	 * View ids given to group buttons by position, so a mode can add at most five group buttons; a
	 * sixth would index past the end.
	 */
	static final int buttonIds[] = {R.id.rotate_horizontal_tb,
		R.id.rotate_vertical_tb, R.id.rotate_left_tb, R.id.rotate_right_tb,
		R.id.rotate_default_tb};

	/**
	 * Position of the group button drawn with its selected icon when the group row is built.
	 */
	int selectedIndex = 0;
	private int backgroundColor = 0xfff8f8f8;
	/**
	 * Buttons placed in the current mode, shared by addItem and addGroupItem. It counts the "more"
	 * button's slot but not the overflow items after it.
	 */
	private int itemCount = 0;

	public NewActionBarBottom(Context context) {
		this(context, null);
	}

	/**
	 * Only the empty bar row is created here; buttons appear once setMode receives a positive
	 * mode.
	 */
	public NewActionBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.new_action_bar_bottom_bg);
		setClickable(false);
		barLayout = new LinearLayout(context);
		barLayout.setId(R.id.bottom_bar_layout);
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row fills the bar's width and is centred vertically within it.
		LayoutParams rkp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rkp.addRule(CENTER_VERTICAL);
		addView(barLayout, rkp);
	}

	/**
	 * Appends one group button to itemsLayout instead of barLayout. The button whose position
	 * equals selectedIndex gets its selected icon; with selectedIndex 0, the first call shows
	 * iconsSelected[0].
	 */
	@SuppressLint("NewApi")
	private void addGroupItem(int drawableResId, int actionId) {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
		} 
		// setMode's barLayout.removeAllViews detaches itemsLayout, so it is attached again for the
		// first group button after each reset.
		if (itemCount == 0) {
			LayoutParams rkp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			rkp.addRule(CENTER_VERTICAL);
			barLayout.addView(itemsLayout, rkp);
		}
		BottomItem item = new BottomItem(this, drawableResId, -1, actionId);
		BottomItemView v = new BottomItemView(this, getContext());
		v.setItem(item);
		LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		clp.gravity = RelativeLayout.CENTER_VERTICAL;
		// The positional id from buttonIds; applyContentDescription below may replace it.
		v.setId(buttonIds[itemCount]);
		if (selectedIndex == itemCount) {
			v.setImageResource(iconsSelected[selectedIndex]);
		}
		itemsLayout.addView(v, clp);
		// Runs after setId, so the fixed ids for the edit, happy-screen and like actions override
		// the positional one.
		applyContentDescription(actionId, v);
		{
			v.setOnClickListener(new BottomItemClickListener(this, v, item));
		}
		itemCount++;
	}

	/**
	 * Places a button according to the running count. Calls one to five (itemCount 0 to 4) add a
	 * weighted button to barLayout. The sixth call (itemCount 5) adds a "more" button and puts the
	 * item in overflowMenu. From then on itemCount stays at 6 and each later item goes only to
	 * overflowMenu. For example, seven calls give five buttons plus "more" in the bar, itemCount 6
	 * and overflowCount 2.
	 */
	private void addItem(int drawableResId, int titleResId, int actionId) {
		// An empty bar means a fresh build, so any earlier popup reference is dropped.
		if (barLayout.getChildCount() == 0) {
			popupWindow = null;
		}
		if (itemCount >= 6) { // from the sixth item on, items go to the overflow row
			if (overflowMenu == null) {
				overflowMenu = new BottomItemRow(this, getContext());
			}
			overflowMenu.addItem(drawableResId, titleResId, actionId);
			++overflowCount;
			return;
		} else if (itemCount == 5) {
			// The "more" button toggles the popup. It gets no content description because
			// applyContentDescription is not called for it.
			BottomItemView v = new BottomItemView(this, getContext());
			BottomItem item = new BottomItem(this, R.drawable.more_selector, -1,
					R.id.more_button);
			v.setItem(item);
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			clp.gravity = RelativeLayout.CENTER_VERTICAL;
			barLayout.addView(v, clp);
			v.setOnClickListener(new PopupToggleListener(this));
			if (overflowMenu == null) {
				overflowMenu = new BottomItemRow(this, getContext());
			}
			overflowMenu.addItem(drawableResId, titleResId, actionId);
			++overflowCount;
			// Counts the "more" slot so that later calls take the overflow branch above.
			++itemCount;
			return;
		} else {
			BottomItem item = new BottomItem(this, drawableResId, -1, actionId);
			BottomItemView v = new BottomItemView(this, getContext());
			v.setItem(item);
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
			clp.gravity = RelativeLayout.CENTER_VERTICAL;
			// May also change the view id, which setFavorState and the other lookup methods rely
			// on.
			applyContentDescription(actionId, v);
			barLayout.addView(v, clp);
			v.setOnClickListener(new PopupItemClickListener(this, item));
			++itemCount;
		}
	}

	/**
	 * Sets an accessibility string chosen by action id. Unmatched ids, including -1 and
	 * group_down_to_up_tb, leave the view without a description. The edit, happy-screen and like
	 * actions also get a fixed view id, which the setters below search for inside barLayout.
	 */
	private void applyContentDescription(int actionId, BottomItemView v) {
		final Context context = getContext();
		if (actionId == R.id.share) {
			v.setContentDescription(context.getString(R.string.accessibility_share));	
		} else if (actionId == R.id.delete) {
			v.setContentDescription(context.getString(R.string.accessibility_delete));	
		} else if (actionId == R.id.edit) {
			v.setContentDescription(context.getString(R.string.accessibility_edit));	
			// setFavorState and hideFavorButton find the edit button through this id.
			v.setId(R.id.group_edit);
		} else if (actionId == R.id.favorite) {
			v.setContentDescription(context.getString(R.string.accessibility_favorite));
		} else if (actionId == R.id.rotate_right) {
			v.setContentDescription(context.getString(R.string.accessibility_rotate_right));
		} else if (actionId == R.id.battery_saver) {
			v.setContentDescription(context.getString(R.string.accessibility_battery_saver));
		} else if (actionId == R.id.happy_screen) {
			v.setContentDescription(context.getString(R.string.accessibility_happy_screen));
			// setFavorChecked finds this button through this id.
			v.setId(R.id.group_get_happy_screen);
		} else if (actionId == R.id.scaley) {
			v.setContentDescription(context.getString(R.string.accessibility_scaley));
		} else if (actionId == R.id.flipx) {
			v.setContentDescription(context.getString(R.string.accessibility_flipx));
		} else if (actionId == R.id.group_left_to_right_tb) {
			v.setContentDescription(context.getString(R.string.accessibility_group_left_to_right_tb));
		} else if (actionId == R.id.group_right_to_left_tb) {
			v.setContentDescription(context.getString(R.string.accessibility_group_right_to_left_tb));
		} else if (actionId == R.id.group_up_to_down_tb) {
			v.setContentDescription(context.getString(R.string.accessibility_group_up_to_down_tb));
		} else if (actionId == R.id.group_revert_tb) {
			v.setContentDescription(context.getString(R.string.accessibility_group_revert_tb));
		} else if (actionId == R.id.share_to_sns) {
			v.setContentDescription(context.getString(R.string.accessibility_share_to_sns));
		} else if (actionId == R.id.syncBack) {
			v.setContentDescription(context.getString(R.string.accessibility_syncback));
		} else if (actionId == R.id.favorite_group) {
			v.setContentDescription(context.getString(R.string.accessibility_favorite_group));
		} else if (actionId == R.id.group_style) {
			v.setContentDescription(context.getString(R.string.accessibility_group_style));
		} else if (actionId == R.id.like_button) {
			v.setContentDescription(context.getString(R.string.accessibility_like_button));	
			// setLastItemVisible finds the like button through this id.
			v.setId(R.id.like_button_bottom);
		}
	}

	/**
	 * Rebuilds the bar for a mode. Repeating the current mode only redraws and keeps the existing
	 * buttons. A non-positive mode is ignored and the old layout stays. A mode with no case is
	 * still stored, but the bar is left empty.
	 */
	public final void setMode(int mode) {
		if (mode == this.mode) {
			invalidate();
			return;
		}
		if(mode <= 0) return;
		this.mode = mode;
		// Both counters must be zero before any addItem call, because button placement depends on
		// itemCount.
		overflowCount = 0;
		itemCount = 0;
		// Clearing barLayout also detaches itemsLayout, which addGroupItem attaches again when
		// itemCount is 0.
		if(barLayout != null) {
				barLayout.removeAllViews();
		}
		if(overflowMenu != null)
			overflowMenu.removeAllViews();
		if(scrollView != null) {
			scrollView.removeAllViews();	
		}
		if(itemsLayout != null) {
			itemsLayout.removeAllViews();
		}
		// No case adds more than five items, so these layouts never reach the "more" button or
		// overflow branches of addItem.
		switch (mode) {
			case 1:
			case 12:
			case 14:
			case 21:
			case 22: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				// An action id of -1 gets neither a content description nor a fixed view id.
				addItem(R.drawable.reborn_btn_home, -1, -1);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 2: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_picture_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, R.string.string_delete, R.id.delete);
				break;
			}
			case 7: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_edit_bg);
				addItem(R.drawable.rotate_right_selector, -1, R.id.rotate_right);
				addItem(R.drawable.battery_saver_selector, -1, R.id.battery_saver);
				break;
			}
			case 8: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_edit_bg);
				// Mode 8 uses the group path, with five calls matching the five entries of
				// buttonIds.
				addGroupItem(R.drawable.group_left_to_right_selector, R.id.group_left_to_right_tb);
				addGroupItem(R.drawable.group_right_to_left_selector, R.id.group_right_to_left_tb);
				addGroupItem(R.drawable.group_up_to_down_selector, R.id.group_up_to_down_tb);
				addGroupItem(R.drawable.group_revert_selector, R.id.group_revert_tb);
				addGroupItem(R.drawable.share_to_sns_selector, R.id.share_to_sns);
				break;
			}
			case 9: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_bg);
				addItem(R.drawable.flipx_selector, -1, R.id.flipx);
				break;
			}
			case 10: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_bg);
				addItem(R.drawable.sync_back_selector, -1, R.id.syncBack);
				break;
			}
			case 17:
			case 19:
			case 23: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.reborn_btn_home, -1, -1);
				addItem(R.drawable.reborn_btn_comment, -1, -1);
				addItem(R.drawable.reborn_btn_edit, -1, R.id.edit);
				addItem(R.drawable.reborn_btn_more, -1, -1);
				break;
			}
			case 101: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.new_action_bar_download_selector, -1, R.id.favorite);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, R.string.string_delete, R.id.delete);
				break;
			}
			case 102:
			case 105:
			case 107:
			case 108:
			case 115:
			case 119:
			case 121: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_bar_favorite_selector, -1, R.id.favorite_group);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 103: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.group_style_selector, -1, R.id.group_style);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 104: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 109:
			case 114:
			case 120:
			case 122: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.reborn_btn_home, -1, -1);
				addItem(R.drawable.reborn_btn_comment, -1, -1);
				addItem(R.drawable.reborn_btn_edit, -1, R.id.edit);
				addItem(R.drawable.reborn_btn_more, -1, -1);
				break;
			}
			case 110:
			case 112:
			case 116:
			case 118:
			case 123: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_bar_favorite_selector, -1, R.id.favorite_group);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 111:
			case 117:
			case 124: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.reborn_btn_home, -1, -1);
				addItem(R.drawable.reborn_btn_edit, -1, R.id.edit);
				addItem(R.drawable.reborn_btn_comment, -1, -1);
				addItem(R.drawable.reborn_btn_more, -1, -1);
				break;
			}
			case 113: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.new_action_bar_download_selector, -1, R.id.favorite);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 201: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.reborn_btn_home, -1, -1);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 202: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.new_action_bar_favorite_selector, -1, R.id.favorite_group);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			case 203: {
				setBackgroundResource(R.drawable.new_action_bar_bottom_album_bg);
				addItem(R.drawable.new_action_button_selector, -1, R.id.like_button);
				addItem(R.drawable.new_action_bar_favorite_selector, -1, R.id.favorite_group);
				addItem(R.drawable.new_action_bar_record_operation_edit_selector, -1, R.id.edit);
				addItem(R.drawable.new_action_bar_record_operation_share_selector, -1, R.id.share);
				addItem(R.drawable.new_action_bar_record_operation_delete_selector, -1, R.id.delete);
				break;
			}
			default: {
				break;
			}
		}
		invalidate();
	}

	/**
	 * Changes the icon of the button with id group_edit, which applyContentDescription gives to
	 * the edit action. Nothing changes if the current mode has no edit button.
	 */
	public final void setFavorState(FavorState state) {
		BottomItemView favorite = (BottomItemView) barLayout.findViewById(R.id.group_edit);
		if (favorite != null) {
			if (state == FavorState.FAVOR_OFF) {
				favorite.setImageResource(R.drawable.action_bar_btn_favor_normal);
			}
			if (state == FavorState.FAVOR_ON) {
				favorite.setImageResource(R.drawable.action_bar_btn_favor_selected);
			}
			if (state == FavorState.FAVOR_ING) {
				favorite.setImageResource(R.drawable.action_bar_btn_favor_inprogress);
			}
		}
	}
	
	public final void setLastItemVisible (boolean visible) {
		// Finds the like button by the id applyContentDescription assigned to it. In modes without
		// a like button this method does nothing.
		BottomItemView lastItem = (BottomItemView)barLayout.findViewById(R.id.like_button_bottom);
		if (lastItem != null) {
			if (visible) {
				lastItem.setVisibility(View.GONE);
			} else {
				lastItem.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stores the listener only; buttons already built are not rebuilt.
	 */
	public final void setListener(IndexListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the package-visible busy flag as last written.
	 */
	public final boolean isBusy() {
		return busy;
	}

	/**
	 * Does nothing when no popup is set or when it is not showing.
	 */
	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Finds the happy-screen button by its assigned id and switches between two icons. Returns
	 * early when the current mode has no such button.
	 */
	public final void setFavorChecked(boolean favorChecked) {
		BottomItemView fav = (BottomItemView) barLayout.findViewById(R.id.group_get_happy_screen);
		if (fav == null) return;
		if (favorChecked) {
			fav.setImageResource(R.drawable.reborn_btn_hovered);
		} else {
			fav.setImageResource(R.drawable.reborn_btn_favor);
		}
	}

	/**
	 * Hides the edit button, found by the id group_edit, using GONE so that it gives up its space
	 * in the row.
	 */
	public final void hideFavorButton() {
		BottomItemView favorite = (BottomItemView) barLayout.findViewById(R.id.group_edit);
		if(favorite != null)
			favorite.setVisibility(View.GONE);
	}
	/**
	 * Only affects which group button addGroupItem draws as selected on the next build; buttons
	 * already shown keep their icons.
	 */
	public final void resetSelection() {
		if (selectedIndex != 0) {
			selectedIndex = 0;
		}
	}
}
