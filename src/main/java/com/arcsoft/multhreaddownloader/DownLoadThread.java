/*
 * Downloads one byte range of a remote file on its own thread using the LiteHttp client. run()
 * first checks whether the range still has bytes left; if so, download() sends a GET whose Range
 * header starts at startPos plus downloadedSize and ends at endPos, streaming the body into
 * saveFile through a FileParser. Each chunk read adds to downloadedSize and is reported to the
 * owning DownloadManage.HttpThread, which also drives pausing through isFilePause. The finished
 * flag is set when the attempt ends, whatever the outcome, and is read through isFinished.
 */
package com.arcsoft.multhreaddownloader;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.parser.FileParser;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.io.File;
import java.net.URL;

public class DownLoadThread extends Thread
{
    /**
     * 字符缓冲区的大小
     */
    private static final int  BUFFRT_SIZE = 2048;
    
    private static final String TAG = "DownLoadThread";
    
	/**
	 * 预定义的下载类。
	 */
	DownloadManage.HttpThread downloader;
	
	/**
	 * 下载的路径
	 */
	private URL downUrl;
	
	/**
	 * 保存的文件
	 */
	private File saveFile;
	
	/**
	 * 结束位置
	 */
	private int endPos;
	
	/**
	 * 下载的大小
	 */
	int downloadedSize;
	
	/**
	 * 线程的ID，用来标识。
	 */
	public int threadId = -1;
	
	/**
	 * 下载完成标识
	 */
	boolean finished;
	
	/**
	 * 结束线程
	 */
	private boolean isExited=false;
	
	/**
	 * 上次读取字节长度
	 */
	private int lastReadLen=0;
	
	/**
	 * 开始位置
	 */
	private int startPos;
	
	int restart = 0;
	
	private LiteHttpClient mClient;
	private HttpAsyncExecutor asyncExcutor;
	
	/**
	 * downloadedSize is the count already fetched for this range in an earlier run, so a restarted
	 * thread resumes from where it stopped instead of fetching the range again.
	 */
	public DownLoadThread(DownloadManage.HttpThread downloader, URL downUrl, File saveFile, int startPos, int endPos, int downloadedSize, int threadId, LiteHttpClient client)
	{
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.endPos = endPos;
		this.threadId = threadId;
		this.downloadedSize = downloadedSize;
		this.startPos = startPos;
		
		this.mClient = client;
		
		asyncExcutor = HttpAsyncExecutor.newInstance(this.mClient);
	}
	
	private void download()
	{
		try
		{
			// 获取开始下载的位置。
			final int start = startPos + downloadedSize;
			
			Log.e(TAG, "###thread id = " + threadId + " startpos = " + start);
			
			Request request = new Request(downUrl.toString());
	    	request.setMethod(HttpMethod.Get);
	    	// HTTP ranges are inclusive, so with startPos 0, endPos 1023 and 100 bytes already
	    	// fetched, the header becomes bytes=100-1023.
	    	request.addHeader("Range", "bytes=" + start + "-" + endPos);
	    	request.setDataParser(new FileParser(saveFile));
	    	request.setHttpListener(new HttpListener()
			{
				@Override
				public boolean isInterrupted() {
					// Ties the library's interruption check to the owner's pause flag.
					return downloader.isFilePause();
				}
				
				@Override
				public void onEnd(Response response) {
					Log.e(TAG, "thread id = " + threadId + "end");
				}

				@Override
				public void onReading(Request request, long total, int len)
				{
					if(len >= total){
						Log.d(TAG, "thread id = " + threadId + "total len = " + total + " readlen = " + len);
					}
					// len is the size of the chunk just read, so the running total grows chunk by
					// chunk; both the per-thread total and the file-wide increment are pushed to
					// the owner.
					downloadedSize += len;
					downloader.updateDownloadSize(threadId, downloadedSize);
					downloader.appendDownloadSize(len);
				}
	    		
	    		@Override
				public long getStartPos() {
	    			Log.e(TAG, "thread id = " + threadId + " startpos = " + start);
					// Returns the same resumed offset that was sent in the Range header, keeping
					// the parser's starting point consistent with the request.
					return start;
				}

				@Override
				public void onStart(Request request) {
					Log.e(TAG, "thread id = " + threadId + "start");
				}
			});
	    	
	    	Response rp = mClient.execute(request);
	    	if(rp != null){
	    		HttpResponseHandler res = new HttpResponseHandler(){

					@Override
					public void onFailure(Response response, HttpException error) {
						Log.i(TAG, "downloadthread failed! threadId = " + threadId);
						finished = true;
					}

					@Override
					public void onSuccess(Response response, HttpStatus status, NameValuePair[] headers) {
						Log.d(TAG, "downloadthread Success threadId = " + threadId);
					}
		    		
		    	};
		    	// A failure marks the thread finished at once; success only logs, and the finally
		    	// block sets finished anyway.
		    	res.handleResponse(rp);
	    	}
			
			
			// A paused owner means the transfer stopped early, so the log tells a pause apart from
			// completion; both paths still end with finished set.
			if(downloader.isFilePause())
				Log.i(TAG,"Thread "+this.threadId+",url ="+ this.downUrl + "停止下载");
			else
				Log.i(TAG,"Thread "+this.threadId+",url ="+ this.downUrl + "下载完成");
		}
		catch (Exception e)
		{
			Log.i(TAG,"ThreadID:"+this.threadId+"Exception:"+e.getMessage());
			finished = true;
		}
		finally
		{
			// Runs on every exit path, including success and exceptions, so finished means only
			// that the attempt ended, not that the range is complete; check getDownlodedSize for
			// that.
			finished = true;
		}
	}
	
	//--------------------------get & set --------------------------//
    public int getDownlodedSize()
	{
		return this.downloadedSize;
	}
	
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public void run()
	{
	    // The range is inclusive: for startPos 0 and endPos 1023 the length is 1024, so a thread
	    // that already holds 1024 bytes skips the network and just reports finished.
	    if (this.downloadedSize < this.endPos - this.startPos + 1)
        {
            download();
        }
        else
        {
            this.finished = true;
        }
	}

	public void setExited(boolean isExited) {
		Log.e(TAG, "thread id:" + threadId + "setExited:" + isExited);
		this.isExited = isExited;
	}
	
	public void setFinished(boolean finished){
		this.finished = finished;
	}
}
