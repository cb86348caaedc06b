/*
 * Manages the face samples. initSamples makes sure four bundled asset samples exist when fewer
 * than four are downloaded, and loadSampleBitmaps decodes the sample thumbnails. The parse methods
 * read a sample's face rectangle and key points from brace-delimited text files. Every method
 * reads and saves sample records through MakeupApp.faceDeviceHelper. When no sample table exists,
 * a SampleUpdateTask thread unzips downloaded packages and calls startDownload, which passes the
 * zip URL and a per-sample save path to a download service by intent.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public final class SampleData {

    Context context;
    /**
     * Shared buffers sized for 190 key-point values and 4 face-rect values; the parse methods
     * return new arrays and do not fill these.
     */
    public static int[] keyPoints = new int[190];
    public static int[] faceRects = new int[4];

    public SampleData(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string when the device helper is not set up, the sample is missing, or the
     * sample has no folder.
     */
    public static String getSampleFolder(int sampleIndex) {
        String sampleFolder = "";

        if (MakeupApp.faceDeviceHelper != null) {
            SampleInfo sample = MakeupApp.faceDeviceHelper.getSampleById(sampleIndex);
            if (sample != null && sample.getSampleFolder() != null) {
                sampleFolder = sample.getSampleFolder();
            }
        }

        return sampleFolder;

    }

    /**
     * Skips null entries and samples flagged as updating, and drops any thumbnail that fails to
     * decode, so the result can be shorter than the list.
     */
    private ArrayList<Bitmap> loadThumbnails(List<SampleInfo> list) {
        ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (int j = 0; j < list.size(); j++) {
            SampleInfo info = list.get(j);
            if (info != null && !info.getisUpdate()) {
                Bitmap m_bitmap =  loadThumb(info);
                if (m_bitmap != null) {
                    bitmapList.add(m_bitmap);
                }
            }
        }
        return bitmapList;
    }

    public static void initSamples(Context context) {

        context.getApplicationContext();
        MakeupApp.initDeviceHelper(context);

        List<SampleInfo> list = MakeupApp.faceDeviceHelper.getDownloadedSamples();

        // fall back to the four bundled samples
        if (list.size() < 4) {
            // Replaces the whole list, not only the missing entries. Sample i gets number i + 1,
            // folder "sample/<i+1>/" and order i, for example NO 3 in "sample/3/". It is marked
            // local, so its files are read from assets.
            list.clear();
            for (int i = 0; i < 4; i++) {
                SampleInfo sampleInfo = new SampleInfo();
                sampleInfo.setNO(i + 1);
                sampleInfo.setSampleFolder("sample/" + (i + 1) + "/");
                sampleInfo.setisLocal(true);
                sampleInfo.setOrder(i);
                list.add(sampleInfo);
            }

            MakeupApp.faceDeviceHelper.saveSamples(list);
        }

    }

    public static int[] getKeyPoints() {
        return keyPoints;
    }

    /**
     * Falls back to the index itself when there is no helper, no sample, or a sample number of 0.
     */
    public static int getSampleNo(int sampleIndex) {
        int sampleNo = sampleIndex;

        if (MakeupApp.faceDeviceHelper != null) {
            SampleInfo sample = MakeupApp.faceDeviceHelper.getSampleById(sampleIndex);
            if (sample != null && sample.getNO() != 0) {
                sampleNo = sample.getNO();
            }
        }

        return sampleNo;
    }

    public static int[] getFaceRects() {
        return faceRects;
    }

    /**
     * Marks samples numbered below 5 as used; that is the bundled range 1 to 4 set by initSamples.
     * Any higher-numbered sample that was used becomes temporarily used and is flagged as
     * updating, which makes loadThumbnails skip it.
     */
    private static void updateSampleUsage() {
        List<SampleInfo> list = MakeupApp.faceDeviceHelper.getDownloadedSamples();
        for (int i = 0; i < list.size(); i++) {
            SampleInfo info = list.get(i);

            if (info != null) {
                if (info.getNO() < 5) {
                    info.setisUsed(true);
                    MakeupApp.faceDeviceHelper.saveSample(info);
                } else {
                    if (true == info.getisUsed()) {
                        info.setisUsed(false);
                        info.setisUsedTemp(true);
                        info.setisUpdate(true);
                        MakeupApp.faceDeviceHelper.saveSample(info);
                    }
                }
            }
        }
    }

    /**
     *下载zip包
     */
    final void startDownload(SampleInfo info) {

        // Needs both a folder and a zip link. ServerConfig.useMainServer selects
        // UserManager.testServerUrl; otherwise getServerUrl(false) supplies the domain. The save
        // path depends on the sample number: NO 7 saves under FileUtils.sampleDataDir + "7/".
        if (info != null && info.getSampleFolder() != null && info.getZipLink() != null) {
            String domain;
            if (ServerConfig.useMainServer) {
                domain = UserManager.testServerUrl;
            } else {
                domain = UserManager.getServerUrl(false);
            }

            Intent m_intent = new Intent();
            m_intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
            m_intent.putExtra("downloadUrl", domain + info.getZipLink());
            m_intent.putExtra("savepath", FileUtils.sampleDataDir + info.getNO() + "/");

            m_intent.putExtra("isPutItem", true);
            m_intent.putExtra("isPauseAll", false);
            context.startService(m_intent);
        }
    }
    
    /**
     * Opens the thumb from assets for local samples and from the file system otherwise; an
     * IOException, or a missing folder or thumb name, yields null.
     */
    private Bitmap loadThumb(SampleInfo info) {
        Bitmap bitmap = null;
        try {
            if (info != null) {
                InputStream is = null;
                if (info.getSampleFolder() != null && info.getThumb() != null) {
                    if (true == info.getisLocal()) {
                        is = context.getAssets().open(info.getSampleFolder() + info.getThumb());
                    } else {
                        is = new FileInputStream(info.getSampleFolder() + info.getThumb());
                    }
                }

                if (is != null) {
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            }
        } catch(IOException e) {
            
        }
        return bitmap;
    }

    /**
     * Returns null when the sample is null, its number is not positive, the file is missing, or
     * reading fails.
     */
    public int[] parseFaceRect(SampleInfo info) {

        int[] rects = null;

        if (info != null && info.getNO() > 0) {
            int[] values = new int[4];
            String filePath = info.getSampleFolder() + info.getFaceRect();

            String strFileContext = "";

            try {
                InputStream is = null;
                if (true == info.getisLocal()) {
                    is = context.getResources().getAssets().open(filePath);
                } else {
                    File tmp = new File(filePath);
                    if (tmp.exists()) {
                        is = new FileInputStream(tmp);
                    }
                }

                if (is == null) {
                    return rects;
                }

                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                strFileContext = EncodingUtils.getString(buffer, "UTF-8");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return rects;
            }

            // Takes the text between the first { and the first }, strips newlines and spaces, and
            // splits on commas: "{10, 20,\n 110, 140}" gives [10, 20, 110, 140]. Fewer than four
            // values leave zeros at the end. More than four throw ArrayIndexOutOfBoundsException,
            // and a non-decimal value throws NumberFormatException, because this parsing sits
            // outside the try.
            int from = strFileContext.indexOf("{");
            int to = strFileContext.indexOf("}");
            strFileContext = strFileContext.substring(from + 1, to);
            strFileContext = strFileContext.replaceAll("\n", "");
            strFileContext = strFileContext.replaceAll(" ", "");
            String[] strValus = strFileContext.split(",");

            for (int i = 0; i < strValus.length; i++) {
                values[i] = Integer.parseInt(strValus[i], 10);
            }
            rects = values;

        }
        return rects;

    }

    /**
     * Calls initSamples first so the bundled samples exist, and starts a SampleUpdateTask thread
     * only when the helper has no sample table.
     */
    public ArrayList<Bitmap> loadSampleBitmaps(Context context) {
        ArrayList<Bitmap> bitmapList = null;
        initSamples(context);

        if (!MakeupApp.faceDeviceHelper.hasSampleTable()) {
            new Thread(new SampleUpdateTask(this)).start();
        }

        List<SampleInfo> list = MakeupApp.faceDeviceHelper.getAllSamples();

        // An empty sample list triggers updateSampleUsage and one reload.
        if (list.size() > 0) {
            bitmapList = loadThumbnails(list);
        } else {
            updateSampleUsage();

            //try reload samples
            list = MakeupApp.faceDeviceHelper.getAllSamples();
            bitmapList = loadThumbnails(list);
        }

        // If no thumbnail decoded, usage is updated again and all samples are reloaded; the
        // returned list may still be empty.
        if (bitmapList.size() <= 0) {
            updateSampleUsage();
            bitmapList = loadThumbnails(MakeupApp.faceDeviceHelper.getAllSamples());
        }

        return bitmapList;
    }

    /**
     *获取关键点坐标数组
     * @return 关键点坐标数组
     */
    public int[] parseKeyPoints(SampleInfo info) {

        // Uses the same parsing as parseFaceRect, reading the key-point file into a 190-slot
        // array. More than 190 values throw, fewer leave trailing zeros, and null is returned when
        // the file cannot be opened or read.
        int[] keyPoints = null;

        if (info != null && info.getNO() > 0) {
            int[] values = new int[190];
            String filePath = info.getSampleFolder() + info.getKeyPoint();

            String strFileContext = "";

            try {
                InputStream is = null;
                if (true == info.getisLocal()) {
                    is = context.getResources().getAssets().open(filePath);
                } else {
                    File tmp = new File(filePath);
                    if (tmp.exists()) {
                        is = new FileInputStream(tmp);
                    }
                }

                if (is == null) {
                    return keyPoints;
                }

                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                strFileContext = EncodingUtils.getString(buffer, "UTF-8");
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return keyPoints;
            }

            int from = strFileContext.indexOf("{");
            int to = strFileContext.indexOf("}");
            strFileContext = strFileContext.substring(from + 1, to);
            strFileContext = strFileContext.replaceAll("\n", "");
            strFileContext = strFileContext.replaceAll(" ", "");
            String[] strValus = strFileContext.split(",");

            for (int i = 0; i < strValus.length; i++) {
                values[i] = Integer.parseInt(strValus[i], 10);
            }
            keyPoints = values;

        }

        return keyPoints;
    }

}
