/*
 * A dialog that shows a small centered placeholder while a full-screen web view loads a URL behind
 * it. show() loads the URL and posts a runnable that reveals the placeholder after half a second,
 * and clicks on the placeholder expand it or cancel the dialog. The listener adapters set in
 * onCreate send the web view's show, timeout, dismiss, toggle and error events back through this
 * dialog's fields. The handler, both runnables and the expanded flag are shared with those helper
 * classes. cancel and dismiss each remove the pending runnables and destroy the web view.
 */
package me.lorlato.internal.modal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

import me.lorlato.internal.ui.BaseDialog;
import me.lorlato.sdk.RewardListener;
import me.lorlato.sdk.SwarmListener;

final class ModalDialog extends BaseDialog {
  /**
   * ModalListenerAdapter.onShow reads this map's size, so it must be non-null before the page
   * signals ready.
   */
  public HashMap<String, String> params;

  public ModalDialog(Context context) {
    super(context);
    Context dialogContext = getContext();
    handler = new Handler();
    container = new RelativeLayout(dialogContext);
    content = new ModalContentView(dialogContext);
    webView = new ModalWebView(dialogContext);
    // The placeholder is added first and the web view second, so the web view fills the container
    // and is drawn over the placeholder.
    container.addView(content, new CenterLayoutParams(this));
    container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * True while the placeholder is expanded; CloseClickListener branches on it, and HideRunnable
   * and show() reset it.
   */
  boolean expanded;
  ErrorListener errorListener;
  Handler handler;
  ModalListener listener;
  private View.OnClickListener clickListener = new CloseClickListener(this);
  ModalContentView content;
  /**
   * Field initializers run before the constructor body assigns handler and content, which causes
   * no problem because these runnables read the dialog's fields only when they run.
   */
  Runnable showRunnable = new ShowRunnable(this);
  Runnable hideRunnable = new HideRunnable(this);
  ModalWebView webView;
  private RelativeLayout container;
  /**
   * This must be set with setUrl before show(), which passes it to loadUrl.
   */
  private String url;
  ToggleListener toggleListener;

  public final void setHtml(String html) {
    content.setHtml(html);

  }

  public final void setListener(ModalListener listener) {
    this.listener = listener;
  }

  public final void setToggleListener(ToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  public final void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public final void setReward(RewardListener reward) {
    webView.setRewardListener(reward);
  }

  public final void setSwarm(SwarmListener swarm) {
    webView.setSwarmListener(swarm);
  }

  public final void setFooter(String footer) {
    content.setFooter(footer);
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  @Override
  public final void cancel() {
    // Both runnables are removed first, so neither touches the placeholder after the dialog goes
    // away.
    handler.removeCallbacks(showRunnable);
    handler.removeCallbacks(hideRunnable);
    // A NullPointerException from stopLoading is ignored, so the teardown still continues.
    try {
      webView.stopLoading();
    } catch (java.lang.NullPointerException e) {
    }
    // The web view is detached from its parent before destroy() is called.
    ViewGroup parent = (ViewGroup) webView.getParent();
    if (parent != null) {
      parent.removeView(webView);
    }
    webView.destroy();
    super.cancel();
  }

  /**
   * Runs the same teardown as cancel(); ModalListenerAdapter.onDismiss calls this when the page
   * reports did_dismiss.
   */
  @Override
  public final void dismiss() {
    handler.removeCallbacks(showRunnable);
    handler.removeCallbacks(hideRunnable);
    try {
      webView.stopLoading();
    } catch (java.lang.NullPointerException e) {
    }
    ViewGroup parent = (ViewGroup) webView.getParent();
    if (parent != null) {
      parent.removeView(webView);
    }
    webView.destroy();
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context = getContext();
    // getIdentifier returns 0 when the host package has no id resource named modal, and in that
    // case the container keeps no id.
    int id = context.getResources().getIdentifier("modal", "id", context.getPackageName());
    if (id != 0) {
      container.setId(id);
    }
    // Both views start hidden: showRunnable reveals the placeholder, and onShow then swaps it for
    // the web view.
    content.setVisibility(View.INVISIBLE);
    content.setOnClickListener(clickListener);
    webView.setVisibility(View.INVISIBLE);
    // The adapters hold this dialog and read its listener fields when each event fires.
    webView.setToggleListener(new ToggleForwarder(this));
    webView.setListener(new ModalListenerAdapter(this));
    webView.setErrorListener(new ErrorForwarder(this));
    setContentView(container);
  }

  @Override
  public final void show() {
    // Resetting expanded makes the first click of a fresh show expand the placeholder rather than
    // cancel the dialog.
    expanded = false;
    webView.loadUrl(url);
    // The placeholder appears after 500 ms unless onShow or onTimeout removes showRunnable first.
    handler.postDelayed(showRunnable, 500L);
    super.show();
  }
}
