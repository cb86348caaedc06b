/*
 * Exchanges a refresh token for an access token at Google's OAuth token endpoint, in the
 * background. doInBackground sends the form POST and returns a two-slot array, access token then
 * refresh token, while failures are recorded in error. onPostExecute passes both to the subclass's
 * onResult on the main thread. Subclasses see the request through onRequestCreated, so they can
 * record it and abort it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class TokenRequestTask extends AsyncTask<Object, Void, Object[]> {
    final GoogleDriveService owner;
    private ErrorCode error;
    TokenRequestTask(GoogleDriveService owner) {
        this.error = ErrorCode.kErrCode_Succeed;
        this.owner = owner;
    }
    protected abstract void onResult(Object[] result, ErrorCode error);
    /**
     * Called on the background thread, before the request is executed.
     */
    protected abstract void onRequestCreated(HttpUriRequest request);
    private Object[] requestAccessToken(Object...params) {
        Object[] tokens = new Object[2];
        try {
            HttpPost request = new HttpPost("https://accounts.google.com/o/oauth2/token");
            String[] fields = { "grant_type", "refresh_token", "client_id", "client_secret" };
            // params[0] is the refresh token supplied when the task is started.
            String[] params2 = { "refresh_token", (String)params[0], this.owner.appKey, this.owner.appSecret };
            String postFields = GoogleDriveService.encodeForm(fields, params2);
            byte[] httpPostData = postFields.getBytes("UTF-8");
            request.setEntity(new ByteArrayEntity(httpPostData));
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setHeader("Charset", "UTF-8");
            HttpClient client = HttpClientHolder.getClient();
            this.onRequestCreated(request);
            HttpResponse response = client.execute(request);
            if (200 == (response != null ? response.getStatusLine().getStatusCode() : 0)) {
                JSONObject jsonBody = HttpUtil.parseJsonResponse(response);
                tokens[0] = jsonBody.getString("access_token");
                // A reply without refresh_token leaves slot 1 null; DriveTokenRefresher then keeps
                // the old token, while DriveTokenExchangeTask fails the sign-in.
                try {
                    tokens[1] = jsonBody.getString("refresh_token");
                }
                catch (JSONException e) { /* optional */ }
            }
            else {
                // Any non-200 reply maps to kErrCode_Http, which DriveTokenRefresher takes as its
                // cue to clear the stored tokens.
                this.error = ErrorCode.kErrCode_Http;
            }
        }
        catch (IllegalArgumentException e) { this.error = ErrorCode.kErrCode_Parameter; }
        catch (IOException e) { this.error = ErrorCode.kErrCode_NetIO; }
        catch (JSONException e) { this.error = ErrorCode.kErrCode_Json; }
        return tokens;
    }
    @Override
    protected Object[] doInBackground(Object... params) { return this.requestAccessToken(params); }
    @Override
    protected void onPostExecute(Object[] result) { this.onResult(result, this.error); }
}
