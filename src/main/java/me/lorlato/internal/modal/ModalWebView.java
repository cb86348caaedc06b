/*
 * Setters fill the listener fields, which the page's client, built with this view, can reach. A
 * posted timeoutRunnable forwards to the modal listener. destroy marks the view destroyed and
 * removes any pending timeout before the WebView is torn down.
 */
package me.lorlato.internal.modal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

import me.lorlato.internal.ui.WebError;
import me.lorlato.sdk.RewardListener;
import me.lorlato.sdk.SwarmListener;

/** The web view that shows the reward's page; the page talks back through kiip:// links. */
final class ModalWebView extends WebView {
  WebError error;
  boolean destroyed;
  boolean ready;
  ModalListener listener;
  ErrorListener errorListener;
  ToggleListener toggleListener;
  RewardListener reward;
  SwarmListener swarm;
  final Set<String> signatures = new HashSet<>();
  /**
   * run calls listener without a check, so setListener must come before this is posted.
   */
  final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      listener.onTimeout();
    }
  };

  @SuppressLint("SetJavaScriptEnabled")
  ModalWebView(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    // A transparent background leaves whatever lies behind the view visible until the page draws.
    setBackgroundColor(Color.TRANSPARENT);
    setWebViewClient(new ModalWebViewClient(this));
  }

  void setListener(ModalListener listener) {
    this.listener = listener;
  }

  void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  void setToggleListener(ToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  void setRewardListener(RewardListener reward) {
    this.reward = reward;
  }

  void setSwarmListener(SwarmListener swarm) {
    this.swarm = swarm;
  }

  /** The page has loaded: it takes the keys and taps from here on. */
  void afterPageLoad() {
    requestFocus();
  }

  @Override
  public void destroy() {
    destroyed = true;
    // Removing the timeout first means onTimeout can never reach the listener after destroy.
    removeCallbacks(timeoutRunnable);
    super.destroy();
  }
}
