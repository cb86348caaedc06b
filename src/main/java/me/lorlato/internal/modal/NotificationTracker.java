/*
 * show puts up a NotificationBar for 5000 ms and records when. Its finished callback is a
 * NotificationClickRunnable built with the bar and the activity. handleClick opens a ModalDialog
 * with this tracker as its modal, error and toggle listener. A timeout or error dismisses the
 * dialog, and those two and a dismiss each run closed. onShow sends a modal_show event timed from
 * the bar's appearance.
 */
package me.lorlato.internal.modal;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.lorlato.internal.ui.WebError;
import me.lorlato.sdk.a;

/**
 * Shows a reward: first its notification bar, then, on a tap, its page in a ModalDialog. It
 * reports what the user did to the reward server and runs the closed callback once it is over.
 */
public final class NotificationTracker implements ModalListener, ErrorListener, ToggleListener {
  private final String id;
  private final String title;
  private final String url;
  private final Runnable closed;
  /**
   * Set when the bar shows and zeroed by onNotificationHandled; after that, a modal_show event
   * reports a start of 0.
   */
  long shownAt;
  private ModalDialog dialog;

  public NotificationTracker(String id, String title, String url, Runnable closed) {
    this.id = id;
    this.title = title;
    this.url = url;
    this.closed = closed;
  }

  public void show(Activity activity) {
    NotificationBar notification = new NotificationBar(activity, title);
    notification.finishedCallback = new NotificationClickRunnable(this, notification, activity, false);
    shownAt = System.currentTimeMillis();
    notification.show(activity, 5000L);
  }

  Map<String, String> eventData() {
    Map<String, String> data = new HashMap<>();
    data.put("id", id);
    return data;
  }

  void trackEvent(String name, Long start, Long end, Map<String, String> data) {
    // Works on a copy, so the caller's map is left as it was. String.valueOf writes a null start
    // or end as "null".
    Map<String, String> params = new HashMap<>(data);
    params.put("name", name);
    params.put("start", String.valueOf(start));
    params.put("end", String.valueOf(end));
    a.a().c("/track", params, null);
  }

  void handleClick(Context context) {
    dialog = new ModalDialog(context);
    // The dialog gets its own copy of the id map.
    dialog.params = new HashMap<>(eventData());
    dialog.setUrl(url);
    dialog.setHtml(title);
    dialog.setListener(this);
    dialog.setErrorListener(this);
    dialog.setToggleListener(this);
    dialog.show();
  }

  void handleDismiss() {
    closed.run();
  }

  void onNotificationHandled() {
    shownAt = 0;
  }

  @Override
  public void onShow() {
    trackEvent("modal_show", Long.valueOf(shownAt), Long.valueOf(System.currentTimeMillis()), eventData());
  }

  /**
   * dialog is set only in handleClick, so onTimeout and onError rely on it having run.
   */
  @Override
  public void onTimeout() {
    dialog.dismiss();
    closed.run();
  }

  @Override
  public void onDismiss() {
    closed.run();
  }

  @Override
  public void onError(WebError error) {
    dialog.dismiss();
    closed.run();
  }

  /**
   * Toggles are accepted and ignored.
   */
  @Override
  public void onToggle(boolean value) {
  }
}
