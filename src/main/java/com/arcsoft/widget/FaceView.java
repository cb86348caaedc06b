/*
 * Shows a bitmap inside a movable, scalable rectangle (imageRect) and lets face landmarks drawn
 * over it be dragged under a magnifier. Image coordinates map to view coordinates through scale
 * and the rectangle's left/top corner; every change to imageRect is followed by
 * updateLandmarkPositions so each landmark's view position (endPoint) tracks its image position
 * (startPoint). Gesture entry points change imageRect directly or start an animation, whose frames
 * arrive through the handler and are applied by handleAnimMessage. The state field gates which
 * calls act: initialisation moves it from IMAGE_NULL to IMAGE_FREE and gestures move it between
 * the other states. setViewSize and setBitmap must come before initialisation, which runs from
 * prepareImage or the first draw.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.StyleableIds;
import com.arcsoft.perfect365yi.R;

/* view class for display image, do scale, pan until end, select point to edit, fling, inertial move image */
public class FaceView extends View {
    static final String TAG = FaceView.class.getSimpleName();
    static String VIEW_NAME = "FaceView";

    /* image state */
    private static final int IMAGE_NULL = 4096;
    /**
     * Idle state: double taps, scale begin, drag mode, feature focus and landmark touches only
     * start from here.
     */
    private static final int IMAGE_FREE = 4097;
    private static final int IMAGE_SCALING = 4098;/* image can pan/scale */
    /**
     * Entered only through beginDragMode from IMAGE_FREE.
     */
    private static final int IMAGE_PAN = 4099;
    private static final int IMAGE_ZOOMING = 4101;/* animation running */
    private static final int IMAGE_MAGNIFYING = 4100;/* a landmark is dragged under the magnifier */
    /**
     * Held only briefly inside onFling, which always leaves it for IMAGE_ZOOMING or IMAGE_SCALING
     * before returning.
     */
    private static final int IMAGE_FLING = 4102;

    /* animation message for image zoom with center position */
    private static final int ANIM_SCALE = 3;
    /**
     * Message codes for the handler; sendAnimMessage removes pending messages of all three before
     * posting, so at most one animation step is queued.
     */
    private static final int ANIM_FLING = 2;
    private static final int ANIM_SNAP = 1;

    /* scale/transform operations */
    private float viewWidth;
    /**
     * View size in pixels from setViewSize; these are the bounds for clamping, fitting and
     * centring, so they must be set before the image is initialised.
     */
    private float viewHeight;

    /* for callback out lanmarks change */
    private FaceListener listener = null;
    /**
     * Filled behind the image on every draw; the attribute constructor reads it from styled
     * attribute 0.
     */
    private int bgColor = 0xff000000;
    /**
     * When true the initial scale is minScale, otherwise fitScale. The one-argument constructor
     * keeps false, while the attribute constructor defaults it to true.
     */
    private boolean fitWidth = false;
    /**
     * Switches landmark touches and the magnifier on, and changes the double-tap target; read in
     * the constructor.
     */
    private boolean magnifierEnabled = true;
    /**
     * Replaced in initImage by the scale at which the whole image fits in the view; the lower
     * bound for clampScaleForRect and setViewSizeAndZoom.
     */
    private float minScale = 1.0F;
    /**
     * Replaced in initImage by the scale at which the image covers the whole view.
     */
    private float fitScale = 1.0F;
    /**
     * Upper bound for clampScaleForRect and setViewSizeAndZoom.
     */
    private float maxScale = 6.0F;

    /**
     * Set by setBitmap; release recycles it and sets it to null.
     */
    private Bitmap image = null;
    private float imageWidth;
    private float imageHeight;
    float scale = 1.0F;/* scale position relative to view */
    RectF imageRect = new RectF();/* current image virtual rect in view window */
    /**
     * Target of the snap animation; its last frame copies this rect into imageRect exactly.
     */
    RectF clampedRect = new RectF();

    /**
     * Landmarks are drawn only after enableLandmarkPoints turns this on.
     */
    private boolean landmarksVisible = false;
    /**
     * Set by setLandmarks once the landmark array and feature rects exist; the landmark code
     * checks it before reading the array.
     */
    private boolean landmarksReady = false;
    /**
     * Each entry's startPoint is in image pixels and its endPoint is the same point in view
     * pixels.
     */
    private FaceTouchPoints[] landmarks;/* landmarks from list */
    /**
     * Index of the landmark being dragged, or -1 when none; it is skipped in the normal point pass
     * and drawn with the check bitmap.
     */
    private int selectedIndex = -1;
    private Bitmap normalPointBitmap = null;
    private Bitmap checkPointBitmap = null;
    /**
     * Half the widths of the point bitmaps, used to centre them on a landmark.
     */
    private float normalRadius;
    private float checkRadius;

    /* bounding rects of the face features, each built from a range of landmark indexes */
    private RectF faceRect = new RectF();/* for profile index:0-17 */
    private RectF rightBrowRect = new RectF();/* index:2-5 */
    private RectF leftBrowRect = new RectF();/* index:6-9 */
    private RectF noseRect = new RectF();/* index:10-11 */
    private RectF mouthRect = new RectF();/* index:12-17 */

    /**
     * Starts at IMAGE_NULL, so no drawing of the image or gesture handling happens until initImage
     * runs.
     */
    int state = IMAGE_NULL;/* current state */
    /**
     * Recomputed in onScaleBegin; when false, clampRect centres the image on that axis and onFling
     * ignores that axis.
     */
    private boolean allowHorizontalPan = true;
    private boolean allowVerticalPan = true;

    /* total offset of the running animation */
    float animDeltaX;
    /**
     * Total pan of a snap or scale animation; each frame applies the eased fraction of it.
     */
    float animDeltaY;
    /* parameters of the scale animation */
    float startScale;
    /**
     * Scale animation inputs from startScaleAnimation: the view point kept fixed, the start and
     * end scale, and their difference.
     */
    float pivotX;
    float pivotY;
    float targetScale;
    float scaleDelta;
    /**
     * Uptime at the first frame; 0 means the animation has not taken its first step, and every
     * final frame resets it to 0.
     */
    long animStartTime;
    /**
     * Length in milliseconds of the current animation.
     */
    long animDuration;
    float flingDurationFactor = 2.0F;/* divisor used to derive animation durations from distances */

    /* offset already applied by the running animation */
    float panOffsetX = 0.0F;
    /**
     * Part of animDeltaX/Y or the fling distance already added to imageRect, so each frame adds
     * only the increase since the last frame.
     */
    float panOffsetY = 0.0F;
    /* distance to travel for a fling */
    float flingVelocityX = 0.0F;
    /**
     * Set by onFling, limited so the image edge does not pass the view edge, and reset to 0 when
     * the fling ends.
     */
    float flingVelocityY = 0.0F;

    /* handle for animation */
    private Handler handler;

    /**
     * True while the magnifier is drawn over a dragged landmark.
     */
    private boolean magnifying = false;/* current operation is magnifying */
    /**
     * Ring bitmap, paint and radius exist only when magnifierEnabled was true at initialisation.
     */
    private Paint magnifierPaint = null;
	private Bitmap magnifierRing = null;
	/**
	 * Rebuilt by createMagnifier on each press and move of a landmark.
	 */
	private Bitmap magnifiedBitmap = null;	
	private int magnifierRadius = 0;
    /**
     * srcRect is the square of the magnified bitmap (side twice the radius); dstRect is where it
     * is drawn, above the dragged point.
     */
    private Rect srcRect = null;
    private Rect dstRect = null;

