/*
 * Queues GET and POST requests and feeds them to HttpThreadManager from one background loop,
 * keeping at most three in flight. The put methods build a ModelRequest and push it into
 * RequestQueue. run() polls that queue, adds each polled request to mRunningRequests and calls
 * schedule, which submits it to the thread pool. When the response arrives, the handler made by
 * newHttpResponseHandler calls completeRequest, which removes the matching entry by URL and so
 * frees a slot. A GET is refused while the same URL is queued or running. The constructor starts
 * the loop, and uninit ends it and waits for it.
 */
package com.litesuits.httpmanager;

import android.content.Context;

import com.litesuits.android.log.Log;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.parser.FileParser;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 异步网络请求类,使用一个queue维护请求队列,在队列中出列一个请求,可启动一个州trhead开始网络请求,
 * 同时只允许3个thread同时运行,
 * 
 */
public class HttpClientManager extends Thread {

    // 同时允许开启的线程数
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 3;

    //使用一个队列来保存所有的请求
    private RequestQueue mRequestQueue;

    //如果任务完成，就从此队列中删除
    List<ModelRequest> mRunningRequests = new ArrayList<ModelRequest>();

	/**
	 * Read by the loop in run() on each pass; uninit sets it false so the loop ends after its
	 * current iteration, and volatile makes that write visible to the loop thread.
	 */
	private volatile Boolean isRunning = false;

    /**
     * 单例
     */
    private static HttpClientManager sInstance = null;
    /**
     * Built in the constructor; schedule rebuilds it under mHttpClientLock if it is null.
     */
    HttpThreadManager mHttpClient = null;
    private final Object mHttpClientLock = new Object();
    /**
     * Last id handed out; generateRequestID increments it and wraps it back to 0.
     */
    private int mRequestID = 0;
	private Context mContext = null;

    /**
     * Order matters: the client and the queue must exist before initWorkThread starts run(), which
     * locks and polls mRequestQueue right away.
     */
    private HttpClientManager(Context context) {
        this.mContext = context;
        initHttpClient(context);
        mRequestQueue = new RequestQueue(this);
        initWorkThread();
    }
    
