package me.lorlato.internal.modal;

import android.text.TextUtils;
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
    dialog.content.setVisibility(8);
    dialog.webView.setVisibility(0);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
    layoutparams.copyFrom(window.getAttributes());
    layoutparams.width = -1;
    layoutparams.height = -1;
    window.setAttributes(layoutparams);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.setCancelable(true);
    String str = "";
    if (dialog.params.size() > 0) {
      List<String> linkedlist = new LinkedList<>();
      for (String s : dialog.params.keySet()) {
        try {
          linkedlist.add(URLEncoder.encode(s, "UTF-8") + "="
              + URLEncoder.encode(dialog.params.get(s), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
      }

      str = (new StringBuilder()).append("&").append(TextUtils.join("&", linkedlist)).toString();
    }
    ModalWebView modalwebview = dialog.webView;
    StringBuilder stringbuilder = (new StringBuilder()).append("javascript:window.location.hash=\"#show")
        .append(str).append("\";");
    modalwebview.loadUrl(stringbuilder.toString());
    dialog.listener.onShow();
  }

  @Override
  public final void onTimeout() {
    dialog.handler.removeCallbacks(dialog.showRunnable);
    dialog.listener.onTimeout();
  }

  @Override
  public final void onDismiss() {
    dialog.dismiss();
    dialog.listener.onDismiss();
  }
}
