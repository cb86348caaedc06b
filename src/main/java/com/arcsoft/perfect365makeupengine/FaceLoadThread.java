/*
 * Loads one chosen face of an image for which the caller already holds detection results. It
 * decodes eng.mFileName and copies the given face count, orientation, rect and value arrays into
 * MakeupImgLoadEng's static fields. Depending on that face's orientation code, it either keeps the
 * bitmap as it is or rotates it and remaps the face's rect and keypoints onto the rotated image.
 * After getFaceoutline succeeds, fresh results may be saved through MakeupApp.faceDeviceHelper,
 * and an ImageData is built and posted to the handler as MSG_DETECTION_OK. The thread reads and
 * writes shared fields on eng, MakeupImgLoadEng and MakeupApp without locking.
 */
package com.arcsoft.perfect365makeupengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.database.ImageInfo;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.tool.BitmapUtils;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.util.Arrays;

final class FaceLoadThread
  extends Thread
{
  final MakeupImgLoadEng eng;
  final int faceIndex;
  final int[] faceNum;
  final int[] faceOrient;
  /**
   * Holds four ints per face, so face i sits at indices 4*i to 4*i+3.
   */
  final int[] faceRect;
  final Handler handler;
  final byte[] value;

  FaceLoadThread(MakeupImgLoadEng loadEng, int index, int[] faceNums, int[] faceOrients, int[] faceRects, byte[] faceValue, Handler resultHandler)
  {
    eng = loadEng;
    faceIndex = index;
    faceNum = faceNums;
    faceOrient = faceOrients;
    faceRect = faceRects;
    value = faceValue;
    handler = resultHandler;
  }

  @Override
  public final void run()
  {
    super.run();
    System.gc();
    
    // FaceID is set before anything can fail, so it keeps faceIndex even when the load returns
    // early.
    MakeupImgLoadEng.FaceID = faceIndex;
    eng.mSrcBitmap = eng.createBitmap(eng.mFileName);
    if (eng.mSrcBitmap == null)
    {
      eng.noFileReturn(handler);
      return;
    }
    // The cache key is the file name plus the decoded size before any rotation. For example, width
    // 800 and height 600 give the name followed by "*800_600".
    MakeupApp.cachePath = eng.mFileName + "*" + eng.mSrcBitmap.getWidth() + "_" + eng.mSrcBitmap.getHeight();
    // resetFaceInfo runs first, and the static arrays are then replaced by copies. The later
    // in-place edits of orientation and rect therefore change only the copies, never the arrays
    // this thread was given.
    eng.resetFaceInfo();
    MakeupImgLoadEng.mFaceNum = Arrays.copyOf(faceNum, faceNum.length);
    MakeupImgLoadEng.mFaceOrientArray = Arrays.copyOf(faceOrient, faceOrient.length);
    MakeupImgLoadEng.mFaceRectArray = Arrays.copyOf(faceRect, faceRect.length);
    MakeupImgLoadEng.mValue = Arrays.copyOf(value, value.length);

    // Codes 1, 5 and 12 need no turning, and 2, 4 and 3 are turned directly. Every other value
    // goes to the last branch, which first maps 6 to 11 onto 12 or 5.
    if ((MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 1) || (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 5) || (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 12))
    {
      // face is upright: no rotation needed
      if (!eng.getFaceoutline(faceIndex))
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
      // A zero after-rotation size, together with mbRotateImg false, records that no rotation was
      // applied in this load.
      eng.mWidthAfterRotate = 0;
      eng.mHeightAfterRotate = 0;
      eng.mImgOrient = 1;
      eng.mbRotateImg = false;
    }
    else if ((MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 2) || (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 4) || (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 3))
    {
      if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 2){
        eng.mImgOrient = 2;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 4){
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
      // If rotateBitmap returns null, the original bitmap is kept and the after-rotation size
      // equals the before size. The old bitmap is recycled only when it is being replaced.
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
      // Here the outline is fetched after rotation, whereas the upright branch fetches it as its
      // first step.
      if (!eng.getFaceoutline(faceIndex))
      {
        eng.noServerReturn(handler);
        return;
      }
      // When the outline came from the stored record, the rect and keypoints are left untouched.
      if (!eng.mbOutlineFromDatebase)
      {
        // The face's four rect values are copied into a separate array, so the source rect does
        // not alias mFaceRectArray, which is passed to computeBoundsRect alongside faceIndex.
        int[] srcRect = new int[4];
        for (int i1 = 0; i1 < 4; ++i1)
          srcRect[i1] = MakeupImgLoadEng.mFaceRectArray[(i1 + faceIndex * 4)];
        // The bitmap is now turned, so the face is marked with the upright code 1.
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 1;
        // Both the before and after sizes are passed, so coordinates can be mapped from the
        // unrotated frame to the rotated one.
        BitmapUtils.computeBoundsRect(srcRect, MakeupImgLoadEng.mFaceRectArray, faceIndex, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
        BitmapUtils.rotatePoints(MakeupImgLoadEng.mKeypoint, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
      }
      // Only the rotated bitmap is handed to the library here, with no detection arrays and false.
      FlawlessFaceLib.LoadImage(eng.mSrcBitmap, null, null, null, null, false);
    } 
    else
    {
      // Each code maps to an upright code plus a turn. For example, 8 becomes 12 with mImgOrient
      // 4, and 7 becomes 5 with mImgOrient 2.
      if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 6){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 12;
        eng.mImgOrient = 2;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 8){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 12;
        eng.mImgOrient = 4;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 10){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 12;
        eng.mImgOrient = 3;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 7){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 5;
        eng.mImgOrient = 2;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 9){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 5;
        eng.mImgOrient = 4;
      }
      else if (MakeupImgLoadEng.mFaceOrientArray[faceIndex] == 11){
        MakeupImgLoadEng.mFaceOrientArray[faceIndex] = 5;
        eng.mImgOrient = 3;
      }
      eng.mbRotateImg = true;

      eng.mWidthBeforeRotate = eng.mSrcBitmap.getWidth();
      eng.mHeightBeforeRotate = eng.mSrcBitmap.getHeight();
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
      if (!eng.getFaceoutline(faceIndex))
      {
        eng.noServerReturn(handler);
        return;
      }
      if (!eng.mbOutlineFromDatebase)
      {
        // This is the same remapping as in the 2, 4, 3 branch, with the source rect built inline.
        BitmapUtils.computeBoundsRect(new int[]{MakeupImgLoadEng.mFaceRectArray[faceIndex * 4], MakeupImgLoadEng.mFaceRectArray[faceIndex * 4 + 1], MakeupImgLoadEng.mFaceRectArray[faceIndex * 4 + 2], MakeupImgLoadEng.mFaceRectArray[faceIndex * 4 + 3]}, MakeupImgLoadEng.mFaceRectArray, faceIndex, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
        BitmapUtils.rotatePoints(MakeupImgLoadEng.mKeypoint, eng.mImgOrient, eng.mWidthBeforeRotate, eng.mHeightBeforeRotate, eng.mWidthAfterRotate, eng.mHeightAfterRotate);
      }
      FlawlessFaceLib.LoadImage(eng.mSrcBitmap, null, null, null, null, false);
    }
    
    // store the face info for this file
    if (!eng.mbOutlineFromDatebase && !MakeupApp.disableSaveFaceInfo && eng.mbOnline){
      ImageInfo imageInfo = new ImageInfo(MakeupApp.cachePath, MakeupImgLoadEng.mFaceNum, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint);
      if (!MakeupApp.faceDeviceHelper.hasStyleRecord(imageInfo) && !MakeupApp.stopSaveFaceInfo)
      {
        MakeupApp.faceDeviceHelper.saveStyleRecord(imageInfo);
        // stopSaveFaceInfo is read again after the save, so a stop raised during the save removes
        // the record just written under cachePath.
        if (MakeupApp.stopSaveFaceInfo)
          MakeupApp.faceDeviceHelper.deleteStyleRecord(MakeupApp.cachePath);
      }
    }

    // Rect takes left, top, right and bottom in that order, so the face's four ints are read in
    // sequence. For faceIndex 2, these are indices 8 to 11.
    Rect rect = new Rect(MakeupImgLoadEng.mFaceRectArray[(faceIndex * 4)], MakeupImgLoadEng.mFaceRectArray[(1 + faceIndex * 4)], MakeupImgLoadEng.mFaceRectArray[(2 + faceIndex * 4)], MakeupImgLoadEng.mFaceRectArray[(3 + faceIndex * 4)]);
    if (eng.mSrcBitmap == null)
    {
      eng.noFileReturn(handler);
      return;
    }
    // UpdateRect receives the same rect that goes into ImageData.
    eng.UpdateRect(rect);
    eng.mData = new ImageData(eng.mContext, eng.mSrcBitmap, MakeupImgLoadEng.mFaceNum, rect, MakeupImgLoadEng.mFaceOrientArray, MakeupImgLoadEng.mFaceRectArray, MakeupImgLoadEng.mKeypoint, true);
    if (eng.mSrcBitmap == null)
    {
      eng.noFileReturn(handler);
      return;
    }
    // The result travels as the message's obj. The source bitmap is recycled and cleared only
    // after posting, and only when there is a handler.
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
