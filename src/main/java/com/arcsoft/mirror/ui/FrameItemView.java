/*
 * A FrameLayout cell for one frame item that holds a thumbnail, a name label, a download button
 * and a circular progress view, and paints a badge in its top-right corner over the children
 * unless the overlay is hidden. onFinishInflate binds the children by id, and the other methods
 * assume that binding succeeded. Callers move the cell between states with showDownloadable,
 * showProgress and resetState. draw() places the badge lazily from the cached bounds, and
 * onSizeChanged clears those bounds so the badge is placed again after a resize.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.CircleProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 添花贴纸的展示View.*/
public class FrameItemView extends FrameLayout {
	
	private static final String logTag = FrameItemView.class.getSimpleName();
	/**
	 * An empty rect means the badge position must be recomputed on the next draw; otherwise it
	 * holds the view's full size.
	 */
	private Rect bounds = new Rect();
	private boolean overlayHidden = false;
	private Drawable noFreeBadge = getResources().getDrawable(R.drawable.mi_ic_frame_no_free);
	/**
	 * 6dp converted to pixels and rounded by adding .5 before truncating; e.g. at density 2.75,
	 * 16.5 + .5 = 17 pixels.
	 */
	private int badgeMargin = (int)(TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()) + .5);
	
	String frameId;
	
	/** 下载的View*/
	ImageView downloadButton;
	
	/** 显示缩略图View*/
	private ImageView thumbnail;
	
	/** 装饰名称TextView*/
	private TextView nameView;
	
	/** 外部监听器*/
	FrameActionListener listener;
	
	/** 显示进度View*/
    CircleProgress patternProgress;

	public FrameItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * postInvalidate lets this be called off the UI thread; the badge disappears on the next draw.
	 */
	public final void hideOverlay() {
		this.overlayHidden = true;
		postInvalidate();
	}

	/**
	 * 显示下载进度.
	 * @param progress 进度值
	 * 
	 * */
	public final void showProgress(int progress) {
		// The whole item is disabled while a download runs; INVISIBLE keeps the button's layout
		// space so the progress view does not shift.
		setEnabled(false);
		downloadButton.setVisibility(INVISIBLE);
		patternProgress.setVisibility(VISIBLE);
		patternProgress.setProgress(progress);
	}
	
	/**
	 * 设置添花的缩略图
	 * */
	public final void setThumbnail(Bitmap bitmap) {
		thumbnail.setImageBitmap(bitmap);
	}
	
	/**
	 * 设置贴纸监听器
	 * @param listener
	 * */
	public final void setListener(FrameActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置贴纸的图片.
	 * */
	public final void loadThumbnail(ImageLoader imageLoader, 
			DisplayImageOptions displayImageOptions, String uri) {
		imageLoader.displayImage(uri, thumbnail, displayImageOptions);
	}
	
	/**
	 * 设置贴纸的名称.
	 * */
	public final void setLabel(String title, boolean overlay, boolean hideOverlay) {
		// Only the flag is stored here; the badge follows it on the next draw.
		overlayHidden = hideOverlay;
		if (overlay) {
			nameView.setVisibility(VISIBLE);
		} else {
			nameView.setVisibility(GONE);
		}
		nameView.setText(title);
	}
	
	/**
	 * 设置是否可下载
	 * */
	public final void setDownloadVisible(boolean visible) {
		if (visible) {
			downloadButton.setVisibility(VISIBLE);
		} else {
			downloadButton.setVisibility(GONE);
		}
	}
	
	/**
	 * 设置默认图片
	 * */
	public final void showDefaultThumbnail() {
		thumbnail.setImageResource(R.drawable.mi_frame_thumb_default);
	}
	
	/**
	 * 重置贴纸状态
	 * */
	public final void resetState() {
		setEnabled(true);
	    downloadButton.setVisibility(View.GONE);
	    patternProgress.setVisibility(View.GONE);
	}
	
	/**
	 * 在贴纸上显示下载按钮.
	 * */
	public final void showDownloadable() {
		// The item itself is disabled, while the button is explicitly enabled and shown so it
		// stays the control that reacts.
		setEnabled(false);
		downloadButton.setEnabled(true);
		downloadButton.setVisibility(View.VISIBLE);
		patternProgress.setVisibility(View.GONE);
	}
	
	@Override protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override 
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// bounds is empty on the first draw and after each size change, so the badge rect is
		// computed only then.
		if (!overlayHidden) {
			Rect bounds = this.bounds;
			if (bounds.isEmpty()) {
				final int w = getWidth();
				bounds.set(0, 0, w, getHeight());
				if (noFreeBadge != null) {
					// The badge keeps its intrinsic size, right-aligned to the view edge and
					// offset downward by badgeMargin; e.g. width 200, a 40x20 badge and margin 17
					// give (160, 17, 200, 37).
					noFreeBadge.setBounds(w-noFreeBadge.getIntrinsicWidth(), badgeMargin, w, badgeMargin+noFreeBadge.getIntrinsicHeight());
				}
			}
			if (noFreeBadge != null) {
				noFreeBadge.draw(canvas);
			}
		}
	}
	
	protected @Override void onFinishInflate() {
		super.onFinishInflate();
		// If a lookup throws NotFoundException, the remaining child fields stay null and no
		// listeners are attached.
		try {
		    thumbnail = (ImageView) findViewById(R.id.frame_thumbnail);
		    nameView = (TextView) findViewById(R.id.frame_name);
		    downloadButton = (ImageView) findViewById(R.id.download);
		    patternProgress = (CircleProgress) findViewById(R.id.pattern_progress);
		    
		    downloadButton.setOnClickListener(new ShareClickListener(this));
		    downloadButton.setOnTouchListener(new FrameTouchListener(this));
		} catch (Resources.NotFoundException e) {
			// ignored
		}
	}
	
	
    protected @Override void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Forces draw() to recompute the badge position for the new width.
    	bounds.setEmpty();
    }

	public final void setFrameId(String frameId) {
		this.frameId = frameId;
	}
	
}
