/*
 * Gesture callback for PhotoView2 that reacts only to a confirmed single tap, by calling the host
 * listener's onDataChanged when a listener is set.
 */
package com.arcsoft.PhotoJourni.ui;

final class ExploreGestureListener implements GestureCallback
{
  final PhotoView2 host;

  private ExploreGestureListener(PhotoView2 host)
  {
    this.host = host;
  }

  /**
   * The byte parameter is ignored; this constructor only delegates to the private one.
   */
  ExploreGestureListener(PhotoView2 host, byte unused)
  {
    this(host);
  }

  @Override
  public final boolean onSingleTapConfirmed(float x, float y)
  {
    if (host.listener != null)
      host.listener.onDataChanged();
    // Returns false even after notifying, so the tap is reported as not consumed; every other
    // gesture is ignored and also returns false.
    return false;
  }

  @Override
  public final boolean onScroll(float distanceX, float distanceY, float totalY)
  {
    return false;
  }

  @Override
  public final void onTouchCancel()
  {
    
  }

  @Override
  public final boolean onDoubleTap(float x, float y)
  {
    return false;
  }

  @Override
  public final boolean onScale(float focusX, float focusY, float scale)
  {
    return false;
  }

  @Override
  public final void onGestureEnd()
  {
    
  }

  @Override
  public final boolean onFling(float velocityX, float velocityY)
  {
    return false;
  }

  @Override
  public final boolean onScaleBegin(float focusX, float focusY)
  {
    return false;
  }

  @Override
  public final void onLongPress(float x, float y)
  {
    
  }
}
