package com.norvinex.appbooster.jar;

/** implement this interface for every drawable, text view, etc. that shows the unread count */
public interface af_NotificationsManager$af_NotificationsWidget
{
  /**
   * unread counts each item once; total sums the item counts.
   */
  public void setUnreadCount(int unread, int total);
  public void show(boolean forceShow);
  public void hide();
}