    /**
     * Every access to the queue locks the RequestQueue object itself, the same lock taken in run()
     * and isExistRequest; notifyAll wakes any thread waiting on that monitor.
     */
    private void addRequestQueue(ModelRequest request){
        synchronized (mRequestQueue) {
            mRequestQueue.offer(request);
            mRequestQueue.notifyAll();
        }
    }
    /**
     * Example: ids run 1, 2, 3 and so on; once mRequestID passes Integer.MAX_VALUE - 15 that call
     * still returns the large value, the counter is reset to 0, and the next call returns 1, so
     * ids stay positive. Ids appear only in log lines here.
     */
    private synchronized int generateRequestID() {
        // 防止large减溢出
        int id = ++mRequestID;
        if (mRequestID > Integer.MAX_VALUE - 15) {
            mRequestID = 0;
        }
        return id;
    }
    /**
     * 返回对象
     */
    public static synchronized HttpClientManager getInstance(Context context) {
        // Only the first call's context is kept. A null context always yields null, even though
        // the instance may already exist, and never creates the instance.
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new HttpClientManager(context);
        }
        return sInstance;
    }
    private void initHttpClient(Context context) {
        if (context != null)
            mHttpClient = new HttpThreadManager(context);
    }
    private void initWorkThread() {
        // Priority 2 is below Thread.NORM_PRIORITY (5); isRunning is set before start() so the
        // loop in run() does not exit on its first check.
        this.setPriority(2);
        isRunning = true;
        this.start();
    }
    /**
     * Case-insensitive URL match against queued requests first, then running ones, each under its
     * own lock; a null url throws NullPointerException.
     */
    private boolean isExistRequest(String url) {
        boolean ret = false;
        
        synchronized (mRequestQueue) {
            Iterator<ModelRequest> iterator = mRequestQueue.iterator();
            while (iterator.hasNext()) {
                ModelRequest request = iterator.next();
                if (url.equalsIgnoreCase(request.url)) {
                    return true;
                }
            }
        }
        
        synchronized (mRunningRequests) {
            Iterator<ModelRequest> iterator = mRunningRequests.iterator();
            while (iterator.hasNext()) {
                ModelRequest request = iterator.next();
                if (url.equalsIgnoreCase(request.url)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * 从队列中取出一个任务,启动一个线程,开始下载,完成后调用handler更新界面
     */
    @Override
    public void run() {
        super.run();
        ModelRequest request;
        // When poll returns null, because the queue is empty or three requests are already
        // running, the loop just tries again on its next pass.
        while (isRunning) {
            request = null;
            synchronized (mRequestQueue) {
                        request = mRequestQueue.poll();
            }
            if (request != null) {
                // 提交线程池执行
                synchronized (mRunningRequests) {
                    // Added to the running list before schedule, so the three-request limit counts
                    // it while it is being submitted; schedule on failure, or completeRequest on a
                    // response, removes it again.
                    mRunningRequests.add(request);
                }
                schedule(request);
            }
        }
    }
    /**
     * 生成一个 ResponseHandler
     */
    final HttpResponseHandler newHttpResponseHandler() {

        // Both outcomes free the request's running slot; onFailure only prints the exception
        // first.
        return new HttpResponseHandler() {

            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] headers) {
                completeRequest(res);
            }
            
            @Override
            protected void onFailure(Response res, HttpException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                completeRequest(res);
            }
        };

    }
    /**
	 * 执行请求,提交失败时从运行列表中移除
	 * 
	 */
    private void schedule(ModelRequest request) {
        // Stays false if submission throws or is refused, so finally removes the request from the
        // running list rather than holding a slot that no response would free. Example: a request
        // with a null listener makes httpGetData return false and is dropped here.
        boolean retGet = false;
        try {
            synchronized (mHttpClientLock) {
                if (mHttpClient == null)
                    initHttpClient(mContext);

            }
            String u = request.url;
            Log.d("HttpManager", "do id " + request.id + " url: " + u);
            if (request.isGet) {
                retGet = mHttpClient.httpGetData(u, request.parser, request.handler,
                    request.listener);
            } else {
                retGet = mHttpClient.httpPostWithData(u, request.parameters,
                    request.dataname, request.data, request.parser,
                    request.handler, request.listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (!retGet) {
                synchronized (mRunningRequests) {
                    if (request != null) {
                        mRunningRequests.remove(request);
                    }
                }
            }
        }
    }
    /**
	 * 请求完成后从运行列表中移除
	 */
    public void completeRequest(Response res) {
        // Finds the entry through the URL of the request carried by the response; a response with
        // no request, or whose URL can't be read, leaves the running list unchanged.
        if (res == null || res.getRequest() == null) {
            return;
        }
        String url = null;
        try {
            url = res.getRequest().getUrl();
        } catch (HttpClientException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        ModelRequest request = null;
        // Only the first case-insensitive URL match is removed, so two running POSTs to the same
        // URL free one slot per completed response.
        synchronized (mRunningRequests) {
            Iterator<ModelRequest> iterator = mRunningRequests.iterator();
            while (iterator.hasNext()) {
                request = iterator.next();
                if (url.equalsIgnoreCase(request.url)) {
                    break;
                }
                // Reset so that a full pass with no match leaves request null and nothing is
                // removed.
                request = null;
            }
            if (request != null) {
                mRunningRequests.remove(request);
            }
        }
    }
    /**
     *  put数据进队列，由线程中去自动提取第一个数据请求网络，并收处理之
     */
    public void putGetRequest(String url, DataParser<?> parser,
                              OnRequestListener listener) {
        // Duplicate GETs are dropped quietly: the listener passed to the refused call is never
        // invoked.
        if (isExistRequest(url)) {
            Log.d("HttpMange", "the download item " + url + " already exist!");
            return;
        }
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = true;
        modelRequest.parser = parser;
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }
    /**
     * Same as the first overload but with no parser.
     */
    public void putGetRequest(String url, OnRequestListener listener) {
        if (isExistRequest(url)) {
            Log.d("HttpMange", "the download item " + url + " already exist!");
            return;
        }
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = true;
        modelRequest.parser = null;
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }
    /**
     * Same as the first overload, with a FileParser built from fileDst as the parser.
     */
    public void putGetRequest(String url, String fileDst,
                              OnRequestListener listener) {
        if (isExistRequest(url)) {
            Log.d("HttpMange", "the download item " + url + " already exist!");
            return;
        }
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = true;
        modelRequest.parser = new FileParser(fileDst);
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }
    /**
     * POST requests are not checked for duplicates, so the same URL may be queued several times.
     */
    public void putPostRequest(String url,
                               List<ModelRequestParameter> parameters, String dataname,
                               List<byte[]> data, DataParser<?> parser, OnRequestListener listener) {
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = false;
        modelRequest.parameters = parameters;
        modelRequest.dataname = dataname;
        modelRequest.data = data;
        modelRequest.parser = parser;
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }
    public void putPostRequest(String url, List<ModelRequestParameter> parameters,
                               String dataname,  List<byte[]> data, OnRequestListener listener) {
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = false;
        modelRequest.parameters = parameters;
        modelRequest.dataname = dataname;
        modelRequest.data = data;
        modelRequest.parser = null;
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }

    public void putPostRequest(String url,
                               List<ModelRequestParameter> parameters, String dataname,
                               List<byte[]> data, String fileDst, OnRequestListener listener) {
        final int id = generateRequestID();
        ModelRequest modelRequest = new ModelRequest(url);
        modelRequest.id = id;
        modelRequest.listener = listener;
        modelRequest.isGet = false;
        modelRequest.parameters = parameters;
        modelRequest.dataname = dataname;
        modelRequest.data = data;
        modelRequest.parser = new FileParser(fileDst);
        Log.d("HttpManager", "putRequest: " + id + " " + url);
        addRequestQueue(modelRequest);
    }
    /**
     * Stops the request loop and waits for it to end; requests still in the queue are not sent.
     * Calling it from the loop thread itself would make join wait forever.
     */
    public void uninit() {
        this.setPriority(this.getPriority() + 3);
        isRunning = false;
        Thread.yield();
        try {
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     *主要用来响应请求
     *
     */
    public interface OnRequestListener {
        
        /**
         * 返回数据
         */
        public void onRequest(Response res);
    }
}
