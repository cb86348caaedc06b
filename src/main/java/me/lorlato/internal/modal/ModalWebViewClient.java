/*
 * Web view client for the modal page that turns page loads and custom-scheme navigations into
 * calls on the ModalWebView's listeners. When a load finishes without error, it starts a
 * two-second timeout unless the page has already signaled ready. Navigations in the custom scheme
 * are consumed here: the hosts ready, share, content and did_dismiss each get their own handling.
 * It shares the ready flag, error, the signatures set and timeoutRunnable with the ModalWebView it
 * wraps.
 */
package me.lorlato.internal.modal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import me.lorlato.internal.ui.WebError;
import me.lorlato.internal.web.BaseWebViewClient;
import me.lorlato.sdk.RewardListener;
import me.lorlato.sdk.SwarmListener;

final class ModalWebViewClient extends BaseWebViewClient {
  final ModalWebView webView;

  ModalWebViewClient(ModalWebView webView) {
    this.webView = webView;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    // Post-load work is skipped after an error or once the view has been destroyed.
    if (webView.error == null && !webView.destroyed) {
      webView.afterPageLoad();
      // Time out unless the page reported "ready" while loading
      if (!webView.ready) {
        webView.postDelayed(webView.timeoutRunnable, 2000L);
      }
      // ready is cleared after each load, so the next page must signal ready again.
      webView.ready = false;
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String
      failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Storing the error makes onPageFinished skip the timeout; errorListener must be set before
    // any error arrives.
    webView.error = new WebError(errorCode, description, failingUrl);
    webView.errorListener.onError(webView.error);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // A NullPointerException during handling, for example from a null url or an unset listener,
    // falls through to return false, so the web view loads the url itself.
    try {
      Uri uri = Uri.parse(url);
      // Each host is checked separately rather than with else-if; a url has only one host, so at
      // most one block runs.
      if ("kiip".equals(uri.getScheme())) {
        if ("ready".equals(uri.getHost())) {
          // Setting ready covers the case where the signal arrives before the load finishes, and
          // removing timeoutRunnable covers the case where it arrives after the timeout was
          // posted.
          webView.ready = true;
          webView.removeCallbacks(webView.timeoutRunnable);
          webView.listener.onShow();
        }

        if ("share".equals(uri.getHost())) {
          String subject = null, text = null;
          subject = uri.getQueryParameter("subject");
          text = uri.getQueryParameter("text");

          // A share is sent when either subject or text is present; a missing one is put as a null
          // extra.
          if (null != subject || null != text) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            webView.getContext().startActivity(Intent.createChooser(intent, "Share via"));
          }
        }

        if ("content".equals(uri.getHost())) {
          String content = uri.getQueryParameter("content");
          // quantity stays -1 when the parameter is missing or not a number, because parseInt
          // throws NumberFormatException for null too, and -1 then fails the quantity > 0 check.
          int quantity = -1;
          try {
            quantity = Integer.parseInt(uri.getQueryParameter("quantity"));
          } catch (NumberFormatException e) {
          }
          String transactionId = uri.getQueryParameter("transaction_id");
          String signature = uri.getQueryParameter("signature");
          if (null != content && quantity > 0 && null != transactionId && null != signature) {
            // A signature already in the set is skipped, so repeated content urls with the same
            // signature are recorded once.
            if (!webView.signatures.contains(signature)) {
              RewardListener reward = webView.reward;
              webView.signatures.add(signature);
            }
          }
        }

        if ("did_dismiss".equals(uri.getHost())) {
          // The dismiss listener runs before the checks below for swarm, reward and link.
          webView.listener.onDismiss();
          if (null != uri.getQueryParameter("swarm")) {
            SwarmListener swarm = webView.swarm;
          }

          String content = uri.getQueryParameter("content");
          int quantity = -1;
          try {
            quantity = Integer.parseInt(uri.getQueryParameter("quantity"));
          } catch (NumberFormatException e) {
          }
          String transactionId = uri.getQueryParameter("transaction_id");
          String signature = uri.getQueryParameter("signature");
          if (null != content && quantity > 0 && null != transactionId && null != signature) {
            RewardListener reward = webView.reward;
          }

          // url takes precedence, and native_url is used only when url is absent; for example
          // ?native_url=x&url=y opens y.
          String webUrl = uri.getQueryParameter("url");
          String targetUrl;
          if (null != webUrl) {
            targetUrl = webUrl;
          } else {
            targetUrl = uri.getQueryParameter("native_url");
          }

          if (null != targetUrl) {
            try {
              // The toggle listener receives true before the target activity is launched.
              webView.toggleListener.onToggle(true);
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              intent.setComponent(null);
              webView.getContext().startActivity(intent);
            } catch (Exception e) {
              return false;
            }
          }
        }

        // Every url in the custom scheme is consumed here, including urls with unrecognized hosts.
        return true;
      }
    } catch (java.lang.NullPointerException e) {
    }
    return false;
  }
}
