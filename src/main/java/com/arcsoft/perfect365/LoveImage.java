/*
 * Shows the saved love images as framed thumbnails in a two-column GirdTouchView, reading them
 * from MakeupApp.loveData. onResume either refreshes the grid or starts a background loader.
 * onUpdate turns each small image into a cell bitmap through makeThumbnail. A single tap opens the
 * review screen (request 18), or in polling mode returns the tapped position as this screen's
 * result. A long press opens review only in polling mode. The selected cell is kept in
 * MakeupApp.activityCount so refreshGrid can restore it. The inherited active flag stops a second
 * touch from being handled while one is in progress.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.BitmapListener;
import com.arcsoft.widget.GirdTouchView;
import com.arcsoft.widget.LongPressListener;
import com.arcsoft.widget.ReleaseCallback;
import com.arcsoft.widget.SingleTapListener;
import com.arcsoft.widget.UpdateCallback;

public class LoveImage extends BaseActivity implements LongPressListener,
		SingleTapListener, UpdateCallback, BitmapListener, ReleaseCallback {

	public String logTag = "LoveImage";

	GirdTouchView gridView;

	int columnCount;
	int rowCount;
	int cellWidth;
	int cellHeight;
	public int selectedIndex = 0;
	int imageCount = 0;
	/**
	 * How many cells onUpdate fills; refreshGrid lowers it to the image count when there are fewer
	 * images.
	 */
	int thumbnailCount = 4;
	boolean paused = false;
	boolean destroyed = false;
	int loadIndex = 0;
	private boolean keepOpen = true;
	public boolean fromTemplate = false;
	public boolean fromPolling = false;

	Bitmap backgroundBitmap;
	private NinePatch frameNinePatch;

	boolean thumbnailsLoaded = false;

	/**
	 * Fits the image inside the cell with its aspect ratio kept, padded 3 px on the side that
	 * touches the cell. Example: a 100x100 cell and a 400x200 image take the wide branch (1 < 2),
	 * so actualHeight = 50, top = 25, bottom = 75, left = 3 and right = 97.
	 */
	Bitmap makeThumbnail(Bitmap loveImg) {

		int bmpwidth = cellWidth;
		int bmpheight = cellHeight;

		Paint paint = new Paint();
		paint.setColor(0xffff0000);
		paint.setAntiAlias(true);

		Bitmap bitmap2 = Bitmap.createBitmap(bmpwidth, bmpheight,
				Bitmap.Config.RGB_565);
		Canvas canvas2 = new Canvas(bitmap2);

		Rect rect = new Rect(0, 0, bmpwidth, bmpheight);

		// The frame is drawn only once refreshGrid has decoded the background.
		if (backgroundBitmap != null)
			frameNinePatch.draw(canvas2, rect, paint);

		int rectpad1 = 3;

		float horizScale = cellWidth;
		float vertScale = cellHeight;
		float imgWidth = loveImg.getWidth();
		float imgHeight = loveImg.getHeight();
		Rect dstRect = new Rect();
		if ((horizScale / vertScale) < (imgWidth / imgHeight)) {
			// wide
			float actualHeight = horizScale * (imgHeight / imgWidth);
			dstRect.left = rectpad1;
			dstRect.top = ((int) (vertScale - actualHeight) / 2);
			dstRect.right = (int) horizScale - rectpad1;
			dstRect.bottom = ((int) (vertScale + actualHeight) / 2);
		} else {
			// tall
			float actualWidth = vertScale * (imgWidth / imgHeight);
			dstRect.left = ((int) ((horizScale - actualWidth) / 2f));
			dstRect.top = rectpad1;
			dstRect.right = ((int) ((horizScale + actualWidth) / 2f));
			dstRect.bottom = (int) vertScale - rectpad1;
		}

		canvas2.drawBitmap(loveImg, null, dstRect, null);
		// The source is recycled here, so callers must not use it again and should keep only the
		// returned thumbnail.
		loveImg.recycle();

		return bitmap2;
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// Any non-null bitmap delivered here is recycled at once unless already recycled, so this
		// screen keeps none of them.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	public final void onSingleTap(MotionEvent event) {
		if (active)
			return;
		active = true;

		float[] pos = { event.getX(), event.getY() };

		// A negative index means the touch hit no cell; active is reset before returning so later
		// taps still work.
		selectedIndex = gridView.hitTestCell(pos);

		if (selectedIndex < 0) {
			active = false;
			return;
		}

		// Saved in MakeupApp.activityCount so refreshGrid can restore the selection.
		MakeupApp.activityCount = selectedIndex;

		// With zero images the tap only stores the selection and opens nothing.
		if (imageCount != 0) {

			if (fromPolling == false) {
				Intent intent = new Intent();
				intent.putExtra(MakeupApp.loveNumberKey, selectedIndex);
				if (fromTemplate)
					intent.putExtra("isFromTemplate", true);
				intent.setClass(this, NewReviewloveimage.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			} else {
				// In polling mode the tapped position is returned as mCurrentPosition and this
				// screen closes.
				Intent intent = new Intent();
				intent.putExtra("mCurrentPosition", selectedIndex);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		active = false;
	}

	@Override
	public final void onUpdate() {

		// Each of the first thumbnailCount positions is fetched and framed; null bitmaps are
		// skipped, and gridView is checked because onDestroy clears it.
		for (int i = 0; i < thumbnailCount; i++) {
			Bitmap bitmap = MakeupApp.loveData.getOneSmallLoveImgBmp(i);
			if (bitmap != null) {
				bitmap = makeThumbnail(bitmap);
				if (gridView != null)
					gridView.setCellBitmap(i, bitmap);
			}
		}

		thumbnailsLoaded = true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {

		if (active)
			return;
		active = true;
		float[] pos = { event.getX(), event.getY() };

		selectedIndex = gridView.hitTestCell(pos);

		if (selectedIndex < 0) {
			active = false;
			return;
		}

		if (imageCount != 0) {
			// Only polling mode reacts to a long press, opening review with mIsFromPolling set.
			if (fromPolling == true) {
				Intent intent = new Intent();
				intent.putExtra(MakeupApp.loveNumberKey, selectedIndex);
				intent.putExtra("mIsFromPolling", true);
				intent.setClass(this, NewReviewloveimage.class);
				startActivityForResult(intent, 18);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		}

		active = false;
	}

	@Override
	public final void onRelease() {
		// Starts the resume loader thread and hides the progress that refreshGrid may have shown.
		Thread thread = new Thread(new LoveImageResumeLoader(this));
		thread.start();
		dismissProgress();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {

		// Review result 17 with data closes this screen too; keepOpen false keeps refreshGrid from
		// showing the no-image toast.
		if ((requestCode == 18) && resultCode == 17 && data != null) {
			keepOpen = false;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Going back resets the stored selection, so the next refresh starts at cell 0.
		MakeupApp.activityCount = 0;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without love data there is nothing to show, so the screen closes or goes to main and
		// setUpGrid never runs.
		if (MakeupApp.loveData == null) {
			if (fromTemplate == true || fromPolling == true) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			} else {
				goToMain(this);
			}
			return;
		}

		Intent i = getIntent();
		if (i != null) {
			fromTemplate = i.getBooleanExtra("isFromTemplate", false);
			fromPolling = i.getBooleanExtra("isFromPolling", false);
		}
		setUpGrid();
	}

	private void setUpGrid() {

		setContentView(R.layout.loveimage);
		gridView = (GirdTouchView) findViewById(R.id.loveimg_grid);
		cellWidth = (int) gridView.getItemWidth();
		cellHeight = (int) gridView.getItemHeight();
		columnCount = 2;
		imageCount = MakeupApp.loveData.getLoveImgSize();
		// finish() is requested here, but the rest of the setup still runs because no return
		// follows.
		if ((imageCount == 0) && (fromPolling == true)) {
			showToast(getString(R.string.dialog_perfect365_no_image));
			finish();
		}
		// Rounds up: 5 images in 2 columns give 2 rows plus 1 for the remainder, so 3 rows.
		rowCount = imageCount / columnCount;
		if (imageCount % columnCount != 0) {
			rowCount++;
		}
		gridView.setGridSize(columnCount, rowCount);
		gridView.populateCells(imageCount);

		// This activity registers itself for every grid callback, including frame, select, scroll
		// and swipe.
		gridView.setLayoutListener(this);
		gridView.setFrameCallback(this);
		gridView.setSelectListener(this);
		gridView.setScrollListener(this);
		gridView.setSwipeListener(this);

		progressDialog = createProgressDialog(false);
		loadIndex = 0;
		keepOpen = true;
		
		setActionBarTitle(getResources().getString(R.string.choose_from_favorite));
	}

	@Override
	protected void onDestroy() {
		destroyed = true;

		// The nine-patch is built on this bitmap, so both are dropped together, and the grid's
		// cells are cleared.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		if (frameNinePatch != null) {
			frameNinePatch = null;
		}

		if (progressDialog != null) {
			progressDialog = null;
		}

		if (gridView != null) {
			gridView.clearCells();
			gridView = null;
		}

		loadIndex = 0;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (active) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		destroyed = false;

		// The inherited started flag picks the path: a quick grid refresh, or a fresh thread
		// running the small-bitmap loader.
		if (started) {
			refreshGrid();
		} else {
			Thread thread = new Thread(new LoveImageSmallBitmapLoader(this));
			thread.start();
		}
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			MakeupApp.handleTouchError();
			return true;
		}
	}

	private void refreshGrid() {
		loadIndex = 0;

		selectedIndex = MakeupApp.activityCount;

		// The count is read again here rather than reused from setUpGrid.
		imageCount = MakeupApp.loveData.getLoveImgSize();

		// When keepOpen is false (set by review result 17), the grid is still resized even with
		// zero images.
		if (imageCount == 0 && keepOpen) {
			showToast(getString(R.string.dialog_perfect365_no_image));
			return;
		}
		rowCount = imageCount / columnCount;
		if (imageCount % columnCount != 0)
			rowCount++;
		gridView.setGridSize(columnCount, rowCount);
		gridView.setVisibleCount(imageCount);

		if (backgroundBitmap == null && backgroundBitmap == null) {

			// Decoded once and kept until onDestroy; the frame nine-patch uses the chunk stored in
			// this resource.
			backgroundBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sample_bg);
			frameNinePatch = new NinePatch(backgroundBitmap,
					backgroundBitmap.getNinePatchChunk(), null);
		}

		// Progress shows only when there are at least thumbnailCount images; with 3 images
		// thumbnailCount drops from 4 to 3 and no progress is shown. The count is never raised
		// again.
		if (thumbnailCount <= imageCount)
			showProgress(null);
		gridView.setFrameCallback(this);
		if (thumbnailCount > imageCount)
			thumbnailCount = imageCount;

		selectedIndex = MakeupApp.activityCount;
		gridView.setSelectedIndex(selectedIndex);

		// When the inherited resumed flag is false, the progress is dismissed at once.
		if (resumed == false)
			dismissProgress();
	}

}
