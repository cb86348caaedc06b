/*
 * Routes touches on a GLImageView between the platform gesture detectors and two editing modes,
 * drag and pinch. With neither lock set, two or more pointers go to the scale detector and single
 * pointers to the gesture detector; an up either ends a scale or calls settle. With a lock set, a
 * single-pointer move in drag mode or pinch mode that passes a 7 px threshold starts a background
 * task (DragMoveTask, PinchMoveTask, PinchUpTask). The dragging and pinching flags then hold off
 * further moves until clearDragging or clearPinching is called.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;

public class TouchImageView extends GLImageView 
  implements View.OnTouchListener
{
  PointF lastTouchPoint = new PointF();
  float lastScale = 0.0F;
  boolean scaling = false;
  int pointerCount = 0;
  int activePointer = -1;
  boolean panEnabled = true;
  boolean dragLocked = false;
  boolean dragMode = false;
  boolean dragBlocked = false;
  /**
   * Set to false on each drag-mode touch down.
   */
  public boolean dragHandled = true;
  boolean pinchLocked = false;
  boolean pinchMode = false;
  boolean pinchBlocked = false;
  /**
   * Set to false on each pinch-mode touch down.
   */
  public boolean pinchHandled = true;
  public boolean busy = false;
  boolean pointValid = false;
  boolean boundsPending = false;
  boolean updatePending = false;
  boolean pairNotified = false;
  int checkState = 0;
  private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new TouchImageScaleListener(this);
  private GestureDetector.SimpleOnGestureListener gestureListener = new TouchImageGestureListener(this);
	private Point downPoint = new Point();//上一个点
  private Point lastPoint = new Point();//最新的点
  
  /**
   * Image-space ends of the latest drag step, filled by mapToImage from downPoint and lastPoint.
   */
  Point startPoint = new Point();//移动的初始点
  Point endPoint = new Point();//移动的目的点
  
  public boolean dragging = false;//是否是移动状态
  int dragState = 0;
  
  /**
   * Screen points of the latest pinch-mode step: prevPoint is the one before, currentPoint the
   * newest.
   */
  Point prevPoint = new Point();
  Point currentPoint = new Point();
  public boolean pinching = false;//是否在pinch,捏放大
  /**
   * 0 until the first accepted move of a pinch-mode touch, then 1, so the up knows a move
   * happened; dragState plays the same role in drag mode.
   */
  int pinchStage = 0;
  
  /**
   * onDragListener returns the active pointer index that onTouchCallback is told about;
   * onStartListener is only checked for non-null, as a gate to drag mode.
   */
  MotionIndexProvider onDragListener = null;
  TapCallback onPointListener = null;
  IndexChangeListener onTouchCallback = null;
  PointPairChecker onStartListener = null;
  PointChecker onPinchListener = null;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

  public TouchImageView(Context context)
  {
    super(context);
    this.gestureDetector = new GestureDetector(context, this.gestureListener);
    this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
  }

  public TouchImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.gestureDetector = new GestureDetector(context, this.gestureListener);
    this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
  }

  //设置点对
  public final void setPointPairChecker(PointPairChecker pointPairChecker)
  {
	  this.onStartListener = pointPairChecker;
  }
  
  // the checker of the pinch mode's points
  public final void setPointChecker(PointChecker pointChecker)
  {
	  this.onPinchListener = pointChecker;
  }
  
  //设置点
  public final void setTapCallback(TapCallback tapCallback)
  {
	  this.onPointListener = tapCallback;
  }
  
  //设置是否拖动
  public final void setDragBlocked(boolean flag)
  {
	  // Blocking drag unblocks pinch even when false is passed; the lock and mode setters below
	  // pair up the same way.
	  this.dragBlocked = flag;
	  this.pinchBlocked = false;
  }
  
  //设置拖动锁定
  public final void setDragLocked(boolean flag)
  {
	  this.dragLocked = flag;
	  this.pinchLocked = false;
  }
  
  //设置编辑的拖动模式
  public final void setDragMode(boolean flag)
  {
	  this.dragMode = flag;
	  this.pinchMode = false;
  }

  // the edit's pinch mode, which ends the drag mode
  public final void setPinchMode(boolean flag)
  {
    this.pinchMode = flag;
    this.dragMode = false;
  }

  //设置是否捏放大
  public final void setPinchBlocked(boolean flag)
  {
    this.pinchBlocked = flag;
    this.dragBlocked = false;
  }

  //设置捏放大锁定
  public final void setPinchLocked(boolean flag)
  {
    this.pinchLocked = flag;
    this.dragLocked = false;
  }
  
  public final void setImageFlag(boolean flag)
  {
	  convertPixel(flag ? 1 : 0);
  }

  //判断是否拖动
  public final boolean isDragBlocked()
  {
    return this.dragBlocked;
  }

  //判断是否为捏放大
  public final boolean isPinchBlocked()
  {
    return this.pinchBlocked;
  }

  //设置拖动和捏放大模式为false
  public final void clearModes()
  {
    this.pinchMode = false;
    this.dragMode = false;
  }

  //设置拖动为false
  public final void clearDragging()
  {
    this.dragging = false;
  }

  //设置捏放大为false
  public final void clearPinching()
  {
    this.pinching = false;
  }

  //触摸事件处理
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
	//默认返回为真
	boolean isRet = true;
	
	//获取触摸点数
    this.pointerCount = event.getPointerCount();
    
    // Unlocked: the view's own pan and zoom.
    if (!this.dragLocked && !this.pinchLocked){//未锁定
    	if (this.pointerCount >= 2){//两个或两个以上触摸点
    		// While a scale is in progress, multi-touch events are not passed on and true is
    		// returned.
    		if (!this.scaling){
    			isRet = this.scaleDetector.onTouchEvent(event);
    		}
    	}
    	else{
    		if ((this.scaling) && (event.getAction() == MotionEvent.ACTION_MOVE)){//如果是触摸移动
    			MakeupApp.checkFlagN();
    			// Passes 2 on a move while scaling and 3 on the up that ends it; the returned
    			// index goes to onTouchCallback.
    			if (this.onDragListener != null)
    				this.activePointer = this.onDragListener.handleTouch(2, event);
    			if (this.onTouchCallback != null)
    				this.onTouchCallback.onIndexChanged(this.activePointer);
    		}
    		
    		if (event.getAction() == MotionEvent.ACTION_UP){//如果是触摸放开
    			if (this.scaling){
    				this.scaling = false;
    				if (this.onDragListener != null)
    					this.activePointer = this.onDragListener.handleTouch(3, event);
    				if (this.onTouchCallback != null)
    					this.onTouchCallback.onIndexChanged(this.activePointer);
    			}
    			else{
    				settle();
    			}
    		}
    		
    		isRet = this.gestureDetector.onTouchEvent(event);
    	}
    }
    else if (this.pointerCount >= 2){
    	isRet = this.scaleDetector.onTouchEvent(event);
    }
    else{
    	if (this.dragMode && this.dragLocked){//拖动模式且拖动锁定
    		// While dragging is true, every single-pointer event is skipped here.
    		if (!this.dragging && this.onStartListener != null){
    			switch (event.getAction()){
    			case MotionEvent.ACTION_DOWN:
    				this.lastPoint.x = (int)event.getX();
    				this.lastPoint.y = (int)event.getY();
    				this.downPoint.x = 0;
    				this.downPoint.y = 0;
    				this.dragState = 0;
    				this.dragHandled = false;
    				break;
    			case MotionEvent.ACTION_UP:
    				// An up with no accepted move records where the finger lifted.
    				if (this.dragState == 0){
    					this.lastPoint.x = (int)event.getX();
    					this.lastPoint.y = (int)event.getY();
    				}
    				this.dragState = 0;
    				break;
    			case MotionEvent.ACTION_MOVE:
    				//移动距离过小则忽略
    				if (Math.abs(this.lastPoint.x - (int)event.getX()) < 7 && Math.abs(this.lastPoint.y - (int)event.getY()) < 7){
    					break;
    				}
    				this.dragging = true;
    				if (this.dragState == 0){
    					this.dragState = 1;
    				}
    				// The last accepted point becomes the step's start and the new one its end, so
    				// each task gets one short segment.
    				this.downPoint.x = this.lastPoint.x;
    				this.downPoint.y = this.lastPoint.y;
    				this.lastPoint.x = (int)event.getX();
    				this.lastPoint.y = (int)event.getY();
    				mapToImage(this.startPoint, this.downPoint);
    				mapToImage(this.endPoint, this.lastPoint);
    				// dragging stays true until clearDragging, so no further move starts a task
    				// before then; when drag is blocked it is reset at once.
    				if (!this.dragBlocked){
    					new Thread(new DragMoveTask(this)).start();
    					break;
    				}
    				this.dragging = false;
    				break;
    			default:
    				break;
    			}
    		}
    	}
    	else if (this.pinchMode && this.pinchLocked){//捏放大模式且捏放大锁定
    		switch (event.getAction()){
    		case MotionEvent.ACTION_DOWN:
    			this.currentPoint.x = (int)event.getX();
    			this.currentPoint.y = (int)event.getY();
    			this.prevPoint.x = 0;
    			this.prevPoint.y = 0;
    			this.pinchStage = 0;
    			this.onPinchListener.isPointValid(this.currentPoint);
    			this.pinchHandled = false;
    			break;
    		case MotionEvent.ACTION_UP:
    			if (this.onPinchListener != null){
    				this.prevPoint.x = this.currentPoint.x;
    				this.prevPoint.y = this.currentPoint.y;
    				this.currentPoint.x = (int)event.getX();
    				this.currentPoint.y = (int)event.getY();
    				// A PinchUpTask starts only if this touch had an accepted move.
    				if (this.pinchStage == 1){
    					if (!this.pinchBlocked){
    						new Thread(new PinchUpTask(this)).start();
    					}
    					else{
    						this.pinching = false;
    					}
    				}
    				this.pinchStage = 0;
    			}
    			break;
    		case MotionEvent.ACTION_MOVE:
    			// Unlike drag mode, a move passes if either axis reaches 7 px.
    			if (!this.pinching && this.onPinchListener != null
    					&& (Math.abs(this.currentPoint.x - (int)event.getX()) >= 7 || Math.abs(this.currentPoint.y - (int)event.getY()) >= 7)){
    				this.pinching = true;
    				if (this.pinchStage == 0){
    					this.pinchStage = 1;
    				}
    				this.prevPoint.x = this.currentPoint.x;
    				this.prevPoint.y = this.currentPoint.y;
    				this.currentPoint.x = (int)event.getX();
    				this.currentPoint.y = (int)event.getY();
    				if (!this.pinchBlocked){
    					new Thread(new PinchMoveTask(this)).start();
    					break;
    				}
    				this.pinching = false;
    			}
    			break;
    		default:
    			break;
    		}
    	}
    	// In locked mode every single-pointer event also reaches the gesture detector, and its
    	// result is returned.
    	isRet = this.gestureDetector.onTouchEvent(event);
    }
    
    return isRet;
  }
}
