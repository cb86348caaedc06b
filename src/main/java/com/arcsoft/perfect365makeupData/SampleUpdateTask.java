/*
 * Walks every sample from getSampleSet on a background thread. For each sample with a folder and a
 * zip link, it either unzips the zip found in that folder or asks SampleData.startDownload for it.
 * A successful unzip points the sample's folder at the extracted directory and saves the record
 * through MakeupApp.faceDeviceHelper.
 */
package com.arcsoft.perfect365makeupData;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.videochatting.data.DeviceUtil;

import java.util.List;

/**
 * Unzips downloaded sample packages, or starts their download when missing.
 */
final class SampleUpdateTask implements Runnable {

    final SampleData sampleData;

    SampleUpdateTask(SampleData sampledata) {
        sampleData = sampledata;
    }

    @Override
    public void run() {
        List<SampleInfo> list = MakeupApp.faceDeviceHelper.getSampleSet();
        int samplesize = list.size();
        for (int i = 0; i < samplesize; i++) {
            SampleInfo info = list.get(i);

            if (info != null) {
                boolean unzipsuc = false;
                if (info != null && info.getSampleFolder() != null && info.getZipLink() != null) {
                    // The zip's file name is the part of the link after the last slash, and it is
                    // looked for inside the sample's current folder.
                    int pos = info.getZipLink().lastIndexOf("/");
                    String fileName = info.getZipLink().substring(pos + 1);
                    String filePath = info.getSampleFolder() + fileName;
                    if (FileUtils.fileExists(filePath)) {
                        unzipsuc = DeviceUtil.unzipFile(filePath, info.getSampleFolder());
                        if (unzipsuc) {
                            // The extracted folder is the zip name without its extension, under
                            // the per-number directory: NO 3 with link ".../s3.zip" gives
                            // FileUtils.sampleDataDir + "3/s3/".
                            int n = fileName.lastIndexOf(".");
                            String folderName = fileName.substring(0, n);
                            String sampleNoPath = FileUtils.sampleDataDir + info.getNO() + "/";
                            info.setSampleFolder(sampleNoPath + folderName + "/");
                            info.setisUpdate(false);
                            // If the sample image is missing from the new folder, a non-local
                            // sample has its zip in the per-number directory deleted and is
                            // downloaded again. Clearing unzipsuc skips the save below, so the
                            // stored record keeps its old folder.
                            if (!FileUtils.fileExists(sampleNoPath + folderName + "/" + info.getImage())) {
                                if (!info.getisLocal()) {
                                	unzipsuc = false;
                                	
                                	String startDir = FileUtils.sampleDataDir + info.getNO() + "/";
                                	int pos2 = info.getZipLink().lastIndexOf("/");
                                	String startPath = startDir + info.getZipLink().substring(pos2 + 1);
                                	FileUtils.deleteFile(startPath);
                                	sampleData.startDownload(info);
                                }
                            }
                        } else {
                            // A failed unzip skips saving, so the stored sample is unchanged.
                            // A non-local sample's zip is deleted and downloaded again.
                            if (!info.getisLocal()) {
                                FileUtils.deleteFile(filePath);
                                sampleData.startDownload(info);
                            }
                            continue;
                        }

                        if (unzipsuc) {
                            String msg = "smapledata: unzip success  " + info.getSampleFolder() + "   "
                                              + info.getisUsed();
                            MakeupApp.faceDeviceHelper.saveSample(info);
                        }
                    } else {
                        // No zip is in the folder, so only the download is requested and nothing
                        // is saved.
                        sampleData.startDownload(info);
                    }
                }
            }
        }
    }

}
