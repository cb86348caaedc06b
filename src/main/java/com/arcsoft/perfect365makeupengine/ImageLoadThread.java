/*
 * Runs the full load of an image file on a background thread: it checks the input, decodes the
 * bitmap and then takes one of two routes. Sample images get one upright face whose keypoints and
 * rects come from a SampleData instance. Other images go through FlawlessFaceLib detection, fall
 * back to a stored record when no face is found, and are rejected if the face is too small. They
 * are then handled for face 0 by the same three orientation branches as FaceLoadThread. Both
 * routes end by building an ImageData from the static MakeupImgLoadEng arrays and posting it as
 * MSG_DETECTION_OK, and each failure reports through one of the engine's Return methods and stops.
 */
package com.arcsoft.perfect365makeupengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.database.ImageInfo;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.tool.BitmapUtils;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class ImageLoadThread
  extends Thread
{
  final MakeupImgLoadEng eng;
  final Handler handler;

  ImageLoadThread(MakeupImgLoadEng loadEng, Handler resultHandler)
  {
    eng = loadEng;
    handler = resultHandler;
  }

  @Override
  public final void run()
  {
    super.run();
    // Without a context or file name nothing can be decoded, so the handler is told there is no
    // file.
    if ((eng.mContext == null) || (eng.mFileName == null))
    {
      eng.noFileReturn(handler);
      return;
    }
    System.gc();
    // Samples skip the small-image check and only reset FaceID.
    if (!eng.mbSample)
    {
      if (BitmapUtils.isSmallImage(eng.mFileName))
      {
        eng.smallImageReturn(handler);
        return;
      }
    }
    else
    {
      MakeupImgLoadEng.FaceID = 0;
    }
    eng.mSrcBitmap = eng.createBitmap(eng.mFileName);
    if (eng.mSrcBitmap == null)
    {
      eng.noFileReturn(handler);
      return;
    }

    // This is called after decoding but before either route, so both the sample and the detection
    // code run only after it returns.
    MakeupApp.waitForInit();
    if (eng.mbSample)
    {
      // sample image: one upright face, keypoints and rects come from the sample data
      MakeupImgLoadEng.FaceID = 0;
      // Only slot 0 is written: one face with orientation code 1. The sample route therefore never
      // rotates.
      MakeupImgLoadEng.mFaceNum[0] = 1;
      MakeupImgLoadEng.mFaceOrientArray[0] = 1;
      // The SampleData instance is created on first use and kept in MakeupApp.shopLoader for later
      // loads.
      if (MakeupApp.shopLoader == null)
        MakeupApp.shopLoader = new SampleData(eng.mContext);
      MakeupImgLoadEng.mKeypoint = MakeupApp.shopLoader.getKeyPoints();
      MakeupImgLoadEng.mFaceRectArray = MakeupApp.shopLoader.getFaceRects();
      // For samples the library gets only the bitmap and false, so no detection arrays are filled.
      FlawlessFaceLib.LoadImage(eng.mSrcBitmap, null, null, null, null, false);
    }
    else
    {
      if (eng.mSrcBitmap == null)
      {
        eng.noFileReturn(handler);
        return;
      }

      // The key is built the same way as in FaceLoadThread, from the file name and the unrotated
      // decoded size, e.g. "*800_600".
      MakeupApp.cachePath = eng.mFileName + "*" + eng.mSrcBitmap.getWidth() + "_" + eng.mSrcBitmap.getHeight();
      eng.resetFaceInfo();
      // With the arrays and true, this call is where detection results come from, since
      // mFaceNum[0] is read right after it.
      FlawlessFaceLib.LoadImage(eng.mSrcBitmap, MakeupImgLoadEng.mFaceNum, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mValue, true);
      // no face detected: fall back to the face info stored for this file
      if (MakeupImgLoadEng.mFaceNum[0] == 0 && MakeupApp.faceDeviceHelper != null && MakeupApp.faceDeviceHelper.hasStyleRecordByName(eng.mFileName)) {
        ImageInfo info = new ImageInfo(MakeupApp.cachePath, null, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint);
        // The return value is unused here. exportArrays then writes info's arrays into the
        // engine's static arrays, and UpdateServerValue follows.
        MakeupApp.faceDeviceHelper.hasStyleRecord(info);

        info.exportArrays(MakeupImgLoadEng.mFaceNum, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint);
        eng.UpdateServerValue();
        // For face 0, the file's rotation replaces the stored orientation: 90 gives 2, 180 gives 4
        // and 270 gives 3. A value of 0, or any other value, keeps the stored code.
        int rotatetype = BitmapUtils.getCorrectedRotation(eng.mFileName);
        if (rotatetype != 0)
        {
          if (rotatetype == 90)
            MakeupImgLoadEng.mFaceOrientArray[0] = 2;
          else if (rotatetype == 180)
            MakeupImgLoadEng.mFaceOrientArray[0] = 4;
          else if (rotatetype == 270)
            MakeupImgLoadEng.mFaceOrientArray[0] = 3;
        }
      }

      // A count still at zero after the fallback means neither detection nor a stored record
      // supplied a face.
      if (MakeupImgLoadEng.mFaceNum[0] == 0)
      {
        eng.noFaceReturn(handler);
        return;
      }

      if (eng.mSrcBitmap == null)
      {
        eng.noFileReturn(handler);
        return;
      }

      // Only face 0's rect, indices 0 to 3, is checked, and only for fresh detection, so a stored
      // outline is never rejected as small.
      if (!eng.mbOutlineFromDatebase && eng.isSmallFace(MakeupImgLoadEng.mFaceRectArray[0], MakeupImgLoadEng.mFaceRectArray[1], MakeupImgLoadEng.mFaceRectArray[2], MakeupImgLoadEng.mFaceRectArray[3]))
      {
        eng.smallFaceReturn(handler);
        return;
      }

      // Orientation handling matches FaceLoadThread with the face index fixed at 0. Codes 1, 5 and
      // 12 stay as they are, 2, 4 and 3 rotate, and 6 to 11 are mapped onto 12 or 5 before
      // rotating.
      if ((MakeupImgLoadEng.mFaceOrientArray[0] == 1) || (MakeupImgLoadEng.mFaceOrientArray[0] == 5) || (MakeupImgLoadEng.mFaceOrientArray[0] == 12))
      {
        // face is upright: no rotation needed
        if (!eng.getFaceoutline(0))
        {
          eng.noServerReturn(handler);
          return;
        }
        if (eng.mSrcBitmap == null)
        {
          eng.noFileReturn(handler);
          return;
        }
        eng.mWidthBeforeRotate = eng.mSrcBitmap.getWidth();
        eng.mHeightBeforeRotate = eng.mSrcBitmap.getHeight();
        eng.mWidthAfterRotate = 0;
        eng.mHeightAfterRotate = 0;
        eng.mImgOrient = 1;
        eng.mbRotateImg = false;
      }
      else if ((MakeupImgLoadEng.mFaceOrientArray[0] == 2) || (MakeupImgLoadEng.mFaceOrientArray[0] == 4) || (MakeupImgLoadEng.mFaceOrientArray[0] == 3))
      {
        if (MakeupImgLoadEng.mFaceOrientArray[0] == 2){
          eng.mImgOrient = 2;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 4){
          eng.mImgOrient = 4;
        }
        else{
          eng.mImgOrient = 3;
        }
        eng.mbRotateImg = true;
        if (eng.mSrcBitmap == null)
        {
          eng.noFileReturn(handler);
          return;
        }
        eng.mWidthBeforeRotate = eng.mSrcBitmap.getWidth();
        eng.mHeightBeforeRotate = eng.mSrcBitmap.getHeight();
        // When rotateBitmap returns null, the unrotated bitmap stays and the after size equals the
        // before size.
        Bitmap rotated = BitmapUtils.rotateBitmap(eng.mSrcBitmap, eng.mImgOrient);
        if (rotated != null){
          if (!eng.mSrcBitmap.isRecycled())
            eng.mSrcBitmap.recycle();
          eng.mSrcBitmap = rotated;
        }
        if (eng.mSrcBitmap == null)
        {
          eng.noFileReturn(handler);
          return;
        }
        eng.mWidthAfterRotate = eng.mSrcBitmap.getWidth();
        eng.mHeightAfterRotate = eng.mSrcBitmap.getHeight();
        if (!eng.getFaceoutline(0))
        {
          eng.noServerReturn(handler);
          return;
        }
        if (!eng.mbOutlineFromDatebase)
        {
          // The rect is copied out before computeBoundsRect, which is also given mFaceRectArray
          // and index 0.
          int[] srcRect = new int[4];
          for (int i1 = 0; i1 < 4; ++i1)
            srcRect[i1] = MakeupImgLoadEng.mFaceRectArray[i1];
          // The image is now turned, so face 0 gets the upright code 1 before its rect and
          // keypoints are remapped.
          MakeupImgLoadEng.mFaceOrientArray[0] = 1;
          BitmapUtils.computeBoundsRect(srcRect, MakeupImgLoadEng.mFaceRectArray, 0, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
          BitmapUtils.rotatePoints(MakeupImgLoadEng.mKeypoint, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
        }
        FlawlessFaceLib.LoadImage(eng.mSrcBitmap, null, null, null, null, false);
      }
      else
      {
        // For example, code 10 becomes 12 with mImgOrient 3, and code 9 becomes 5 with mImgOrient
        // 4.
        if (MakeupImgLoadEng.mFaceOrientArray[0] == 6){
          MakeupImgLoadEng.mFaceOrientArray[0] = 12;
          eng.mImgOrient = 2;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 8){
          MakeupImgLoadEng.mFaceOrientArray[0] = 12;
          eng.mImgOrient = 4;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 10){
          MakeupImgLoadEng.mFaceOrientArray[0] = 12;
          eng.mImgOrient = 3;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 7){
          MakeupImgLoadEng.mFaceOrientArray[0] = 5;
          eng.mImgOrient = 2;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 9){
          MakeupImgLoadEng.mFaceOrientArray[0] = 5;
          eng.mImgOrient = 4;
        }
        else if (MakeupImgLoadEng.mFaceOrientArray[0] == 11){
          MakeupImgLoadEng.mFaceOrientArray[0] = 5;
          eng.mImgOrient = 3;
        }
        eng.mbRotateImg = true;

        eng.mWidthBeforeRotate = eng.mSrcBitmap.getWidth();
        eng.mHeightBeforeRotate = eng.mSrcBitmap.getHeight();
        Bitmap rotated = BitmapUtils.rotateBitmap(eng.mSrcBitmap, eng.mImgOrient);
        if (rotated != null){
          if (eng.mSrcBitmap != null && !eng.mSrcBitmap.isRecycled())
            eng.mSrcBitmap.recycle();
          eng.mSrcBitmap = rotated;
        }
        if (eng.mSrcBitmap == null)
        {
          eng.noFileReturn(handler);
          return;
        }
        eng.mWidthAfterRotate = eng.mSrcBitmap.getWidth();
        eng.mHeightAfterRotate = eng.mSrcBitmap.getHeight();
        if (!eng.getFaceoutline(0))
        {
          eng.noServerReturn(handler);
          return;
        }
        // A stored outline skips the remapping, and only the rotated bitmap is passed on to the
        // library.
        if (!eng.mbOutlineFromDatebase)
        {
          BitmapUtils.computeBoundsRect(new int[]{MakeupImgLoadEng.mFaceRectArray[0], MakeupImgLoadEng.mFaceRectArray[1], MakeupImgLoadEng.mFaceRectArray[2], MakeupImgLoadEng.mFaceRectArray[3]}, MakeupImgLoadEng.mFaceRectArray, 0, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
          BitmapUtils.rotatePoints(MakeupImgLoadEng.mKeypoint, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
        }
        FlawlessFaceLib.LoadImage(eng.mSrcBitmap, null, null, null, null, false);
      }

      // store the detected face info for this file
      if (!eng.mbOutlineFromDatebase && eng.mbOnline)
      {
        ImageInfo imageInfo = new ImageInfo(MakeupApp.cachePath, MakeupImgLoadEng.mFaceNum, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint);

        if (!MakeupApp.faceDeviceHelper.hasStyleRecord(imageInfo) && !MakeupApp.stopSaveFaceInfo)
        {
          MakeupApp.faceDeviceHelper.saveStyleRecord(imageInfo);
          // The flag is checked again after writing, so a stop raised during the save deletes the
          // record stored under cachePath.
          if (MakeupApp.stopSaveFaceInfo)
            MakeupApp.faceDeviceHelper.deleteStyleRecord(MakeupApp.cachePath);
        }
      }
    }

    // The rect is read at the shared FaceID, which the sample route sets to 0 and the detection
    // route leaves unchanged. Rect takes left, top, right and bottom from four consecutive ints.
    Rect rect = new Rect(MakeupImgLoadEng.mFaceRectArray[(MakeupImgLoadEng.FaceID * 4)], MakeupImgLoadEng.mFaceRectArray[(1 + MakeupImgLoadEng.FaceID * 4)], MakeupImgLoadEng.mFaceRectArray[(2 + MakeupImgLoadEng.FaceID * 4)], MakeupImgLoadEng.mFaceRectArray[(3 + MakeupImgLoadEng.FaceID * 4)]);
    eng.UpdateRect(rect);
    eng.mData = new ImageData(eng.mContext, eng.mSrcBitmap, MakeupImgLoadEng.mFaceNum, rect, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint, true);
    // The ImageData is posted as the message obj, and the source bitmap is recycled and cleared
    // only after posting, when a handler exists.
    if (handler != null){
      Message msg = handler.obtainMessage(MakeupImgLoadEng.MSG_DETECTION_OK, eng.mData);
      handler.sendMessage(msg);

      if (eng.mSrcBitmap != null){
        if (!eng.mSrcBitmap.isRecycled())
          eng.mSrcBitmap.recycle();
        eng.mSrcBitmap = null;
      }
    }
  }
}
