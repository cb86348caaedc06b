/*
 * Builds a custom top action bar entirely in code: a back button at the left, a title group
 * (title, hidden subtitle, hidden arrow) to its right, and a right-aligned strip of action views.
 * setMode is the main entry point. For each positive mode number it clears the strip and the
 * overflow menu and resets the counters. It then picks a background and adds that mode's actions
 * through addItem, or adds a plain button or text label. addItem shows at most two action icons
 * and, from the third action on, adds an overflow toggle and routes actions into a TopItemGroup.
 * The other public methods change the title text, the back icon, and the state of action views
 * that they find by id after a mode has been set.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

public class NewActionBarTop extends RelativeLayout {
	private static final String TAG = NewActionBarTop.class.getSimpleName();
	private Context context;

	/**
	 * Right-aligned strip holding action icons, dividers, the overflow toggle, or a mode's button
	 * or text label; setMode empties it before building each new mode.
	 */
	LinearLayout actionContainer;

	/**
	 * Holds title, subtitle and arrow side by side; setMode switches its clickability per mode and
	 * setBackVisible(true) hides it entirely.
	 */
	LinearLayout titleContainer;
	private ImageView backButton;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView arrowView;
	/**
	 * addItem sets this to null whenever the action strip is empty, so dismissPopup does nothing
	 * until it is assigned again.
	 */
	PopupWindow popupWindow;
	/**
	 * Created the first time addItem needs it; setMode only removes its child views, so the same
	 * group is reused across modes.
	 */
	TopItemGroup overflowMenu;
	boolean pendingDismiss;
	private int titleColor = 0xFFF8F8F8;
	/**
	 * Counts addItem calls since the last mode change, capped at 3: 0 or 1 means a visible slot
	 * remains, 2 means the next call adds the overflow toggle, 3 means overflow only.
	 */
	private int actionCount = 0;
	/**
	 * Starts at 0, and setMode only stores positive values.
	 */
	private int mode;

	/**
	 * Number of action ids routed into the overflow menu; setMode resets it to 0.
	 */
	int overflowCount = 0;

	IndexListener listener;

	/**
	 * Delegates with no attributes, which in turn passes default style 0.
	 */
	public NewActionBarTop(Context context) {
		this(context, null);
	}

	public NewActionBarTop(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates every child view in code. The title container's RIGHT_OF rule works because the back
	 * button carries IdRes.backButton. Subtitle and arrow start hidden; only setTitleAndSubtitle
	 * and setTitleRes (in mode 1) show them.
	 */
	public NewActionBarTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutParams params;
		setBackgroundResource(DrawableRes.actionBarBackground);
		setClickable(false);

		// backButton view
		params = new LayoutParams(DensityUtil.dpToPx(40), LayoutParams.MATCH_PARENT);
		backButton = new ImageView(context);
		backButton.setClickable(true);
		backButton.setId(IdRes.backButton);
		backButton.setContentDescription(context.getString(StringRes.backDescription));
		backButton.setImageResource(DrawableRes.backIcon);
		backButton.setOnClickListener(new TopBarPrimaryClickListener(this));
		backButton.setPadding(DensityUtil.dpToPx(10), 0, 0, 0);
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(backButton, params);

		// titleView layout
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		titleContainer.setPadding(DensityUtil.dpToPx(10), 0, 0, 0);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.RIGHT_OF, IdRes.backButton);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = DensityUtil.dpToPx(60);
		addView(titleContainer, params);

		// primary titleView
		titleView = new TextView(context);
		titleView.setId(IdRes.titleText);
		// Placeholder text shown until one of the title setters replaces it.
		titleView.setText("Title");
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextAppearance(context, StyleRes.titleAppearance);
		// The title text has its own listener, separate from the container's toggle listener set
		// further down.
		titleView.setOnClickListener(new TopBarSecondaryClickListener(this));
		LinearLayout.LayoutParams linearLayoutParams;
		linearLayoutParams = new LinearLayout.LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linearLayoutParams.gravity = RelativeLayout.ALIGN_PARENT_RIGHT;
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		titleContainer.addView(titleView, linearLayoutParams);

		// subtitleView
		subtitleView = new TextView(context);
		subtitleView.setTextAppearance(context, StyleRes.titleAppearance);
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.MATCH_PARENT);
		linearLayoutParams.leftMargin = DensityUtil.dpToPx(20);
		linearLayoutParams.gravity = RelativeLayout.CENTER_VERTICAL;
		subtitleView.setGravity(Gravity.CENTER_VERTICAL);
		titleContainer.addView(subtitleView, linearLayoutParams);
		subtitleView.setVisibility(View.GONE);

		// arrowView
		arrowView = new ImageView(context);
		arrowView.setImageResource(DrawableRes.titleArrow);
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		linearLayoutParams.leftMargin = DensityUtil.dpToPx(5);
		// The arrow only wraps its drawable, so this 15dp top margin sets its vertical position
		// inside the title row.
		linearLayoutParams.topMargin = DensityUtil.dpToPx(15);
		titleContainer.addView(arrowView, linearLayoutParams);
		arrowView.setVisibility(View.GONE);
		// setOnClickListener also makes the container clickable. Many modes in setMode turn that
		// off again, and setMode turns it back on before applying a new mode.
		titleContainer.setOnClickListener(new TopMenuToggleListener(this));

		// actionContainer
		actionContainer = new LinearLayout(context);
		actionContainer.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = DensityUtil.dpToPx(10);
		addView(actionContainer, params);
	}

	/**
	 * Adds one action, choosing the branch by actionCount rather than child count. Trace from an
	 * empty strip: call 1 adds just the item (1 child, count 1); call 2 adds divider and item (3
	 * children, count 2); call 3 adds divider and overflow toggle and puts its id in the overflow
	 * menu (5 children, count 3); call 4 and later only add ids to the menu. Overflowed actions
	 * keep only their id, so drawableId goes unused.
	 */
	private void addItem(int drawableId, int actionId) {
		int i = actionContainer.getChildCount();
		// The strip is empty only after construction or setMode, and at that point any earlier
		// popup reference is dropped.
		if (i == 0) {
			popupWindow = null;
		}
		TopItem topItem;
		LinearLayout.LayoutParams layoutParams;
		if (actionCount >= 3) {
			// further actions only go into the overflow menu
			if (overflowMenu == null) {
				overflowMenu = new TopItemGroup(this, getContext());
			}
			overflowMenu.addItem(actionId);
			overflowCount += 1;
			return;
		}
		ImageView imageView;
		if (actionCount == 2) {
			// the third slot becomes the overflow toggle, the action itself goes into the overflow menu
			imageView = new ImageView(getContext());
			imageView.setImageResource(DrawableRes.actionDivider);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = DensityUtil.dpToPx(5);
			actionContainer.addView(imageView, layoutParams);
			TopItemImageView topItemImageView = new TopItemImageView(this, getContext());
			// The toggle uses a fixed icon and IdRes.overflowItem, not the caller's drawable or
			// id.
			topItem = new TopItem(this, DrawableRes.overflowIcon, IdRes.overflowItem);
			topItemImageView.setItem(topItem);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
			        1.0f);
			layoutParams.leftMargin = DensityUtil.dpToPx(5);
			actionContainer.addView(topItemImageView, layoutParams);
			// Toggle clicks go to TopDropDownToggleListener instead of the per-item select
			// listener.
			topItemImageView.setOnClickListener(new TopDropDownToggleListener(this));

			if (overflowMenu == null) {
				overflowMenu = new TopItemGroup(this, getContext());
			}

			overflowMenu.addItem(actionId);
			overflowCount += 1;
			actionCount++;
		} else {
			// A divider goes only between items, never before the first one.
			if (actionContainer.getChildCount() > 0) {
				// divider line
				imageView = new ImageView(getContext());
				imageView.setImageResource(DrawableRes.actionDivider);
				layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layoutParams.leftMargin = DensityUtil.dpToPx(5);
				actionContainer.addView(imageView, layoutParams);
			}
			// new topItem
			topItem = new TopItem(this, drawableId, actionId);
			TopItemImageView topItemImageView = new TopItemImageView(this, getContext());
			topItemImageView.setItem(topItem);
			// content description
			int id = topItem.actionId;
			Context context = getContext();
			if (id == IdRes.backButton) {
				topItemImageView.setContentDescription(context.getString(StringRes.backActionDescription));
			} else if (id == IdRes.actionMain) {
				topItemImageView.setContentDescription(context.getString(StringRes.mainActionDescription));
			} else if (id == IdRes.actionExtra) {
				topItemImageView.setContentDescription(context.getString(StringRes.extraActionDescription));
			} else if (id == IdRes.actionToggle) {
				topItemImageView.setId(IdRes.toggleItem);
				topItemImageView.setContentDescription(context
				        .getString(StringRes.toggleActionDescription));
			} else if (id == IdRes.actionSelect) {
				topItemImageView.setContentDescription(context
				        .getString(StringRes.selectActionDescription));
			} else if (id == IdRes.actionConfirm) {
				topItemImageView.setContentDescription(context
				        .getString(StringRes.confirmActionDescription));
			} else if (id == IdRes.actionHighlight) {
				topItemImageView.setContentDescription(context
				        .getString(StringRes.highlightActionDescription));
				topItemImageView.setId(IdRes.highlightItem);
			} else if (id == IdRes.actionOption) {
				topItemImageView.setContentDescription(context
				        .getString(StringRes.optionActionDescription));
			}
			// Plain items take weight 1 with a 10dp left margin, against 5dp for the overflow
			// toggle.
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
			        1.0f);
			layoutParams.leftMargin = DensityUtil.dpToPx(10);
			actionContainer.addView(topItemImageView, layoutParams);
			topItemImageView.setOnClickListener(new TopItemSelectListener(this, topItem));
			actionCount++;
		}

	}

	/**
	 * Shows a title from a resource and replaces any earlier styling. The arrow appears only when
	 * mode is 1; setMode stores the new mode before its switch, so this check sees the mode being
	 * applied.
	 */
	private void setTitleRes(int titleRes) {
		subtitleView.setVisibility(View.GONE);
		if (mode == 1) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.GONE);
		}
		titleView.setTextAppearance(context, StyleRes.titleAppearance);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		if (titleView != null) {
			titleView.setText(titleRes);
		}
	}

	/**
	 * Does nothing when no popup is assigned or it is already hidden.
	 */
	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Repeating the current mode only redraws and keeps the existing actions and title. Zero or
	 * negative values are ignored and leave mode unchanged.
	 */
	public final void setMode(int mode) {
		if (mode == this.mode) {
			invalidate();
			return;
		}
		// Counters and both containers are cleared before the switch, so addItem starts on an
		// empty strip and takes its first-slot path.
		if (mode > 0) {
			this.mode = mode;
			overflowCount = 0;
			actionCount = 0;
			titleContainer.setClickable(true);
			// remove all
			if (actionContainer != null) {
				actionContainer.removeAllViews();
			}
			if (overflowMenu != null) {
				overflowMenu.removeAllViews();
			}
			// Cases with no setBackgroundResource call (5, 6, 11 and default) keep the background
			// the previous mode left. The title text changes only in modes 3, 5, 6, 11 and 18.
			switch (mode) {
				case 1:
				case 102:
				case 110:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					addItem(DrawableRes.mainActionIcon, IdRes.actionMain);
					break;
				case 2:
				case 101:
				case 113:
				case 201:
				case 202:
				case 203:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				case 3:
					setBackgroundResource(DrawableRes.barBackgroundTertiary);
					setTitleRes(StringRes.confirmTitle);
					addItem(DrawableRes.confirmIcon, IdRes.actionConfirm);
					titleContainer.setClickable(false);
					break;
				case 4:
					addItem(DrawableRes.toggleIcon, IdRes.actionToggle);
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				case 5: {
					setTitleRes(StringRes.buttonModeTitle);
					int textRes = StringRes.actionButtonText;
					int actionId = IdRes.actionButton;

					// Added directly rather than through addItem, so actionCount stays 0 and the
					// button gets no divider or TopItem.
					Button button = new Button(getContext());
					button.setBackgroundResource(DrawableRes.buttonBackground);
					button.setText(textRes);
					button.setTextAppearance(getContext(), StyleRes.buttonAppearance);
					LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					buttonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					buttonParams.rightMargin = DensityUtil.dpToPx(15);
					actionContainer.addView(button, buttonParams);
					// Clicks report IdRes.actionButton through TopItemClickListener, not
					// TopItemSelectListener.
					button.setOnClickListener(new TopItemClickListener(this, actionId));
					break;
				}
				case 6:
					setTitleRes(StringRes.doneTitle);
					addItem(DrawableRes.doneIcon, IdRes.actionDone);
					break;
				case 7:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					addItem(DrawableRes.highlightIcon, IdRes.actionHighlight);
					break;
				case 8:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					addItem(DrawableRes.highlightIcon, IdRes.actionHighlight);
					break;
				case 9:
					setBackgroundResource(DrawableRes.actionBarBackground);
					titleContainer.setClickable(false);
					break;
				case 10:
					setBackgroundResource(DrawableRes.actionBarBackground);
					titleContainer.setClickable(false);
					break;
				case 11:
					titleContainer.setClickable(false);
					setTitleRes(StringRes.simpleTitle);
					break;
				case 12:
				case 19:
				case 108:
				case 114:
				case 116:
				case 117:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					titleContainer.setClickable(false);
					break;
				case 13:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					addItem(DrawableRes.optionIcon, IdRes.actionOption);
					break;
				case 14:
				case 107:
				case 112:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					addItem(DrawableRes.mainActionIcon, IdRes.actionMain);
					break;
				case 15:
					addItem(DrawableRes.selectIcon, IdRes.actionSelect);
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				case 16:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				case 17:
				case 109:
				case 111:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					addItem(DrawableRes.mainActionIconAlt, IdRes.actionMain);
					break;
				case 18:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					titleContainer.setClickable(false);
					setTitleRes(StringRes.infoTitle);
					break;
				case 20: {
					int i = StringRes.actionTextLabel;
					int j = IdRes.actionText;

					// Like the mode 5 button, this label bypasses addItem and reports
					// IdRes.actionText on click.
					TextView textView = new TextView(getContext());
					textView.setText(i);
					textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
					// Must come after setTextAppearance, which sets its own color and would
					// otherwise override this one.
					textView.setTextColor(0xFFF0533E);
					textView.setPadding(DensityUtil.dpToPx(10), 0, 0, 0);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					actionContainer.addView(textView, layoutParams1);
					textView.setOnClickListener(new TopItemClickListener(this, j));
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				}
				case 21:
				case 115:
				case 118:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					titleContainer.setClickable(false);
					break;
				case 22:
				case 23:
				case 121:
				case 122:
				case 123:
				case 124:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					break;
				case 24:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					addItem(DrawableRes.optionIconAlt, IdRes.actionOption);
					break;
				case 25:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					titleContainer.setClickable(false);
					addItem(DrawableRes.highlightIcon, IdRes.actionHighlight);
					break;
				case 26:
					setBackgroundResource(DrawableRes.barBackgroundSecondary);
					titleContainer.setClickable(false);
					break;
				case 106:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					// Uses the confirm icon under the option action id.
					addItem(DrawableRes.confirmIcon, IdRes.actionOption);
					break;
				case 119:
				case 120:
					setBackgroundResource(DrawableRes.barBackgroundPrimary);
					break;
				default:
					break;
			}
		}
	}

	public final void setListener(IndexListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets plain text and hides subtitle and arrow in every mode. A null title keeps the previous
	 * text, but the appearance and end-ellipsizing are still reset.
	 */
	public final void setTitle(String title) {

		subtitleView.setVisibility(View.GONE);
		int mode = this.mode;
		arrowView.setVisibility(View.GONE);
		titleView.setTextAppearance(context, StyleRes.titleAppearance);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		if (title != null) {
			titleView.setText(title);
		}
	}

	/**
	 * A null subtitle hides the subtitle view; otherwise it appears beside the title with its 20dp
	 * left margin. The arrow is hidden in both cases.
	 */
	public final void setTitleAndSubtitle(String titleText, String subTitleText) {
		arrowView.setVisibility(View.GONE);
		if (subTitleText == null) {
			subtitleView.setVisibility(View.GONE);
			titleView.setTextAppearance(context, StyleRes.titleAppearance);
			titleView.setText(titleText);
		} else {
			titleView.setTextAppearance(context, StyleRes.titleAppearance);
			titleView.setText(titleText);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subTitleText);
		}

	}

	/**
	 * true swaps the back icon for the close icon and hides the whole title group; false restores
	 * both.
	 */
	public final void setBackVisible(boolean flag) {
		if (flag) {
			backButton.setImageResource(DrawableRes.closeIcon);
			titleContainer.setVisibility(View.GONE);
		} else {
			backButton.setImageResource(DrawableRes.backIcon);
			titleContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the view tagged IdRes.highlightItem, which addItem sets only for actionHighlight
	 * (modes 7, 8 and 25). In other modes nothing matches and the call does nothing.
	 */
	public final void resetHighlight() {
		TopItemImageView imageView = (TopItemImageView) actionContainer
		        .findViewById(IdRes.highlightItem);
		if (imageView != null) {
			imageView.setImageResource(DrawableRes.highlightIcon);
			imageView.setClickable(true);
		}
	}

	/**
	 * Targets the view tagged IdRes.toggleItem, which addItem sets only for actionToggle (mode 4).
	 * The flag sets the matching icon and the enabled state together.
	 */
	public final void setActionEnabled(boolean flag) {
		TopItemImageView topItemImageView = (TopItemImageView) actionContainer
		        .findViewById(IdRes.toggleItem);
		if (topItemImageView != null) {
			if (flag) {
				topItemImageView.setImageResource(DrawableRes.toggleIconEnabled);
				topItemImageView.setEnabled(true);
			} else {
				topItemImageView.setImageResource(DrawableRes.toggleIconDisabled);
				topItemImageView.setEnabled(false);
			}
		}
	}

}
