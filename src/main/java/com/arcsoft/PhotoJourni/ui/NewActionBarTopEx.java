/*
 * Lays out a simpler top bar in code: a back arrow at the left, a title to its right, and an empty
 * right-aligned action strip. The back arrow and title each pass the bar to their own click
 * listener class.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

public class NewActionBarTopEx extends RelativeLayout {
	private static final String TAG = NewActionBarTopEx.class.getSimpleName();
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout actionContainer;

	private int mode = 0;
	private int count = 0;

	IndexListener listener;

	public NewActionBarTopEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Unlike NewActionBarTop, the back button and title wrap their content and are placed by 20dp
	 * left margins instead of a fixed width and padding. The title sits directly in this layout,
	 * with no container, subtitle or arrow.
	 */
	public NewActionBarTopEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// init own layout
		setBackgroundResource(DrawableRes.actionBarBackground);
		setClickable(false);

		// backButton
		LayoutParams params;
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backButton = new ImageView(context);
		backButton.setClickable(true);
		backButton.setId(IdRes.backButton);
		backButton.setImageResource(DrawableRes.backArrow);
		backButton.setOnClickListener(new TopBarExPrimaryClickListener(this));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DensityUtil.dpToPx(20);
		addView(backButton, params);

		// titleView
		titleView = new TextView(context);
		titleView.setId(IdRes.titleText);
		titleView.setText("Title");
		titleView.setTextAppearance(context, StyleRes.titleAppearance);
		titleView.setOnClickListener(new TopBarExSecondaryClickListener(this));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// RIGHT_OF resolves against the IdRes.backButton id set on the back arrow above.
		params.addRule(RelativeLayout.RIGHT_OF, IdRes.backButton);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = DensityUtil.dpToPx(20);
		addView(titleView, params);

		// actionContainer
		actionContainer = new LinearLayout(context);
		actionContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Nothing is added to this strip here, and it has no right margin.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(actionContainer, params);
	}
}
