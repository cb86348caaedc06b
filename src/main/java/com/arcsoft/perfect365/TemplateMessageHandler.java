/*
 * Receives messages for the template editor on the handler's thread. The template is held only
 * through a weak reference, so a pending message cannot keep a finished editor alive, and messages
 * that arrive after it has been collected are ignored. Every code except 1 and 16 first clears
 * busy and hides progress. Each code then does its own UI step: loading a rendered bitmap,
 * starting a countdown, updating the style bar progress, or showing a toast.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.arcsoft.perfect365yi.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

final class TemplateMessageHandler
  extends Handler
{
  WeakReference<Template> templateRef;
  
  TemplateMessageHandler(Template template)
  {
    this.templateRef = new WeakReference<Template>(template);
  }
  
  public final void handleMessage(Message msg)
  {
    if (this.templateRef != null)
    {
      Template template = this.templateRef.get();
      if (template != null)
      {
        if ((msg.what != 1) && (msg.what != 16))
        {
          template.busy = false;
          template.hideProgress();
        }
        switch (msg.what)
        {
        case 1: 
          template.resultBitmap = (Bitmap)msg.obj;
          // the style's drawing has ended: the style list takes taps again
          template.clearPendingFlag();
          if (template.imageView != null) {
            template.imageView.loadBitmap(template.resultBitmap, 0);
          } else {
            template.hideProgress();
            template.busy = false;
          }
          break;
        case 16: 
          template.prepareCountdown();
          template.kiipMenuItem.setVisible(true);
          if (template.kiipAnimationView.getVisibility() != View.VISIBLE) {
            template.kiipAnimationView.setVisibility(View.VISIBLE);
          }
          // The countdown restarts at 5 and any earlier timer task is cancelled. The new task
          // first runs after 10 seconds and then every 2 seconds.
          template.countdownSeconds = 5;
          template.kiipCountText.setText("" + template.countdownSeconds);
          if (template.countdownTimer != null)
          {
            if (template.countdownTask != null) {
              template.countdownTask.cancel();
            }
            template.countdownTask = new CountdownTimerTask(Objects.requireNonNull(template));
            template.countdownTimer.schedule(template.countdownTask, 10000L, 2000L);
          }
          break;
        case 2: 
          template.showToast(template.getString(R.string.dialog_perfect365_addFavorite_image));
          break;
        case 10: 
          // Codes 9 and 10 both pass arg1 to the style bar's progress.
          if ((template != null) && (template.styleBar != null)) {
            template.styleBar.updateProgress(msg.arg1);
          }
          break;
        case 9: 
          if ((template != null) && (template.styleBar != null)) {
            template.styleBar.updateProgress(msg.arg1);
          }
          break;
        case 3: 
          if (template.bigImageSaved)
          {
            // The saved file is announced to the media scanner before its path gets the folder
            // string prefix used in the toast.
            Uri uri = Uri.parse("file://" + template.savedImagePath);
            template.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            
            template.savedImagePath = template.getString(R.string.fileSavePath) + template.savedImagePath;
            template.trackEvent("Save_big_image_success");
            template.showToast(template.savedImagePath);
          }
          break;
        case 8: 
          template.showToast(template.getString(R.string.recently_photo_no_exist));
          break;
        case 7: 
          template.showToast(template.getString(R.string.res_in_notok));
          break;
        case 6: 
          template.showToast(template.getString(R.string.not_enough_space));
        }
        super.handleMessage(msg);
      }
    }
  }
}
