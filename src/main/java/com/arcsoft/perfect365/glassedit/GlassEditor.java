/*
 * Holds the glasses editing state for a Template screen and turns touches into glasses parameters
 * for the FlawlessFaceLib renderer. Three gestures feed it: dragging the move button sets
 * offsetX/offsetY (MoveTouchListener, ApplyParamsTask), resizing the frame sets scale
 * (ZoomTouchListener, AdjustTask), and two-point drags on the photo, delivered through the
 * PointChecker callbacks, set tilt or, in glass mode, yaw and pitch. Every change writes the same
 * parameter set to MakeupApp.themeConfig and FlawlessFaceLib, calls Adjust on the current bitmap
 * and refreshes the preview. The adjusting flag keeps move and zoom events from starting a render
 * while one is running, and busy shuts out hair and makeup clicks during a gesture. Per-slot state
 * lives in MakeupApp.faceData and HairClickListener swaps it in and out.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365.ui.HairZoomImageView;
import com.arcsoft.perfect365.ui.HairZoomImageViewBtn;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.widget.PointChecker;
import com.arcsoft.widget.TouchImageView;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

public final class GlassEditor
  implements View.OnClickListener, View.OnTouchListener, PointChecker
{
  /**
   * Placeholders only; the constructor replaces all four with an 80 dp square centred on the photo
   * view.
   */
  public int defaultLeft = 20;
  public int defaultRight = 700;
  public int defaultTop = 50;
  public int defaultBottom = 1000;
  Context context = null;
  private RelativeLayout rootLayout = null;
  private View contentView = null;
  private RelativeLayout containerLayout = null;
  public HairZoomImageView hairZoomView = null;
  public HairZoomImageViewBtn hairZoomButton = null;
  TouchImageView touchImage = null;
  public HairListHolder hairSelection = null;
  ColorPalette hairListPanel = null;
  private View glassHelpView = null;
  public ImageButton adjustButton = null;
  ImageButton hairMoveButton = null;
  public ImageButton glassMoveButton = null;
  /**
   * Frame bounds that the next LayoutApplyTask applies, taken from the slot's saved bounds or the
   * defaults.
   */
  int curLeft = 0;
  int curRight = 0;
  int curTop = 0;
  int curBottom = 0;
  /**
   * Frame bounds at the last layout; ZoomTouchListener divides the frame's current width by
   * prevRight - prevLeft, so scale is measured against this size, not against the previous zoom
   * step.
   */
  int prevLeft = 0;
  int prevRight = 0;
  int prevTop = 0;
  int prevBottom = 0;
  int savedLeft = 0;
  int savedRight = 0;
  int savedTop = 0;
  int savedBottom = 0;
  /**
   * Move button size, read after layout; stays 0 until the button has been measured, and
   * LayoutApplyTask reads it again while it is 0.
   */
  int buttonWidth = 0;
  int buttonHeight = 0;
  /**
   * True until LayoutApplyTask has run; until then showing the editor lays the frame out instead
   * of just making it visible.
   */
  boolean initialLayout = true;
  /**
   * Set by glasses gestures; MakeupClickListener keeps the adjust button enabled while this is
   * true.
   */
  boolean glassAdjusted = false;
  /**
   * -1 means no hair slot is selected; otherwise it is the clicked view's tag plus one, so the
   * faceData index is selectedHairPos - 1.
   */
  public int selectedHairPos = -1;
  int currentMakeupId = 0;
  int selectedMakeupId = 0;
  boolean hairSelected = false;
  private boolean pendingReset = false;
  private boolean hairMoveActive = false;

  /**
   * While true, HairClickListener and MakeupClickListener ignore clicks; touch listeners set it on
   * press and render tasks clear it when keepBusy is true.
   */
  public boolean busy = false;

  View.OnClickListener hairClickListener = new HairClickListener(this);

  View.OnClickListener makeupClickListener = new MakeupClickListener(this);
  /**
   * Tilt angles from photo drags outside glass mode, kept within -45 to 45.
   */
  float tiltX = 0.0F;
  float tiltY = 0.0F;
  /**
   * Written by isPointValid: true when the last touch lay at or left of the glasses' centre line,
   * which makes a glass-mode drag change yaw instead of pitch.
   */
  private boolean glassSideLeft = true;
  /**
   * Glass-mode angles kept within -180 to 180; roll is only loaded and saved with the slot, no
   * gesture here changes it.
   */
  float glassYaw = 0.0F;
  float glassPitch = 0.0F;
  float glassRoll = 0.0F;

  /**
   * True while a background render is in flight; move and zoom events skip starting another until
   * the task clears it.
   */
  boolean adjusting = false;

  /**
   * Last non-zero handle index reported by hairZoomView during a zoom.
   */
  int activeHandle = 0;
  View.OnTouchListener zoomTouchListener = new ZoomTouchListener(this);
  /**
   * 0 idle, 1 dragging the move button, 2 zoom press; ZoomTouchListener drops a move while it is
   * 0.
   */
  int touchState = 0;

  /**
   * Glass offset: end minus start of the move drag, in image coordinates.
   */
  long offsetX = 0L;
  long offsetY = 0L;
  float scale = 1.0F;
  /**
   * Button position at the first press, created once and never reset, so every offset is measured
   * from that same spot rather than from the start of each drag.
   */
  Point downPoint = null;
  Point movePoint = new Point();
  View.OnTouchListener moveTouchListener = new MoveTouchListener(this);
  /**
   * Chooses what photo drags change: tilt when false, yaw or pitch when true; toggled by the glass
   * button.
   */
  private boolean glassMode = false;

  /**
   * The glasses panel of the editor: the glasses and their colours in a strip over its controls,
   * the frame and move button over the photo, and the glasses button that turns drags on the
   * photo from tilt to yaw and pitch.
   */
  public GlassEditor(Template template)
  {
    this.context = template;
    this.rootLayout = ((RelativeLayout)template.findViewById(R.id.manual_main_layout));
    this.containerLayout = ((RelativeLayout)template.findViewById(R.id.template_bg));
    this.touchImage = ((TouchImageView)template.findViewById(R.id.template_image));
    this.hairZoomView = ((HairZoomImageView)template.findViewById(R.id.hairzoomimageview));
    this.hairZoomButton = ((HairZoomImageViewBtn)template.findViewById(R.id.hairzoombtn));
    this.adjustButton = ((ImageButton)template.findViewById(R.id.resetBtn));
    this.hairMoveButton = ((ImageButton)template.findViewById(R.id.hairmoveBtn));
    this.glassMoveButton = ((ImageButton)template.findViewById(R.id.glassBtn));
    this.glassMoveButton.setOnClickListener(this);
    this.contentView = LayoutInflater.from(this.context).inflate(R.layout.templatehairlayout, null);
    this.rootLayout.addView(this.contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.hairSelection = new HairListHolder(this.context, this.contentView, this.hairClickListener);
    this.hairListPanel = new ColorPalette(this.context, this.contentView, this.makeupClickListener);
    this.touchImage.setPointChecker(this);
    this.touchImage.setPinchMode(true);
    // An 80 dp square, in the middle of the frame's 60 to 100 dp limits (LayoutApplyTask) so that it
    // sizes both ways, centred across the photo view that it lies on from two sevenths of its height.
    int side = DeviceUtils.dpToPx(template, 80.0F);
    // Example: a view 720 px wide and 1200 px high, with 80 dp as 160 px, gives left 280, right
    // 440, top 342, bottom 502.
    this.defaultLeft = (this.touchImage.getWidth() - side) / 2;
    this.defaultRight = this.defaultLeft + side;
    this.defaultTop = this.touchImage.getHeight() * 2 / 7;
    this.defaultBottom = this.defaultTop + side;
  }

  /**
   * Shows or hides the frame editor. On the first show it places the frame from the slot's saved
   * bounds in faceData, or the defaults, and posts LayoutApplyTask so the bounds are applied after
   * the current message; later shows only make the frame and button visible. Touch listeners are
   * attached on each show. Always returns true.
   */
  private boolean setEditorVisible(boolean visible)
  {
    if (visible)
    {
      if (this.initialLayout)
      {
        // Null means the slot has no saved bounds.
        int[] bounds = MakeupApp.faceData.getDataAt(this.selectedHairPos - 1);
        if (bounds != null)
        {
          this.curLeft = bounds[0];
          this.curTop = bounds[1];
          this.curRight = bounds[2];
          this.curBottom = bounds[3];
        }
        else
        {
          this.curLeft = this.defaultLeft;
          this.curTop = this.defaultTop;
          this.curRight = this.defaultRight;
          this.curBottom = this.defaultBottom;
        }
        new Handler().post(new LayoutApplyTask(this));
      }
      else
      {
        this.hairZoomButton.setVisibility(View.VISIBLE);
        this.hairZoomView.setVisibility(View.VISIBLE);
      }
      this.hairZoomView.setOnTouchListener(this.zoomTouchListener);
      this.hairZoomButton.setOnTouchListener(this.moveTouchListener);
      this.hairZoomView.setMode(2);
    }
    else
    {
      this.hairZoomButton.setVisibility(View.INVISIBLE);
      this.hairZoomView.setVisibility(View.INVISIBLE);
    }
    return true;
  }

  /**
   * Shows the help overlay only on first glasses use; first use is marked done before inflating,
   * so the overlay appears once. Touches on it go to onTouch, which removes it.
   */
  public final void showGlassHelp() {
    if (AppPreferences.isGlassFirstUse(this.context)) {
      AppPreferences.markGlassFirstUseDone(this.context);
      this.glassHelpView = LayoutInflater.from(this.context).inflate(R.layout.glasshelplayout, null);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.containerLayout.addView(this.glassHelpView, layoutParams);
      this.glassHelpView.setVisibility(View.VISIBLE);
      this.glassHelpView.bringToFront();
      this.glassHelpView.setOnTouchListener(this);
    }
  }

  /**
   * Offsets are end minus start: a press mapped to (100, 200) and a point at (130, 190) give
   * offsetX 30, offsetY -10. The full parameter set then goes to the theme config and the native
   * library before Adjust re-renders the bitmap; finished is passed on to setOriginalPreview.
   * ApplyParamsTask calls this on a worker thread under MakeupApp.lock.
   */
  public final void applyGlassParams(Point start, Point end, boolean finished) {
    this.offsetX = (end.x - start.x);
    this.offsetY = (end.y - start.y);
    MakeupApp.themeConfig.setGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY);
    FlawlessFaceLib.SetGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY, 0L);
    FlawlessFaceLib.Adjust(((Template)this.context).currentBitmap, MakeupApp.pointBuffer);
    ((Template)this.context).setOriginalPreview(finished);
  }

  /**
   * Toggles frame-move mode by flipping the photo view's pinch block: the editor is shown when
   * pinch was not yet blocked, hidden otherwise.
   */
  public final void toggleHairMove(View view)
  {
    setEditorVisible(!this.touchImage.isPinchBlocked());
    // Read before the set below, so this is the inverse of the old state.
    this.hairMoveActive = (!this.touchImage.isPinchBlocked());
    this.touchImage.setPinchBlocked(this.hairMoveActive);
    if (this.touchImage.isPinchBlocked())
    {
      view.setBackgroundResource(R.drawable.hair_move_click);
      // The glass button is reset to its normal image only once the first-use animation has been
      // recorded.
      if (!AppPreferences.isModifyAnimFirstUse(this.context)) {
        this.glassMoveButton.setBackgroundResource(R.drawable.move_glass_normal);
      }
      // Move mode and glass mode exclude each other; onClick does the reverse.
      this.glassMode = false;
    }
    else
    {
      view.setBackgroundResource(R.drawable.hair_move_normal);
    }

    this.busy = false;
  }

  // Records whether the touch lies right or left of the glasses' centre line
  @Override
  public final boolean isPointValid(Point point) {
    // Averages two x entries of the key point array, adds the current offset, and converts the
    // pair to view coordinates for comparison with the touch x.
    float[] source = { (MakeupApp.imageData.getAllKeyPointArray()[126] + MakeupApp.imageData.getAllKeyPointArray()[148]) / 2 + this.offsetX, 1.0F };
    float[] mapped = { 0.0F, 0.0F };

    this.touchImage.convertPoints(mapped, source);
    if (point.x > mapped[0])
      this.glassSideLeft = false;
    else {
      this.glassSideLeft = true;
    }
    // Returns false in every case; its only effect is setting glassSideLeft.
    return false;
  }

  /**
   * Turns a drag from start to end into angles, converting the pixel deltas to dp. Outside glass
   * mode it changes tilt; in glass mode the side set by isPointValid picks pitch (right) or yaw
   * (left). Each call re-renders on the calling thread, then posts the reset-button enable to the
   * main looper. Both branches return true.
   */
  @Override
  public final boolean isPointPairValid(Point start, Point end)
  {
    boolean handled = false;

    if (!this.glassMode) {
      // Moving right lowers tiltX, moving down raises tiltY. Example: tiltX 40 and a 20 dp drag
      // left give 60, clamped to 45.
      this.tiltX -= DeviceUtils.pxToDp(this.context, end.x - start.x);
      this.tiltY += DeviceUtils.pxToDp(this.context, end.y - start.y);
      this.tiltX = (this.tiltX < -45.0F ? -45.0F : this.tiltX);
      this.tiltX = (this.tiltX > 45.0F ? 45.0F : this.tiltX);
      this.tiltY = (this.tiltY < -45.0F ? -45.0F : this.tiltY);
      this.tiltY = (this.tiltY > 45.0F ? 45.0F : this.tiltY);
      MakeupApp.themeConfig.setGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY);
      FlawlessFaceLib.SetGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY, 0L);
      FlawlessFaceLib.Adjust(((Template)this.context).currentBitmap, MakeupApp.pointBuffer);
      this.glassAdjusted = true;
      ((Template)this.context).setOriginalPreview(false);

      new Handler(this.context.getMainLooper()).post(new RotateEnableTask(this));

      handled = true;
    }
    else if (this.glassMode) {
      if (!this.glassSideLeft)
      {
        // Right of centre a rightward drag raises pitch; left of centre it lowers yaw.
        this.glassPitch += DeviceUtils.pxToDp(this.context, end.x - start.x);
        this.glassPitch = (this.glassPitch < -180.0F ? -180.0F : this.glassPitch);
        this.glassPitch = (this.glassPitch > 180.0F ? 180.0F : this.glassPitch);
      } else { this.glassYaw -= DeviceUtils.pxToDp(this.context, end.x - start.x);
        this.glassYaw = (this.glassYaw < -180.0F ? -180.0F : this.glassYaw);
        this.glassYaw = (this.glassYaw > 180.0F ? 180.0F : this.glassYaw);
      }
      MakeupApp.themeConfig.setGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY);
      FlawlessFaceLib.SetGlassParams(this.scale, this.offsetX, this.offsetY, (long)this.glassYaw, (long)this.glassPitch, (long)this.glassRoll, (long)this.tiltX, (long)this.tiltY, 0L);
      FlawlessFaceLib.Adjust(((Template)this.context).currentBitmap, MakeupApp.pointBuffer);
      this.glassAdjusted = true;
      ((Template)this.context).setOriginalPreview(false);

      new Handler(this.context.getMainLooper()).post(new OffsetEnableTask(this));

      handled = true;
    }
    return handled;
  }

  public final void resetPending() {
    this.pendingReset = false;
  }

  /**
   * Each call starts a new thread; MoveTouchListener checks adjusting before calling.
   */
  public final void applyGlassAsync(Point start, Point end, boolean finished) {
    new Thread(new ApplyParamsTask(this, start, end, finished)).start();
  }

  public final void clearMoveMode() {
    this.hairMoveActive = false;
  }

  /**
   * Drops the view and context references after releasing the two holders; methods that read
   * context or those views cannot be used afterwards.
   */
  public final void release() {
    if (this.hairSelection != null) {
      this.hairSelection.release();
    }
    if (this.hairListPanel != null) {
      this.hairListPanel.release();
    }
    this.context = null;
    this.hairZoomView = null;
    this.hairZoomButton = null;
    this.touchImage = null;
    this.contentView = null;
    this.hairSelection = null;
    this.hairListPanel = null;
    this.glassHelpView = null;
    this.adjustButton = null;
    this.hairMoveButton = null;
    this.glassMoveButton = null;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
    case R.id.glassBtn:
      if (!this.glassMode) {
        AppPreferences.markModifyAnimUsed(this.context);
        this.glassMoveButton.setBackgroundResource(R.drawable.move_glass_click);
        this.glassMode = true;
        setEditorVisible(false);
        this.hairMoveActive = false;
        this.touchImage.setPinchBlocked(this.hairMoveActive);
        this.hairMoveButton.setBackgroundResource(R.drawable.hair_move_normal);
      } else {
        this.glassMoveButton.setBackgroundResource(R.drawable.move_glass_normal);
        this.glassMode = false;
      }
      break;
    }
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    if ((this.glassHelpView != null) && (this.glassHelpView.isShown())) {
      this.glassHelpView.setVisibility(View.GONE);
      this.containerLayout.removeView(this.glassHelpView);
      this.glassHelpView = null;
      AppPreferences.markGlassFirstUseDone(this.context);
    }
    return true;
  }
}
