/*
 * Keeps a list of saved makeup results ("love" entries), each stored in app-internal storage as a
 * bitmap file and a serialized LoveData file that share one millisecond-timestamp base name.
 * loadLoveList rebuilds the in-memory lists from the data files on disk, addOneLoveImg writes both
 * files and appends the new entry, and removeOneLoveImg deletes both files and the entry.
 * alllovelist and locallovedatanamelist are parallel lists kept in the same order, oldest first,
 * so every change must touch both at the same position. All public index-based getters count from
 * the newest entry: index 0 is the last element.
 */
package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.LoveData;
import com.arcsoft.perfect365makeupData.LoveDataList;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LoveDataEng {
    Context mContext;
    /**
     * Suffix of the serialized LoveData files; only internal files ending with it are treated as
     * entries, while imgend marks the matching bitmap file.
     */
    final String dataend = ".lovetmp";
    final String imgend = ".img";
    /**
     * Holds only entries added through addOneLoveImg since the last reset; loading from disk never
     * fills it.
     */
    LoveDataList lovelist;
    /**
     * Every known entry, loaded from disk or added since, in ascending file-name order with new
     * entries appended at the end.
     */
    LoveDataList alllovelist;
    /**
     * Data file name for each element of alllovelist at the same position; removeOneLoveImg relies
     * on this pairing to delete the right file.
     */
    ArrayList<String> locallovedatanamelist = new ArrayList<String>();

    /**
     * Both lists start empty; nothing is read from disk until loadLoveList is called.
     */
    public LoveDataEng(Context _context) {
        mContext = _context;
        lovelist = new LoveDataList();
        alllovelist = new LoveDataList();
    }

    /**
     * Appends each readable data file to alllovelist and its name to locallovedatanamelist, so
     * both lists grow in step; a null listing adds nothing.
     */
    private void loadDataFileList(String[] filelist) {
        if (filelist == null) {
            return;
        }
        // Sorting the names puts equal-length timestamp names in numeric order, so alllovelist
        // ends up oldest first, the order the reversed getters expect.
        Arrays.sort(filelist);
        for (String file : filelist) {
            // Bitmap files and other internal files are skipped; only the data file names are
            // kept, since each LoveData carries its own image name.
            if (file.endsWith(dataend)) {
                // 加载文件数据
                LoveData loveData = (LoveData) FileUtils.readObjectFromFile(mContext, file);
                // 载入到LoveDataList
                if (loveData != null) {
                    // A file that cannot be read is left out of both lists, so the two stay the
                    // same length.
                    alllovelist.addoneLoveData(loveData);
                    locallovedatanamelist.add(file);
                }
            }
        }
    }

    /**
     * Always returns true; the bitmap and the record are written under names built from the
     * current time, and the record is appended to all three in-memory lists.
     */
    public boolean addOneLoveImg(Bitmap bm, int stylenum, String fileName, boolean beDoHair,
            int hairstyleIndex, boolean isSample, int hairColor, int imgOrient,
            int imgWidthBeforeRotate, int imgHeightBeforeRotate, String hairKeyPointArray,
            String imgFaceKeyPointArray, String imgFaceNumArray, String imgFaceOrientArray,
            String imgFaceRectArray, boolean imgIsNeedRotate, String imgStyleDesc,
            int imgWidthAfterRotate, int imgHeightAfterRotate) {
        // The timestamp is both the entry id and the base name, e.g. id 1234567890123 gives
        // "1234567890123.lovetmp" and "1234567890123.img", so a later sort by name follows
        // creation order.
        long id = System.currentTimeMillis();
        String iid = String.format(Locale.getDefault(), "%d", id);
        String datafileName = iid + dataend;
        String imageName = iid + imgend;
        // 保存Bitmap到内部文件
        BitmapUtils.saveBitmapToPrivateFile(mContext, bm, imageName);
        // 保存LoveData到内部文件
        LoveData loveData = new LoveData(
                id,
                fileName,
                imageName,
                stylenum,
                beDoHair,
                hairstyleIndex,
                isSample,
                hairColor,
                imgOrient,
                imgWidthBeforeRotate,
                imgHeightBeforeRotate,
                hairKeyPointArray,
                imgFaceKeyPointArray,
                imgFaceNumArray,
                imgFaceOrientArray,
                imgFaceRectArray,
                imgIsNeedRotate,
                imgStyleDesc,
                imgWidthAfterRotate,
                imgHeightAfterRotate);

        MakeupApp.faceDeviceHelper.saveLoveData(loveData);
        FileUtils.writeObjectToFile(mContext, datafileName, loveData);

        // 最后一个应该加到最后面。
        locallovedatanamelist.add(datafileName);
        // Appending keeps the new entry last, so the reversed getters return it at index 0 right
        // away.
        alllovelist.addoneLoveData(loveData);
        lovelist.addoneLoveData(loveData);
        return true;
    }

    /**
     * Returns the data file names found on disk, newest first, matching the index order used by
     * the getters; it reads the directory each time and does not use the in-memory lists.
     */
    public String[] getAllLoveFilesOutput() {

        String[] filelist = FileUtils.listInternalFiles(mContext);

        // 过滤
        ArrayList<String> fileoutput = new ArrayList<>();

        // Sorted ascending here and reversed below, so the name list comes out newest first.
        Arrays.sort(filelist);
        for (String file : filelist) {
            if (file.endsWith(dataend)) {
                fileoutput.add(file);
            }
        }
        String[] fileout = fileoutput.toArray(new String[fileoutput.size()]);
        String[] finalfileout = new String[fileout.length];
        // Reverses into a new array: with three names [a, b, c], finalfileout becomes [c, b, a].
        for (int i = 0; i < fileout.length; i++) {
            finalfileout[i] = fileout[fileout.length - 1 - i];
        }

        return finalfileout;
    }

    /**
     * Counts alllovelist, so entries loaded from disk are included, not just those added this
     * session.
     */
    public int getLoveImgSize() {
        int res = alllovelist.getLoveSize();
        return res;
    }

    /**
     * Every getter below shares this shape: an out-of-range index returns a default value instead
     * of throwing, and a valid index is mirrored onto alllovelist.
     */
    public boolean getOneBeDoHair(int index) {
        boolean res = false;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            // Mirrored index: with five entries, index 0 maps to position 4 (newest) and index 4
            // to position 0 (oldest).
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getBeDoHair();
        }
        return res;
    }

    /**
     * Returns the same field as getOneLoveImgFaceKeyPointArray; isExisted uses this one for its
     * comparisons.
     */
    public String getOneFaceKeyPoints(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgFaceKeyPointArray();
        }
        return res;
    }

    public String getOneFileName(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getFileName();
        }
        return res;
    }

    public int getOneHairColor(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getHairColor();
        }
        return res;
    }

    public int getOneHairIndex(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getHairStyleIndex();
        }
        return res;
    }

    public String getOneHairPointString(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgHairKeyPointArray();
        }
        return res;
    }

    /**
     * Loads the full stored bitmap by the image name kept in the record; getOneSmallLoveImgBmp
     * loads a thumbnail of the same file instead.
     */
    public Bitmap getOneLoveImgBmp(int index) {
        Bitmap res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            String imgname = alllovelist.getoneLoveData(thepos).getName();
            res = BitmapUtils.loadPrivateBitmap(mContext, imgname, false);
        }
        return res;
    }

    public String getOneLoveImgFaceKeyPointArray(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgFaceKeyPointArray();
        }
        return res;
    }

    public String getOneLoveImgFaceNum(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgFaceNumArray();
        }
        return res;
    }

    public String getOneLoveImgFaceOrientArray(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgFaceOrientArray();
        }
        return res;
    }

    public String getOneLoveImgFaceRectArray(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgFaceRectArray();
        }
        return res;
    }

    public int getOneLoveImgHeightAfterRotate(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgHeightAfterRotate();
        }
        return res;
    }

    public int getOneLoveImgHeightBeforeRotate(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgHeightBeforeRotate();
        }
        return res;
    }

    public long getOneLoveImgId(int index) {
        long res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImageId();
        }
        return res;
    }

    /**
     * Unlike the other boolean getters, an invalid index yields true here and in
     * getOneLoveImgIsSample.
     */
    public boolean getOneLoveImgIsNeedRotate(int index) {
        boolean res = true;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgIsNeedRotate();
        }
        return res;
    }

    public boolean getOneLoveImgIsSample(int index) {
        boolean res = true;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getIsSample();
        }
        return res;
    }

    public String getOneLoveImgName(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getName();
        }
        return res;
    }

    public int getOneLoveImgOrient(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgOrient();
        }
        return res;
    }

    public String getOneLoveImgStyleDesc(int index) {
        String res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgStyleDesc();
        }
        return res;
    }

    public int getOneLoveImgWidthAfterRotate(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgWidthAfterRotate();
        }
        return res;
    }

    public int getOneLoveImgWidthBeforeRotate(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getImgWidthBeforeRotate();
        }
        return res;
    }

    public Bitmap getOneSmallLoveImgBmp(int index) {
        Bitmap res = null;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            String imgname = alllovelist.getoneLoveData(thepos).getName();
            res = BitmapUtils.loadPrivateThumbnail(mContext, imgname);
        }
        return res;
    }

    public int getOneStyleNum(int index) {
        int res = 0;
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            res = alllovelist.getoneLoveData(thepos).getStyleNum();
        }
        return res;
    }

    /**
     * Scans newest to oldest and stops at the first match; the String arguments that are compared
     * with equals must not be null, and an empty list returns false.
     */
    public boolean isExisted(String fileName, int styleNum, boolean beDoHair, int hairIndex,
            int hairColor, String hairpointarray, String faceKeyPointArray) {
        boolean res = false;
        int size = getLoveImgSize();
        if (size == 0) {
            return false;
        }

        // When hair is applied, a match needs equal hair index, colour and hair points as well,
        // but the stored beDoHair flag is not compared in this branch.
        if (beDoHair) {
            for (int i = 0; i < size; i++) {
                if (fileName.equals(getOneFileName(i)) &&
                        styleNum == getOneStyleNum(i) &&
                        hairIndex == getOneHairIndex(i) &&
                        hairColor == getOneHairColor(i) &&
                        hairpointarray.equals(getOneHairPointString(i)) &&
                        faceKeyPointArray.equals(getOneFaceKeyPoints(i))) {
                    res = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                // Without hair, the stored entry must also have beDoHair false, so a hair-styled
                // entry with the same file, style and face points does not count as a match.
                if (fileName.equals(getOneFileName(i)) &&
                        styleNum == getOneStyleNum(i) &&
                        beDoHair == getOneBeDoHair(i) &&
                        faceKeyPointArray.equals(getOneFaceKeyPoints(i))) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Looser check that matches on file name, style number and face key points only, ignoring all
     * hair settings.
     */
    public boolean isExisted(String fileName, int styleNum, String faceKeyPointArray) {
        boolean res = false;
        int size = getLoveImgSize();
        if (size == 0) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (fileName.equals(getOneFileName(i)) &&
                    styleNum == getOneStyleNum(i) &&
                    faceKeyPointArray.equals(getOneFaceKeyPoints(i))) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Clearing first means calling this again rebuilds the lists from disk instead of adding
     * duplicates.
     */
    public void loadLoveList() {
        // 在这个函数里面列出一个文件夹里面的所有文件。
        resetLoveList();
        String[] filelist = FileUtils.listInternalFiles(mContext);

        // 针对其中的tmp个数的文件。
        loadDataFileList(filelist);
    }

    /**
     * Takes a newest-first index like the getters; an out-of-range index does nothing.
     */
    public void removeOneLoveImg(int index) {
        if (alllovelist.getLoveSize() > 0 && index < alllovelist.getLoveSize() && index >= 0) {
            int thepos = alllovelist.getLoveSize() - 1 - index;
            // 在lovelist找到相应的位置lovepos。
            int lovepos = lovelist.getoneLoveDataPosition(alllovelist.getoneLoveData(thepos));
            if (lovepos != -1) {
                // 先获得styleNum。
                int stylenum = lovelist.getoneLoveData(lovepos).getStyleNum();
                // 然后循环判断后面的那些styleNum是否跟该styleNum相同。
                int nextlovepos;
                for (nextlovepos = lovepos + 1; nextlovepos < lovelist.getLoveSize(); nextlovepos++) {
                    if (lovelist.getoneLoveData(nextlovepos).getStyleNum() != stylenum) {
                        break;
                    }
                }
                // 从lovelist中删除。
                lovelist.removeoneLoveData(lovepos);
            }

            // 首先删除具体的内部文件
            String imgname = alllovelist.getoneLoveData(thepos).getName();
            FileUtils.deleteInternalFile(mContext, imgname);
            // 删除alllovelist中的元素。
            alllovelist.removeoneLoveData(thepos);
            // 把locallovedatanamelist中的相应元素删除
            // 先把内部的数据文件删除
            FileUtils.deleteInternalFile(mContext, locallovedatanamelist.get(thepos));
            locallovedatanamelist.remove(thepos);
        }
    }

    /**
     * Clears memory only; no files are deleted, so a later loadLoveList restores every entry still
     * stored on disk.
     */
    public void resetLoveList() {
        lovelist.reset();
        alllovelist.reset();
        locallovedatanamelist.clear();
    }

    public final int mMaxLoveImageNum = 99;
}
