/*
 * Full-width pair of images that plays a split transition, with a top and a bottom half entering
 * on show() and leaving on hide(). Sizes come from MakeupApp.screenWidth and screenHeight at
 * construction. Bitmaps are decoded lazily by loadImages() and freed by recycleBitmaps(). The
 * handler passed to setHandler hears when the top half's animations end.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

public class SwitchAnimation extends RelativeLayout {
	
	private ImageView bottomView = null;
	private Context context = null;
	private ImageView topView = null;
	private Bitmap topBitmap = null;
	private Bitmap bottomBitmap = null;
	public SwitchAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		int width = MakeupApp.screenWidth;
		// Heights scale a 720-wide layout with integer maths, e.g. width 720 gives 674 and 658;
		// with a screen height of 1440 the margin is (1440+52-674-658)/2+1 = 81.
		int topHeight = width * 674/ 720;
		int bottomHeight = width * 658/ 720;
		// margin that centres both halves so that they overlap by 52/720 of the width
		int topMargin  = ((MakeupApp.screenHeight + width * 52/ 720)  - topHeight -bottomHeight )/ 2 + 1;
		topView = new ImageView(this.context);
		LayoutParams topLp = new LayoutParams(width, topHeight);
		topLp.topMargin = topMargin;
		topView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(topView, topLp);
		
		
		bottomView = new ImageView(this.context);
		LayoutParams bottomLp = new LayoutParams(width, bottomHeight);
		bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Using the same margin from the bottom mirrors the top half's position.
		bottomLp.bottomMargin = topMargin ;
		bottomView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(bottomView, bottomLp);
	}
	
	public final void loadImages()
	{
		// Each half is decoded only while its field is null, so repeat calls reuse it and a call
		// after recycleBitmaps decodes again.
		if(topBitmap == null)
		{
			topBitmap = BitmapUtils.loadResourceRgb565(getResources(), R.drawable.camera_part_topview);
			BitmapDrawable bmpDraw = new BitmapDrawable(getResources(),topBitmap);
			topView.setImageDrawable(bmpDraw);
		}
		if(bottomBitmap == null)
		{
			bottomBitmap = BitmapUtils.loadResourceRgb565(getResources(), R.drawable.camera_part_bottom);
			BitmapDrawable bmpDraw = new BitmapDrawable(getResources(),bottomBitmap);
			bottomView.setImageDrawable(bmpDraw);
		}
	}
	
	/**
	 * Package-private so SwitchTopEnterListener and SwitchTopExitListener can send to it; while it
	 * is null they send nothing.
	 */
	Handler handler = null;
	public final void setHandler(Handler hd)
	{
		handler = hd;
	}
	public final void show()
	{
		if(topView != null && bottomView != null)
		{
 			Animation anim;
 			anim = AnimationUtils.loadAnimation(context, R.anim.switch_top_enter_anim);
 			topView.startAnimation(anim);
 			// Only the top half's enter listener reports the end (message 17); the bottom half's
 			// listener does nothing.
 			anim.setAnimationListener(new SwitchTopEnterListener(this));
			topView.setVisibility(View.VISIBLE);
			
 			anim = AnimationUtils.loadAnimation(context, R.anim.switch_bottom_enter_anim);
 			bottomView.startAnimation(anim);
 			anim.setAnimationListener(new SwitchBottomEnterListener(this));
			bottomView.setVisibility(View.VISIBLE);
		}
	}
	
	public final void hide()
	{
		if(topView != null && bottomView != null)
		{
			Animation anim;
 			anim = AnimationUtils.loadAnimation(context, R.anim.switch_top_exit_anim);
 			topView.startAnimation(anim);
 			anim.setAnimationListener(new SwitchTopExitListener(this));
 			// Set INVISIBLE right after the exit animation starts, so the half stays hidden
 			// afterwards; only the top listener reports the end (message 16).
 			topView.setVisibility(View.INVISIBLE);

 			anim = AnimationUtils.loadAnimation(context, R.anim.switch_bottom_exit_anim);
 			bottomView.startAnimation(anim);
 			anim.setAnimationListener(new SwitchBottomExitListener(this));
 			bottomView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Nulling the fields lets the next loadImages() decode fresh bitmaps and set new drawables.
	 */
	public final void recycleBitmaps()
	{
		if(bottomBitmap != null && !bottomBitmap.isRecycled())
		{
			bottomBitmap.recycle();
			bottomBitmap = null;
		}
		if(topBitmap != null && !topBitmap.isRecycled())
		{
			topBitmap.recycle();
			topBitmap = null;
		}
	}
}