    Context context;
    
    /**
     * Position of the view on the screen, read once in initImage; subtracted from screen touch
     * coordinates before they are mapped.
     */
    private float screenOffsetX;
    private float screenOffsetY;
    
    /**
     * Drag bookkeeping for onTouchPointer: position at press, position at the previous move and
     * the latest step.
     */
    private float downX = 0;
	private float downY = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float moveX = 0;
	private float moveY = 0;
	private float deltaX = 0;
	private float deltaY = 0;
    
    /* selected point to move from left top corner */
    private float selectedPointX = 0;
    private float selectedPointY = 0;

    /**
     * Keeps the field defaults, so fitWidth stays false and the background black.
     */
    public FaceView(Context context) {
        super(context);
        this.context = context;
    }

    public FaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the background colour, fitWidth and magnifierEnabled from styled attributes 0, 1 and
     * 2; recycle hands the TypedArray back after the reads.
     */
    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.attrIds11, defStyle, 0);
        bgColor = a.getColor(
                0,
                0xff000000);
        fitWidth = a.getBoolean(
                1, true);
        magnifierEnabled = a.getBoolean(
                2, true);
        a.recycle();
    }

    /**
     * Must run before any animation starts, because sendAnimMessage uses the handler directly;
     * prepareImage and onDraw call it right after initImage.
     */
    private void ensureHandler() {
        if (handler == null) {

            handler = new FaceViewHandler(this);

        }

    }

    /**
     * Recomputes every landmark's view position from its image position with the current scale and
     * imageRect; does nothing before setLandmarks.
     */
    final void updateLandmarkPositions() {
        if (landmarksReady) {
            for (int i = 0; i < landmarks.length; i++) {
                if (landmarksReady && i < landmarks.length) {
                    landmarks[i].endPoint.x = toScreenX(landmarks[i].startPoint.x);
                    landmarks[i].endPoint.y = toScreenY(landmarks[i].startPoint.y);
                }
            }
        }

    }

    /**
     * Builds each feature's bounding box in image pixels from the startPoints of its index range;
     * it reads index 17, so the array needs at least 18 landmarks. Example: points 10 and 11 at
     * (40,60) and (50,55) give noseRect (40,55)-(50,60).
     */
    private void updateFeatureRects() {
        PointF minPointF = new PointF();
        PointF maxPointF = new PointF();

        minPointF = minCorner(0, 17, landmarks);
        faceRect.left = minPointF.x;
        faceRect.top = minPointF.y;
        maxPointF = maxCorner(0, 17, landmarks);
        faceRect.right = maxPointF.x;
        faceRect.bottom = maxPointF.y;

        minPointF = minCorner(2, 5, landmarks);
        rightBrowRect.left = minPointF.x;
        rightBrowRect.top = minPointF.y;
        maxPointF = maxCorner(2, 5, landmarks);
        rightBrowRect.right = maxPointF.x;
        rightBrowRect.bottom = maxPointF.y;

        minPointF = minCorner(6, 9, landmarks);
        leftBrowRect.left = minPointF.x;
        leftBrowRect.top = minPointF.y;
        maxPointF = maxCorner(6, 9, landmarks);
        leftBrowRect.right = maxPointF.x;
        leftBrowRect.bottom = maxPointF.y;

        minPointF = minCorner(10, 11, landmarks);
        noseRect.left = minPointF.x;
        noseRect.top = minPointF.y;
        maxPointF = maxCorner(10, 11, landmarks);
        noseRect.right = maxPointF.x;
        noseRect.bottom = maxPointF.y;

        minPointF = minCorner(12, 17, landmarks);
        mouthRect.left = minPointF.x;
        mouthRect.top = minPointF.y;
        maxPointF = maxCorner(12, 17, landmarks);
        mouthRect.right = maxPointF.x;
        mouthRect.bottom = maxPointF.y;
    }

    /**
     * Takes the smallest x and smallest y separately over the inclusive index range, so the corner
     * need not be a landmark itself.
     */
    private static PointF minCorner(int startIndex, int endIndex, FaceTouchPoints[] landmarks) {
        float minX = landmarks[startIndex].startPoint.x;
        float minY = landmarks[startIndex].startPoint.y;

        PointF minPointF = new PointF();

        for (int i = startIndex + 1; i <= endIndex; i++) {
            if (landmarks[i].startPoint.x < minX) {
                minX = landmarks[i].startPoint.x;
            }
            if (landmarks[i].startPoint.y < minY) {
                minY = landmarks[i].startPoint.y;
            }
        }
        minPointF.x = minX;
        minPointF.y = minY;

        return minPointF;
    }

    /**
     * Same as minCorner with the largest x and y; together they give the bounding box of the
     * range.
     */
    private static PointF maxCorner(int startIndex, int endIndex, FaceTouchPoints[] landmarks) {
        float maxX = landmarks[startIndex].startPoint.x;
        float maxY = landmarks[startIndex].startPoint.y;

        PointF maxPointF = new PointF();

        for (int i = startIndex + 1; i <= endIndex; i++) {
            if (landmarks[i].startPoint.x > maxX) {
                maxX = landmarks[i].startPoint.x;
            }
            if (landmarks[i].startPoint.y > maxY) {
                maxY = landmarks[i].startPoint.y;
            }
        }
        maxPointF.x = maxX;
        maxPointF.y = maxY;

        return maxPointF;
    }

    private static double distanceBetween(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /* cubic ease-out of the animation progress, clamped to [0, 1] */
    private static float easeOut(float progress) {
        float result = 0.0F;
        float eased = (float) (1.0 - Math.pow(1.0F - progress, 3.0));
        if (!(eased < 0.0F)) {
            result = eased;
        }
        return !(result > 1.0F) ? result : 1.0F;
    }

    /**
     * isMin takes the smaller of the width and height ratios so the whole image fits, otherwise
     * the larger so the image covers the view. Example: view 1080x1920 and image 2000x2000 give
     * 0.54 and 0.96, so 0.54 fits and 0.96 covers.
     */
    private float computeFitScale(Bitmap img, boolean isMin) {
        float bitmapWidth = img.getWidth();
        float bitmapHeight = img.getHeight();
        float fitScale = 1.0F;

        if (isMin) {
            if (viewWidth / bitmapWidth < viewHeight / bitmapHeight) {
                fitScale = viewWidth / bitmapWidth;
            } else {
                fitScale = viewHeight / bitmapHeight;
            }

        } else {
            if (viewWidth / bitmapWidth > viewHeight / bitmapHeight) {
                fitScale = viewWidth / bitmapWidth;
            } else {
                fitScale = viewHeight / bitmapHeight;
            }
        }

        return fitScale;
    }
    
    /**
     * Copies a square of the image around view point (x, y) into a bitmap of side twice
     * magnifierRadius, then draws nearby landmarks and the check point on it. The square's half
     * side is magnifierRadius / sampleSize view pixels, turned into image pixels by dividing by
     * scale. Example: radius 100 and scale 2 give sampleSize 2, a 50 px half side on screen, 25
     * image pixels, stretched to 100 px: twice the on-screen size.
     */
    private Bitmap createMagnifier(float x, float y, Bitmap source) {
		// Above scale 3 the sample square equals the magnifier size on screen, so the image is not
		// enlarged beyond the current zoom.
		float sampleSize = (scale <= 3.0F) ? 2.0F : 1.0F;

		float magnifierRadiusLevel = magnifierRadius / sampleSize;

		int left = (int) (toImageX(x) - magnifierRadiusLevel / scale);
		int top = (int) (toImageY(y) - magnifierRadiusLevel / scale);
		int right = (int) (toImageX(x) + magnifierRadiusLevel / scale);
		int bottom = (int) (toImageY(y) + magnifierRadiusLevel / scale);

		Rect sampleRect = new Rect(left, top, right, bottom);

		// A new bitmap is allocated on every call, which means on each press and each move of a
		// dragged point.
		Bitmap magnified = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);

		Canvas magCanvas = new Canvas(magnified);

		// Drawing the sample rect into srcRect does the enlargement; parts of the sample outside
		// the image are left transparent.
		magCanvas.drawBitmap(source, sampleRect, srcRect, null);

		Rect innerSrcRect = new Rect();
		
		/* resampleFactor use to translate point to magnifier */		
		float resampleFactor = magnifierRadius / magnifierRadiusLevel;
		
		for(int i=0; i<landmarks.length; i++) {
			if(i == selectedIndex)
				continue;
			else {
				// Distance is in view pixels, so only landmarks inside the sampled square's half
				// side are drawn.
				if(distanceBetween(x, y, landmarks[i].endPoint.x, landmarks[i].endPoint.y) <= magnifierRadiusLevel) {
					// resampleFactor equals sampleSize, so a landmark's offset from the pressed
					// point is enlarged by the same amount as the image. Example: factor 2 and a
					// landmark 10 px to the right place it at magnifierRadius + 20.
					float resampleX = magnifierRadius + resampleFactor * (landmarks[i].endPoint.x - x);
					float resampleY = magnifierRadius + resampleFactor * (landmarks[i].endPoint.y - y);
					
					innerSrcRect.left = (int)(resampleX - normalRadius);
					innerSrcRect.right = (int)(resampleX + normalRadius);
					innerSrcRect.top = (int)(resampleY - normalRadius);
					innerSrcRect.bottom = (int)(resampleY + normalRadius);

					magCanvas.drawBitmap(normalPointBitmap, null, innerSrcRect, null);
				}
			}
		}
		// The selected point is always drawn at the centre, since the magnifier is sampled around
		// it.
		Rect innerResampleRect = new Rect();
		innerResampleRect.left = (int)(magnifierRadius - checkRadius);
		innerResampleRect.right = (int)(magnifierRadius + checkRadius);
		innerResampleRect.top = (int)(magnifierRadius - checkRadius);
		innerResampleRect.bottom = (int)(magnifierRadius + checkRadius);

		magCanvas.drawBitmap(checkPointBitmap, null, innerResampleRect, null);
		
		return magnified;

	}

    /* construct 100 ms for per 1 scale */
    private void startScaleAnimation(float centerX, float centerY, float scale, float target,
            float viewCenterX, float viewCenterY) {

        // Duration is 100 ms per unit of scale gained, at least 200 ms; zooming out gives a
        // negative difference and so always 200 ms. Example: 1.0 to 4.5 takes 350 ms. The pan that
        // moves the pivot toward (viewCenterX, viewCenterY) is fixed here from the current
        // imageRect.
        pivotX = centerX;
        pivotY = centerY;
        startScale = scale;
        targetScale = target;

        float deltas[] = new float[2];

        computeOffset(imageRect, targetScale, pivotX, pivotY, viewCenterX, viewCenterY, deltas);

        animDeltaX = deltas[0];
        animDeltaY = deltas[1];

        scaleDelta = targetScale - startScale;
        
        animDuration = (long)(scaleDelta * 100); 
        
        if(animDuration < 200) animDuration = 200;

        // IMAGE_ZOOMING makes the gestures that need IMAGE_FREE or IMAGE_SCALING do nothing until
        // the last frame resets the state.
        state = IMAGE_ZOOMING;
        sendAnimMessage(ANIM_SCALE);

    }


    /**
     * Predicts the rect after scaling around refPoint, then finds the pan into deltas. On an axis
     * where the new size reaches the view size, it moves refPoint to the view centre, cut back so
     * no gap opens at either edge; on a smaller axis it centres the image. Example: view width
     * 1000, target left -200 and right 1800, refPoint 100 and centre 500 give 400, but left would
     * become 200, so delta is 200 and left lands at 0.
     */
    private void computeOffset(RectF rect, float scale, float refPointX, float refPointY, float viewCenterX,
            float viewCenterY, float deltas[]) {
        float rectWidth = rect.width();
        float rectHeight = rect.height();
        float target_width = imageWidth * scale;
        float target_height = imageHeight * scale;
        // Relative position of the reference point inside the current rect; keeping it in the
        // scaled rect keeps the same image point under refPoint.
        float leftFactor = (refPointX - rect.left) / rectWidth;
        float topFactor = (refPointY - rect.top) / rectHeight;
        RectF targetRect = new RectF();
        targetRect.left = refPointX - leftFactor * target_width;
        targetRect.top = refPointY - topFactor * target_height;
        targetRect.right = targetRect.left + target_width;
        targetRect.bottom = targetRect.top + target_height;

        deltas[0] = 0;
        deltas[1] = 0;

        if (targetRect.width() >= viewWidth) {
            deltas[0] = viewCenterX - refPointX;
            if (targetRect.left + deltas[0] > 0) {
                deltas[0] = -targetRect.left;
            } else if (targetRect.right + deltas[0] < viewWidth) {
                deltas[0] = viewWidth - targetRect.right;
            }
        } else {
            deltas[0] = viewWidth / 2.0F - targetRect.centerX();
        }

        if (targetRect.height() >= viewHeight) {
            deltas[1] = viewCenterY - refPointY;
            if (targetRect.top + deltas[1] > 0) {
                deltas[1] = -targetRect.top;
            } else if (targetRect.bottom + deltas[1] < viewHeight) {
                deltas[1] = viewHeight - targetRect.bottom;
            }

        } else {
            deltas[1] = viewHeight / 2.0F - targetRect.centerY();
        }
    }

    /* one step of the snap, fling or scale animation */
    static void handleAnimMessage(FaceView view, Message message) {
        switch (message.what) {
            case ANIM_SNAP: {
                long now = SystemClock.uptimeMillis();
                // The first step records the start time, so time spent waiting for the first
                // message does not count.
                if (view.animStartTime == 0) {
                    view.animStartTime = now;
                }
                long elapsed = now - view.animStartTime;
                if (elapsed < view.animDuration) {
                    float progress = easeOut((float) elapsed / view.animDuration);
                    // Adds the eased total minus what was already applied. Example: animDeltaX 100
                    // with progress 0.3 then 0.7 moves 30 px, then 40 px.
                    view.imageRect.left += view.animDeltaX * progress - view.panOffsetX;
                    view.imageRect.top += view.animDeltaY * progress - view.panOffsetY;
                    view.imageRect.right += view.animDeltaX * progress - view.panOffsetX;
                    view.imageRect.bottom += view.animDeltaY * progress - view.panOffsetY;
                    view.panOffsetX = view.animDeltaX * progress;
                    view.panOffsetY = progress * view.animDeltaY;
                    view.updateLandmarkPositions();
                    view.invalidate();
                    view.sendAnimMessage(ANIM_SNAP);
                    break;
                }
                // The last frame copies clampedRect instead of adding the remainder, which removes
                // accumulated float error.
                view.imageRect.left = view.clampedRect.left;
                view.imageRect.right = view.clampedRect.right;
                view.imageRect.top = view.clampedRect.top;
                view.imageRect.bottom = view.clampedRect.bottom;
                view.animStartTime = 0;
                view.panOffsetX = 0;
                view.panOffsetY = 0;
                view.animDeltaX = 0;
                view.animDeltaY = 0;
                view.state = IMAGE_FREE;
                view.updateLandmarkPositions();
                view.invalidate();
                break;
            }
            // A fling first covers its full distance; the last frame clamps the result and, if the
            // image still shows a gap, chains a snap animation.
            case ANIM_FLING: {
                long now = SystemClock.uptimeMillis();
                if (view.animStartTime == 0) {
                    view.animStartTime = now;
                }
                long elapsed = now - view.animStartTime;
                if (elapsed < view.animDuration) {
                    float progress = easeOut((float) elapsed / view.animDuration);
                    view.imageRect.left += view.flingVelocityX * progress - view.panOffsetX;
                    view.imageRect.top += view.flingVelocityY * progress - view.panOffsetY;
                    view.imageRect.right += view.flingVelocityX * progress - view.panOffsetX;
                    view.imageRect.bottom += view.flingVelocityY * progress - view.panOffsetY;
                    view.panOffsetX = view.flingVelocityX * progress;
                    view.panOffsetY = progress * view.flingVelocityY;
                    view.updateLandmarkPositions();
                    view.invalidate();
                    view.sendAnimMessage(ANIM_FLING);
                    break;
                }
                // Adds the rest of the distance so the total moved equals the fling distance even
                // if the last eased step fell short.
                view.imageRect.left += view.flingVelocityX - view.panOffsetX;
                view.imageRect.top += view.flingVelocityY - view.panOffsetY;
                view.imageRect.right += view.flingVelocityX - view.panOffsetX;
                view.imageRect.bottom += view.flingVelocityY - view.panOffsetY;
                view.animStartTime = 0;
                view.panOffsetX = 0;
                view.panOffsetY = 0;
                view.flingVelocityX = 0;
                view.flingVelocityY = 0;
                view.clampedRect = view.clampRect(view.imageRect);
                view.animDeltaX = view.clampedRect.left - view.imageRect.left;
                view.animDeltaY = view.clampedRect.top - view.imageRect.top;
                if (view.animDeltaX == 0 && view.animDeltaY == 0) {
                    view.state = IMAGE_FREE;
                } else {
                    view.state = IMAGE_ZOOMING;
                    // Snap duration is the snap distance divided by flingDurationFactor, e.g. a
                    // 100 px snap takes 50 ms.
                    view.animDuration = (long) (Math.sqrt(view.animDeltaX * view.animDeltaX
                            + view.animDeltaY * view.animDeltaY) / view.flingDurationFactor);
                    view.sendAnimMessage(ANIM_SNAP);
                }
                view.updateLandmarkPositions();
                view.invalidate();
                break;
            }
            // Each frame sets the interpolated scale, resizes imageRect around the pivot and adds
            // the eased part of the pan.
            case ANIM_SCALE: {
                long now = SystemClock.uptimeMillis();
                if (view.animStartTime == 0) {
                    view.animStartTime = now;
                }
                long elapsed = now - view.animStartTime;
                if (elapsed < view.animDuration) {
                    float progress = easeOut((float) elapsed / view.animDuration);
                    view.scale = view.startScale + view.scaleDelta * progress;
                    float rectWidth = view.imageRect.width();
                    float rectHeight = view.imageRect.height();
                    float targetWidth = view.imageWidth * view.scale;
                    float targetHeight = view.imageHeight * view.scale;
                    // The previous frame moved the rect by panOffset, so the image point that
                    // began under the pivot is now at pivot + panOffset; measuring from there
                    // keeps that point fixed.
                    float leftFactor = (view.pivotX + view.panOffsetX - view.imageRect.left) / rectWidth;
                    float topFactor = (view.pivotY + view.panOffsetY - view.imageRect.top) / rectHeight;
                    view.imageRect.left = view.pivotX - leftFactor * targetWidth + view.animDeltaX * progress;
                    view.imageRect.top = view.pivotY - topFactor * targetHeight + view.animDeltaY * progress;
                    view.imageRect.right = view.imageRect.left + targetWidth;
                    view.imageRect.bottom = view.imageRect.top + targetHeight;
                    view.panOffsetX = view.animDeltaX * progress;
                    view.panOffsetY = progress * view.animDeltaY;
                    view.updateLandmarkPositions();
                    view.invalidate();
                    view.sendAnimMessage(ANIM_SCALE);
                    break;
                }
                // The last frame uses targetScale and the full pan, then returns to IMAGE_FREE.
                view.scale = view.targetScale;
                float rectWidth = view.imageRect.width();
                float rectHeight = view.imageRect.height();
                float targetWidth = view.imageWidth * view.scale;
                float targetHeight = view.imageHeight * view.scale;
                float leftFactor = (view.pivotX + view.panOffsetX - view.imageRect.left) / rectWidth;
                float topFactor = (view.pivotY + view.panOffsetY - view.imageRect.top) / rectHeight;
                view.imageRect.left = view.pivotX - leftFactor * targetWidth + view.animDeltaX;
                view.imageRect.top = view.pivotY - topFactor * targetHeight + view.animDeltaY;
                view.imageRect.right = view.imageRect.left + targetWidth;
                view.imageRect.bottom = view.imageRect.top + targetHeight;
                view.panOffsetX = 0;
                view.panOffsetY = 0;
                view.animStartTime = 0;
                view.animDeltaX = 0;
                view.animDeltaY = 0;
                view.state = IMAGE_FREE;
                view.updateLandmarkPositions();
                view.invalidate();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns a screen point into image pixels: the view's screen offset is subtracted, then the
     * view-to-image mapping is applied and the result truncated to int.
     */
    private Point toViewPoint(Point screenPoint) {
    	Point viewPoint = new Point();
    	viewPoint.x = (int)toImageX(screenPoint.x - screenOffsetX);
    	viewPoint.y = (int)toImageY(screenPoint.y - screenOffsetY);
    	
        return viewPoint;

    }

    /**
     * Picks a scale for a feature rect given in image pixels: the larger view-to-rect ratio if the
     * rect reaches the view size on either axis, else the smaller one, halved and kept in
     * [minScale, maxScale]. Example: view 1000x1600 and a 200x100 rect give ratios 5 and 16, so 5,
     * halved to 2.5. A rect of zero size gives infinite ratios and ends at maxScale.
     */
    private float clampScaleForRect(RectF rect) {
        float scaleForWidthHeight = 1f;
        if (rect.width() >= viewWidth || rect.height() >= viewHeight) {
            if (viewWidth / rect.width() > viewHeight / rect.height()) {
                scaleForWidthHeight = viewWidth / rect.width();
            } else {
                scaleForWidthHeight = viewHeight / rect.height();
            }

        } else {
            if (viewWidth / rect.width() < viewHeight / rect.height()) {
                scaleForWidthHeight = viewWidth / rect.width();
            } else {
                scaleForWidthHeight = viewHeight / rect.height();
            }
        }

        scaleForWidthHeight = scaleForWidthHeight * 0.5F;

        if (scaleForWidthHeight < minScale) {
            scaleForWidthHeight = minScale;
        }
        if (scaleForWidthHeight > maxScale) {
            scaleForWidthHeight = maxScale;
        }
        return scaleForWidthHeight;
    }

    /* image position clamp */
    private RectF clampRect(RectF rect) {
        RectF returnedRect = new RectF();

        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;

        returnedRect.left = rect.left;
        returnedRect.right = rect.right;
        returnedRect.top = rect.top;
        returnedRect.bottom = rect.bottom;

        if (left > 0) {
            returnedRect.left = 0;
            returnedRect.right = rect.width();
        }

        if (top > 0) {
            returnedRect.top = 0;
            returnedRect.bottom = rect.height();
        }

        if (right < viewWidth) {
            returnedRect.right = viewWidth;
            returnedRect.left = returnedRect.right - rect.width();
        }

        if (bottom < viewHeight) {
            returnedRect.bottom = viewHeight;
            returnedRect.top = returnedRect.bottom - rect.height();
        }

        if (allowHorizontalPan == false) {
            returnedRect.left = (viewWidth - rect.width()) / 2.0F;
            returnedRect.right = (viewWidth + rect.width()) / 2.0F;
        }

        if (allowVerticalPan == false) {
            returnedRect.top = (viewHeight - rect.height()) / 2.0F;
            returnedRect.bottom = (viewHeight + rect.height()) / 2.0F;
        }

        return returnedRect;

    }


    /* scale pixel coordinate of screen to image */
    private float toImageX(float screenX) {
        return (screenX - imageRect.left) / scale;
    }

    /* scale pixel coordinate of image to screen */
    private float toScreenX(float imageX) {
        return imageRect.left + imageX * scale;
    }

    private float toImageY(float screenY) {
        return (screenY - imageRect.top) / scale;
    }

    private float toScreenY(float imageY) {
        return imageRect.top + imageY * scale;
    }

    /**
     * Starting any animation replaces the running one, because all pending steps are removed
     * first.
     */
    private void sendAnimMessage(int message) {
        handler.removeMessages(ANIM_SNAP);
        handler.removeMessages(ANIM_FLING);
        handler.removeMessages(ANIM_SCALE);
        Message msg = handler.obtainMessage(message);
        // one step a frame; the steps read the clock, so the animation takes as long either way
        handler.sendMessageDelayed(msg, 16);
    }


    /**
     * Runs once, while the state is IMAGE_NULL and an image is set, and leaves IMAGE_FREE. Without
     * landmarks the image is centred at the minScale or fitScale chosen by fitWidth. With
     * landmarks the face rect sets the scale, and the centred image is panned so the face centre
     * moves toward the view centre within the edge limits.
     */
    private void initImage() {
        if (state == IMAGE_NULL && image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            
            int[] location = new int[2];
            // Read only here; touch coordinates are taken relative to this position from then on.
            this.getLocationOnScreen(location); 
            screenOffsetX = (float)location[0];
            screenOffsetY = (float)location[1];
            
            minScale = computeFitScale(image, true);
            fitScale = computeFitScale(image, false);

            if (fitWidth) {
                scale = minScale;
            } else {
                scale = fitScale;
            }

            if (landmarksReady) {
                updateLandmarkPositions();
                
                // With landmarks, the face-based scale replaces the fitWidth choice.
                scale = clampScaleForRect(faceRect);
                
                imageRect.left = viewWidth / 2.0F - imageWidth / 2.0F
                        * scale;
                imageRect.top = viewHeight / 2.0F - imageHeight / 2.0F * scale;
                imageRect.right = imageRect.left + imageWidth * scale;
                imageRect.bottom = imageRect.top + imageHeight
                        * scale;
                
                float centerX = toScreenX(faceRect.centerX());
                float centerY = toScreenY(faceRect.centerY());
                
                float deltas[] = new float[2];
                computeOffset(imageRect, scale, centerX, centerY, viewWidth / 2.0F, viewHeight / 2.0F, deltas);
                
                imageRect.left += deltas[0];
                imageRect.top += deltas[1];
                imageRect.right += deltas[0];
                imageRect.bottom += deltas[1];
                                
            } else {
                imageRect.left = viewWidth / 2.0F - imageWidth / 2.0F
                        * scale;
                imageRect.top = viewHeight / 2.0F - imageHeight / 2.0F * scale;
                imageRect.right = imageRect.left + imageWidth * scale;
                imageRect.bottom = imageRect.top + imageHeight
                        * scale;
            }

            // The ring and point bitmaps are loaded only here; the ring only with magnifierEnabled,
            // and with it false onTouchPointer returns early, so createMagnifier never runs
            // without them.
            normalPointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.keypointnormal);
            checkPointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.keypointcheck);
            // Radii center the point bitmaps on the landmarks both in onDraw and in the magnifier.
            normalRadius = (float)normalPointBitmap.getWidth() / 2.0F;
            checkRadius = (float)checkPointBitmap.getWidth() / 2.0F;
            if (magnifierEnabled) {
                magnifierPaint = new Paint();
                magnifierPaint.setAntiAlias(true);
                magnifierPaint.setColor(0xFF008000);
                magnifierPaint.setStyle(Paint.Style.STROKE);
                magnifierRing = BitmapFactory.decodeResource(getResources(), R.drawable.magnifier);
                magnifierRadius = magnifierRing.getWidth() / 2;
                // The magnifier bitmap is a square twice the ring's radius, matching the ring's
                // width.
                srcRect = new Rect(0, 0, magnifierRadius * 2, magnifierRadius * 2);
                dstRect = new Rect();
            }
            state = IMAGE_FREE;
        }
    }

    /* stops the animations and frees the bitmaps */
    public final void release() {
        // Pending steps are removed before the handler is dropped, so no queued frame runs after
        // the bitmaps are recycled.
        if (handler != null) {
            handler.removeMessages(ANIM_SNAP);
            handler.removeMessages(ANIM_FLING);
            handler.removeMessages(ANIM_SCALE);
            handler = null;
        }
        if (image != null && !image.isRecycled()) {
            image.recycle();
            image = null;
        }
        if (normalPointBitmap != null && !normalPointBitmap.isRecycled()) {
            normalPointBitmap.recycle();
            normalPointBitmap = null;
        }
        if (checkPointBitmap != null && !checkPointBitmap.isRecycled()) {
            checkPointBitmap.recycle();
            checkPointBitmap = null;
        }
    }

    /**
     * Lets the caller initialise before the first draw, which onDraw would otherwise do; needs
     * setViewSize and setBitmap first.
     */
    public final void prepareImage() {
        if (image != null && state == IMAGE_NULL) {
            initImage();
            ensureHandler();
        }
    }

    /**
     * Only stores the bitmap and redraws; once the state has left IMAGE_NULL, sizes and scales are
     * not recomputed for a new bitmap.
     */
    public final void setBitmap(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /**
     * Only turns display on, only in IMAGE_FREE or IMAGE_ZOOMING, and only after setLandmarks.
     */
    public final void enableLandmarkPoints() {
        if (state == IMAGE_FREE || state == IMAGE_ZOOMING) {
            if (landmarksReady && !landmarksVisible) {
                landmarksVisible = true;
                updateLandmarkPositions();
                invalidate();
            }
        }
    }
    
    public final void setLandmarkListener(FaceListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the array as x,y pairs, so an odd trailing value is dropped; a null or empty array
     * changes nothing. Each point gets a group number, 0 to 4 by index range, matching
     * focusFeature's index; indexes above 17 keep the default. updateFeatureRects needs at least
     * 18 points.
     */
    public final void setLandmarks(int[] faceLandmarks) {
        if (faceLandmarks != null && faceLandmarks.length != 0) {
            landmarks = new FaceTouchPoints[faceLandmarks.length / 2];
            for (int i = 0; i < landmarks.length; i++) {
                landmarks[i] = new FaceTouchPoints(this);
                landmarks[i].startPoint = new PointF();
                landmarks[i].endPoint = new PointF();
                landmarks[i].startPoint.x = faceLandmarks[i * 2];
                landmarks[i].startPoint.y = faceLandmarks[i * 2 + 1];

                if ((i == 0) || (i == 1)) {
                    landmarks[i].state = 0;

                } else if ((i >= 2) && (i <= 5)) {
                    landmarks[i].state = 1;
                } else if ((i >= 6) && (i <= 9)) {
                    landmarks[i].state = 2;
                } else if ((i == 10) || (i == 11)) {
                    landmarks[i].state = 3;
                } else if ((i >= 12) && (i <= 17)) {
                    landmarks[i].state = 4;
                }
            }
            updateFeatureRects();
            landmarksReady = true;
            updateLandmarkPositions();
            invalidate();
        }
    }

    /**
     * Returns the image-pixel positions truncated to int, or null before setLandmarks.
     */
    public final Point[] getLandmarks() {
        Point[] landmarkList = null;

        if (landmarks != null && landmarksReady) {
            landmarkList = new Point[landmarks.length];
            for (int i = 0; i < landmarks.length; i++) {
            	landmarkList[i] = new Point();
            	landmarkList[i].x = (int)landmarks[i].startPoint.x;
            	landmarkList[i].y = (int)landmarks[i].startPoint.y;
            }
        }

        return landmarkList;
    }

    /**
     * Stores the size used by initialisation, clamping and fitting; must be called before the
     * image is initialised.
     */
    public final void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public final void onShowPress() {
        if (!enabled)
            return;
    }

    public final boolean onSingleTap() {
        if (!enabled)
            return false;
        return false;
    }

    /**
     * Only in IMAGE_FREE, and toggles: at or below minScale it zooms in, otherwise back to
     * minScale. With the magnifier on, the zoom uses the face rect, at least fitScale, and pans
     * the face centre toward the view centre; with it off, it zooms to fitScale with the tapped
     * point kept in place. Always returns false.
     */
    public final boolean onDoubleTapZoom(float centerX, float centerY) {
        if (!enabled)
            return false;
        if (state == IMAGE_FREE) {
            if (magnifierEnabled) {
                float target = 0.0F;
                if (scale <= minScale) {
                    target = clampScaleForRect(faceRect);
                    if (target < fitScale) {
                        target = fitScale;
                    }
                    centerX = toScreenX(faceRect.centerX());
                    centerY = toScreenY(faceRect.centerY());
                } else {
                    target = minScale;
                }
                startScaleAnimation(centerX, centerY, scale, target, viewWidth / 2, viewHeight / 2);
            } else {
                float target = 0.0F;
                if (scale <= minScale) {
                    target = fitScale;
                } else {
                    target = minScale;
                }

                startScaleAnimation(centerX, centerY, scale, target, centerX, centerY);
            }
        }
        return false;
    }

    /* called when begin to scale */
    public final boolean onScaleBegin() {
        if (!enabled)
            return false;
        if (state == IMAGE_FREE) {
            state = IMAGE_SCALING;
            allowHorizontalPan = true;
            allowVerticalPan = true;
            if (imageRect.width() <= viewWidth) {
                allowHorizontalPan = false;
            }

            if (imageRect.height() <= viewHeight) {
                allowVerticalPan = false;
            }

        }

        return true;
    }

    /* scales the image by the given factor around the middle of the two given points */
    public final boolean scaleAt(int focusX, int focusY, int newSpanX, int newSpanY,
            float pivotX) {
        if (!enabled)
            return false;

        scale *= pivotX;
        
        /* position should change relative to left top border of image */
        float pivotPointX = (focusX + newSpanX) / 2.0F;
        float pivotPointY = (focusY + newSpanY) / 2.0F;

        float scaledRectWidth = imageRect.width();
        float scaledRectHeight = imageRect.height();
        float scaledWidth = imageWidth * scale;
        float scaledHeight = imageHeight * scale;

        /* left factor to map pivot point */
        float leftFactor = (pivotPointX - imageRect.left) / scaledRectWidth;
        float topFactor = (pivotPointY - imageRect.top) / scaledRectHeight;

        imageRect.left = pivotPointX - leftFactor * scaledWidth;
        imageRect.top = pivotPointY - topFactor * scaledHeight;
        imageRect.right = imageRect.left + scaledWidth;
        imageRect.bottom = imageRect.top + scaledHeight;

        updateLandmarkPositions();
        invalidate();

        return true;
    }

    /**
     * Sets no view size: it animates the scale back into [minScale, maxScale] around the midpoint
     * of the two given points. Since pivot and centre are the same point, computeOffset only moves
     * the image to close edge gaps or centre a small image; an in-range scale still runs a 200 ms
     * animation for that.
     */
    public final boolean setViewSizeAndZoom(int width, int height, int newWidth, int newHeight) {
        if (!enabled)
            return false;
        float centerX = (width + newWidth) / 2.0F;
        float centerY = (height + newHeight) / 2.0F;
        float target = scale;
        if (scale > maxScale) {
            target = maxScale;
        } else if (scale < minScale) {
            target = minScale;
        }

        startScaleAnimation(centerX, centerY, scale, target, centerX, centerY);

        return true;
    }

    /* pans the image while scaling */
    public final boolean onPan(float distanceX, float distanceY) {
        if (!enabled)
            return false;

        if (state == IMAGE_SCALING) {
            imageRect.left -= distanceX;
            imageRect.right = imageRect.left + imageWidth * scale;
            imageRect.top -= distanceY;
            imageRect.bottom = imageRect.top + imageHeight * scale;
            updateLandmarkPositions();
            
            invalidate();
        }

        return true;
    }

    /* animates the image back inside the view after pan and scale */
    public final void snapBackIfOutside() {
        // Example: a gap correction of 300 by 400 px is 500 px, which takes 250 ms. With no gap
        // the state simply returns to IMAGE_FREE.
        if (!enabled)
            return;
        if (state == IMAGE_SCALING) {
            clampedRect = clampRect(imageRect);
            
            animDeltaX = clampedRect.left - imageRect.left;
            animDeltaY = clampedRect.top - imageRect.top;
            if (animDeltaX == 0 && animDeltaY == 0) {
                state = IMAGE_FREE;
            } else {
                state = IMAGE_ZOOMING;
                animDuration = (long) (Math.sqrt(animDeltaX * animDeltaX + animDeltaY * animDeltaY) / flingDurationFactor);
                sendAnimMessage(ANIM_SNAP);
            }
        }
    }

    /**
     * Only in IMAGE_SCALING. An axis counts only when panning on it is allowed and its speed
     * reaches 300, and only a speed over 3000 moves it: a fixed 600 px in the fling direction, cut
     * short so the edge does not pass the view edge. Example: left at -100 flung right gives 100
     * px. With no distance the state goes back to IMAGE_SCALING so a snap back can still run.
     */
    public final boolean onFling(float velocityX, float velocityY) {
        if (!enabled)
            return false;
        if (state == IMAGE_SCALING) {
            state = IMAGE_FLING;
            boolean tackleX = velocityX > 0;
            boolean tackleY = velocityY > 0;
            boolean handleX = Math.abs(velocityX) < 300 ? false: true;
            handleX = allowHorizontalPan ? handleX : false;
            boolean handleY = Math.abs(velocityY) < 300 ? false: true;
            handleY = allowVerticalPan ? handleY : false;

            if (handleX && Math.abs(velocityX) > 3000) {
                if (tackleX) {
                    flingVelocityX = 600;
                    if (imageRect.left + flingVelocityX > 0) {
                        flingVelocityX = -imageRect.left;

                    }
                } else {
                    flingVelocityX = -600;
                    if (imageRect.right + flingVelocityX < viewWidth) {
                        flingVelocityX = viewWidth - imageRect.right;

                    }
                }
            }

            if (handleY && Math.abs(velocityY) > 3000) {
                if (tackleY) {
                    flingVelocityY = 600;
                    if (imageRect.top + flingVelocityY > 0) {
                        flingVelocityY = -imageRect.top;
                    }
                } else {
                    flingVelocityY = -600;
                    if (imageRect.bottom + flingVelocityY < viewHeight) {

                        flingVelocityY = viewHeight - imageRect.bottom;

                    }
                }
            }

            if (flingVelocityX != 0 || flingVelocityY != 0) {
                state = IMAGE_ZOOMING;
                // Duration is the distance divided by twice flingDurationFactor, e.g. 600 px takes
                // 150 ms.
                animDuration = (long) (Math.sqrt(flingVelocityX * flingVelocityX + flingVelocityY
                        * flingVelocityY) / (flingDurationFactor * 2.0F));
                sendAnimMessage(ANIM_FLING);
            } else {
                state = IMAGE_SCALING;
            }

        }
        return false;

    }

    public final boolean onLongPress() {
        if (!enabled)
            return false;
        return false;
    }

    public final boolean beginDragMode() {
        if (!enabled)
            return false;
        if (state == IMAGE_FREE) {
            // Only a free image enters IMAGE_PAN; true is returned even when the state is
            // unchanged.
            state = IMAGE_PAN;
        }
        return true;
    }

    public final void focusFeature(int index) {
        // A running animation is stopped at its current frame, so the feature zoom starts from
        // where the image now is.
        if (state == IMAGE_ZOOMING) {
            handler.removeMessages(ANIM_SCALE);
            panOffsetX = 0;
            panOffsetY = 0;
            animStartTime = 0;
            animDeltaX = 0;
            animDeltaY = 0;
            state = IMAGE_FREE;

        }

        if (state == IMAGE_FREE) {
            float target = 0, featureCenterX = 0, featureCenterY = 0;
            // Indexes 0 to 4 pick the face, the two brows, the nose and the mouth, the same
            // numbering setLandmarks gives as group numbers.
            switch (index) {
            case 0:
                featureCenterX = toScreenX(faceRect.centerX());
                featureCenterY = toScreenY(faceRect.centerY());
                target = clampScaleForRect(faceRect);
                break;
            case 1:
                featureCenterX = toScreenX(rightBrowRect.centerX());
                featureCenterY = toScreenY(rightBrowRect.centerY());
                target = clampScaleForRect(rightBrowRect);
                break;
            case 2:
                featureCenterX = toScreenX(leftBrowRect.centerX());
                featureCenterY = toScreenY(leftBrowRect.centerY());
                target = clampScaleForRect(leftBrowRect);
                break;
            case 3:
                featureCenterX = toScreenX(noseRect.centerX());
                featureCenterY = toScreenY(noseRect.centerY());
                target = clampScaleForRect(noseRect);
                break;
            case 4:
                featureCenterX = toScreenX(mouthRect.centerX());
                featureCenterY = toScreenY(mouthRect.centerY());
                target = clampScaleForRect(mouthRect);
                break;

            }

            // The feature centre is moved toward the view centre while zooming to the scale
            // clampScaleForRect picked for that feature.
            startScaleAnimation(featureCenterX, featureCenterY, scale, target, viewWidth / 2,
                    viewHeight / 2);
        }
    }
    
    /* to process magnifier etc. for landmarks touch event */
    public final boolean onTouchPointer(int action, float x, float y) {
        if (!enabled)
            return false;
        
        if(!magnifierEnabled)
        	return false;
        
        if(MotionEvent.ACTION_DOWN == action) {
			if(state != IMAGE_FREE || !landmarksVisible) {
				return true;
			}
			
			// Touch positions are screen coordinates; subtracting the view's screen offset puts
			// them in the same space as endPoint.
			x -= screenOffsetX;
			y -= screenOffsetY;
			
			int selected = 0;
			double distance = distanceBetween(x, y, landmarks[0].endPoint.x, landmarks[0].endPoint.y);

			/* find selected point */
			for(int i=1; i<landmarks.length; i++) {
				double distanceNext = distanceBetween(x, y, landmarks[i].endPoint.x, landmarks[i].endPoint.y);
				if(distanceNext < distance) {
					distance = distanceNext;
					selected = i;
				}
			}
			
			// A press more than 50 px from every landmark selects none. Example: a nearest point
			// 30 px away is taken, one 60 px away is not.
			selectedIndex = (distance > 50) ?  -1 : selected;

			if(selectedIndex == -1)
				return false;
			
			if(selectedIndex != -1) {
				if (listener != null) {
					listener.onIndexSelected(selectedIndex);
				}
				
				selectedPointX = landmarks[selectedIndex].endPoint.x;
				selectedPointY = landmarks[selectedIndex].endPoint.y;
				
				magnifiedBitmap = createMagnifier(selectedPointX, selectedPointY, image);
				
				// The magnifier is drawn above the point so the finger does not cover it. Example:
				// radius 100 and point y 500 give top 270 and bottom 470.
				dstRect.left = (int)(selectedPointX - magnifierRadius);
				dstRect.right = (int)(selectedPointX + magnifierRadius);
				dstRect.top = (int)(selectedPointY - magnifierRadius * 2 - 0.3 * magnifierRadius);
				dstRect.bottom = (int)(selectedPointY - 0.3 * magnifierRadius);
		
				magnifying = true;
				
				state = IMAGE_MAGNIFYING;
				
				invalidate();
				
				downX = x; downY = y; lastX = x; lastY = y;
			}
		}else if(1 == action) {
			if(state != IMAGE_MAGNIFYING)
				return true;
			
			x -= screenOffsetX;
			y -= screenOffsetY;
			
			moveX = x; moveY = y;
			
			deltaX = moveX - lastX; deltaY = moveY - lastY;
			
			// The selected position accumulates each step, and the landmark's image position is
			// recomputed from it, so it stays right if the image has moved.
			selectedPointX += deltaX; selectedPointY += deltaY;
			
			magnifiedBitmap = createMagnifier(selectedPointX, selectedPointY, image);
			
			dstRect.left = (int)(selectedPointX - magnifierRadius);
			dstRect.right = (int)(selectedPointX + magnifierRadius);
			dstRect.top = (int)(selectedPointY - magnifierRadius * 2 - 0.3 * magnifierRadius);
			dstRect.bottom = (int)(selectedPointY - 0.3 * magnifierRadius);
			magnifying = true;

			int i = selectedIndex;
			float pointStartX = selectedPointX;
			float pointStartY = selectedPointY;
			
			if(landmarksReady && i < landmarks.length) {
				landmarks[i].startPoint.x = toImageX(pointStartX);
				landmarks[i].startPoint.y = toImageY(pointStartY);
			}

			// Brings endPoint back in line with the new startPoint before the redraw.
			updateLandmarkPositions();
			invalidate();

			lastX = x; lastY = y;
			
		}else {
			if(state != IMAGE_MAGNIFYING)
				return true;
			
			x -= screenOffsetX;
			y -= screenOffsetY;
			
			// Leaving IMAGE_MAGNIFYING and clearing the selection makes onDraw drop the magnifier
			// and draw the point normally again.
			magnifying = false;
			state = IMAGE_FREE;
			updateLandmarkPositions();
			selectedIndex = -1;
			
			float deltaX = x - downX;
			float deltaY = y - downY;
			
			String e2 = "2 == type X=" + x + "   Y="+ y + "   mDistanceX" + "=" + deltaX +"   mDistanceY" + "=" + deltaY ;
			MakeupApp.checkFlagN();

			if(listener != null) {
				// Feature rects are rebuilt and the new landmarks sent only if the finger ended
				// away from where it pressed; onReset is called in every case that reaches the
				// listener.
				if((deltaX != 0) || (deltaY != 0)) {
					updateFeatureRects();
					listener.onPointsChanged(getLandmarks());
				}
				listener.onReset();
			}
			// Clears the drag bookkeeping so the next press starts from zero.
			this.deltaX = 0; this.deltaY = 0; downX = 0; downY = 0;
			invalidate();
		}
        return true;
    }

    /**
     * Touch positions used by onTouchEvent: the last two single-finger positions in view pixels
     * and the same two mapped to image pixels.
     */
    private Point lastPrevPoint = new Point();
    private Point lastTouchPoint = new Point();
    Point prevViewPoint = new Point();
    Point curViewPoint = new Point();
    /**
     * Set when a single-finger move passes the 7 px threshold; while true the tracking branch in
     * onTouchEvent is skipped.
     */
    public boolean pointsMoved = false;
    /**
     * 0 until the first move past the threshold, then 1; reset on press and lift.
     */
    int moveStage = 0;
    private int pointerCount = 0;

    boolean scaling = false;
    boolean scrolling = false;

    public boolean zoomEnabled = true;
    public boolean tapPending = true;
    FaceCondition touchCallback = null;
    private boolean enabled = true;
    private boolean touchActive = false;
    private boolean dragAllowed = false;
    private boolean dragging = false;
    private boolean gestureActive = false;
    /* passes multi-touch events on and tracks single-finger moves */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// With neither touchActive nor gestureActive set, nothing is tracked and the event goes
    	// straight to the base class. Two or more pointers also go to the base class. One pointer
    	// is tracked only when dragging is allowed, touch is active, no move is pending and a
    	// touchCallback is set.
    	pointerCount = event.getPointerCount();
    	if(!touchActive && !gestureActive) {
    		/* no touch handling active */
    	}else if(pointerCount >= 2) {
    		// pass to onScale
    		return super.onTouchEvent(event);
    	}else if(dragAllowed && touchActive && !pointsMoved && touchCallback != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					lastTouchPoint.x = (int)event.getX();
					lastTouchPoint.y = (int)event.getY(); 
					lastPrevPoint.x = 0;
					lastPrevPoint.y = 0;
					moveStage = 0;
					// A press clears tapPending and the previous point, so the first tracked move
					// starts from the press position.
					tapPending = false;
					break;
				}
	
				case MotionEvent.ACTION_UP: {
					// A lift with no tracked move records where the finger went up.
					if (moveStage == 0) {
						lastTouchPoint.x = (int)event.getX();
						lastTouchPoint.y = (int)event.getY(); 
					}
					moveStage = 0;
					break;
				}
	
				case MotionEvent.ACTION_MOVE: {
					// ignore moves smaller than 7 pixels
					if (Math.abs(lastTouchPoint.x - (int)event.getX()) >= 7
							|| Math.abs(lastTouchPoint.y - (int)event.getY()) >= 7) {
						// Pending interaction computation will be handled by a
						// worker thread
						pointsMoved = true;
						// From here the last two positions are converted to image pixels; without
						// a drag in progress a FaceViewRunnable thread is started with this view,
						// otherwise the move is dropped and pointsMoved is cleared.
						if (moveStage == 0) {
							moveStage = 1;
						}
						lastPrevPoint.x = lastTouchPoint.x;
						lastPrevPoint.y = lastTouchPoint.y;
						lastTouchPoint.x = (int) event.getX();
						lastTouchPoint.y = (int) event.getY();
						prevViewPoint = toViewPoint(lastPrevPoint);
						curViewPoint = toViewPoint(lastTouchPoint);
						if(!dragging) {
							new Thread(new FaceViewRunnable(this)).start();
						}else {
							pointsMoved = false;
						}
					}
					break;
				}
			}
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDraw(final Canvas canvas) {
    	// Same lazy initialisation as prepareImage, so the first draw sets up sizes, scales and
    	// bitmaps once setBitmap and setViewSize have run.
    	if(image != null &&  state == IMAGE_NULL) {
    		initImage();
    		ensureHandler();
    	}
        canvas.save();
        canvas.drawColor(bgColor);

        if(state != IMAGE_NULL && image != null) {
            // Drawing the whole bitmap into imageRect does the scaling and panning in one step;
            // parts outside the view are clipped.
            canvas.drawBitmap(image, null, this.imageRect, null); 	
            
            // Landmarks are drawn centred on their view positions; the selected one is skipped
            // here and drawn after the others with the check bitmap.
            if(landmarksVisible) {
				for(int i=0; i<landmarks.length; i++) {
					if(i == selectedIndex)
						continue;
					else {
						float pointX = landmarks[i].endPoint.x;
						float pointY = landmarks[i].endPoint.y;
						canvas.drawBitmap(normalPointBitmap, pointX - normalRadius, pointY - normalRadius, null);
					}
				}                
                
	            if(selectedIndex != -1) {         	
	            	canvas.drawBitmap(checkPointBitmap, landmarks[selectedIndex].endPoint.x - checkRadius, landmarks[selectedIndex].endPoint.y - checkRadius, null);
	            }
            }

        }
        
        // The magnified square is cut to a circle with a radius 8 px less than half its width,
        // then drawn into dstRect with the ring bitmap on top. A new result bitmap is made on
        // every frame that shows the magnifier.
        if(magnifying && (magnifiedBitmap != null)) {
			Bitmap src = magnifiedBitmap;
			/* circular crop of the magnified area */
			Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas squareCanvas = new Canvas(result);		
			
			Paint squarePaint = new Paint();
			
			Rect squareRect = new Rect(0, 0, src.getWidth(), src.getHeight());
			
			int midX = src.getWidth() / 2;
			int midY = src.getHeight() / 2;
			
			float roundPx = src.getWidth() / 2 - 8;
	
			squarePaint.setAntiAlias(true);
	
	        // The work bitmap is cleared to transparent so only the circle drawn next counts as
	        // the mask.
	        squareCanvas.drawARGB(0, 0, 0, 0);
	        
	        squarePaint.setColor(0xff424242);
	        squareCanvas.drawCircle(midX, midY, roundPx, squarePaint);
	        // SRC_IN keeps the magnified pixels only where the circle was drawn, which gives the
	        // round crop.
	        squarePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        squareCanvas.drawBitmap(src, squareRect, squareRect, squarePaint);
	        
	        canvas.drawBitmap(result, null, dstRect, magnifierPaint);
	        canvas.drawBitmap(magnifierRing, null, dstRect, magnifierPaint);
        }
        
        // Matches the save at the start of the draw.
        canvas.restore();
    }
    
	
    
}
