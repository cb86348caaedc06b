package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

final class TemplateMessageHandler
  extends Handler
{
  /**
   * Held weakly so queued messages do not keep the Template alive; once it is collected, messages
   * are dropped.
   */
  WeakReference<Template> templateRef;
  
  TemplateMessageHandler(Template paramTemplate)
  {
    this.templateRef = new WeakReference<Template>(paramTemplate);
  }
  
  public final void handleMessage(Message paramMessage)
  {
    if (this.templateRef != null)
    {
      Template localTemplate = this.templateRef.get();
      if (localTemplate != null)
      {
        // Every message except 1 and 16 clears busy and hides progress before the switch.
        if ((paramMessage.what != 1) && (paramMessage.what != 16))
        {
          localTemplate.busy = false;
          localTemplate.hideProgress();
        }
        switch (paramMessage.what)
        {
        // The processed bitmap arrives in obj. Without an imageView, busy and progress are cleared
        // here instead.
        case 1: 
          localTemplate.resultBitmap = (Bitmap)paramMessage.obj;
          // the style's drawing has ended: the style list takes taps again
          localTemplate.clearPendingFlag();
          if (localTemplate.imageView != null) {
            localTemplate.imageView.loadBitmap(localTemplate.resultBitmap, 0);
          } else {
            localTemplate.hideProgress();
            localTemplate.busy = false;
          }
          break;
        case 16: 
          localTemplate.prepareCountdown();
          localTemplate.kiipMenuItem.setVisible(true);
          if (localTemplate.kiipAnimationView.getVisibility() != 0) {
            localTemplate.kiipAnimationView.setVisibility(0);
          }
          // The countdown restarts at 5. Any earlier task is cancelled before a new one is
          // scheduled at 10000 ms, then every 2000 ms, but only when a timer exists.
          localTemplate.countdownSeconds = 5;
          localTemplate.kiipCountText.setText("" + localTemplate.countdownSeconds);
          if (localTemplate.countdownTimer != null)
          {
            if (localTemplate.countdownTask != null) {
              localTemplate.countdownTask.cancel();
            }
            localTemplate.countdownTask = new CountdownTimerTask(Objects.requireNonNull(localTemplate));
            localTemplate.countdownTimer.schedule(localTemplate.countdownTask, 10000L, 2000L);
          }
          break;
        case 2: 
          localTemplate.showToast(localTemplate.getString(R.string.dialog_perfect365_addFavorite_image));
          break;
        // Messages 9 and 10 both pass arg1 to the style bar progress.
        case 10: 
          if ((localTemplate != null) && (localTemplate.styleBar != null)) {
            localTemplate.styleBar.updateProgress(paramMessage.arg1);
          }
          break;
        case 9: 
          if ((localTemplate != null) && (localTemplate.styleBar != null)) {
            localTemplate.styleBar.updateProgress(paramMessage.arg1);
          }
          break;
        case 3: 
          if (localTemplate.bigImageSaved)
          {
            // The bare path is scanned before the fileSavePath prefix is added for the toast;
            // swapping these would scan the prefixed string.
            Uri localUri = Uri.parse("file://" + localTemplate.savedImagePath);
            localTemplate.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
            
            localTemplate.savedImagePath = localTemplate.getString(R.string.fileSavePath) + localTemplate.savedImagePath;
            localTemplate.trackEvent("Save_big_image_success");
            localTemplate.showToast(localTemplate.savedImagePath);
          }
          break;
        case 8: 
          localTemplate.showToast(localTemplate.getString(R.string.recently_photo_no_exist));
          break;
        case 7: 
          localTemplate.showToast(localTemplate.getString(R.string.res_in_notok));
          break;
        case 6: 
          localTemplate.showToast(localTemplate.getString(R.string.not_enough_space));
        }
        super.handleMessage(paramMessage);
      }
    }
  }
}
