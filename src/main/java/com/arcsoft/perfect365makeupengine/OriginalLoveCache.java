package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.perfect365makeupData.OriginalLoveData;
import com.arcsoft.perfect365makeupData.OriginalLoveDataList;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Keeps saved original-love entries. Each entry is a serialized data file plus an image file in
 * app-private storage, and both are named after the same millisecond timestamp.
 */
public final class OriginalLoveCache
{
    OriginalLoveDataList store;
    Context context;
    final String tempSuffix = ".originallovetmp";
    final String imageSuffix = ".originalimg";
    
    /** Constructor */
    public OriginalLoveCache(Context context)
    {
        this.context = context;
        store = new OriginalLoveDataList();
    }
    
    // Private:

    /** How many loaded images are there? */
    private int count()
    {
        int count = 0;
        if (store != null) count = store.getItemCount();
        return count;
    }
    
    /** Gets the name of the file at a certain index */
    private String fileNameAt(int index)
    {
        // Returns null for an empty store, for an index outside 0..count-1, or for a null entry.
        String fileName = null;
        
        int count = count(); // how many items?
        
        if (count > 0) // If the list is not empty
            if (index < count && index >= 0) // If the index is within the right range
            {
                // The index is reversed. With 3 items, index 0 reads item 2, so index 0 is the
                // entry added last.
                int i = count - index - 1; // Trying to avoid calling count() again.
                OriginalLoveData data = store.getItem(i); // get data at reversed index.
                if (data != null) fileName = data.getFileName(); // get file name.
            }
        
        return fileName;
    }
    
    // Public:

    /** Reloads the store from the saved temp files */
    public final void reload()
    {
        if (store != null) store.clearItems();
        else 
            store = new OriginalLoveDataList();
        
        String[] filenames = FileUtils.listInternalFiles(context);
        if (filenames != null)
        {
            // Timestamps with the same number of digits sort in time order, so entries are added
            // oldest first. That is the same order save appends in.
            Arrays.sort(filenames);
            for (String name : filenames)
            {
                // Only the data files are read here. Image files share the directory and are
                // skipped.
                if (name.endsWith(tempSuffix)) // original love data temp file.
                {
                    OriginalLoveData data = (OriginalLoveData)FileUtils.readObjectFromFile(context, name);
                    if (store != null) store.addItem(data);
                }
            }
        }
    }
    
    /** Save a bitmap and it's file name into store */
    public final boolean save(Bitmap bitmap, String fileName)
    {
        // Both file names share this timestamp, which ties the image to its data file.
        String time =  String.format(Locale.getDefault(),"%d", System.currentTimeMillis());
        String dataName = time + tempSuffix;
        String imgName = time + imageSuffix;
        OriginalLoveData data;
        
        // save the image file.
        BitmapUtils.saveBitmapToPrivateFile(context, bitmap, imgName);
        // saved original love data to temp file.
        data = new OriginalLoveData(dataName, imgName, fileName);
        FileUtils.writeObjectToFile(context, dataName, data);
        // save original love data to store.
        store.addItem(data);
        
        // Returns true on every path.
        return true;
    }

    /** Checks whether a file name is in the store */
    public final boolean contains(String name)
    {
        boolean result = false;
        
        // Blank names never match.
        if (!BitmapUtils.isBlank(name))
        {
            int count = count();
            if (count != 0)
            {
                // Compares with all loaded file names.
                for (int i=0;i<count;i++) 
                    if (name.equals(fileNameAt(i)))
                    {
                        result = true;
                        break;
                    }
            }
        }
        
        return result;
    }
    
    /** Load a bitmap by a specified name */
    public final Bitmap loadBitmap(String name)
    {
        Bitmap result = null;
        
        int count = count();
        if (count > 0)
        {
            // find the name's index in the cache.
            int index = -1;
            int total = count();
            for (int i = 0; i < total; i++)
            {
                // fileNameAt reverses the index and the lookup below reverses it again, so both
                // refer to the same entry.
                if (name.equals(fileNameAt(i)))
                {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < count)
            {
                int i = count - index - 1; // Trying to avoid calling count() again.
                OriginalLoveData data = store.getItem(i); // get data at reversed index.
                if (data != null)
                {
                    String imgPath = data.getImgName();
                    result = BitmapUtils.loadPrivateBitmap(context, imgPath, false);
                }
            }
        }
        
        return result;
    }

}
