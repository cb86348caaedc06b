/*
 * Builds 160×160 thumbnails for images named in serialized LoveData records in app-private
 * storage. loadLoveFiles() reads each record whose file name ends in the suffix and adds an entry
 * holding the name it stores. getThumbnail(index) then opens that name with openFileInput, decodes
 * it downsampled, center-crops it to a square and scales it. Both calls share the items list, so
 * loading must happen before thumbnails are requested. start() and stop() only forward to the
 * observer.
 */
package com.arcsoft.picture.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.ETC1Util;
import android.os.Environment;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.LoveData;
import com.arcsoft.tool.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class LoveThumbnailSource implements ThumbnailSource {
    
    public static int maxRecent = 4;//max recent count
    
    public static final String picturesDir = Environment.getExternalStorageDirectory().toString()+"/.com.arcsoft.perfect365/pictures";
    public static String thumbnailFolder = "fileThumbnail";
    /**
     * Only internal files ending in this suffix are read as records.
     */
    final String suffix = ".lovetmp";
    
    private LoveThumbnailObserver observer;
    private String dbPath;
    
    private Context context;
    
    private byte[] buffer = new byte[8192];
    
    protected ArrayList<ImageList> groups = new ArrayList<ImageList>();
    protected ArrayList<ImageEntry> items = new ArrayList<ImageEntry>();
    
    public final ArrayList<ImageEntry> getItems(){
        return this.items;
    }
    
    /**
     * Private so instances come only from create(); makes sure the external cache directory
     * exists.
     */
    private LoveThumbnailSource(Context context, LoveThumbnailObserver observer) {
        this.context = context;
        this.observer = observer;
        this.dbPath = this.context.getExternalCacheDir().toString();
        File file = new File(dbPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        dbPath += "/thumb_cache.db";    
    }

    public static void init() {
    }

    public static LoveThumbnailSource create(Context context, LoveThumbnailObserver observer) {
         LoveThumbnailSource thumbnailSource   = new LoveThumbnailSource(context, observer);
        
        String filePath = thumbnailSource.context.getExternalCacheDir().toString();
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        
        return thumbnailSource;
    }

    /**
     * Indices at or past the end give null, as does any exception while building, which is caught
     * and dropped.
     */
    @Override
    public Bitmap getThumbnail(int imageIndex) {
        Bitmap b = null;
        ImageEntry e = null;
        if (imageIndex < this.items.size()) {
            e = this.items.get(imageIndex);
        }

        try{
            if(e != null)
            {
                b = this.createThumbnail(e);
            }
        } catch (Exception t) {
        }
        return b;
    }

    /**
     * This source produces no textures.
     */
    @Override
    public ETC1Util.ETC1Texture getTexture(ImageList igl, int position) {
        return null;
    }

    @Override
    public void start() {
        this.observer.onStart();
    }

    @Override
    public void stop() {
        this.observer.onStop();
    }
    
    /**
     * Sorts file names so that iterating from the end visits them in descending name order.
     * Position is the index in the full sorted array, not a count of matches. Records that load as
     * null are skipped, and items is not cleared, so each call appends again. Example: a.lovetmp,
     * b.txt, c.lovetmp give entries for c (position 2), then a (position 0).
     */
    public void loadLoveFiles() {
        String[] fileNames = FileUtils.listInternalFiles(this.context);
        Arrays.sort(fileNames);
        for (int i = fileNames.length - 1; i >= 0; i--) {
            String fileName = fileNames[i];
            if(fileName.endsWith(suffix)){
                LoveData data = (LoveData) FileUtils.readObjectFromFile(this.context, fileName);
                if (data != null) {
                    ImageEntry e = new ImageEntry();
                    e.position = i;
                    e.path = data.getName();
                    String message = "jdoe:data.getFileName()=" + data.getFileName() + "data.getName()=" + data.getName();
                    MakeupApp.checkFlagN();
                    this.items.add(e);
                }
            }
        }
    }
    
    /**
     * Returns null when the entry is null or the file cannot be opened or decoded. Otherwise it
     * returns a new 160×160 RGB_565 bitmap.
     */
    private Bitmap createThumbnail(ImageEntry e) {
        if (e == null) {
            return null;
        }
        
        Bitmap bitmap = null;
        Bitmap sourceBitmap = null;
        
        long t = System.currentTimeMillis();
        
        String filePath = e.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass consumes the stream, which is why the file is opened a second time
        // for the real decode.
        options.inJustDecodeBounds = true; 
        FileInputStream fis = null;
        try {
            fis = this.context.openFileInput(filePath);
            BitmapFactory.decodeStream(fis, null, options);
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
            // the file cannot be opened, so no thumbnail is made
            return null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        int maxSize = (options.outWidth > options.outHeight) ? options.outWidth : options.outHeight;
        // Ceiling of the longer side over 160: for example, 1000 gives 1159 / 160 = 7. The decoder
        // may round this down to a power of two.
        options.inSampleSize = (maxSize + 160 - 1) / 160;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // Decodes at full color depth; the drawn result is reduced to RGB_565.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        fis = null;
        try {
            fis = this.context.openFileInput(filePath);
            sourceBitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch(FileNotFoundException ex) {
            // A missing file on this second open leaves sourceBitmap null, which is handled below.
            ex.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                }
            }
        }

        
        if (sourceBitmap == null) {
            return bitmap;        
        }
        
        int centerHeight = sourceBitmap.getHeight() / 2;
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        
        int centerLeft = sourceBitmap.getWidth() / 2;
        
        int startX = 0;
        int startY = 0;
        int sx = imageWidth;
        int sy = imageHeight;
        int coppedHeight = imageHeight;
        int coppedWidth = imageWidth;
        
        // With both target sides at 160 this reduces to a landscape check, and the crop is a
        // square of the shorter side. Example: 300×200 gives cropped width 200 and startX min(150
        // - 100, 100) = 50, so the source rect spans 50..250.
        if (160 * imageHeight < 160 * imageWidth) {
            // pic is too wide
            coppedWidth = ((160 * imageHeight) / 160);
            startX = Math.max(0, Math.min(centerLeft - coppedWidth / 2,
                    imageWidth - (coppedWidth)));
            sx = coppedWidth;
        } else {
            // pic is too high
            coppedHeight = ((160 * imageWidth) / 160);
            startY = Math.max(0, Math.min(centerHeight - coppedHeight / 2,
                    imageHeight - coppedHeight));
            sy = coppedHeight;
        }

        bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        canvas.drawColor(0x00000000);
        
        canvas.drawBitmap(sourceBitmap, new Rect(startX, startY, startX + sx,
                startY + sy), new Rect(0, 0, 160, 160), p);
        
        // Recycled once drawn; only the new bitmap is returned.
        sourceBitmap.recycle();

        return bitmap;
    }


}
