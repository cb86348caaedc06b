/*
 * Shows a bitmap scaled to fit the view with a marker over each key point, and animates a zoom
 * onto one point and back. Layout is computed once, on prepare or the first draw, from the sizes
 * given to setViewSize and the bitmap from setBitmap. Key points from setKeyPoints stay in bitmap
 * pixels and are mapped to view pixels by updateKeyPoints each time the scale or imageRect
 * changes. zoomToKeyPoint and zoomBack set the start, target and pan of an animation and switch
 * state to ZOOM. animateStep then moves imageRect one eased frame at a time, posting the next
 * frame through the handler until the duration ends and state returns to CLICK.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.perfect365yi.R;

public class ThumbFaceView
  extends View
{
  /**
   * Values of state: INIT until the first layout, CLICK while idle and ready for a zoom, ZOOM
   * while an animation runs.
   */
  private static final int CLICK = 4097;
  private static final int INIT = 4096;
  private static final int ZOOM = 4098;
  /**
   * Total pan, in view pixels, that the running animation adds to imageRect by its last frame;
   * each frame adds this times the eased progress.
   */
  float offsetX;
  float offsetY;
  float startScale;
  float targetScale;
  float scaleDelta;
  /**
   * Uptime of the first frame; 0 means no frame has run yet, so animateStep takes its next clock
   * reading as the start.
   */
  long animationStartTime;
  long animationDuration;
  /**
   * Opaque black as an ARGB int, painted under the bitmap on each draw.
   */
  private int backgroundColor = -16777216;
  Context context;
  private float viewWidth;
  private float viewHeight;
  /**
   * Picks the smaller fit ratio, so the whole bitmap shows; false would fill the view and crop it.
   */
  private boolean fitToWidth = true;
  private float fitScale = 1.0F;
  /**
   * Replaced at layout by three times fitScale; zoomToKeyPoint animates to this scale.
   */
  private float maxScale = 3.0F;
  private Bitmap bitmap = null;
  float currentScale = 1.0F;
  /**
   * Where the bitmap is drawn, in view pixels; layout and each frame set its size to the bitmap
   * size times currentScale.
   */
  RectF imageRect = new RectF();
  float imageWidth;
  float imageHeight;
  private boolean hasKeyPoints = false;//是否有关键点
  private ThumbFaceTouchPoints[] keyPoints;//关键点数组
  /**
   * Index of the zoomed key point, drawn with the checked marker; -1 means none, and zoomBack then
   * does nothing.
   */
  private int selectedIndex = -1;
  private Bitmap normalPointBitmap = null;
  private Bitmap checkPointBitmap = null;
  /**
   * View position of the chosen key point when the animation began; the bitmap is scaled about
   * this spot.
   */
  float startX;
  float startY;
  private float normalPointSize;
  private float checkPointSize;
  int state = 4096;
  /**
   * Pan applied by the previous frame, added to startX and startY to find where the pivot spot
   * sits now.
   */
  float lastOffsetX = 0.0F;
  float lastOffsetY = 0.0F;
  private Handler animationHandler;

  public ThumbFaceView(Context context)
  {
    super(context);
    this.context = context;
  }

  public ThumbFaceView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ThumbFaceView(Context context, AttributeSet attrs,
                       int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
  }

  //计算适配缩放比例：true取较小值，false取较大值
  private float computeFitScale(Bitmap source, boolean useSmaller)
  {
    float bitmapWidth = source.getWidth();
    float bitmapHeight = source.getHeight();
    float width = this.viewWidth;
    float height = this.viewHeight;
    // With a 400 x 800 view and a 200 x 200 bitmap the ratios are 2 and 4: true gives 2 and the
    // bitmap fits inside, false gives 4 and it covers the view with the sides cut off. A zero view
    // size gives 0.
    if (useSmaller)
      return width / bitmapWidth < height / bitmapHeight ? width / bitmapWidth : height / bitmapHeight;
    return width / bitmapWidth > height / bitmapHeight ? width / bitmapWidth : height / bitmapHeight;
  }

  //计算以(pivotX, pivotY)为中心缩放后移向目标点所需的偏移，并限制图片不离开视图
  private void computeOffset(RectF rect, float scale, float pivotX, float pivotY,
                             float targetX, float targetY, float[] offset)
  {
    float width = rect.width();
    float height = rect.height();
    float scaledWidth = this.imageWidth * scale;
    float scaledHeight = this.imageHeight * scale;
    // Fraction of the way across the current rect at which the pivot lies; keeping this fraction
    // at the new size holds the same bitmap spot under the pivot while scaling.
    float ratioX = (pivotX - rect.left) / width;
    float ratioY = (pivotY - rect.top) / height;
    RectF scaledRect = new RectF();
    scaledRect.left = (pivotX - ratioX * scaledWidth);
    scaledRect.top = (pivotY - ratioY * scaledHeight);
    scaledRect.right = (scaledRect.left + scaledWidth);
    scaledRect.bottom = (scaledRect.top + scaledHeight);
    offset[0] = 0.0F;
    offset[1] = 0.0F;
    // An axis at least as large as the view can pan: the shift moves the pivot onto the target,
    // then is cut so no gap opens at either edge. With a 400 px wide view, scaledRect.left at -50
    // and a wanted shift of +100, the left edge would land at 50, so the shift becomes 50 and the
    // edge sits at 0.
    if (scaledRect.width() >= this.viewWidth)
    {
      offset[0] = (targetX - pivotX);
      if (scaledRect.left + offset[0] > 0.0F)
        offset[0] = (-scaledRect.left);
      else if (scaledRect.right + offset[0] < this.viewWidth)
        offset[0] = (this.viewWidth - scaledRect.right);
    }
    else
    {
      // When the bitmap is smaller than the view on this axis, it is centred and the target is
      // ignored.
      offset[0] = (this.viewWidth / 2.0F - scaledRect.centerX());
    }
    if (scaledRect.height() >= this.viewHeight)
    {
      offset[1] = (targetY - pivotY);
      if (scaledRect.top + offset[1] > 0.0F)
        offset[1] = (-scaledRect.top);
      else if (scaledRect.bottom + offset[1] < this.viewHeight)
        offset[1] = (this.viewHeight - scaledRect.bottom);
    }
    else
    {
      offset[1] = (this.viewHeight / 2.0F - scaledRect.centerY());
    }
  }

  //缩放动画的一帧（三次缓出）
  static void animateStep(ThumbFaceView view)
  {
    float progress = 1.0F;
    float clamped = 0.0F;
    long uptimeMillis = SystemClock.uptimeMillis();
    if (view.animationStartTime == 0L)
      view.animationStartTime = uptimeMillis;
    long elapsed = uptimeMillis - view.animationStartTime;
    if (elapsed < view.animationDuration)
    {
      // Cubic ease-out of the elapsed fraction: with 200 ms and 100 ms elapsed it gives 1 - 0.5^3
      // = 0.875, so most of the motion comes early; the two checks keep progress within 0 to 1.
      float eased = (float)(1.0D - Math.pow(1.0F - (float)elapsed / view.animationDuration, 3.0D));
      if (!(eased < 0.0F))
        clamped = eased;
      if (!(clamped > 1.0F))
        progress = clamped;
      view.currentScale = (view.startScale + view.scaleDelta * progress);
      float width = view.imageRect.width();
      float height = view.imageRect.height();
      float scaledWidth = view.imageWidth * view.currentScale;
      float scaledHeight = view.imageHeight * view.currentScale;
      // Finds where the pivot spot sits now as a fraction of the rect. The rect is then rebuilt
      // around that spot at startX, startY at the new scale and shifted by the share of the pan
      // reached so far.
      float ratioX = (view.startX + view.lastOffsetX - view.imageRect.left) / width;
      float ratioY = (view.startY + view.lastOffsetY - view.imageRect.top) / height;
      view.imageRect.left = (view.startX - ratioX * scaledWidth + view.offsetX * progress);
      view.imageRect.top = (view.startY - ratioY * scaledHeight + view.offsetY * progress);
      view.imageRect.right = (view.imageRect.left + scaledWidth);
      view.imageRect.bottom = (view.imageRect.top + scaledHeight);
      // Saved so the next frame can find the pivot again, because this frame moved it by this pan.
      view.lastOffsetX = (view.offsetX * progress);
      view.lastOffsetY = (progress * view.offsetY);
      view.updateKeyPoints();
      view.invalidate();
      // Queues the next frame; the final branch does not, which ends the loop.
      view.sendAnimationMessage();
    }
    else
    {
      // The last frame snaps to the exact target scale and full pan, so the end state does not
      // depend on when that frame ran. It then clears the animation fields for the next zoom.
      view.currentScale = view.targetScale;
      float width = view.imageRect.width();
      float height = view.imageRect.height();
      float scaledWidth = view.imageWidth * view.currentScale;
      float scaledHeight = view.imageHeight * view.currentScale;
      float ratioX = (view.startX + view.lastOffsetX - view.imageRect.left) / width;
      float ratioY = (view.startY + view.lastOffsetY - view.imageRect.top) / height;
      view.imageRect.left = (view.startX - ratioX * scaledWidth + view.offsetX);
      view.imageRect.top = (view.startY - ratioY * scaledHeight + view.offsetY);
      view.imageRect.right = (view.imageRect.left + scaledWidth);
      view.imageRect.bottom = (view.imageRect.top + scaledHeight);
      view.lastOffsetX = 0.0F;
      view.lastOffsetY = 0.0F;
      view.animationStartTime = 0L;
      view.offsetX = 0.0F;
      view.offsetY = 0.0F;
      view.state = CLICK;
      view.updateKeyPoints();
      view.invalidate();
    }
  }

  private void initLayout()
  {
    int i = 0;
    // Runs once, because state leaves INIT at the end; it needs the bitmap and the sizes from
    // setViewSize.
    if ((this.state == INIT) && (this.bitmap != null))
    {
      this.imageWidth = this.bitmap.getWidth();
      this.imageHeight = this.bitmap.getHeight();
      // Both branches set maxScale to three times the fit scale; only the fit rule differs.
      if (this.fitToWidth)
      {
        this.fitScale = computeFitScale(this.bitmap, true);
        this.currentScale = this.fitScale;
        this.maxScale = (3.0F * this.fitScale);
      }
      else
      {
        this.fitScale = computeFitScale(this.bitmap, false);
        this.currentScale = this.fitScale;
        this.maxScale = (3.0F * this.fitScale);
      }
      // Centres the scaled bitmap: a 200 px bitmap at scale 2 in a 400 px view gives left 0 and
      // right 400.
      this.imageRect.left = (this.viewWidth / 2.0F - this.imageWidth / 2.0F * this.currentScale);
      this.imageRect.top = (this.viewHeight / 2.0F - this.imageHeight / 2.0F * this.currentScale);
      this.imageRect.right = (this.imageRect.left + this.imageWidth * this.currentScale);
      this.imageRect.bottom = (this.imageRect.top + this.imageHeight * this.currentScale);
      if (this.hasKeyPoints)
        updateKeyPoints();
      // Copies each mapped point into currentPoint, which keeps its position at the fit layout;
      // zoomBack pans back to it.
      for (; i < this.keyPoints.length; i++)
      {
        this.keyPoints[i].currentPoint.x = this.keyPoints[i].endPoint.x;
        this.keyPoints[i].currentPoint.y = this.keyPoints[i].endPoint.y;
      }
      this.normalPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keypointnormal);
      this.checkPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.keypointcheck);
      // Half the drawn marker side: a 50 px wide marker gives 10, so onDraw draws it 20 px square
      // around the point.
      this.normalPointSize = (this.normalPointBitmap.getWidth() / 5.0F);
      this.checkPointSize = (this.checkPointBitmap.getWidth() / 5.0F);
      this.state = CLICK;
    }
  }

  private void ensureHandler()
  {
    // Created once and reused; release clears it.
    if (this.animationHandler == null)
    {
      ThumbFaceHandler handler = new ThumbFaceHandler(this);
      this.animationHandler = handler;
    }
  }

  final void sendAnimationMessage()
  {
    // Drops any frame still queued, so at most one frame message waits at a time.
    this.animationHandler.removeMessages(1);
    Message msg = this.animationHandler.obtainMessage(1);
    // one step a frame; the steps read the clock, so the animation takes as long either way
    this.animationHandler.sendMessageDelayed(msg, 16);
  }

  final void updateKeyPoints()
  {
    if (this.hasKeyPoints)
    {
      for (int i = 0; i < this.keyPoints.length; i++)
      {
        if ((this.hasKeyPoints) && (i < this.keyPoints.length))
        {
          // Maps bitmap pixels to view pixels: a point at x 50 with scale 2 and imageRect.left -30
          // lands at 70.
          this.keyPoints[i].endPoint.x = (this.keyPoints[i].startPoint.x * this.currentScale + this.imageRect.left);
          this.keyPoints[i].endPoint.y = (this.keyPoints[i].startPoint.y * this.currentScale + this.imageRect.top);
        }
      }
    }
  }

  public final void prepare()
  {
    // Lets a caller lay out before the first draw; onDraw does the same if this was not called.
    if ((this.bitmap != null) && (this.state == INIT))
    {
      initLayout();
      ensureHandler();
    }
  }

  public final void zoomToKeyPoint(int index)
  {
    // Stops a zoom in progress where it is: imageRect and currentScale keep the last frame, and
    // the new zoom starts from there.
    if (this.state == ZOOM)
    {
      this.animationHandler.removeMessages(1);
      this.lastOffsetX = 0.0F;
      this.lastOffsetY = 0.0F;
      this.animationStartTime = 0L;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.state = CLICK;
    }
    // A negative or out-of-range index, or a call before layout, does nothing.
    if ((this.state == CLICK) && (index >= 0))
    {
      int count = this.keyPoints.length;
      if (index < count)
      {
        this.selectedIndex = index;
        this.startX = this.keyPoints[this.selectedIndex].endPoint.x;
        this.startY = this.keyPoints[this.selectedIndex].endPoint.y;
        this.startScale = this.currentScale;
        this.targetScale = this.maxScale;
        float[] offset = new float[2];
        // Pans the chosen point toward the view centre, as far as the edges allow at the target
        // scale.
        computeOffset(this.imageRect, this.targetScale, this.startX, this.startY, this.viewWidth / 2.0F, this.viewHeight / 2.0F, offset);
        this.offsetX = offset[0];
        this.offsetY = offset[1];
        this.scaleDelta = (this.targetScale - this.startScale);
        // 100 ms per unit of scale change, at least 200 ms: going from 1 to 3 takes 200 ms, and
        // from 1 to 5 takes 400 ms.
        this.animationDuration = ((long)(100.0F * this.scaleDelta));
        if (this.animationDuration < 200L)
          this.animationDuration = 200L;
        this.state = ZOOM;
        sendAnimationMessage();
      }
    }
  }

  public final void setViewSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  public final void setBitmap(Bitmap source)
  {
    // Null or recycled bitmaps are ignored. State is not reset, so a bitmap set after layout is
    // drawn into the existing imageRect.
    if ((source != null) && (!source.isRecycled()))
    {
      this.bitmap = source;
      invalidate();
    }
  }

  public final void setKeyPoints(float[] points)
  {
    // Takes x, y pairs in bitmap pixels; an odd trailing value is dropped, and null or empty input
    // keeps the earlier points.
    if ((points != null) && (points.length != 0))
    {
      int count = points.length / 2;
      this.keyPoints = new ThumbFaceTouchPoints[count];
      for (int j = 0; j < count; j++)
      {
        this.keyPoints[j] = new ThumbFaceTouchPoints(this);
        this.keyPoints[j].startPoint = new PointF();
        this.keyPoints[j].endPoint = new PointF();
        this.keyPoints[j].currentPoint = new PointF();
        this.keyPoints[j].startPoint.x = points[(j * 2)];
        this.keyPoints[j].startPoint.y = points[(1 + j * 2)];
      }
      this.hasKeyPoints = true;
    }
  }

  public final void zoomBack()
  {
    // Stops a running zoom the same way zoomToKeyPoint does.
    if (this.state == ZOOM)
    {
      this.animationHandler.removeMessages(1);
      this.lastOffsetX = 0.0F;
      this.lastOffsetY = 0.0F;
      this.animationStartTime = 0L;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.state = CLICK;
    }
    // Only after a point was zoomed to. That point's position at fit layout, saved in
    // currentPoint, is the pan target, so the bitmap returns to its centred place.
    if ((this.state == CLICK) && (this.selectedIndex != -1))
    {
      this.startX = this.keyPoints[this.selectedIndex].endPoint.x;
      this.startY = this.keyPoints[this.selectedIndex].endPoint.y;
      this.startScale = this.currentScale;
      this.targetScale = this.fitScale;
      this.scaleDelta = (this.targetScale - this.startScale);
      float targetX = this.keyPoints[this.selectedIndex].currentPoint.x;
      float targetY = this.keyPoints[this.selectedIndex].currentPoint.y;
      float[] offset = new float[2];
      computeOffset(this.imageRect, this.targetScale, this.startX, this.startY, targetX, targetY, offset);
      this.offsetX = offset[0];
      this.offsetY = offset[1];
      // Cleared before the animation, so the point is drawn with the normal marker while
      // shrinking; a second call only stops the running animation.
      this.selectedIndex = -1;
      this.state = ZOOM;
      // Shrinking gives a negative scaleDelta and so a negative product, which the floor turns
      // into 200 ms.
      this.animationDuration = ((long)(100.0F * this.scaleDelta));
      if (this.animationDuration < 200L)
        this.animationDuration = 200L;
      sendAnimationMessage();
    }
  }

  public final void release()
  {
    // Stops pending frames and recycles the bitmap; the view then draws only the background.
    if (this.animationHandler != null)
    {
      this.animationHandler.removeMessages(1);
      this.animationHandler = null;
    }
    if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Lays out lazily on the first draw and asks for another draw.
    if ((this.bitmap != null) && (this.state == INIT))
    {
      initLayout();
      ensureHandler();
      invalidate();
    }
    canvas.save();
    canvas.drawColor(this.backgroundColor);
    if ((this.state != INIT) && (this.bitmap != null))
    {
      // A null source rectangle draws the whole bitmap scaled into imageRect.
      canvas.drawBitmap(this.bitmap, null, this.imageRect, null);
      if (this.hasKeyPoints)
      {
        for (int i = 0; i < this.keyPoints.length; i++)
        {
          float x = this.keyPoints[i].endPoint.x;
          float y = this.keyPoints[i].endPoint.y;
          RectF pointRect = new RectF();
          // The selected point gets the checked marker at its own size.
          if (i != this.selectedIndex)
          {
            pointRect.left = (x - this.normalPointSize);
            pointRect.right = (x + this.normalPointSize);
            pointRect.top = (y - this.normalPointSize);
            pointRect.bottom = (this.normalPointSize + y);
            canvas.drawBitmap(this.normalPointBitmap, null, pointRect, null);
          }
          else
          {
            pointRect.left = (x - this.checkPointSize);
            pointRect.right = (x + this.checkPointSize);
            pointRect.top = (y - this.checkPointSize);
            pointRect.bottom = (this.checkPointSize + y);
            canvas.drawBitmap(this.checkPointBitmap, null, pointRect, null);
          }
        }
      }
    }
    canvas.restore();
  }
}
