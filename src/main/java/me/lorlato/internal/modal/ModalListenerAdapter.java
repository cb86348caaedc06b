/*
 * Receives the web view's page events, applies each one to the owning dialog and then passes it on
 * to the dialog's own ModalListener. On show it cancels the pending placeholder reveal, swaps the
 * placeholder for the web view, and makes the window full screen with a transparent background. It
 * then tells the page to show itself by setting its location hash, with the dialog's params
 * appended. Timeout only cancels the reveal, and dismiss tears the dialog down before notifying
 * the listener.
 */
package me.lorlato.internal.modal;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

final class ModalListenerAdapter implements ModalListener {
  final ModalDialog dialog;

  ModalListenerAdapter(ModalDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onShow() {
    dialog.handler.removeCallbacks(dialog.showRunnable);
    dialog.content.setVisibility(View.GONE);
    dialog.webView.setVisibility(View.VISIBLE);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // The current window attributes are copied so that only the width and height change.
    layoutParams.copyFrom(window.getAttributes());
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(layoutParams);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.setCancelable(true);
    String query = "";
    // An empty map leaves query empty, so the page gets a bare #show.
    if (dialog.params.size() > 0) {
      List<String> pairs = new LinkedList<>();
      for (String s : dialog.params.keySet()) {
        try {
          // A pair whose encoding throws is dropped; Java always supports UTF-8, so this catch is
          // not expected to run.
          pairs.add(URLEncoder.encode(s, "UTF-8") + "="
              + URLEncoder.encode(dialog.params.get(s), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
      }

      // With params holding only key a and value "b c", query becomes &a=b+c and the script sets
      // the hash to #show&a=b+c.
      query = (new StringBuilder()).append("&").append(TextUtils.join("&", pairs)).toString();
    }
    ModalWebView webView = dialog.webView;
    StringBuilder script = (new StringBuilder()).append("javascript:window.location.hash=\"#show")
        .append(query).append("\";");
    webView.loadUrl(script.toString());
    dialog.listener.onShow();
  }

  @Override
  public final void onTimeout() {
    // The placeholder reveal is cancelled before the timeout is reported.
    dialog.handler.removeCallbacks(dialog.showRunnable);
    dialog.listener.onTimeout();
  }

  @Override
  public final void onDismiss() {
    // The dialog is torn down first, and only then is the listener notified.
    dialog.dismiss();
    dialog.listener.onDismiss();
  }
}
