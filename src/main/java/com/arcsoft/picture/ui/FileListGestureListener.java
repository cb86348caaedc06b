/*
 * Turns gestures on a FileListView into grid scrolling and photo opening. Drags move the
 * ThumbnailGrid by the finger's vertical distance, and flings start a scroller fling bounded by
 * the maximum scroll; both invalidate the view so onDraw picks up the new offset. A tap that lands
 * on an item records it as selected and starts ReviewCameraFourPhotoActivity with every item path
 * and the tapped index.
 */
package com.arcsoft.picture.ui;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.picture.PicViewActivity;
import com.arcsoft.picture.ReviewCameraFourPhotoActivity;

import java.util.ArrayList;

final class FileListGestureListener
  implements GestureDetector.OnGestureListener
{
  final FileListView view;

  FileListGestureListener(FileListView view)
  {
    this.view = view;
  }
  
  @Override
  public final boolean onDown(MotionEvent event)
  {
    // Returning true here is what makes GestureDetector go on to deliver the scroll, fling and tap
    // callbacks for this touch.
    return true;
  }
  
  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
    int i = this.view.layout.getMaxScroll();
    // A max scroll of 0 means the content fits in the view, so the fling is ignored and reported
    // as unhandled.
    if (i == 0) {
      return false;
    }
    // The velocity is negated so that an upward fling, whose velocityY is negative, increases the
    // scroll offset.
    this.view.layout.fling((int)-velocityY, i);
    this.view.invalidate();
    return true;
  }
  
  @Override
  public final void onLongPress(MotionEvent event) {}
  
  @Override
  public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
  {
    // distanceY is positive when the finger moves up, which matches a growing offset; scrollBy
    // clamps the result to [0, maxScroll].
    this.view.layout.scrollBy(Math.round(distanceY), this.view.layout.getMaxScroll());
    this.view.invalidate();
    
    return true;
  }
  
  @Override
  public final void onShowPress(MotionEvent event) {}
  
  @Override
  public final boolean onSingleTapUp(MotionEvent event)
  {
	    // If the scroller does not report dragging, the tap only stops the scroll and goes
	    // unhandled, and the flag is reset to false. Otherwise the tap is treated as a selection.
	    this.view.wasScrolling = (!this.view.layout.isDragging());
	    this.view.layout.stopScroll();
	    boolean handled;
	    if (this.view.wasScrolling)
	    {
	      handled = false;
	      this.view.wasScrolling = handled;
	    }
	    else
	    {
	      int i = (int)event.getX();
	      int j = (int)event.getY();
	      
	      // The index is not range-checked by indexAt, and a tap below the last item yields a
	      // value at or past items.size(); the check below rejects it.
	      int index = this.view.layout.indexAt(i, j);
	      
		      if ((index < 0) || (index >= this.view.items.size()))
		      {
		        handled = false;
		      }
		      else
		      {
		        this.view.selectedItem = index;
		        this.view.selectedName = this.view.items.get(index).path;
		        
		        // The full path list and the tapped index let the opened activity page through all
		        // items. The context must be a PicViewActivity or the cast throws, and request
		        // code 1002 identifies the result.
		        ArrayList myList = new ArrayList<String>();
		        for (int k=0;k<this.view.items.size();++k) {
		        	myList.add(this.view.items.get(k).path);
		        }
		        
		        Intent intent = new Intent();
		        intent.putExtra("nameList", myList);
		        
		        intent.putExtra("currentNumber", index);
		        intent.setClass(this.view.context, ReviewCameraFourPhotoActivity.class);
		        ((PicViewActivity)this.view.context).startActivityForResult(intent, 1002);
		        
		        handled = true;
		      }
		    }
		    return handled;
  }
}
