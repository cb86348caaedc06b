/*
 * Renders the current image on a worker thread and posts the result to a Handler with the caller's
 * mode as the message code. There are two paths. In edit or glass-edit mode it opens an edit
 * session, holding the shared lock; glass-edit mode then also applies the glass settings and
 * colour from MakeupApp.themeConfig and adjusts the bitmap using the hair-point buffer that
 * HairPointsThread fills. Otherwise the whole effect is applied in one Process call. The bitmap is
 * saved into the style data only when neither edit mode is active.
 */
package com.arcsoft.perfect365makeupengine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.ColorPalette;
import com.arcsoft.perfect365makeupData.StyleData;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class StyleProcessThread extends Thread
{
    final Handler handler; 
    final StyleManager engine;
    
    final StyleData styleData;
    
    final int mode;
    
    /**
     * Unlike HairPointsThread, the message code comes from the caller.
     */
    StyleProcessThread(StyleManager engine, StyleData styleData, Handler handler, int mode)
    {
        this.engine = engine;
        this.styleData = styleData;
        this.handler = handler;
        this.mode = mode;
    }
    
    public final void run()
    {
        if (MakeupApp.imageData != null)
        {   
            Bitmap bitmap = MakeupApp.imageData.getBitmap(engine.context,true);
            
            // Either edit flag selects the edit path; only glass-edit mode goes on to apply the
            // glass settings.
            if (MakeupApp.isEditMode || MakeupApp.isGlassEditMode)
            {
                synchronized (MakeupApp.lock)
                {
                    // Called under MakeupApp.lock so it cannot overlap other code that holds the
                    // same lock; the final flag is true here and false in HairPointsThread.
                    FlawlessFaceLib.BeginEdit
                        (
                            bitmap,
                            MakeupApp.imageData.getFaceNum()[0], 
                            MakeupImgLoadEng.FaceID, 
                            null, 
                            MakeupApp.imageData.getAllKeyPointArray(),
                            MakeupApp.imageData.getFaceOrientArray(),
                            MakeupApp.imageData.getFaceRectArray(),
                            false, null, null, 0,true
                        );
                }
                
                if (MakeupApp.isGlassEditMode)
                {
                    // Every glass parameter is read from themeConfig at the time this runs, so
                    // later theme changes need a new run to take effect.
                    FlawlessFaceLib.SetGlassParams
                    (
                        MakeupApp.themeConfig.getGlassType(),
                        MakeupApp.themeConfig.getFrameType(),
                        MakeupApp.themeConfig.getLensType(), 
                        MakeupApp.themeConfig.getOffsetX(), 
                        MakeupApp.themeConfig.getOffsetY(), 
                        MakeupApp.themeConfig.getScaleX(), 
                        MakeupApp.themeConfig.getScaleY(), 
                        MakeupApp.themeConfig.getRotation(), 
                        0
                    );
                    // The colour is chosen by indexing the palette with the theme's colour index.
                    FlawlessFaceLib.SetGlassColor(ColorPalette.paletteColors[MakeupApp.themeConfig.getColorIndex()]);
                    // Adjust draws into the bitmap using MakeupApp.pointBuffer, the array that
                    // HairPointsThread last filled.
                    FlawlessFaceLib.Adjust(bitmap, MakeupApp.pointBuffer);
                }
            }
            else
            {
                // The non-edit path renders in one call and does not take MakeupApp.lock.
                FlawlessFaceLib.Process
                (
                    bitmap, 
                    MakeupApp.imageData.getFaceNum()[0], 
                    MakeupImgLoadEng.FaceID, 
                    null,
                    MakeupApp.imageData.getAllKeyPointArray(), 
                    MakeupApp.imageData.getFaceOrientArray(), 
                    MakeupApp.imageData.getFaceRectArray(),  
                    false,null,null,0
                );
            }
            // The same flags are checked again, so edit-mode results are only posted and never
            // stored.
            if (!MakeupApp.isEditMode && !MakeupApp.isGlassEditMode)
                styleData.saveBitmap(bitmap);
            
            Message msg = handler.obtainMessage(mode);
            msg.obj = bitmap;
            handler.sendMessage(msg);
        }
        super.run();
    }
}
