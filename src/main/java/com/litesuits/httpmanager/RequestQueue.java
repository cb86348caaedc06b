/*
 * Wraps a FIFO LinkedList of pending requests for HttpClientManager, which locks this object
 * around each use because the class does no locking itself. poll enforces the limit of three
 * running requests and attaches a fresh response handler to each request it hands out.
 */
package com.litesuits.httpmanager;

import com.litesuits.android.log.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 一个包含请求信息的队列
 */
class RequestQueue {

    private Queue<ModelRequest> mRequestQueue;
    public   final HttpClientManager manager;

    public RequestQueue(HttpClientManager manager) {
        this.manager = manager;
        this.mRequestQueue = new LinkedList<ModelRequest>();
    }

    public Iterator<ModelRequest> iterator() {
        return mRequestQueue.iterator();
    }

    /**
     * 只是将数据推进去
     */
    public void offer(ModelRequest e) {
        mRequestQueue.offer(e);
    }

    /**
     * 取出下一个请求并为其生成handler;
     * 已有3个请求在运行或队列为空时返回null
     */
    public ModelRequest poll() {

        ModelRequest modelRequest = null;
        // Example: with three entries in the manager's running list, poll returns null and the
        // head request stays queued for a later call.
        if (manager.mRunningRequests.size() >= 3) {
            return null;
        }
        modelRequest = mRequestQueue.poll();
        if (modelRequest != null) {
            Log.d("HttpClientManager", "getnewRequest = " + modelRequest.id);
            modelRequest.handler = manager.newHttpResponseHandler();
        }
        return modelRequest;
    }

}
