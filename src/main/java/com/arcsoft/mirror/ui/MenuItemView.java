package com.arcsoft.mirror.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

// The item view for the styles menu.
final class MenuItemView extends LinearLayout {
	final MenuBar menuBar;
	/** The check box indicator. */
	private ImageView checkBox;
	/** The name text view of the menu item. */
	private TextView nameView;
	/** The top divider of the item. */
	private ImageView topDivider;
	/** The bottom divider of the item. */
	private ImageView bottomDivider;
	/** The string key which is not displayed to the user. */
	String key;

	/**
	 * Inflates the row layout into this view itself (attachToRoot true), so the lookups below find
	 * its widgets.
	 */
	MenuItemView(final MenuBar menuBar, final Context context) {
		super(context);

		this.menuBar = menuBar;

		// Inflate the item layout.
		final LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.mi_menu_item_checkbox, this, true);
		nameView = (TextView) findViewById(R.id.tv_name);
		checkBox = (ImageView) findViewById(R.id.iv_checkbox);
		topDivider = (ImageView) findViewById(R.id.iv_top_divider);
		bottomDivider = (ImageView) findViewById(R.id.iv_bottom_divider);
		// Both listeners are bound once here. A recycled row keeps them and only its key changes,
		// so a click acts on the row's current key.
		setOnClickListener(new MenuItemClickListener(this, menuBar));
		setOnTouchListener(new MenuItemTouchListener(this, menuBar));

	}

	// Hides the top divider.
	public final void hideTopDivider() {
		// INVISIBLE keeps the divider's space, so all rows keep the same height.
		topDivider.setVisibility(INVISIBLE);
	}

	// Sets the visibility of the bottom divider.
	public final void setBottomDividerVisibility(final int aVisibility) {
		bottomDivider.setVisibility(aVisibility);
	}

	// Sets the string key which is not displayed to the user.
	public final void setKey(final String key) {
		// The key is what a click passes to setSelectedStyle.
		this.key = key;
	}

	// Sets the check(selection) state of the item.
	public final void setChecked(final boolean checked) {
		// An unchecked item hides the indicator but keeps its space.
		checkBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	}

	// Sets the shown name of the item.
	public final void setName(final String itemName) {
		nameView.setText(itemName);
	}
}
