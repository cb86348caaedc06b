/*
 * Runs hair style download callbacks on the given looper: message 1 applies the style at arg1 and
 * reports its number to the listener, 2 marks the download at arg1 as failed, 3 shows a no-network
 * toast.
 */
package com.arcsoft.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

@SuppressLint("HandlerLeak")
final class HairStyleHandler extends Handler {
  
  final HairStyleAdapter adapter;

  public HairStyleHandler(HairStyleAdapter adapter, Looper looper) {
    super(looper);
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message msg) {
    // In offline mode every message is dropped, including the call to the superclass.
    if (!this.adapter.offlineMode) {
      switch (msg.what) {
        case 1:
          int index = msg.arg1;
          this.adapter.applyHairStyle(msg.arg1);
          String id = this.adapter.hairStyles.get(index).getStyleNo();
          if (this.adapter.listener != null && !BitmapUtils.isBlank(id)) {
            // Integer.valueOf parses the style number string, so a non-numeric id throws
            // NumberFormatException here.
            this.adapter.listener.onHairStyleSelected(Integer.valueOf(id));
          }
          break;
        case 2:
          this.adapter.markDownloadFailed(msg.arg1);
          break;
        case 3:
          Toast.makeText(this.adapter.context,
              this.adapter.context.getString(R.string.dialog_perfect365_no_net_sns_msg),
              Toast.LENGTH_SHORT).show();
          break;
      }
      super.handleMessage(msg);
    }
  }
}
