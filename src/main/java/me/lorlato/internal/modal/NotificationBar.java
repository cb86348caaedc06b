package me.lorlato.internal.modal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.lorlato.sdk.NotificationListener;

/** The bar at the top of the screen that tells of a reward; a tap opens it, else it goes away. */
final class NotificationBar extends TextView implements View.OnClickListener {
  NotificationListener listener;
  Runnable finishedCallback;
  boolean wasClicked;
  private final Runnable dismissRunnable = new DismissRunnable(this);

  NotificationBar(Activity activity, String text) {
    super(activity);
    setText(text);
    setTextColor(Color.WHITE);
    setBackgroundColor(0xff2e7d32);
    setGravity(Gravity.CENTER);
    setPadding(24, 24, 24, 24);
    setOnClickListener(this);
  }

  void show(Activity activity, long millis) {
    // On the decor, at the top of the content, so that an action bar laid over the content takes no touch of it.
    int[] top = new int[2];
    activity.findViewById(android.R.id.content).getLocationInWindow(top);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    params.topMargin = top[1];
    ((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
    postDelayed(dismissRunnable, millis);
  }

  @Override
  public void onClick(View v) {
    dismiss(true);
  }

  void dismiss(boolean clicked) {
    removeCallbacks(dismissRunnable);
    wasClicked = clicked;
    post(new FinishRunnable(this));
  }

  void finish() {
    ViewGroup parent = (ViewGroup) getParent();
    if (parent != null) {
      parent.removeView(this);
    }
  }
}
