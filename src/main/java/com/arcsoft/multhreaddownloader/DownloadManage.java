/*
 * Runs a queued, resumable multi-part HTTP download service: callers enqueue a URL and target
 * directory, and a fixed pool of worker threads takes tasks, sizes the file, and splits it into
 * byte ranges fetched in parallel. The queue mInfos and the semaphore mSemDo are shared by every
 * worker; each pushItem adds a permit, and a worker blocks on that permit before it pulls a task.
 * Per-segment progress is stored through DownLoadHelper so an interrupted file can restart from
 * its saved offsets. Callers are told of size, progress, success and failure through
 * DownloadProgressListener, and pause/resume work by halting segment threads and draining or
 * refilling permits.
 */
package com.arcsoft.multhreaddownloader;

import android.content.Context;

import com.arcsoft.multhreaddownloader.database.DownLoadHelper;
import com.arcsoft.multhreaddownloader.database.DownloadInfo;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.parser.FileSizeParser;
import com.litesuits.http.request.param.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadManage {
	private static final String TAG = "DownloadManage";

	static int BUFFERSIZE = 1024;

	// 待下载的任务队列
	volatile ArrayList<DownloadInfo> mInfos;

	// 最多同时下载MAX_THREAD_NUM个任务
	public static final int MAX_THREAD_NUM = 2;
	/**
	 * Starts with zero permits, so workers block in run() until pushItem, resume or resumeAll
	 * releases one; each permit lets one worker check the queue once.
	 */
	Semaphore mSemDo;
	/**
	 * Set true only by the first pushItem; a worker that wakes while it is false reports every
	 * queued item as failed and exits.
	 */
	volatile boolean bThreadRun; // 为false时工作线程退出
	/**
	 * While true, a worker that finishes a task does not pass a permit on, so queued tasks stay
	 * idle until resume or resumeAll refills the semaphore.
	 */
	volatile boolean bNetworkPause; // pauseAll时设置为true, resume时再设置为false.
	private HttpThread[] mThreadList;
	private DownloadProgressListener mDownloadListener;
	private LiteHttpClient httpclient;
	// 最多允许MAX_SUB_THREAD_NUM个线程下载同一任务
	public static final int MAX_SUB_THREAD_NUM = 3;
	/**
	 * Worker pool size; with MAX_SUB_THREAD_NUM segments each, up to 2 × 3 = 6 range requests can
	 * run at once.
	 */
	private int mThreadNum = MAX_THREAD_NUM;
	DownLoadHelper mDownLoadHelper;
	String mfileName = "";
	/**
	 * Guards one-time startup: the first pushItem creates and starts the workers, and later calls
	 * skip that step.
	 */
	private boolean isInit = false;

	public DownloadManage(Context context, DownLoadHelper downLoadHelper,
			DownloadProgressListener listener) {
		mThreadList = new HttpThread[mThreadNum];
		// 缓冲队列
		mInfos = new ArrayList<DownloadInfo>();
		mSemDo = new Semaphore(0);
		bThreadRun = false;
		bNetworkPause = false;
		isInit = true;
		this.mDownLoadHelper = downLoadHelper;
		this.mDownloadListener = listener;
		// Reloads stored tasks flagged isdownloading == 1 into the queue, but no permits are
		// released here, so they wait until a later pushItem, resume or resumeAll.
		ArrayList<DownloadInfo> items = mDownLoadHelper.getUrlList();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) != null && items.get(i).isdownloading == 1) {
					mInfos.add(items.get(i));
				}
			}
		}

		this.httpclient = LiteHttpClient.newApacheHttpClient(context);

		for (int i = 0; i < mInfos.size(); i++) {
			Log.e(TAG, "mInfos[" + i + "]=" + mInfos.get(i));
		}
	}

	/**
	 * Checks the waiting queue under its lock first, then each worker's current task, matching
	 * URLs case-insensitively; true means the URL is queued or in progress.
	 */
	public boolean isDownloading(String url) {
		boolean exist = false;
		synchronized (mInfos) {
			Log.d(TAG, "mInfos.size = " + mInfos.size());
			for (int i = 0; i < mInfos.size(); i++) {
				if (url.equalsIgnoreCase(mInfos.get(i).url)) {
					return true;
				}
			}
		}

		// Worker slots are null until the first pushItem, so each slot is null-checked before its
		// mInfo is read.
		for (int i = 0; i < mThreadList.length; i++) {
			HttpThread thread = mThreadList[i];
			DownloadInfo info = thread != null ? thread.mInfo : null;
			if (info != null) {
				if (url.equalsIgnoreCase(info.url)) {
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	public boolean isPause() {
		return bNetworkPause;
	}

	/**
	 * Stops the one worker running this URL, if there is one, and also removes a queued copy so no
	 * worker picks it up later; each step stops after its first match.
	 */
	public void pause(String url) {
		for (int i = 0; i < mThreadNum; i++) {
			if (mThreadList[i] != null) {
				if (mThreadList[i].isDownloading(url)) {
					mThreadList[i].setFilePause(true);
					break;
				}
			}
		}
		synchronized (mInfos) {
			int position = -1;
			for (int i = 0; i < mInfos.size(); i++) {
				DownloadInfo downInfo = mInfos.get(i);
				if (downInfo != null && downInfo.filePath != null
						&& downInfo.url.equalsIgnoreCase(url)) {
					position = i;
					Log.d("httpthread", "removepasuedfile*****");
					mDownLoadHelper.update(downInfo.filePath, false);
					break;
				}
			}
			if (position >= 0) {
				mInfos.remove(position);
			}
		}

	}

	/**
	 * Sets the pause flag before stopping workers, so a worker finishing now does not release a
	 * permit, then empties the queue after passing each entry's path with false to the helper's
	 * update.
	 */
	public void pauseAll() {
		bNetworkPause = true;
		for (int i = 0; i < mThreadNum; i++) {
			if (mThreadList[i] != null) {
				mThreadList[i].setFilePause(true);
			}
		}
		synchronized (mInfos) {
			for (int i = 0; i < mInfos.size(); i++) {
				DownloadInfo downInfo = mInfos.get(i);
				if (downInfo != null && downInfo.filePath != null) {
					mDownLoadHelper.update(downInfo.filePath, false);
				}
			}
			mInfos.clear();
		}

	}

	/**
	 * Each call releases exactly one permit, even when the URL is already queued or running, so an
	 * idle worker wakes and checks the queue.
	 */
	public void pushItem(String url, String filepath) {
		// 启动n个工作线程
		int i = 0;
		Log.e(TAG, "pushItem url =  " + url + ",localFilePath = " + filepath);
		if (isInit) {
			bThreadRun = true;
			isInit = false;
			for (i = 0; i < mThreadList.length; i++) {
				mThreadList[i] = new HttpThread(MAX_SUB_THREAD_NUM,
						mDownloadListener, httpclient);
				mThreadList[i].start();
			}
		}
		Log.e(TAG, "the download url =  " + url);
		if (isDownloading(url)) {
			mSemDo.release();
			Log.e(TAG, "the download item " + url + " already exist!");
			return;
		} else {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.url = url;
			downloadInfo.filePath = filepath;
			synchronized (mInfos) {
				// New items go in at the front while workers take from the back, so tasks run in
				// the order they were pushed.
				mInfos.add(0, downloadInfo);
			}
			mSemDo.release();
		}
	}

	/**
	 * Pushes the URL, and if a pauseAll is in force, clears it, drains all permits with tryAcquire
	 * and leaves exactly one, so only one worker restarts.
	 */
	public void resume(String url, String localFilePath) {
		Log.i(TAG, "dwonload resume--------->");
		pushItem(url, localFilePath);
		if (bNetworkPause) {
			bNetworkPause = false;
			while (mSemDo.tryAcquire());
			mSemDo.release(1);
		}
	}

	/**
	 * Clears the pause, enqueues each URL→path entry, then drains leftover permits and leaves
	 * mThreadNum of them, one per worker; an empty map still restarts the workers on the existing
	 * queue.
	 */
	public void resumeAll(HashMap<String, String> listInfo) {
		Log.i(TAG, "dwonload resume--------->");
		bNetworkPause = false;
		if (listInfo.size() > 0) {
			for (Map.Entry<String, String> entry : listInfo.entrySet()) {
				pushItem(entry.getKey(), entry.getValue());
			}
		}
		while (mSemDo.tryAcquire());
		mSemDo.release(mThreadNum);
	}

	/**
	 * Worker thread that handles one task at a time: it sizes the file, splits it into mThreadNum
	 * byte ranges, runs one DownLoadThread per unfinished range, and polls them until they finish.
	 */
	public class HttpThread extends Thread {
		volatile DownloadInfo mInfo;

		private String downLoadUrl;
		private File saveFile;
		private String tempFileName = "";
		private int mFileSize;
		private int downloadedSize = 0;
		private boolean isFilePause = false;

		/**
		 * Inclusive byte bounds for each segment, filled by initHttpConnection before downLoad
		 * reads them.
		 */
		private int[] startRange;
		private int[] endRange;
		private int mThreadNum;
		private DownLoadThread[] threads;
		ArrayList<DownloadInfo> fileInfos;
		private DownloadProgressListener mDownloadListener;
		private LiteHttpClient httpclient;

		/**
		 * downTreadNum sets how many segments, and so DownLoadThreads, each file is split into.
		 */
		public HttpThread(int downTreadNum, DownloadProgressListener listener,
				LiteHttpClient httpclient) {
			mThreadNum = downTreadNum;
			threads = new DownLoadThread[mThreadNum];
			endRange = new int[mThreadNum];
			startRange = new int[mThreadNum];
			this.mDownloadListener = listener;
			this.httpclient = httpclient;
		}

		/**
		 * 查询此线程是否正在下载该url
		 */
		public boolean isDownloading(String url) {
			DownloadInfo info = mInfo;
			if (info != null) {
				if (url.equalsIgnoreCase(info.url)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Takes the name from the last URL path segment; if that is blank, "." or "..", it scans
		 * the response headers for Content-Disposition, and falls back to a random UUID with
		 * ".tmp".
		 */
		private String getFileName(HttpURLConnection conn, String url) {
			String filename = baseName(url.substring(url.lastIndexOf('/') + 1));

			// 获取文件名
			if (filename == null) {// 如果获取不到文件名称
				// getHeaderField(i) returns null past the last header, which ends this open loop.
				for (int i = 0;; i++) {
					String mine = conn.getHeaderField(i);
					if (mine == null)
						break;
					if ("content-disposition".equalsIgnoreCase(conn
							.getHeaderFieldKey(i))) {
						Matcher m = Pattern.compile(".*filename=(.*)")
								.matcher(mine.toLowerCase());
						if (m.find()) {
							String name = baseName(m.group(1));
							if (name != null)
								return name;
						}
					}
				}
				filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名
			}
			return filename;
		}

		/**
		 * Drops everything up to the last '/' or '\', so "a/b\\c.zip" gives "c.zip"; a result that
		 * trims to empty, "." or ".." gives null.
		 */
		private String baseName(String name) {
			if (name == null) {
				return null;
			}
			String base = name.substring(Math.max(name.lastIndexOf('/'),
					name.lastIndexOf('\\')) + 1);
			String trimmed = base.trim();
			if (trimmed.length() == 0 || ".".equals(trimmed)
					|| "..".equals(trimmed)) {
				return null;
			}
			return base;
		}

		/**
		 * Returns true only when a positive size is known and the temp file is created and sized;
		 * every exception is logged and gives false, and the finally block closes the file and
		 * connection on every path.
		 */
		private boolean initHttpConnection(DownloadInfo info) {
			boolean result = false;
			HttpURLConnection conn = null;
			RandomAccessFile accessFile = null;
			if (info == null) {
				return false;
			}
			Log.i(TAG, "start initHttpConnection");

			try {
				downloadedSize = 0;
				tempFileName = "";
				String downloadUrl = info.url;
				String filePath = info.filePath;
				URL url = new URL(downloadUrl);
				// The size comes from a separate request through LiteHttpClient; a result of 0
				// skips the block below and returns false.
				long fileLength = httpclient.execute(downloadUrl,
						new FileSizeParser(), HttpMethod.Get);
				FileUtil.mkdirs(filePath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-language", "zh-CN");
				conn.setRequestProperty("Referer", downloadUrl);
				conn.setRequestProperty("Charset", "UTF-8");
				// 设置浏览器标示
				conn.setRequestProperty("User-Agent", "Mozilla/4.0");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

				if (0 != fileLength) {
					Log.i(TAG, "返回HTTP_OK，请求成功!====================================");
					mFileSize = (int) fileLength;
					if (mFileSize <= 0) {
						Log.i(TAG, "返回HTTP_OK，mFileSize文件大小有问题");
						throw new RuntimeException("未知的文件大小");
					}
					// Reading headers in getFileName is what makes this connection contact the
					// server.
					String fileName = getFileName(conn, downloadUrl);
					Log.i(TAG, "文件大小" + mFileSize + "B");
					Log.i(TAG, "获取到的文件名 filePath==" + filePath + "/ ,fileName="
							+ fileName);
					// Data is written to "<name>.tmp" while info.filePath is rewritten to the
					// final name, which downLoad renames the temp file to on success.
					String downloadfile = filePath + "/" + fileName + ".tmp";

					info.filePath = filePath + "/" + fileName;
					mfileName = downloadfile;
					tempFileName = downloadfile;
					saveFile = new File(downloadfile);
					if (!saveFile.exists()) {
						saveFile.createNewFile();
					}
					// "rwd" writes content synchronously to the device; setLength preallocates the
					// whole file so segments can write at their own offsets.
					accessFile = new RandomAccessFile(saveFile, "rwd");
					if (mFileSize > 0) {
						accessFile.setLength(mFileSize);
					}
					// Saved segment rows for this URL; their totals are reset to the current size
					// so older records match it.
					fileInfos = mDownLoadHelper.getDatas(downloadUrl);

					Log.i(TAG, "数据库中的缓存线程数：" + fileInfos.size());
					if (fileInfos.size() > 0) {
						Log.i(TAG, "数据库中存在下载记录，开始断点下载 ");
						for (int i = 0; i < fileInfos.size(); i++) {
							Log.i(TAG, "线程 " + fileInfos.get(i).threadid
									+ "已经下载大小 ：" + fileInfos.get(i).downlength
									+ "B, 需要下载的大小为：" + fileInfos.get(i).endpos);
							if (fileInfos.get(i).totalsize != mFileSize) {
								fileInfos.get(i).totalsize = mFileSize;
							}
						}
					}

					// Saved progress is summed only when the row count equals the segment count;
					// otherwise downLoad discards the rows and starts from zero.
					if (fileInfos.size() == mThreadNum) {
						for (int i = 0; i < threads.length; i++) {
							downloadedSize += fileInfos.get(i).downlength;
						}
						Log.i(TAG, "已经下载的数据之和是 " + downloadedSize + "B");
					}

					// 计算每条线程下载的数据长度
					int block = mFileSize / mThreadNum;
					// Equal blocks, with the last one taking the remainder: size 10 across 3
					// segments gives block 3 and ranges 0–2, 3–5, 6–9.
					for (int i = 0; i < mThreadNum - 1; i++) {
						startRange[i] = i * block;
						endRange[i] = (i + 1) * block - 1;
					}
					endRange[mThreadNum - 1] = mFileSize - 1;
					startRange[mThreadNum - 1] = block * (mThreadNum - 1);
					Log.e(TAG,
							"  第一个线程起始位置：startRange[0] = "
									+ startRange[0] + "\n"
									+ " 第一个线程结束位置：endRange[0] = "
									+ endRange[0] + "\n"
									+ " 第二个线程起始位置：startRange[1] = "
									+ startRange[1] + "\n"
									+ " 第二个线程结束位置：endRange[1] = "
									+ endRange[1] + "\n"
									+ " 第三个线程起始位置：startRange[2] = "
									+ startRange[2] + "\n"
									+ " 第一个线程结束位置：endRange[2] = "
									+ endRange[2]);
					result = true;
				}

			} catch (MalformedURLException e) {
				Log.e(TAG, "MalformedURLException---->" + e.getMessage());
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "FileNotFoundException---->" + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "IOException---->" + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "Exception---->" + e.getMessage());
				e.printStackTrace();
			} finally {
				if (accessFile != null) {
					try {
						accessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			Log.i(TAG, "end initHttpConnection");
			return result;
		}

		/**
		 * 累加已下载的字节数
		 * 
		 * @param pos
		 *            新增下载的字节数
		 */
		protected synchronized void appendDownloadSize(int pos) {
			// Synchronized because several segment threads may add bytes at once; unsynchronized
			// += could lose updates.
			downloadedSize += pos;
		}

		/**
		 * 更新数据库中的下载信息
		 * 
		 * @param threadId
		 *            线程id
		 * @param downlength
		 *            该线程已下载的大小
		 */
		protected synchronized void updateDownloadSize(int threadId,
				int downlength) {

			// Updates the in-memory row first, so the running total stays current even when the
			// database write below is skipped.
			for (DownloadInfo downloadInfo : fileInfos) {
				if (downloadInfo.threadid == threadId) {
					downloadInfo.downlength = downlength;
					break;
				}
			}
			// 如果是暂停，不更新数据库中的值
			if (!isFilePause) {
				// Keyed by downLoadUrl, which run() sets before starting each task.
				mDownLoadHelper.update(downLoadUrl, threadId, downlength);
			}
		}

		/**
		 * Runs on the worker thread and blocks until every started segment ends, then reports
		 * failure or renames the temp file and reports success.
		 */
		public void downLoad(DownloadInfo info,
				DownloadProgressListener listener) {
			Log.i(TAG, "start downLoad=================》》");
			try {
				URL url = new URL(info.url);

				// A row count that does not match the segment count means no usable resume data,
				// so fresh rows with zero progress are built from the computed ranges.
				if (fileInfos.size() != threads.length) {
					fileInfos.clear();
					// 记录当前每个线程的位置信息，便于断点续传
					for (int i = 0; i < threads.length; i++) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.threadid = i + 1;
						downloadInfo.downlength = 0;
						downloadInfo.endpos = endRange[i];
						downloadInfo.startpos = startRange[i];
						downloadInfo.url = info.url;
						downloadInfo.filePath = info.filePath;
						downloadInfo.totalsize = mFileSize;
						downloadInfo.isdownloading = 1;
						fileInfos.add(downloadInfo);
					}
					downloadedSize = 0;
				}
				// A segment gets a thread only while its saved progress is below its end offset
				// and the file is incomplete; other slots are null and count as done in the
				// polling loop.
				for (int i = 0; i < threads.length; i++) {
					if ((fileInfos.get(i).downlength < endRange[i])
							&& (downloadedSize < mFileSize)) {
						// 开始线程进行下载
						threads[i] = new DownLoadThread(this, url, saveFile,
								startRange[i], endRange[i],
								fileInfos.get(i).downlength, i + 1, httpclient);
						threads[i].setPriority(7);
						threads[i].start();
						Log.i(TAG, "线程 :" + (i + 1) + ",url =" + info.url
								+ " 启动");
					} else {
						threads[i] = null;
					}
				}
				// Replaces any stored rows for this URL with the current set, so a later restart
				// resumes from these offsets.
				mDownLoadHelper.delete(info.url);
				mDownLoadHelper.saveInfo(fileInfos);
				boolean notFinished = true;
				// Polls every 200 ms; the loop ends once no non-null segment thread is unfinished,
				// and progress is sent to the listener once per segment on every pass.
				while (notFinished) {// 循环判断所有线程是否完成下载
					try {
						Thread.sleep(200);
						notFinished = false;// 假定全部线程下载完成
						for (int i = 0; i < threads.length; i++) {
							DownLoadThread thread = threads[i];
							if (null != thread) {
								if (!thread.isFinished()) {
									if (thread.getDownlodedSize() == -1) {
										Log.i(TAG,
												"thread[i] "
														+ thread.threadId
														+ ",已经暂停下载，下载数目为-1,无须创建新的线程来下载");
									}
									notFinished = true;// 如果有一个线程未完成
								}
							}
							if (listener != null) {
								listener.onDownloadSize(info.url, downloadedSize,
										mFileSize);
							}
							// When all bytes are counted, segment threads are marked finished and
							// the resume rows are deleted, so a finished file is not resumed.
							if (downloadedSize >= mFileSize) {
								if (null != thread) {
									thread.setFinished(true);
								}

								Log.i(TAG,
										"最终的下载情况为：downloadedSize: "
												+ downloadedSize + " ,mFileSize:"
												+ mFileSize);
								Log.i(TAG, "最终的下载线程id：", i);
								Log.i(TAG, "删除数据库：info.url ：" + info.url);
								if (fileInfos != null) {
									fileInfos.clear();

								}
								mDownLoadHelper.delete(info.url);

							}
						}
					} catch (InterruptedException e) {
						Log.i(TAG, "InterruptedException----------->"
								+ e.getMessage());
						e.printStackTrace();
						if (listener != null) {
							listener.onDownloadFailed(info.url, info.filePath);
						}
						return;
					}
				}
			} catch (IOException e) {
				Log.i(TAG, "IOException----------->" + e.getMessage());
				if (listener != null) {
					listener.onDownloadFailed(info.url, info.filePath);
				}
				return;
			} catch (Exception e) {
				Log.i(TAG, "Exception----------->" + e.getMessage());
				if (listener != null) {
					listener.onDownloadFailed(info.url, info.filePath);
				}
				return;
			}
			// After polling, any segment that still has a thread while bytes are missing means
			// failure; if setFilePause nulled every slot, neither failure nor success is reported.
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null) {
					if (downloadedSize < mFileSize) {
						if (listener != null) {
							listener.onDownloadFailed(info.url, info.filePath);
						}
						Log.i(TAG, "end downLoad onDownloadFailed=================《《");
						return;
					}
				}
			}
			// Completion replaces the final-path file with the temp file, created empty first if
			// it was absent.
			if (downloadedSize >= mFileSize) {
				File f = new File(info.filePath);
				Log.d(TAG, "info.filepath = " + info.filePath);
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				saveFile.renameTo(f);
				saveFile.deleteOnExit();
				if (listener != null) {
					listener.onDownloadSuccess(info.url, info.filePath);
				}
			}
			Log.i(TAG, "end downLoad=================《《");

		}

		/**
		 * Loop per permit: take the oldest task, download it, then pass one permit on unless
		 * paused, so queued work continues without another pushItem.
		 */
		@Override
		public void run() {
			try {
				while (true) {
					mSemDo.acquire();
					if (bThreadRun) {
						// Each new task starts unpaused, so a pause on an earlier task does not
						// stop database updates for this one.
						isFilePause = false;
						int taskListSize = 0;
						synchronized (mInfos) {
							taskListSize = mInfos.size();
							if (taskListSize > 0) { // 任务队列非空
								// The tail holds the oldest task, since pushItem inserts at index
								// 0.
								mInfo = mInfos.get(taskListSize - 1); // 取出队尾的任务
								mInfos.remove(taskListSize - 1);
							} else
								mInfo = null;
						}
						if ((mInfo != null)) {
							Log.d(TAG, "mSemDo.acquire() and download");
							DownloadInfo curDownInfo = mInfo;
							downLoadUrl = curDownInfo.url;
							// 进行下载处理
							if (initHttpConnection(curDownInfo)) {
								if (null != mDownloadListener) {
									mDownloadListener.getFileSize(downLoadUrl,
											mFileSize);
								}

								downLoad(curDownInfo, mDownloadListener); // 下载start
							} else {
								if (null != mDownloadListener) {
									mDownloadListener.onDownloadFailed(
											downLoadUrl, tempFileName);
								}
							}

							Log.d(TAG, "mSemDo.release()***");
							// Holding the permit while paused lets pauseAll stop the chain of
							// workers; resume and resumeAll release permits again.
							if (!bNetworkPause) {
								mSemDo.release(1);
							}
							// Clearing mInfo removes this URL from isDownloading() and pause()
							// lookups.
							mInfo = null;
						}
					} else {
						Log.i(TAG, "bThreadRun is false download failed!");
						synchronized (mInfos) {
							for (int i = 0; i < mInfos.size(); i++) {
								DownloadInfo downInfo = mInfos.get(i);
								if (null != mDownloadListener) {
									mDownloadListener.onDownloadFailed(
											downInfo.url, downInfo.filePath);
								}
							}
							mInfos.clear();
						}
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		}

		public boolean isFilePause() {
			return this.isFilePause;
		}

		/**
		 * Besides the flag, nulling every slot makes downLoad's polling loop see no unfinished
		 * segment, so the worker stops waiting on this file.
		 */
		public void setFilePause(boolean isFilePause) {
			this.isFilePause = isFilePause;
			for (int i = 0; i < threads.length; i++) {
				threads[i] = null;
			}
		}
	}
}
