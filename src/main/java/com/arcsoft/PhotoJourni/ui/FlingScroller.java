/*
 * Computes a fling path that decelerates with a quartic ease-out, from a start point and velocity
 * to a stop point clamped to a box. start() fixes direction, duration and travel distance and
 * precomputes the final point; update() is then called with a progress from 0 to 1 to set the
 * current point and speed that the getters read. Example: a 1000 px/s fling lasts 500 ms and
 * travels 125 px, and its speed at progress 0 is again 1000 px/s.
 */
package com.arcsoft.PhotoJourni.ui;

final class FlingScroller
{
  private int currX;
  private int finalX;
  private int currY;
  private int finalY;
  private int duration;
  private double currVelocity;
  private int startX;
  private int startY;
  private int maxX;
  private int maxY;
  private int minX;
  private int minY;
  private double unitX;
  private double unitY;
  private int distance;

  /**
   * Moves along the unit direction by progress times distance, then clamps to maxX only when
   * moving right from at or inside maxX (minX likewise when moving left); a start already past the
   * bound is not clamped.
   */
  private int computeX(float progress)
  {
    int x = (int)Math.round(startX + progress * distance * unitX);
    if ((unitX > 0.0D) && (startX <= maxX))
      x = Math.min(x, maxX);
    else if ((unitX < 0.0D) && (startX >= minX))
      x = Math.max(x, minX);
    return x;
  }

  private int computeY(float progress)
  {
    int y = (int)Math.round(startY + progress * distance * unitY);
    if ((unitY > 0.0D) && (startY <= maxY))
      y = Math.min(y, maxY);
    else if ((unitY < 0.0D) && (startY >= minY))
      y = Math.max(y, minY);
    return y;
  }

  public final int getFinalX()
  {
    return finalX;
  }

  public final void update(float progress)
  {
    // Progress above 1 is held at 1, so the point stays at the final position.
    float clamped = Math.min(progress, 1.0F);
    // Quartic ease-out.
    float eased = 1.0F - (float)Math.pow(1.0F - clamped, 4.0D);
    currX = computeX(eased);
    currY = computeY(eased);
    // Speed is the slope of the eased curve, 4 * distance * (1 - t)^3 / duration, times 1000 to go
    // from milliseconds to seconds; it reaches 0 at t = 1.
    currVelocity = (1000 * (4 * distance) * Math.pow(1.0F - clamped, 3.0D) / duration);
  }

  public final void start(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
  {
    this.startX = startX;
    this.startY = startY;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    // The magnitude alone sets duration and distance; the signs are kept in the unit vector.
    double velocity = Math.hypot(velocityX, velocityY);
    unitY = (velocityY / velocity);
    unitX = (velocityX / velocity);
    // Duration in ms grows with the cube root of speed: 50 * cbrt(1000) = 500 ms.
    duration = ((int)Math.round(50.0D * Math.pow(Math.abs(velocity), 0.3333333333333333D)));
    // Dividing by 4 makes the ease-out's starting slope equal the input speed: 1000 * 500 / 4 /
    // 1000 = 125.
    distance = ((int)Math.round(velocity * duration / 4.0D / 1000.0D));
    finalX = computeX(1.0F);
    finalY = computeY(1.0F);
  }

  public final int getFinalY()
  {
    return finalY;
  }

  public final int getDuration()
  {
    return duration;
  }

  public final int getCurrX()
  {
    return currX;
  }

  public final int getCurrY()
  {
    return currY;
  }
}
