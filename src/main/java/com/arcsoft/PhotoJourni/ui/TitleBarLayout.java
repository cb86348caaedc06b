/*
 * Relative layout for a title bar that fills its title, title image, label and menu icon from
 * child views found by id. The constructor builds two 500 ms slide animations, each moving between
 * half the parent's height above and the bar's resting place, each with its own listener. setTitle
 * sets the text and posts a TitleUpdateRunnable for the title layout, label and image. setMenuIcon
 * maps a numeric type to one of six menu selectors.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.R;

public class TitleBarLayout extends RelativeLayout {
	@SuppressWarnings("unused")
	private static final String TAG = TitleBarLayout.class.getSimpleName();
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	int visibilityMode = View.INVISIBLE;

	public TitleBarLayout(Context context) {
		this(context, null);
	}

	public TitleBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.slideInAnimation == null) {
			// Slide in: starts half the parent's height above its place and ends at rest.
			this.slideInAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, -0.50F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);
			this.slideInAnimation.setDuration(500L);
			this.slideInAnimation
					.setAnimationListener(new SlideInAnimationListener(this));
		}

		if (this.slideOutAnimation == null) {
			// Slide out: the reverse, from rest to half the parent's height above.
			this.slideOutAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,
					TranslateAnimation.RELATIVE_TO_PARENT, -0.50F);
			this.slideOutAnimation.setDuration(500L);
			this.slideOutAnimation
					.setAnimationListener(new SlideOutAnimationListener(this));
		}
	}

	public final void setBarVisibility(int visibility) {

		setVisibility(visibility);
	}

	

	public final void setTitle(String title) {
		TextView titleView = ((TextView) findViewById(R.id.titlebar_title));
		ImageView imageView = ((ImageView) findViewById(R.id.titlebar_title_image));
		RelativeLayout layout = ((RelativeLayout) findViewById(R.id.titlebar_title_layout));
		TextView label = (TextView) findViewById(R.id.titlebar_title_label);

		// A null title leaves the bar unchanged and posts nothing.
		if (title != null) {
			titleView.setText(title);
			// Posting runs the update later on the UI thread instead of during this call.
			imageView.post(new TitleUpdateRunnable(this, layout, label,
					imageView));
		}
	}

	public final void setMenuIcon(int type) {
		ImageView imageView = (ImageView) findViewById(R.id.titlebar_menu);
		// Several codes share each selector; a code not listed leaves the current icon unchanged.
		switch (type) {
		case 101:
		case 201:
		case 209:
		case 301:
		case 308:
		case 313:
			imageView
					.setImageResource(R.drawable.titlebar_menu_upload_selector);
			break;
		case 102:
		case 202:
		case 210:
		case 302:
		case 309:
		case 314:
			imageView
					.setImageResource(R.drawable.titlebar_menu_create_selector);
			break;
		case 103:
		case 203:
		case 211:
		case 303:
		case 310:
		case 315:
			imageView
					.setImageResource(R.drawable.titlebar_menu_mkvideo_selector);
			break;
		case 104:
		case 304:
		case 311:
			imageView
					.setImageResource(R.drawable.titlebar_menu_local_selector);
			break;
		case 105:
		case 208:
		case 305:
			imageView
					.setImageResource(R.drawable.titlebar_menu_create_alt_selector);
			break;
		case 106:
		case 207:
		case 312:
			imageView
					.setImageResource(R.drawable.titlebar_menu_mkvideo_alt_selector);
		}
	}
}
