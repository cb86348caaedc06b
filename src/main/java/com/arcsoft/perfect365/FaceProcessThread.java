/*
 * Picks one of two render paths. With no feature selected in edit mode 0, it asks the image data
 * for a fresh bitmap. Otherwise it loads the selected feature's model and draws into resultBitmap.
 * With hair editing or glasses on, drawing goes through BeginEdit and the shared
 * MakeupApp.pointBuffer. That buffer is filled by GetHairPoints the first time and replayed
 * through Adjust after that. In every other case a single Process call does the drawing.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

/**
 * Renders the current template off the UI thread, then clears busy on the editor and its image view so the next
 * edit is accepted.
 */
final class FaceProcessThread
  extends Thread
{
  final Template template;
  final boolean refreshAfter;
  
  FaceProcessThread(Template template, boolean refreshAfter)
  {
    this.template = template;
    this.refreshAfter = refreshAfter;
  }
  
  public final void run()
  {
    // An index of -1 means no single feature is selected, which is how both indices are left after
    // a hot style is picked.
    if (((this.template.groupIndex == -1) || (this.template.itemIndex == -1)) && (this.template.editMode == 0))
    {
      this.template.resultBitmap = MakeupApp.imageData.getBitmap(this.template, true);
    }
    else
    {
      String path = null;
      if ((this.template.groupIndex != -1) && (this.template.itemIndex != -1))
      {
        path = MakeupApp.makeupEngineHelper.describe(this.template.featureNames[this.template.groupIndex][this.template.itemIndex]);
        FlawlessFaceLib.LoadModel(path, null, true, MakeupImgLoadEng.FaceID);
      }
      if (this.template.cacheValid) {
        this.template.cacheValid = false;
      }
      if ((MakeupApp.hairEditEnabled) || (MakeupApp.glassesEnabled))
      {
        FlawlessFaceLib.BeginEdit(this.template.resultBitmap, MakeupApp.imageData.getFaceNum()[0], MakeupImgLoadEng.FaceID, path, MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceOrientArray(), MakeupApp.imageData.getFaceRectArray(), false, null, null, 0, true);
        if (MakeupApp.glassesEnabled) {
          Template.applyGlassParams();
        }
        // HairPointsLoadThread shares this buffer, so points it stored are replayed here.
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
        FlawlessFaceLib.Process(this.template.resultBitmap, MakeupApp.imageData.getFaceNum()[0], MakeupImgLoadEng.FaceID, path, MakeupApp.imageData.getAllKeyPointArray(), MakeupApp.imageData.getFaceOrientArray(), MakeupApp.imageData.getFaceRectArray(), false, null, null, 0);
      }
    }
    // With refreshAfter set, the UI task is posted before the bitmap is handed to the view.
    if (this.refreshAfter) {
      this.template.postUiTask();
    }
    if (this.template.resultBitmap != null) {
      this.template.imageView.loadBitmap(this.template.resultBitmap, 0);
    }
    this.template.busy = false;
    this.template.imageView.busy = false;
  }
}
