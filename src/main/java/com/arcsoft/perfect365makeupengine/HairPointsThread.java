/*
 * Runs on a worker thread to prepare the current image for hair-point editing and report back
 * through a Handler. It fetches the image bitmap and starts an edit session on it, holding the
 * shared lock, with the face data stored in MakeupApp. It then reads the hair points into a new
 * shared buffer and posts the bitmap to the handler. The bitmap is also saved to the style data,
 * but only outside edit and glass-edit modes. If there is no image data, the thread does nothing.
 */
package com.arcsoft.perfect365makeupengine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.StyleData;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class HairPointsThread extends Thread
{
    final Handler handler; 
    final StyleManager engine;
    
    final StyleData styleData;
    
    /**
     * The constructor fixes this at 1, and it becomes the what code of the posted message.
     */
    final int mode;
    
    HairPointsThread(StyleManager engine,StyleData styleData,Handler handler)
    {
        this.mode = 1;
        this.engine = engine;
        this.styleData = styleData;
        this.handler = handler;
    }
    
    public final void run()
    {
        if (MakeupApp.imageData != null)
        {   
            Bitmap bitmap = MakeupApp.imageData.getBitmap(engine.context,true);
            synchronized (MakeupApp.lock)
            {
                // Only the first entry of the face-count array is passed; StyleProcessThread makes
                // the same call with its last flag set to true.
                FlawlessFaceLib.BeginEdit
                (
                    bitmap, 
                    MakeupApp.imageData.getFaceNum()[0], 
                    MakeupImgLoadEng.FaceID, 
                    null, 
                    MakeupApp.imageData.getAllKeyPointArray(),
                    MakeupApp.imageData.getFaceOrientArray(), 
                    MakeupApp.imageData.getFaceRectArray(), 
                    false, null, null, 0,false
                );
            }
            
            // A fresh 200-int array replaces MakeupApp.pointBuffer on every run;
            // StyleProcessThread's glass-edit path hands this same shared buffer to Adjust.
            MakeupApp.pointBuffer = new int[200];
            FlawlessFaceLib.GetHairPoints(MakeupApp.pointBuffer);
            
            if (!MakeupApp.isEditMode && !MakeupApp.isGlassEditMode)
                styleData.saveBitmap(bitmap);
            
            Message msg = handler.obtainMessage(mode);
            msg.obj = bitmap;
            handler.sendMessage(msg);
        }
        super.run();
    }
}
