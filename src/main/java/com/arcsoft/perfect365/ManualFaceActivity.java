package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.widget.ManualDrawRect;

/**
 * Lets the user circle the face when detection found none. The marked rectangle is mapped back to
 * the photo (ManualFaceRectRunnable) and handed to the face engine, whose result goes to
 * LoadImgHandler like a normal load and opens the editor.
 */
public class ManualFaceActivity extends LoadImgActivity {
	ManualDrawRect drawRect;
	View helpView;
	boolean processing = false;
	/** The photo's rotation in degrees, as shown. */
	int rotation = 0;
	/** Photo pixels per shown pixel. */
	float bitmapScale = 1.0f;
	int bitmapWidth;
	int bitmapHeight;
	Bitmap shownBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_face);
		imagePath = MakeupApp.currentImagePath;
		// the scan screen looks for faces without making the engine for its photo
		if (MakeupApp.faceEngine == null || !imagePath.equals(MakeupApp.faceEngine.mFileName))
			MakeupApp.faceEngine = new MakeupImgLoadEng(this, imagePath, false, false);
		BitmapFactory.Options bounds = BitmapUtils.readImageBounds(imagePath);
		bitmapWidth = bounds.outWidth;
		bitmapHeight = bounds.outHeight;
		rotation = BitmapUtils.getCorrectedRotation(imagePath);
		drawRect = (ManualDrawRect) findViewById(R.id.manual_draw_rect);
		// the photo is shown at the view's size, which is known once the view is laid out
		drawRect.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				drawRect.getViewTreeObserver().removeOnPreDrawListener(this);
				showPhoto(drawRect.getWidth(), drawRect.getHeight());
				return true;
			}
		});
		findViewById(R.id.manual_confirm).setOnClickListener(new ManualFaceConfirmClickListener(this));
		helpView = findViewById(R.id.manual_help);
		helpView.setOnTouchListener(new ManualFaceTouchListener(this));
	}

	/** Shows the photo, turned upright, as large as fits in width x height. */
	final void showPhoto(int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bitmapWidth, bitmapHeight) / (options.inSampleSize * 2) >= Math.max(width, height)) {
			options.inSampleSize *= 2;
		}
		Bitmap photo = CameraUtils.rotateBitmap(BitmapFactory.decodeFile(imagePath, options), rotation, true);
		if (photo != null) {
			float fit = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
			shownBitmap = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * fit), Math.round(photo.getHeight() * fit), true);
			bitmapScale = (float) (rotation % 180 == 0 ? bitmapWidth : bitmapHeight) / shownBitmap.getWidth();
			drawRect.setBitmap(shownBitmap);
		}
	}

	final void hideHelp() {
		helpView.setVisibility(View.GONE);
	}

	/**
	 * Runs the face engine on one face in the photo's rectangle; the result message goes to
	 * LoadImgHandler.
	 */
	static void detectInRect(ManualFaceActivity activity, Rect rect) {
		int orient = activity.rotation == 90 ? 2 : activity.rotation == 180 ? 4 : activity.rotation == 270 ? 3 : 1;
		MakeupApp.faceEngine.LoadImg(activity.handler, 0, new int[] { 1 }, new int[] { orient },
				new int[] { rect.left, rect.top, rect.right, rect.bottom }, new byte[760]);
	}

	@Override
	protected void onDestroy() {
		BitmapUtils.recycleBitmap(shownBitmap);
		shownBitmap = null;
		super.onDestroy();
	}
}
