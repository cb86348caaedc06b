package com.arcsoft.PhotoJourni.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.GifPlayer;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLBitmap;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

import java.util.ArrayList;

/**
 * The full-screen photo pager. It draws the current photo of its model fitted to the view, with
 * its neighbours beside it while the user drags; a fling or a drag past a third of the width moves
 * to the next or previous photo. With source type 110 (slide show) it moves on by itself every
 * few seconds while it is resumed.
 */
public class PhotoView extends GLView {
	static final int SLIDE_SHOW = 110;
	static final long SLIDE_INTERVAL = 3000L;

	private final ActivityHost host;
	private final GestureDetector gestures;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if (!paused && sourceType == SLIDE_SHOW && model != null && model.getItem(1) != null) {
				model.moveBy(1);
				invalidate();
				if (listener != null) {
					listener.onDataChanged();
				}
				handler.postDelayed(this, SLIDE_INTERVAL);
			}
		}
	};
	PhotoViewModel model;
	PhotoViewListener listener;
	int sourceType;
	int dragOffset;
	boolean paused = true;
	private boolean overlayVisible = true;
	private boolean loading;
	private boolean gifPlaying;
	private GifPlayer gifPlayer;
	private ArrayList<PhotoItem> items;
	private PhotoItem currentItem;
	private Rect openAnimationRect;

	public PhotoView(ActivityHost host) {
		this.host = host;
		gestures = new GestureDetector(host.getContext(), new PhotoGestureListener(this));
	}

	/** Ancestor albums and groups give way to the photos in them. */
	public static ArrayList<PhotoItem> flattenItems(ArrayList<PhotoItem> items) {
		ArrayList<PhotoItem> flat = new ArrayList<PhotoItem>();
		for (PhotoItem item : items) {
			if (item.children != null && !item.children.isEmpty()) {
				flat.addAll(flattenItems(item.children));
			} else {
				flat.add(item);
			}
		}
		return flat;
	}

	public final void setController(PhotoViewModel model) {
		this.model = model;
		invalidate();
	}

	public final void setListener(PhotoViewListener listener) {
		this.listener = listener;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final void setOpenAnimationRect(Rect rect) {
		this.openAnimationRect = rect;
	}

	public final void setOverlayVisible(boolean visible) {
		this.overlayVisible = visible;
		invalidate();
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	public final void setGifPlayer(GifPlayer player) {
		this.gifPlayer = player;
	}

	public final void setGifPlaying(boolean playing) {
		this.gifPlaying = playing;
		invalidate();
	}

	/** The photos of a shared group, shown in the overlay while the group is current. */
	public final void setItems(ArrayList<PhotoItem> items) {
		this.items = items;
	}

	public final void setCurrentItem(PhotoItem item) {
		this.currentItem = item;
		invalidate();
	}

	public final void setViewSize(int width, int height) {
		layout(0, 0, width, height);
	}

	public final int getViewWidth() {
		return getWidth();
	}

	public final int getViewHeight() {
		return getHeight();
	}

	/** This view has no film strip; it always shows one photo at a time. */
	public final boolean isFilmMode() {
		return false;
	}

	/** What the grid needs to bring the current photo back into its slot. */
	public final ResumeAnimation snapshot(GLView root, GLCanvas canvas) {
		return new ResumeAnimation(currentItem == null ? null : currentItem.mediaKey);
	}

	public final void refresh() {
		dragOffset = 0;
		invalidate();
	}

	public final void pause() {
		paused = true;
		handler.removeCallbacks(slideTask);
	}

	public final void resume() {
		paused = false;
		if (sourceType == SLIDE_SHOW) {
			handler.removeCallbacks(slideTask);
			handler.postDelayed(slideTask, SLIDE_INTERVAL);
		}
		invalidate();
	}

	/** Moves to the photo at offset 1 or -1 when there is one there. */
	final boolean page(int offset) {
		dragOffset = 0;
		if (model == null || model.getItem(offset) == null) {
			invalidate();
			return false;
		}
		model.moveBy(offset);
		invalidate();
		if (listener != null) {
			listener.onDataChanged();
		}
		return true;
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && dragOffset != 0) {
			if (Math.abs(dragOffset) > getWidth() / 3) {
				page(dragOffset < 0 ? 1 : -1);
			} else {
				refresh();
			}
		}
		if (listener != null) {
			listener.resetHideTimer();
		}
		return true;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		canvas.fillRect(0, 0, getWidth(), getHeight(), 0xff000000);
		if (model == null) {
			return;
		}
		for (int offset = -1; offset <= 1; offset++) {
			GLBitmap picture = offset == 0 && gifPlaying && gifPlayer != null && gifPlayer.getFrame() != null
					? new GLBitmap(gifPlayer.getFrame()) : model.getScreenNail(offset);
			if (picture == null || picture.getWidth() == 0) {
				continue;
			}
			float scale = Math.min(getWidth() / (float) picture.getWidth(),
					getHeight() / (float) picture.getHeight());
			float w = picture.getWidth() * scale;
			float h = picture.getHeight() * scale;
			float left = offset * getWidth() + dragOffset + (getWidth() - w) / 2;
			float top = (getHeight() - h) / 2;
			picture.draw(canvas, new RectF(0, 0, picture.getWidth(), picture.getHeight()),
					new RectF(left, top, left + w, top + h));
		}
		if (loading) {
			canvas.fillRect(getWidth() / 2 - 20, getHeight() / 2 - 4, 40, 8, 0xffffffff);
		}
	}
}
