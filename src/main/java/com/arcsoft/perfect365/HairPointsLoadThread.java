/*
 * Prepares the face library for hair editing on a worker thread and fills the shared
 * MakeupApp.pointBuffer with hair points. A controller that is not dirty calls BeginEdit with its
 * last argument false. It then takes stored points for a sample image when they exist, or else the
 * library's own points. A dirty controller calls BeginEdit with true and replays the existing
 * buffer. After either path, the thread posts the UI task, hands resultBitmap to the image view
 * and clears both busy flags.
 */
package com.arcsoft.perfect365;

import android.content.Context;

import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365makeupData.HairPointLoader;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class HairPointsLoadThread
  extends Thread
{
  final Template template;
  
  HairPointsLoadThread(Template template)
  {
    this.template = template;
  }
  
  public final void run()
  {
    if (!this.template.hairController.isDirty())
    {
      FlawlessFaceLib.BeginEdit(this.template.resultBitmap, MakeupApp.imageData.getFaceNum()[0], MakeupImgLoadEng.FaceID, null, MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceOrientArray(), MakeupApp.imageData.getFaceRectArray(), false, null, null, 0, false);
      
      int i = this.template.hairController.getCurrentItemValue();
      // j comes from the helper data lookup of the current item value, and it picks which stored
      // point set loadHairPoints reads.
      int j = MakeupApp.helperData.indexOfIdOrZero(i);
      // With no hair data for this hair, stored points are tried only for a sample image whose NO
      // is above zero.
      if (MakeupApp.helperData.getItemPixels(i) == null) {
        if (MakeupApp.faceEngine.mbSample)
        {
          String str = MakeupApp.faceEngine.mFileName;
          this.template.getApplicationContext();
          // The device helper is set up before the sample is looked up by the engine's file name.
          MakeupApp.initDeviceHelper((Context)this.template);
          Object sample = MakeupApp.faceDeviceHelper.getSampleByName(str);
          if ((sample != null) && (((SampleInfo)sample).getNO() > 0))
          {
            MakeupApp.pointBuffer = HairPointLoader.loadHairPoints(this.template, j, (SampleInfo)sample);
            // If no stored points come back, a new buffer is filled from the library instead.
            if (MakeupApp.pointBuffer != null)
            {
              FlawlessFaceLib.Adjust(this.template.resultBitmap, MakeupApp.pointBuffer);
            }
            else
            {
              MakeupApp.pointBuffer = new int[200];
              FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
            }
          }
          else
          {
            MakeupApp.pointBuffer = new int[200];
            FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
          }
        }
        else
        {
          MakeupApp.pointBuffer = new int[200];
          FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
        }
      } else if (MakeupApp.pointBuffer != null) {
        FlawlessFaceLib.Adjust(this.template.resultBitmap, MakeupApp.pointBuffer);
      } else {
        MakeupApp.pointBuffer = new int[200];
        FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
      }
    }
    else
    {
      FlawlessFaceLib.BeginEdit(this.template.resultBitmap, MakeupApp.imageData.getFaceNum()[0], MakeupImgLoadEng.FaceID, null, MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceOrientArray(), MakeupApp.imageData.getFaceRectArray(), false, null, null, 0, true);
      if (MakeupApp.pointBuffer != null)
      {
        FlawlessFaceLib.Adjust(this.template.resultBitmap, MakeupApp.pointBuffer);
      }
      else
      {
        MakeupApp.pointBuffer = new int[200];
        FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
      }
    }
    // busy is released only after the bitmap is handed to the view, so the editor's handlers
    // ignore new input until then.
    this.template.postUiTask();
    if (this.template.resultBitmap != null) {
      this.template.imageView.loadBitmap(this.template.resultBitmap, 0);
    }
    this.template.busy = false;
    this.template.imageView.busy = false;
  }
}
