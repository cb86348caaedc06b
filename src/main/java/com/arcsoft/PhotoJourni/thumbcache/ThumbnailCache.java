/*
 * Copies an InputStream into a file and returns the final path, or null on failure. Both save
 * methods first write to a ".tmp" file built by tempFilePath and rename it to the final name only
 * after the copy finishes. If the final file already exists, the copy is skipped. If a temp file
 * already exists, writing resumes at the caller's offset. The listener is told the byte count
 * after each 8 KB read, and the cancelable variant also checks a JobContext after each read.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/***
 * 
 * 提供文件缓存的工具类
 * 
 */
public class ThumbnailCache{

	public static String logTag = ThumbnailCache.class.getSimpleName();
	public final static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Set once when the class loads, from the external storage root; tempFilePath and
	 * saveToCacheWithProgress build their paths on it.
	 */
	public final static String cacheDir = externalDir + "/.arc_cache";
	/***
	 * 将输入流的数据缓存到指定命名文件
	 */
	public static String saveToCache(InputStream is, String fileSaveAsName) {
		return saveToCacheWithProgress(is, fileSaveAsName, 0, 0, null);
	}

	/***
	 * 将输入流的数据缓存到指定命名文件，并通知进度
	 */
	public static String saveToCacheWithProgress(InputStream is,
			String fileSaveAsName, long fileLength, long offset, ProgressListener listener) {
		// 传递的参数不合规则，放弃操作，直接返回null
		if (is == null || fileSaveAsName == null) {
			return null;
		}

		String cacheFilePath = null;
		RandomAccessFile rFile = null;

		try {
			File mDir = new File(cacheDir);
			// 创建缓冲路径
			if (!mDir.exists()) {
				mDir.mkdir();
			}

			// 文件的缓存路径
			cacheFilePath = cacheDir + "/" + fileSaveAsName;
			File mCacheFile = new File(cacheFilePath);
			// 若文件已存在，停止操作，返回filePath
			if (mCacheFile.exists()) {
				if (listener != null) {
					// Reports completion as fileLength of fileLength, even when the caller passed
					// 0 for both.
					listener.onProgress(fileLength, fileLength);
				}
				return cacheFilePath;
			}

			// 先通过temp文件操作
			String fileTempCacheName = tempFilePath(fileSaveAsName);
			File mTempFile = new File(fileTempCacheName);
			if (!mTempFile.exists()) {
				mTempFile.createNewFile();
				rFile = new RandomAccessFile(mTempFile, "rw");
			} else {
				rFile = new RandomAccessFile(mTempFile, "rw");
				// When resuming, the file is truncated to offset. For example, a 10000-byte temp
				// file with offset 4096 is cut to 4096 bytes and writing continues from there.
				rFile.setLength(offset);
				rFile.seek(offset);
			}

			// Counts only the bytes read in this call, not the resumed offset. In the example
			// above, after 6000 more bytes the listener sees 6000, not 10096.
			long progress = 0;
			
			if (listener != null) {
				listener.onProgress(fileLength, progress);
			}

			byte[] bytes = new byte[8 * 1024];
			int readLen = -1;
			while ((readLen = is.read(bytes)) != -1) {
				rFile.write(bytes, 0, readLen);
				progress += readLen;
				if (listener != null) {
					listener.onProgress(fileLength, progress);
				}
			}
			// Closed before the rename and set to null so the finally block does not close it
			// again.
			rFile.close();
			rFile = null;

			// 文件命名
			if (mTempFile.length() == 0 && !mCacheFile.exists()) {
				// An empty result counts as failure: both files are removed and null is returned.
				// A temp file that another download of the same name has just renamed into place
				// reads as empty too; its file is kept.
				mTempFile.delete();
				mCacheFile.delete();
				cacheFilePath = null;
			} else {
				mTempFile.renameTo(mCacheFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheFilePath = null;
		} finally {
			if (rFile != null) {
				try {
					rFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return cacheFilePath;
	}
	
	/***
	 * 将输入流的数据缓存到指定路径的文件，可通过JobContext取消
	 */
	public static String saveToCacheCancelable(InputStream is,
			String cacheFilePath, long fileLength, long offset, String tempFileName, ProgressListener listener, JobContext jc) {
		// 传递的参数不合规则，放弃操作，直接返回null
		if (is == null || cacheFilePath == null) {
			return null;
		}

		RandomAccessFile rFile = null;

		try {

			// 文件的缓存路径
			File mCacheFile = new File(cacheFilePath);
			// 若文件已存在，停止操作，返回filePath
			if (mCacheFile.exists()) {
				if (listener != null) {
					listener.onProgress(fileLength, fileLength);
				}
				return cacheFilePath;
			}

			// 先通过temp文件操作
			String fileTempCacheName = tempFilePath(tempFileName);
			// The temp file is always placed in cacheDir and named from tempFileName, even when
			// cacheFilePath points somewhere else.
			File mTempFile = new File(fileTempCacheName);
			if (!mTempFile.exists()) {
				mTempFile.createNewFile();
				rFile = new RandomAccessFile(mTempFile, "rw");
			} else {
				rFile = new RandomAccessFile(mTempFile, "rw");
				// Unlike saveToCacheWithProgress, the file is not truncated here, so old bytes
				// past offset stay unless they are overwritten.
				rFile.seek(offset);
			}

			long progress = 0;
			
			if (listener != null) {
				listener.onProgress(fileLength, progress);
			}

			byte[] bytes = new byte[8 * 1024];
			int readLen = -1;
			while ((readLen = is.read(bytes)) != -1) {
				// Checked after each read but before the write, so the chunk that was read when
				// cancellation is seen is dropped.
				if (jc.isCancelled()) {
					break;
				}
				rFile.write(bytes, 0, readLen);
				progress += readLen;
				if (listener != null) {
					listener.onProgress(fileLength, progress);
				}
			}
			rFile.close();
			rFile = null;
			
			if (jc.isCancelled()) {
				// On cancellation the temp file is deleted, so a later call starts from an empty
				// temp file.
				mTempFile.delete();
				mCacheFile.delete();

				return null;
			}
			
			// 文件命名
			if (mTempFile.length() == 0) {
				mTempFile.delete();
				mCacheFile.delete();
				cacheFilePath = null;
			} else {
				mTempFile.renameTo(mCacheFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheFilePath = null;
		} finally {
			if (rFile != null) {
				try {
					rFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return cacheFilePath;
	}
	
	public static String tempFilePath(String fileSaveAsName) {
		// For example, the name a.jpg maps to cacheDir/a.jpg.tmp.
		return cacheDir + "/" + fileSaveAsName + ".tmp";
	}
	
	
}
