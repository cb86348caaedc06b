package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.shop.ShopItemManager;
import com.arcsoft.perfect365makeupData.RecentData;
import com.arcsoft.perfect365makeupData.RecentDataList;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import java.util.Arrays;

/** A cache of recent images. */
public final class RecentImageCache
{
    RecentDataList list; // store recent data.
    Context context; // application context.
    final String tempSuffix = ".recenttmp";// save recent data temp file.
    final String imageSuffix = ".jpg"; // recent converted bitmap image suffix.
    /**
     * The list is kept at this many entries by add, which drops the entry pushed past this limit.
     */
    public final int maxSize = 4; // maximum number of images to save.
    
    /** Constructor */
    public RecentImageCache(Context context)
    {
        this.context = context;
        list = new RecentDataList();
    }
    
    // Private:
    
    /** Hands the current list to the item manager */
    private void persist()
    {
        // Passes the list object itself to ShopItemManager's listeners. Every change below ends
        // with this call.
        ShopItemManager.getInstance(context).notifyListeners(list);
    }

    // Public:

    /** How many recent images are there? */
    public final int count()
    {
        int count = 0;
        if (list != null) count = list.size();
        return count;
    }

    /** Retrieves the file name of a recent image at a certain index */
    public final String fileNameAt(int index)
    {
        String fileName = null;
        
        int count = count(); // how many items?
        
        // Unlike OriginalLoveCache, the index is not reversed here. Index 0 is the front of the
        // list, where add puts the entry.
        if (index < count && index >= 0) // If the index is within the right range
        {
            RecentData data = list.getItem(index);
            if (data != null) fileName = data.getFileName(); // get file name.
        }
        
        return fileName;
    }

    /** Adds a new recent image, along with its associated items */
    public final void add(String fileName, Bitmap bitmap, int[] keyPoints, int[] faceRect)
    {
        // With a blank name, a null bitmap or no list, nothing is saved and no listener is
        // notified.
        if (BitmapUtils.isBlank(fileName) || bitmap == null || list == null) return;
        int index = list.indexOfFileName(fileName);
        RecentData data;
        // An existing entry is reused as it is, so the new bitmap, key points and face rect are
        // not written for it.
        if (index >= 0) // already in the list.
        {
            data = list.getItem(index);
        }
        else // index < 0
        {
            String time =  "" + System.currentTimeMillis();
            String dataName = time + tempSuffix; // temp file name with temp suffix.
            String imgName = time + imageSuffix; // image file name with image suffix.
            // saved to jpg image file.
            BitmapUtils.saveBitmapToPrivateFile(context, bitmap, imgName);
            // saved recent data to temp file.
            data = new RecentData(dataName, imgName, fileName, keyPoints, faceRect);
            BitmapUtils.saveObjectToFile(context, dataName, data);
        }
        
        // save recent data to store.
        list.addFirst(data);
        // addFirst leaves the older copy further back. Removing the first later match with the
        // same file name keeps one entry per name: [A,B,C] plus B gives [B,A,B,C], then [B,A,C].
        for (int i = 1; i<list.size(); i++)
        {
            if (list.getItem(i).getFileName().equals(data.getFileName()))
            {
                list.removeAt(i);
                break;
            }
        }
        // Delete old files.
        if (list.size() > maxSize) remove(maxSize);
        
        persist();
    }

    /** Loads the bitmap of the newest item from storage */
    public final Bitmap loadLatestBitmap()
    {
        Bitmap result = null;
        
        int count = count();
        if (count > 0)
        {
            RecentData data = list.getItem(0); // newest item, at the front of the list.
            if (data != null)
            {
                String imgPath = data.getImgName();
                result = BitmapUtils.loadPrivateBitmap(context, imgPath, false);
            }
        }
        
        return result;
    }

    /** Removes a recent image at a specified index */
    public final void remove(int index)
    {
        // Out-of-range indices are ignored and no listener is notified.
        if (index < 0 || index >= count()) return;
        RecentData data = list.getItem(index);
        
        // delete cached face data of the picture.
        String pic = data.getFileName();
        // Cached face data is keyed by the source file name, not by the cached image name.
        if (MakeupApp.faceDeviceHelper != null) MakeupApp.faceDeviceHelper.clearStyleRecord(pic);
        
        String imgPath = data.getImgName();
        String dataName = data.getDataName();
        // delete recent converted image file in cache folder.
        FileUtils.deleteInternalFile(context, imgPath);
        // delete recent data from store.
        list.removeAt(index);
        // delete temp file.
        FileUtils.deleteInternalFile(context, dataName);
        
        persist();
    }

    /** Retrieve the first key point of the most recent image */
    public final int[] getFirstKeyPoint()
    {
        int[] result = null;
        if (count() > 0)
        {
            RecentData data = list.getItem(0);
            if (data != null) result = data.getKeyPoint();
        }
        return result;
    }

    /** Retrieve the first face rect of the most recent image */
    public final int[] getFirstFaceRect()
    {
        int[] result = null;
        if (count() > 0)
        {
            RecentData data = list.getItem(0);
            if (data != null) result = data.getFaceRect();
        }
        return result;
    }

    /** Retrieve first data */
    public final RecentData getFirstData()
    {
        RecentData result = null;
        if (count() == 0) return result;
        RecentData data = list.getItem(0);
        if (data != null) result = data;
        return result;
    }

    /** Reloads the list from the saved temp files */
    public final void reload()
    {
        if (list != null) list.clear();
        else 
            list = new RecentDataList();
        
        String[] filenames = FileUtils.listInternalFiles(context);
        if (filenames != null)
        {
            // With timestamps of equal length the sort runs oldest first, so addFirst leaves the
            // newest at index 0. A later file whose file name is already listed is skipped, so the
            // oldest entry for a name is the one kept.
            Arrays.sort(filenames);
            for (String name : filenames)
            {
                if (!name.endsWith(tempSuffix)) continue;// recent data temp file.
                
                RecentData data = (RecentData)FileUtils.readObjectFromFile(context, name);
                if (data == null) continue;
                if (list == null) 
                {
                    continue;
                }
                else // list != null
                {
                    if (list.size() == 0) // It's empty, and add first.
                    {
                        list.addFirst(data);
                    }
                    else // If file name not in list, add.
                    {
                        if (-1 == list.indexOfFileName(data.getFileName()))
                            list.addFirst(data);
                    }
                }
            }
        }
    }

    /** Removes entries whose source files no longer exist */
    public final void removeMissing()
    {
        int count = count();
        // The index only advances when an entry is kept. After a removal, the next entry has
        // shifted into slot i, and count shrinks to match the list.
        for (int i = 0; i < count;)
        {
            RecentData data = list.getItem(i);
            // Null entries are kept. Only entries whose source path no longer exists are dropped,
            // together with their files.
            if (data == null || FileUtils.fileExists(data.getFileName()))
                i++; // don't delete.
            else // delete
            {
                String imgPath = data.getImgName();
                String dataName = data.getDataName();
                // delete recent converted image file in cache folder.
                FileUtils.deleteInternalFile(context, imgPath);
                // delete recent data from store.
                list.removeAt(i);
                // delete temp file.
                FileUtils.deleteInternalFile(context, dataName);
                count--;
            }
        }
        // Listeners are notified even when nothing was removed.
        persist();
    }

    /** List of recent image items */
    public final RecentDataList getList()
    {
        return list;
    }
}
