/*
 * Runs one HTTP request on a pool thread and delivers the result to two callbacks. run() executes
 * the request synchronously with the shared LiteHttpClient; if that throws, it builds a failed
 * Response that carries the original request and the exception. In finally the response always
 * goes to the handler first and then, if one is set, to the listener, so HttpClientManager's
 * handler frees the running slot even when the request fails.
 */
package com.litesuits.httpmanager;

import android.graphics.Bitmap;

import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.litesuits.httpmanager.HttpClientManager.OnRequestListener;

import java.io.File;
import java.io.InputStream;

/**
 * 用于执行一个请求,并把结果交给handler和listener
 * 
 */
class HttpThread implements Runnable {
    private LiteHttpClient mClient = null;
    Request mRequest;
    private HttpResponseHandler mHandler;
    private OnRequestListener mL;
    final HttpThreadManager threadManager;

    /**
     * 初始化
     */
    public HttpThread(HttpThreadManager m, LiteHttpClient client, Request request,
                      HttpResponseHandler handler, OnRequestListener l) {
        this.threadManager = m;
        mClient = null;
        mClient = client;
        mRequest = request;
        mHandler = handler;
        mL = l;
    }

    @Override
    public void run() {
        Response res =null;
        try {
        // If mClient is null, as when HttpThreadManager was built without a context, execute
        // throws NullPointerException, which lands in the catch and yields the failed response
        // below.
        res= mClient.execute(mRequest);
        }catch(Exception e) {
            // Any other exception is wrapped in an anonymous HttpException subclass so
            // getException() can return it with its declared type.
            final HttpException cause = e instanceof HttpException ? (HttpException) e
                    : new HttpException(e) {};
            // 请求失败时用一个只带request的空响应代替
            res= new Response () {

                @Override
                public boolean isSuccess() {
                    // Reports failure; every content getter of this response returns null or 0.
                    return false;
                }

                @Override
                public NameValuePair[] getHeaders() {
                    return null;
                }

                @Override
                public HttpStatus getHttpStatus() {
                    return null;
                }

                @Override
                public <T> T getObject(Class<T> clazz) {
                    return null;
                }

                @Override
                public <T> T getObjectWithMockData(Class<T> clazz, String jsonData) {
                    return null;
                }

                @Override
                public String getString() {
                    return null;
                }

                @Override
                public String getCharSet() {
                    return null;
                }

                @Override
                public byte[] getBytes() {
                    return null;
                }

                @Override
                public InputStream getInputStream() {
                    return null;
                }

                @Override
                public long getContentLength() {
                    return 0;
                }

                @Override
                public long getFileSize() {
                    return 0;
                }

                @Override
                public File getFile() {
                    return null;
                }

                @Override
                public Bitmap getBitmap() {
                    return null;
                }

                @Override
                public HttpException getException() {
                    return cause;
                }

                // completeRequest reads the URL from it
                // to free the running slot, so returning null here would leave the slot held.
                // getException() returns the caught cause, so handlers see why the request failed.
                @Override
                public Request getRequest() {
                    return mRequest;
                }

                @Override
                public int getTryTimes() {
                    return 0;
                }

                @Override
                public int getRedirectTimes() {
                    return 0;
                }

                @Override
                public long getUseTime() {
                    return 0;
                }

                @Override
                public DataParser<?> getDataParser() {
                    return null;
                }

                @Override
                public void printInfo() {

                }

                @Override
                public int getReadedLength() {
                    return 0;
                }

            };
        } finally {
            // Runs whether execute succeeded or not, and always before the listener is called.
            mHandler.handleResponse(res);
            if (mL != null) {
                Log.d("HttpManager", " response :" +res);
                // Listener exceptions are logged and swallowed so they don't propagate out of the
                // pool task.
                try {
                    mL.onRequest(res);
                } catch (Exception ex) {
                    Log.d("HttpManager"," response exception:"+ex.getMessage());
                }
            }
        }

    }
}
