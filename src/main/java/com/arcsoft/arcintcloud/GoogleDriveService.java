/*
 * Google Drive account for the CloudStorage interface: it holds app credentials and OAuth tokens,
 * builds the Drive tasks, and saves or restores the account as a base64 JSON string. A missing
 * access token is refilled lazily. enqueueCallback queues a callback and starts one
 * DriveTokenRefresher, which sets accessToken, refreshToken and tokenGeneration and then calls
 * each queued callback. cancelCallback, finishCallback and the sign-in and reader classes read and
 * write these fields directly.
 */
package com.arcsoft.arcintcloud;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class GoogleDriveService extends CloudStorage {

    long totalQuota;
    long usedQuota;

    String accountName;
    String userMemo;
    String userId;

    String appKey;
    String appSecret;
    /**
     * Null until a refresh or a sign-in supplies it; only refreshToken decides isAuthenticated.
     */
    String accessToken;
    String refreshToken;
    /**
     * True from the start of a DriveTokenRefresher until its result is handled; enqueueCallback
     * starts a refresh only while this is false.
     */
    boolean refreshing;
    /**
     * Callbacks waiting for the running refresh; the queue is created on first need and is handed
     * off and nulled when the refresh ends.
     */
    LinkedBlockingDeque<TaskCallback> pendingCallbacks;
    /**
     * Set only by cancelCallback, for the sole pending callback; DriveTokenRefresher then reports
     * that callback as cancelled.
     */
    TaskCallback currentCallback;
    /**
     * Incremented each time the stored tokens are replaced or cleared, so anything holding an
     * older copy can tell it is stale.
     */
    int tokenGeneration;
    HttpUriRequest currentRequest;
    DriveWebSignInTask signInTask;

    public GoogleDriveService(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.userId = null;
        HttpUtil.initHandler();
    }

    /**
     * Restores an account from serialize output. The first argument becomes userId and the second
     * becomes accountName, which getSessionKey returns. The loop parses the root object first and
     * then reads one field per pass. A field missing from the JSON leaves its member null, while
     * unparseable text or a top-level value that is not an object stops the loop.
     */
    public GoogleDriveService(String sessionKey, String userId, String userMemo) {
        this.accountName = userId;
        this.userId = sessionKey;
        HttpUtil.initHandler();

        String jsonBody = HttpUtil.base64Decode(userMemo);
        JSONTokener jsonParser = new JSONTokener(jsonBody);
        int field = 0;
        JSONObject jsonRoot = null;
        boolean proceed = true;
        do {
            try {
                switch (field) {
                case 0: jsonRoot = (JSONObject)jsonParser.nextValue(); break;
                case 1: this.refreshToken = jsonRoot.getString("refreshToken"); break;
                case 2: this.appKey = jsonRoot.getString("appKey"); break;
                case 3: this.appSecret = jsonRoot.getString("appSecret"); break;
                case 4: this.userMemo = jsonRoot.getString("userMemo"); break;
                }
            }
            catch (JSONException e) {
                // a missing field is skipped, but without the root object nothing can be read
                if (field == 0) {
                    proceed = false;
                }
            }
            catch (ClassCastException e) { proceed = false; }
            ++field;
        } while (proceed && field < 5);
    }

    /**
     * Joins with single spaces: ("a", "b", "c") gives "a b c", and no arguments give an empty
     * string.
     */
    public static String joinWithSpaces(String ...strings) {
        int length = strings.length;
        if (length > 0) {
            StringBuffer builder = new StringBuffer();
            builder.append(strings[0]);
            for (int i = 1; i < length; ++i) {
                builder.append(" ").append(strings[i]);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Form-encodes pairs matched by index, so values needs at least as many entries as keys.
     * URLEncoder turns a space into +, so keys {"a", "b"} with values {"x y", "1"} give
     * "a=x+y&b=1". A pair whose encoding fails is left out.
     */
    public static String encodeForm(String []keys, String []values) {
        String result = "";
        String sep = "";
        for (int i = 0; i < keys.length; ++i) {
            try {
                String encodedKey = URLEncoder.encode(keys[i], "UTF-8");
                String encodedValue = URLEncoder.encode(values[i], "UTF-8");
                result = result + sep + encodedKey + "=" + encodedValue;
                sep = "&";
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the whole body as text in the platform default charset, dropping the line breaks
     * between lines; a reply with no entity gives an empty string. On any failure the reader is
     * closed and the error rethrown.
     */
    static String readResponseBody(HttpResponse response) throws IOException {
        String jsonBody = new String();
        BufferedReader input = null;
        try {
            HttpEntity responseBody = response.getEntity();
            if (responseBody != null) {
                StringBuilder builder = new StringBuilder();
                input = new BufferedReader(new InputStreamReader(responseBody.getContent()));
                for (String line = input.readLine(); line != null; line = input.readLine()) {
                    builder.append(line);
                }
                input.close();
                jsonBody = builder.toString();
            }
        }
        catch (Throwable e) {
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e2) { /* do nothing */ }
            throw e;
        }
        return jsonBody;
    }

    final void refreshAccessToken() {
        DriveTokenRefresher refreshTask = new DriveTokenRefresher(this);
        // Callers set refreshing before this; the result arrives later through
        // DriveTokenRefresher.onResult.
        HttpUtil.executeAsync(refreshTask, this.refreshToken);
    }

    /**
     * Returns true only when the access token is missing and a refresh token exists; the callback
     * is then queued, and a refresh is started if none is running. Example: with accessToken null
     * and refreshing false, the first call queues its callback and starts the refresh, and a
     * second call made while it runs only queues. A false return stores nothing.
     */
    protected final boolean enqueueCallback(TaskCallback callback) {
        boolean newTokenRequired = (this.accessToken == null) && (this.refreshToken != null);
        if (newTokenRequired) {
            if (this.pendingCallbacks == null) {
                this.pendingCallbacks = new LinkedBlockingDeque<TaskCallback>();
            }
            if (this.pendingCallbacks != null) {
                this.pendingCallbacks.add(callback);
            }
            if (!this.refreshing) {
                this.refreshing = true;
                refreshAccessToken();
            }
        }
        return newTokenRequired;
    }

    /**
     * Drops the current access token unless a refresh is already running, so that enqueueCallback
     * queues the callback for a newer token; with no refresh token the callback is not queued.
     */
    protected final void finishCallback(TaskCallback callback) {
        if (!this.refreshing) {
            this.accessToken = null;
        }
        enqueueCallback(callback);
    }

    /**
     * If several callbacks are queued, the given one is removed and told it was cancelled right
     * away. If it is the only one, it becomes currentCallback and the running refresh request is
     * aborted; DriveTokenRefresher then reports the cancellation. Returns true whenever a refresh is
     * running, even if the callback was not found.
     */
    protected final boolean cancelCallback(TaskCallback callback) {
        if (this.refreshing && callback != null) {
            // A callback already held in currentCallback is being cancelled through the request
            // abort, so it is not handled twice.
            if ((this.pendingCallbacks != null) && this.currentCallback != callback) {
                if (this.pendingCallbacks.size() > 1) {
                    if (this.pendingCallbacks.remove(callback)) {
                        callback.onResult(null, ErrorCode.kErrCode_Async_Cancelled);
                    }
                }
                else if (this.pendingCallbacks.size() == 1) {
                    TaskCallback pendingTask = this.pendingCallbacks.getFirst();
                    if (pendingTask == callback) {
                        // Uses the same lock as DriveTokenRefresher.onRequestCreated. A cancel that
                        // comes before the request is recorded is still applied once it is.
                        synchronized (this) {
                            this.currentCallback = pendingTask;
                            if (this.currentRequest != null) {
                                this.currentRequest.abort();
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final String getProviderName() { return "googledrive"; }

    @Override
    public final String getSessionKey() { return this.accountName; }

    @Override
    public final void setUserId(String id) { this.userId = id; }

    @Override
    public final String getUserId() { return this.userId; }

    @Override
    public final String getUserMemo() { return this.userMemo; }

    @Override
    public final String serialize() {
        String result = null;
        JSONObject jsonRoot = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null member is left out and
            // the restoring constructor skips it.
            jsonRoot.put("refreshToken", this.refreshToken);
            jsonRoot.put("appKey", this.appKey);
            jsonRoot.put("appSecret", this.appSecret);
            jsonRoot.put("userMemo", this.userMemo);
            result = HttpUtil.base64Encode(jsonRoot.toString());
        }
        catch (JSONException e) { /* should never happen */ }
        return result;
    }

    @Override
    public final long getTotalSpace() { return this.totalQuota; }

    @Override
    public final long getUsedSpace() { return this.usedQuota; }

    @Override
    public final String getPublicUrl() { return null; }

    @Override
    public final String getSharedUrl() { return null; }

    @Override
    public final StreamResult createStream(File file, long offset) {
        // The file's path is used as the download URL.
        return new DriveFileReader(this, file.getPath(), offset);
    }

    @Override
    public final BaseTask createWebViewTask(WebView webView) { return new DriveWebSignInTask(this, webView); }

    @Override
    public final BaseTask createDownloadTask(String remotePath, String targetPath) {
        return new CreateFolderRequest(this, remotePath, targetPath);
    }

    @Override
    public final BaseTask createUploadTask(String localPath, String remotePath, String name, String mime,
                            InputStream content, int length) {
        return new UploadRequest(this, remotePath, name, mime, content, length);
    }

    @Override
    public final BaseTask createListTask(String remotePath) { return new ListFolderRequest(this, remotePath); }

    @Override
    public final boolean isAuthenticated() { return this.refreshToken != null; }

    @Override
    public final BaseTask createMetadataTask(String remotePath) { return new FileInfoRequest(this, remotePath); }

    @Override
    public final BaseTask createMediaLinkTask(String remotePath) { return new EmbedLinkRequest(this, remotePath); }

    @Override
    public final BaseTask createShareLinkTask(String remotePath) { return new AlternateLinkRequest(this, remotePath); }

    @Override
    public final BaseTask createAccountInfoTask() { return new TokenRefreshTask(this); }

    @Override
    public final BaseTask createAccountTask() { return new QuotaRequest(this); }
}
