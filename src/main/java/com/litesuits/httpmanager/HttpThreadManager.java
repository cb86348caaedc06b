/*
 * Turns a URL and its parts into a LiteHttp Request and submits it to a cached thread pool, one
 * HttpThread per request. GET requests carry only the method and a parser; POST requests carry a
 * multipart body built from text fields and byte parts. Each submit method returns true once the
 * task is handed to the pool, not when the request finishes. MD5convert is a separate helper that
 * returns a lowercase hex MD5 digest.
 */
package com.litesuits.httpmanager;

import android.content.Context;

import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.parser.DataParser;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.BytesPart;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.litesuits.httpmanager.HttpClientManager.OnRequestListener;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpThreadManager {

    public static final int CONNECTION_TIMEOUT = 30 * 1000;
    private ThreadPoolExecutor threadPool;
    String TAG = "dorrirelHttpClient";
    private LiteHttpClient mClient = null;

    /**
     * Without a context the client stays null and each request then fails inside HttpThread. The
     * cached pool creates threads as needed; HttpClientManager keeps at most three requests
     * running.
     */
    public HttpThreadManager(Context context) {
        if (context != null)
            mClient = LiteHttpClient.newApacheHttpClient(context);
        threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * MD5加密
     */
    public static String MD5convert(String str) {
        // Returns 32 lowercase hex characters for the 16-byte digest, or null if anything throws,
        // including a null str. getBytes uses the platform default charset, so non-ASCII input can
        // hash differently on different devices.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended before the shift, so & 0xf keeps only the high nibble.
                // Example: 0xA3 becomes 0xFFFFFFA3, >>> 4 gives 0x0FFFFFFA, & 0xf gives 10, so
                // 'a'; then 0xA3 & 0xf gives 3, so the pair is "a3".
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * @param url 请求路径
     * @param parser 请求数据解析类
     * @param handler 请求回调处理
     * @param listener 请求后结果回传
     */
    public boolean httpGetData(String url, DataParser<?> parser, HttpResponseHandler handler,
                               OnRequestListener listener) {
        // A null listener also refuses the request, so callers must pass one; the false result
        // makes schedule free the running slot.
        if (url == null || handler == null || listener == null)
            return false;
        Log.d("httpGet url", url);
        // 创建一个request对象
        Request request = new Request(url).setMethod(HttpMethod.Get);

        request.setDataParser(parser); // 必须，由此指定解析器
        if (threadPool != null) {
            threadPool.execute(new HttpThread(this, mClient, request, handler, listener));
        } else {
            return false;
        }
        return true;
    }
    public boolean httpPostWithData(String url,
                                    List<ModelRequestParameter> parameters, String dataname, List<byte[]> data,
                                    DataParser<?> parser, HttpResponseHandler handler, OnRequestListener listener) {
        if (url == null || handler == null || listener == null)
            return false;
        Log.d("httpPost url", url);
        // boundary就是request头和上传文件内容的分隔符
        String boundary = UUID.randomUUID().toString();
        // 创建一个request对象
        Request request = new Request(url).setMethod(HttpMethod.Post);
        // Unlike GET, a null parser is never handed to the request.
        if (parser != null) {
            request.setDataParser(parser); // 必须，由此指定解析器
        }
        // 设置连接参数
        request.addHeader("connection", "keep-alive");
        request.addHeader("Charsert", "UTF-8");
        // The boundary is a fresh random UUID for each request.
        request.addHeader("Content-Type", "multipart/form-data" + ";" + "boundary=" + boundary);
        
        MultipartBody mutipartBody = new MultipartBody();
        if (parameters != null) // 解析表单控件
        {
            for (int i = 0; i < parameters.size(); i++) {
                // Null entries in parameters are skipped; each other entry becomes one text part.
                if (parameters.get(i) != null)
                    mutipartBody.addPart(new StringPart(parameters.get(i).mName,
                        parameters.get(i).mValue));
            }
        }

        if (data != null) { // 解析文件控件

            for (int i = 0; i < data.size(); i++) {
                // Every byte array gets the same part name: dataname, or "file" when dataname is
                // null.
                if (dataname != null)
                    mutipartBody.addPart(new BytesPart(dataname, data.get(i)));
                else
                    mutipartBody.addPart(new BytesPart("file", data.get(i)));
            }
        }
        request.setHttpBody(mutipartBody);
        if (threadPool != null) {
            threadPool.execute(new HttpThread(this, mClient, request, handler, listener));
        } else {
            return false;
        }
        return true;
    }
}
