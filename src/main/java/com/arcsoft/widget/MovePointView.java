/*
 * A transparent surface drawn above the other views that lets the user drag one keypoint of a face
 * over a TouchImageView while a magnifier shows the area under the finger. Its own onTouchEvent
 * ignores touches; instead handleTouch receives each event with a separate type. UP selects the
 * nearest on-screen point, MOVE drags it while the loupe is visible, and CANCEL converts the moved
 * point back through imageView and commits it. onSelect turns the loupe on or off and fills
 * loupeBitmap from imageView, and drawLoupe repaints the whole surface each time. Touch positions
 * are raw screen coordinates minus the layout offset and the base offsets set in onLayout.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.PointReleaseListener;

public class MovePointView extends SurfaceView implements SurfaceHolder.Callback, IndexListener, MotionIndexProvider {

	/**
	 * Both fields are static, so a value set in initView applies to every instance and stays in
	 * place afterwards.
	 */
	private static int loupeRadius = 100;
	private static float loupeScale = 1;
	private SurfaceHolder holder;

	private Path circlePath = new Path();
	private Bitmap zoomBitmap = null;
	private Bitmap loupeBitmap = null;
	private Bitmap checkBitmap = null;
	private Bitmap normalBitmap = null;

	TouchImageView imageView = null;

	Paint bitmapPaint = new Paint();

	private Context context;

	/**
	 * Left and top of this view from the last changed layout; subtracted from raw screen
	 * coordinates.
	 */
	int offsetX = 0;
	int offsetY = 0;
	int pointRadius = 0;
	MotionEvent lastEvent = null;

	private PointReleaseListener callback = null;

	public MovePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MovePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		if (MakeupApp.screenSizeLevel>2) {
			loupeRadius = 180;
		}
		if(MakeupApp.isM040()){
			loupeScale = 2f;
		}
		holder = getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

		// if we want to draw image with transparent background ,so we should
		// use the following two settings to make it transparent
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);

		holder.addCallback(this);

		// The clip circle is built once from the radius current at construction, so radius changes
		// after that do not resize it.
		circlePath.addCircle(loupeRadius, loupeRadius, loupeRadius,
				android.graphics.Path.Direction.CW);

		loupeVisible = false;
		bitmapPaint.setAntiAlias(true);
		selectedIndex = -1;

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStrokeWidth(4);
		dotPaint.setColor(0xFFFF0000);
		dotPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(0xFF00FF00);
		borderPaint.setStyle(Paint.Style.STROKE);

		crossPaint = new Paint();
		crossPaint.setStrokeWidth(3);
		crossPaint.setColor(0xFFFFFFFF);
		crossPaint.setStyle(Paint.Style.STROKE);
	}

	Paint dotPaint;
	Paint borderPaint;
	Paint crossPaint;

	private void drawLoupe(Canvas canvas) {
		try {
			// Every call clears the whole transparent surface first, so with the loupe hidden or
			// no point selected the surface ends up empty.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);

			if (loupeVisible && selectedIndex >= 0) {
				int centerX = (int) (lastEvent.getRawX() - offsetX - baseX);
				int centerY = (int) (lastEvent.getRawY() - offsetY - baseY);

				canvas.save();

				// Every point except the selected one is drawn as a normal marker centred on its
				// position.
				for (int i = 0; i < points.length / 2; i++) {
					if (i != selectedIndex && selectedIndex >= 0) {
						canvas.drawBitmap(normalBitmap, points[i * 2]
								- pointRadius, points[i * 2 + 1] - pointRadius,
								bitmapPaint);
					}
				}

				// Puts the loupe circle's top-left at (centerX - R, centerY - 2R), so the circle
				// is centred one radius above the finger.
				canvas.translate(centerX - loupeRadius, centerY - loupeRadius
						* 2);
				canvas.clipPath(circlePath);
				canvas.scale(loupeScale, loupeScale);
				// Maps the touch position in loupeBitmap onto the circle centre, magnified by
				// loupeScale: with R 100, scale 2 and a touch at (300, 400), the circle centre is
				// (300, 300) and bitmap pixel (310, 400) lands at (320, 300).
				canvas.translate(loupeRadius / loupeScale - centerX, loupeRadius / loupeScale - centerY);
				canvas.drawBitmap(loupeBitmap, 0, 0, bitmapPaint);

				canvas.restore();

				canvas.save();
				// The frame bitmap is 2R + 10 wide, so shifting it by 5 px leaves a 5 px margin
				// around the clipped circle.
				canvas.translate(centerX - loupeRadius - 5, centerY - loupeRadius * 2 - 5);
				canvas.drawBitmap(zoomBitmap, 0, 0, bitmapPaint);
				canvas.restore();

				if (selectedIndex >= 0) {
					// The selected marker is drawn loupeRadius above the point's position.
					canvas.drawBitmap(checkBitmap, points[selectedIndex * 2]
							- pointRadius, points[selectedIndex * 2 + 1]
							- pointRadius - loupeRadius, bitmapPaint);
				}
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public final int handleTouch(int eventType, MotionEvent event) {
		lastEvent = event;
		switch (eventType) {
		case MotionEvent.ACTION_UP: {
			// Both arrays are assigned from outside this class; until then every event type is
			// ignored.
			if (points == null || initialPoints == null) {
				break;
			}
			imageView.convertPoints(points, initialPoints);
			
			float pointX = lastEvent.getRawX()  - offsetX - baseX;
			float pointY = lastEvent.getRawY() - offsetY - baseY;
			
			float[] selectedPoints = points;

			// pick the visible point nearest to the touch
			float minDis = getWidth() * getWidth() + getHeight() * getHeight();
			int index = -1;
			for (int i = 0; i < selectedPoints.length / 2; i++) {

				// Only points strictly inside the view, with a one-pixel margin, can be picked.
				if (selectedPoints[i * 2] > 0 && selectedPoints[i * 2] < getWidth() - 1
							&& selectedPoints[i * 2 + 1] > 0
							&& selectedPoints[i * 2 + 1] < getHeight() - 1) {
					float dis =  (selectedPoints[i * 2] - pointX)* (selectedPoints[i * 2] - pointX) 
							+    (selectedPoints[i * 2 + 1] - pointY )* (selectedPoints[i * 2 + 1] - pointY );
					if (dis < minDis) {
						minDis = dis;
						index = i;
					}
				}
			}
			
			// The nearest point is kept only within a squared distance of 2000, about 44.7 px;
			// when nothing is visible minDis remains the squared diagonal and selection is
			// cleared.
			if(maxDistanceSq>=minDis){
				selectedIndex = index;
			}else{
				selectedIndex = -1;
			}
			
			if(selectedIndex>=0){
				imageView.setEventState(0);
				
				downEvent = event;
				
				// The start stores the point plus the base offsets, which the move branch
				// subtracts again.
				startX = this.points[selectedIndex*2] + baseX;
				startY = this.points[selectedIndex*2 + 1] + baseY;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!loupeVisible||points==null || initialPoints == null) {
				break;
			}
			// The eight converted values are read as the image's top-left corner at 0 and 1 and
			// its bottom-right corner at 6 and 7, then clamped to the view.
			float[] baseRectArray = new float[8];
			imageView.convertPoints(baseRectArray, matrixValues);
			float fViewLeft = Math.max(baseRectArray[0], 0);
			float fViewTop = Math.max(baseRectArray[1], 0);
			float fViewRight = Math.min(baseRectArray[6], getWidth());
			float fViewBottom = Math.min(baseRectArray[7], getHeight());
			// The drag is applied only while the finger stays more than pointRadius inside the
			// visible image area.
			if (lastEvent.getRawY() - offsetY - baseY > fViewTop + pointRadius &&
					lastEvent.getRawY() - offsetY - baseY < fViewBottom - pointRadius &&
					lastEvent.getRawX() - offsetX - baseX > fViewLeft + pointRadius &&
					lastEvent.getRawX() - offsetX - baseX < fViewRight - pointRadius) {
				
				
				if(selectedIndex>=0){
					// These locals shadow the layout offsets; the new position is the point's
					// start position plus the finger's movement since downEvent, e.g. start (120,
					// 80) plus a (15, -5) move gives (135, 75).
					float offsetX = lastEvent.getX() - downEvent.getX() - baseX;
					float offsetY = lastEvent.getY() - downEvent.getY() - baseY;
					
					this.points[selectedIndex*2] = offsetX + startX;
					this.points[selectedIndex*2 + 1] = offsetY + startY;
					
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						drawLoupe(canvas);
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
			if (points == null || initialPoints == null) {
				break;
			}
			if (selectedIndex >= 0) {
				// The dragged point is mapped from view coordinates back into initialPoints before
				// being handed to imageView, and the selection is then cleared.
				imageView.convertPoint(initialPoints, points, selectedIndex);
				imageView.setPoint(initialPoints[selectedIndex * 2],
						initialPoints[selectedIndex * 2 + 1], selectedIndex);
				imageView.setEventState(1);
				if (callback != null) {
					PointReleaseListener listener = callback;
				}
				selectedIndex = -1;
			} else {
				// With no selection the redraw only clears the surface.
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					drawLoupe(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
			break;
		}
		return selectedIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed){
			offsetX = l;
			offsetY = t;

			// baseX is the screen width not taken up by this view; baseY stays 0 unless the isMx2
			// flag is set.
			baseX = MakeupApp.screenWidth - (r - l);
			
			if (MakeupApp.isMx2) {
				baseY = BitmapUtils.dpToPx(context, 48) + 96;
			}
			
			
		}
	}
	
	float startX;
	float startY;
	float baseX = 0;
	float baseY = 0;
	MotionEvent downEvent;
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		if (zoomBitmap == null) {
			Bitmap bitmap = BitmapUtils.loadResourceArgb(context.getResources(), R.drawable.zoom);

			zoomBitmap = Bitmap.createScaledBitmap(
					bitmap,
					loupeRadius * 2 + 10,
					loupeRadius * 2 + 10,
					true);
			bitmap.recycle();
		}

		if (normalBitmap == null) {
			
			// pointRadius gets the same value in both blocks; the compound multiply truncates to
			// int, so 6 with screenScale 1.5 gives 9.
			if (MakeupApp.screenSizeLevel == 0) {
				pointRadius = 5;
			} else {
				pointRadius = 6;
			}
			pointRadius *= MakeupApp.screenScale;
			// Normal markers are 2 × pointRadius square, while the check marker below is 3 ×
			// pointRadius.
			normalBitmap = Bitmap.createScaledBitmap(BitmapUtils
					.loadResourceArgb(context.getResources(),
							R.drawable.keypointnormal), pointRadius * 2,
					pointRadius * 2, true);
		}

		if (checkBitmap == null) {
			
			if (MakeupApp.screenSizeLevel == 0) {
				pointRadius = 5;
			} else {
				pointRadius = 6;
			}
			pointRadius *= MakeupApp.screenScale;
			checkBitmap = Bitmap.createScaledBitmap(BitmapUtils
					.loadResourceArgb(context.getResources(),
							R.drawable.keypointcheck), pointRadius * 3,
					pointRadius * 3, true);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Only the frame and the loupe capture are released; surfaceCreated reloads the frame, and
		// onSelect allocates loupeBitmap again on its next capture.
		if (zoomBitmap != null) {
			zoomBitmap.recycle();
			zoomBitmap = null;
		}
		if (loupeBitmap != null) {
			loupeBitmap.recycle();
			loupeBitmap = null;
		}
	}

	/**
	 * Index of the dragged point in pairs of points, or -1 when none is selected.
	 */
	int selectedIndex;

	float maxDistanceSq = 2000;

	/**
	 * Flat x,y pairs: points are in view coordinates, initialPoints hold what imageView's
	 * conversions return.
	 */
	float[] points;
	float[] initialPoints;
	float[] matrixValues;
	boolean loupeVisible;
	
	@Override
	public final void onSelect(int eventType) {
		
		switch (eventType) {
		case 4098: { // show the loupe window
			loupeVisible = true;

			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				drawLoupe(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
			break;
		case 4100: // hand the loupe bitmap to the image view
			if (loupeBitmap == null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
				// The capture buffer is allocated once, sized to imageView's dimensions times its
				// scale factors, and reused on later captures.
				loupeBitmap = Bitmap.createBitmap((int) (imageView.getWidth() * imageView.scaleX), (int) (imageView.getHeight() * imageView.scaleY), Bitmap.Config.ARGB_8888);
			}
			if (loupeBitmap != null) {
				imageView.captureScreen((int) (imageView.getWidth() * imageView.scaleX), (int) (imageView.getHeight() * imageView.scaleY), loupeBitmap);
			}
			break;
		case 4101: // hide the loupe window
			if (loupeVisible) {
				loupeVisible = false;

				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					drawLoupe(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
			}
			break;
		}
	}
}
