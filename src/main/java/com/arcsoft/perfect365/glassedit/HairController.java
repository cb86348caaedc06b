/*
 * Drives hair editing on the photo through a draggable, resizable box over the image, a strip of
 * hair styles and a strip of colors. The engine's hair points are copied into originalPoints. Each
 * drag or scale rebuilds the shared MakeupApp.pointBuffer from that copy, and
 * FlawlessFaceLib.Adjust redraws the bitmap from it, either inline or on a worker thread. For each
 * style, saveState writes the color, points, reset-button state and box bounds into
 * MakeupApp.helperData, and restoreState reads them back. showHairPanel builds the strips that
 * most panel methods need, and releasePanels or destroy drop them afterwards.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365.ui.HairZoomImageView;
import com.arcsoft.perfect365.ui.HairZoomImageViewBtn;
import com.arcsoft.perfect365makeupData.HairItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.widget.PointPairChecker;
import com.arcsoft.widget.TouchImageView;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.util.ArrayList;

public final class HairController implements View.OnTouchListener, PointPairChecker
{
    /**
     * Default box limits in screen pixels; the constructor replaces them using the screen size.
     */
    public int zoomMinX = 20;
    public int zoomMaxX = 700;
    public int zoomMinY = 50;
    public int zoomMaxY = 1000;

	Context context = null;

    private RelativeLayout manualLayout = null;

    private View hairLayout = null;
    private RelativeLayout templateBackground = null;
    public HairZoomImageView hairZoomView = null;
    public HairZoomImageViewBtn zoomButtonView = null;
    TouchImageView touchImageView = null;
    public HairStyleBar itemPanel = null;
    HairColorPanel colorPanel = null;
	private View helpOverlay = null;
	public ImageButton resetButton = null;
    ImageButton moveButton = null;

	int savedLeft = 0;
	int savedRight = 0;
	int savedTop = 0;
	int savedBottom = 0;
	int dragStartX = 0;
	int dragEndX = 0;
	int dragStartY = 0;
	int dragEndY = 0;
	int buttonWidth = 0;
	int buttonHeight = 0;
	/**
	 * Hair points as read from the engine, stored as 100 flat x,y pairs. Moves and scales are
	 * always computed from these and never from the already moved buffer, so repeated drags don't
	 * compound.
	 */
	int[] originalPoints = new int[200];
	/**
	 * While true, the box bounds come from the saved rect or the defaults, and saveState does not
	 * write them back.
	 */
	boolean needsInit = true;
	boolean pointsChanged = false;
	/**
	 * Position of the selected style in helperData, or -1 when no style is chosen; several methods
	 * skip their work at -1.
	 */
	public int selectedIndex = -1;
	public int currentItem = 0;
	int selectedValue = 0;
	int pendingValue = 0;
	boolean adjusting = false;
    private boolean dirty = false;
	/**
	 * Mirrors touchImageView's drag block and is set by toggleMoveMode.
	 */
	private boolean moveMode = false;
    public boolean animating = false;
	boolean busy = false;
	/** 0 while no drag runs, 1 while the button scales the box, 2 while the box is dragged. */
	int touchState = 0;
	int lastIndex = 0;
	int pendingIndex = 0;

    Point startPoint = new Point();
    Point endPoint = new Point();

	/**
	 * Listeners built once per controller and handed to the strips and box views.
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);
    View.OnClickListener colorClickListener = new TagClickListener(this);
	View.OnTouchListener zoomTouchListener = new DragTouchListener(this);
	View.OnTouchListener buttonTouchListener = new ScaleTouchListener(this);

	public HairController(Context context, TouchImageView touchImageView)
	{
		this.context = context;
		this.manualLayout = ((RelativeLayout)((Template)this.context).findViewById(R.id.manual_main_layout));
		this.touchImageView = touchImageView;
		this.hairZoomView = ((HairZoomImageView)((Template)this.context).findViewById(R.id.hairzoomimageview));
		this.zoomButtonView = ((HairZoomImageViewBtn)((Template)this.context).findViewById(R.id.hairzoombtn));
        this.templateBackground = ((RelativeLayout)((Template)this.context).findViewById(R.id.template_bg));
        this.resetButton = ((ImageButton)((Template)this.context).findViewById(R.id.resetBtn));
		this.moveButton = ((ImageButton)((Template)this.context).findViewById(R.id.hairmoveBtn));

		this.touchImageView.setPointPairChecker(this);

		// Example with a 720 x 1280 screen: zoomMinX 102, zoomMaxX 617, zoomMinY 365, and zoomMaxY
		// 365 + 614 * 515 / 680 = 830. The default box height is therefore its width scaled by
		// 614/680.
		this.zoomMinX = MakeupApp.screenWidth / 7;
		this.zoomMaxX = MakeupApp.screenWidth * 6 / 7;
        this.zoomMinY = MakeupApp.screenHeight * 2 / 7;
        this.zoomMaxY = this.zoomMinY + (614 * (this.zoomMaxX - this.zoomMinX)) / 680;

		// These return 0 if the button has not been laid out yet.
		this.buttonWidth = this.zoomButtonView.getWidth();
		this.buttonHeight = this.zoomButtonView.getHeight();
		initHairPoints();
	}

	// Scales the original hair points about the given anchor of the zoom box, then applies them on a worker thread.
	static void scaleHairPoints(HairController controller, Point from, Point to, int anchor, boolean fromTouch)
	{
		int k = 0;
		Point viewPoint = new Point();
		Point imagePoint = new Point();
		int anchorY;
		int anchorX;
		// Anchor codes are 2 for the box centre, 5 bottom-right, 6 top-right, 7 bottom-left and 8
		// top-left, each mapped from view to image coordinates; any other code anchors at the
		// image origin.
		switch (anchor)
		{
			case 2:
				viewPoint.x = (controller.hairZoomView.getLeft() + controller.hairZoomView.getRight()) / 2;
				viewPoint.y = (controller.hairZoomView.getTop() + controller.hairZoomView.getBottom()) / 2;
				controller.touchImageView.mapToImage(imagePoint, viewPoint);
				anchorX = imagePoint.x;
				anchorY = imagePoint.y;
				break;
			case 5:
				viewPoint.x = controller.hairZoomView.getRight();
				viewPoint.y = controller.hairZoomView.getBottom();
				controller.touchImageView.mapToImage(imagePoint, viewPoint);
				anchorX = imagePoint.x;
				anchorY = imagePoint.y;
				break;
			case 6:
				viewPoint.x = controller.hairZoomView.getRight();
				viewPoint.y = controller.hairZoomView.getTop();
				controller.touchImageView.mapToImage(imagePoint, viewPoint);
				anchorX = imagePoint.x;
				anchorY = imagePoint.y;
				break;
			case 7:
				viewPoint.x = controller.hairZoomView.getLeft();
				viewPoint.y = controller.hairZoomView.getBottom();
				controller.touchImageView.mapToImage(imagePoint, viewPoint);
				anchorX = imagePoint.x;
				anchorY = imagePoint.y;
				break;
			case 8:
				viewPoint.x = controller.hairZoomView.getLeft();
				viewPoint.y = controller.hairZoomView.getTop();
				controller.touchImageView.mapToImage(imagePoint, viewPoint);
				anchorX = imagePoint.x;
				anchorY = imagePoint.y;
				break;
			default:
				anchorY = 0;
				anchorX = 0;
				break;
		}
		// Each coordinate is scaled about the anchor by the ratio of the new drag span to the
		// stored one. Example: original x 300, anchor 100, to.x - from.x 150 and dragEndX -
		// dragStartX 100 give 200 * 150 / 100 + 100 = 400. The multiply comes before the integer
		// divide. The stored spans must be non-zero, or the divide throws ArithmeticException.
		for (; k < MakeupApp.pointBuffer.length / 2; k++)
		{
			MakeupApp.pointBuffer[k * 2] = (controller.originalPoints[k * 2] - anchorX) * (to.x - from.x) / (controller.dragEndX - controller.dragStartX) + anchorX;
			MakeupApp.pointBuffer[(k * 2 + 1)] = (controller.originalPoints[(k * 2 + 1)] - anchorY) * (to.y - from.y) / (controller.dragEndY - controller.dragStartY) + anchorY;
		}
		// The render runs on a new thread; AdjustHairTask clears busy when it finishes.
		new Thread(new AdjustHairTask(controller, fromTouch)).start();
	}

	/**
	 * The box is shown and laid out: from now on its bounds are saved and restored.
	 */
	static void refreshLayout(HairController controller)
	{
		controller.needsInit = false;
	}

	/**
	 * The box was moved or scaled: the hair state differs from what was applied before.
	 */
	final void refreshPanelState()
	{
		this.dirty = true;
	}

	/**
	 * Fills the shared buffer from the engine, creating it with 200 slots if absent, then copies
	 * it into originalPoints. The copy assumes the buffer holds at most 200 values.
	 */
	private void initHairPoints()
	{
		if(MakeupApp.pointBuffer == null) {
            MakeupApp.pointBuffer = new int[200];
        }
		FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
		int i = MakeupApp.pointBuffer.length;
        for (int k = 0; k < i / 2; k++)
        {
            this.originalPoints[k * 2] = MakeupApp.pointBuffer[k * 2];
            this.originalPoints[(k * 2 + 1)] = MakeupApp.pointBuffer[(k * 2 + 1)];
        }
	}

	public final View getHairLayout()
	{
		return this.hairLayout;
	}

	/**
	 * The view is looked up at selectedIndex + 1 in the style strip. The preference for id is
	 * cleared even when no strip exists.
	 */
	protected final void hideRedPoint(int id)
	{
		int hairIndex = this.selectedIndex + 1;
        if (this.itemPanel != null) {
            View selectedView = this.itemPanel.getItemLayout().getChildAt(hairIndex);
            if (null != selectedView) {
                ImageView redPointView = (ImageView) selectedView.findViewById(R.id.redpoint_view);
                redPointView.setVisibility(View.GONE);
            }
        }
		AppPreferences.setHairItemRedPoint(this.context, id, false);
	}

	/**
	 * isDragBlocked() is read three times, and these steps assume it returns the same value each
	 * time. Controls are shown and dragging is blocked exactly while moveMode is on.
	 */
	public final void toggleMoveMode(View button)
	{
		setControlsVisible(!touchImageView.isDragBlocked());
		moveMode = !touchImageView.isDragBlocked();
		touchImageView.setDragBlocked(moveMode);
		if (touchImageView.isDragBlocked())
			button.setBackgroundResource(R.drawable.hair_move_click);
		else
			button.setBackgroundResource(R.drawable.hair_move_normal);
		animating = false;
	}

    /**
     * touchImageView calls this through PointPairChecker, which the constructor registers. The
     * engine moves points near point1 by the offset to point2, writing into the shared buffer, and
     * the preview is refreshed. The button update is posted to the main looper so it runs on the
     * UI thread. It always returns true.
     */
    @Override
	public final boolean checkPointPair(Point point1, Point point2, boolean pairNotified)
	{
		if (MakeupApp.pointBuffer == null)
			MakeupApp.pointBuffer = new int[200];
		FlawlessFaceLib.AdjustPoint(((Template)context).currentBitmap, point1.x, point1.y, point2.x - point1.x, point2.y - point1.y, MakeupApp.pointBuffer, pairNotified);
		this.pointsChanged = true;
		((Template)this.context).setOriginalPreview(false);
        new Handler(context.getMainLooper()).post(new EnableButtonRunnable(this));
        return true;
	}

	public final boolean setControlsVisible(boolean visible)
	{
		if (visible) {
			// On first show, the box takes the rect saved for the selected style, read as left,
			// top, right, bottom, or the default limits when none is saved. The rest is posted to
			// run after the current message.
			if (this.needsInit)
            {
                int rect[] = null;
                if (this.itemPanel != null)
                    rect = MakeupApp.helperData.getItemExtra(this.itemPanel.getSelectedId());
                if (rect != null) {
                    this.savedLeft = rect[0];
                    this.savedTop = rect[1];
                    this.savedRight = rect[2];
                    this.savedBottom = rect[3];
                } else {
                    this.savedLeft = this.zoomMinX;
                    this.savedTop = this.zoomMinY;
                    this.savedRight = this.zoomMaxX;
                    this.savedBottom = this.zoomMaxY;
                }
                new Handler().post(new ShowOverlayRunnable(this));
            }
            else
            {
                this.zoomButtonView.setVisibility(View.VISIBLE);
                this.hairZoomView.setVisibility(View.VISIBLE);
            }
			this.hairZoomView.setOnTouchListener(this.zoomTouchListener);
			this.zoomButtonView.setOnTouchListener(this.buttonTouchListener);
			this.hairZoomView.setMode(1);
        } else {
            this.zoomButtonView.setVisibility(View.INVISIBLE);
            this.hairZoomView.setVisibility(View.INVISIBLE);
            saveState();
        }
        return true;
    }

	/**
	 * Height of the open strips: the style strip alone, plus the color strip once a style is
	 * selected, or 0 before showHairPanel.
	 */
	public final int getLayoutHeight()
	{
		int height = 0;
		if ((this.itemPanel != null) && (this.colorPanel != null))
		{
			if (this.selectedIndex >= 0)
				height = this.itemPanel.getScrollView().getLayoutParams().height + this.colorPanel.getScrollView().getLayoutParams().height;
			else
				height = this.itemPanel.getScrollView().getLayoutParams().height;
		}
		return height;
	}

	public final void setCurrentItem(int id)
	{
		this.currentItem = id;
	}

	/**
	 * Moves every point by the drag offset from originalPoints and redraws synchronously on the
	 * caller's thread, unlike adjustAsync and scaleHairPoints.
	 */
	public final void adjustPoints(Point startPoint, Point endPoint, boolean fromUser)
	{
		for (int k = 0; k < MakeupApp.pointBuffer.length / 2; k++)
		{
			MakeupApp.pointBuffer[k * 2] = (this.originalPoints[k * 2] + endPoint.x - startPoint.x);
			MakeupApp.pointBuffer[(k * 2 + 1)] = (this.originalPoints[(k * 2 + 1)] + endPoint.y - startPoint.y);
		}
		if(MakeupApp.applyGlass) {
            Template.applyGlassParams();
        }
		FlawlessFaceLib.Adjust(((Template)this.context).currentBitmap, MakeupApp.pointBuffer);
		((Template)this.context).setOriginalPreview(fromUser);
	}

	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * Builds the hair layout and both strips, then reselects the previous style. setSelectedId
	 * runs before restoreState because restoreState reads the selected id from the style strip.
	 */
	public final void showHairPanel()
	{
		this.hairLayout = LayoutInflater.from(this.context).inflate(R.layout.templatehairlayout, null);
		android.widget.RelativeLayout.LayoutParams paramv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.manualLayout.addView(this.hairLayout, paramv);
		this.hairLayout.setVisibility(View.VISIBLE);
		this.itemPanel = new HairStyleBar(this.context, this.itemClickListener);
		this.colorPanel = new HairColorPanel(this.context, this.colorClickListener);
		this.hairZoomView.setBackgroundResource(R.drawable.box);
        int selectedId = -1;
		if (this.selectedIndex >= 0)
        {
			selectedId = MakeupApp.helperData.getItemId(this.selectedIndex);
			this.itemPanel.setSelectedId(selectedId);
			this.itemPanel.setPendingIndex(this.selectedIndex);
		}
		restoreState();
		if (this.selectedIndex >= 0)
        {
			// The color swatches must exist before one can be marked.
			if (this.colorPanel.itemLayout.getChildCount() == 0)
				colorPanel.populateItems();
			colorPanel.markSelected(selectedValue);
            colorPanel.selectItem(selectedValue);
            resetButton.setEnabled(MakeupApp.helperData.isItemEnabled(selectedId));
			// Scrolling is posted so it runs after the new views are laid out and have widths.
			new Handler().post(new RefreshTask(this));
        }
	}

	public final void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}

	public final void adjustAsync(Point point1, Point point2, boolean fromUser)
	{
		new Thread(new ApplyRectRunnable(this, point1, point2, fromUser)).start();
	}

    public final void hideHelp() {
        if ((this.helpOverlay != null) && (this.helpOverlay.isShown())) {
            this.helpOverlay.setVisibility(View.GONE);
            this.templateBackground.removeView(this.helpOverlay);
            this.helpOverlay = null;
            AppPreferences.markHairFirstUseDone(this.context);
        }
    }

    public final void setSelectedValue(int value)
	{
		this.selectedValue = value;
	}

	public final boolean isHelpShown()
	{
		return (this.helpOverlay != null) && (this.helpOverlay.isShown());
	}

	/**
	 * First use is marked done before the overlay shows, so it appears at most once. Any touch on
	 * it reaches onTouch, which closes it.
	 */
	public final void showHelpIfNeeded()
	{
        if (AppPreferences.isHairFirstUse(this.context))
        {
        	AppPreferences.markHairFirstUseDone(this.context);
            this.helpOverlay = LayoutInflater.from(this.context).inflate(R.layout.hairhelplayout, null);
            android.widget.RelativeLayout.LayoutParams paramv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.templateBackground.addView(this.helpOverlay, paramv);
            this.helpOverlay.setVisibility(View.VISIBLE);
            this.helpOverlay.bringToFront();
            this.helpOverlay.setOnTouchListener(this);
        }
	}

	/**
	 * Saves nothing unless a style is selected and the strips exist; the points it saves are the
	 * shared buffer as it stands.
	 */
	public final void saveState()
	{
		if ((this.selectedIndex >= 0) && (this.itemPanel != null))
        {
			int id = this.itemPanel.getSelectedId();
			MakeupApp.helperData.setItemId(this.selectedValue, this.selectedIndex);
			MakeupApp.helperData.setItemPixels(MakeupApp.pointBuffer, id);
			MakeupApp.helperData.setItemEnabled(this.resetButton.isEnabled(), id);
            if (!needsInit) {
                int rect[] = { this.hairZoomView.getLeft(), this.hairZoomView.getTop(), this.hairZoomView.getRight(), this.hairZoomView.getBottom() };
                MakeupApp.helperData.setItemExtra(rect, id);
            }
        }
	}

	/**
	 * Clears every item in helperData and the selection, but leaves the strips and the shared
	 * point buffer as they are.
	 */
	public final void reset()
	{
		this.selectedIndex = -1;
		this.selectedValue = 0;
		ArrayList<HairItem> items = MakeupApp.helperData.getItems();
		int size = items.size();
		for (int k = 0; k < size; k++) {
        	HairItem item = items.get(k);
        	item.setIntensity(0);
            item.setPixels(null);
            item.setEnabled(false);
        }
	}

	/**
	 * Reloads the selected style's color and reset-button state. Unless keepHairPoints is set, its
	 * saved points replace the shared buffer. The box is repositioned on the main looper only once
	 * needsInit is false.
	 */
	public final void restoreState()
	{
		if ((this.selectedIndex >= 0) && (this.itemPanel != null))
        {
			int selectedId = this.itemPanel.getSelectedId();
			this.selectedValue = MakeupApp.helperData.getItemIntensity(this.selectedIndex);
			if (!MakeupApp.keepHairPoints) {
                MakeupApp.pointBuffer = MakeupApp.helperData.getItemPixels(selectedId);
            }
			this.resetButton.setEnabled(MakeupApp.helperData.isItemEnabled(selectedId));
			if (!needsInit)
			{
				new Handler(context.getMainLooper()).post(new PositionLayoutRunnable(this, selectedId));
			}
		}
	}

	/**
	 * Public form of initHairPoints: it rereads the engine points into the buffer and into
	 * originalPoints.
	 */
	public final void loadHairPoints()
	{
		if (MakeupApp.pointBuffer == null) {
            MakeupApp.pointBuffer = new int[200];
        }
		FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
		int i = MakeupApp.pointBuffer.length;
		for (int j = 0; j < i / 2; j++)
		{
			originalPoints[j * 2] = MakeupApp.pointBuffer[j * 2];
            originalPoints[(j * 2 + 1)] = MakeupApp.pointBuffer[(j * 2 + 1)];
		}
	}

	public final void refreshScroll()
	{
		this.colorPanel.scrollToSelected();
	}

	public final HairColorPanel getColorPanel()
	{
		return this.colorPanel;
	}

	public final void markNeedsInit()
	{
		this.needsInit = true;
	}

	public final void clearPointsChanged()
	{
		this.pointsChanged = false;
	}

	/**
	 * Item id of the selected style, or 0 when none is selected.
	 */
	public final int getCurrentItemValue()
	{
		int curId = 0;
        if (this.selectedIndex >= 0)
        {
			curId = MakeupApp.helperData.getItemId(this.selectedIndex);
        }
        return curId;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		hideHelp();
        return true;
	}

	public final int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	public final int getSelectedValue()
	{
		return this.selectedValue;
	}

	public final boolean isAdjusting()
	{
		return this.adjusting;
	}

	public final void clearAdjusting()
	{
		this.adjusting = false;
	}

	public final boolean isDirty()
	{
		return this.dirty;
	}

	public final boolean isMoveMode()
	{
		return this.moveMode;
	}

	public final void clearMoveMode()
	{
		this.moveMode = false;
	}

	/**
	 * Drops the strips but keeps the context and box views, so showHairPanel can build the strips
	 * again.
	 */
	public final void releasePanels()
	{
		if (this.itemPanel != null)
			this.itemPanel.releaseViews();
		if (this.colorPanel != null)
			this.colorPanel.release();
		this.hairLayout = null;
		this.itemPanel = null;
		this.colorPanel = null;
	}

	/**
	 * Drops every view and the context; the controller cannot be used afterwards.
	 */
	public final void destroy()
	{
		if (this.itemPanel != null)
			this.itemPanel.releaseViews();
		if (this.colorPanel != null)
			this.colorPanel.release();
		this.context = null;
		this.hairZoomView = null;
		this.zoomButtonView = null;
		this.touchImageView = null;
		this.hairLayout = null;
		this.itemPanel = null;
		this.colorPanel = null;
		this.helpOverlay = null;
		this.resetButton = null;
		this.moveButton = null;
	}
}
