/*
 * Looks up the Google user behind an access token for a DriveWebSignInTask. fetchUserInfo returns
 * {status, id, name}, where status 1 means the user was found, -1 means a 401 and 0 means any
 * other failure. onPostExecute then finishes the sign-in, starts a token exchange for a retry, or
 * commits the account to the service.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoTask extends AsyncTask<String, Void, Object[]> {
    final DriveWebSignInTask owner;
    private ErrorCode error;
    UserInfoTask(DriveWebSignInTask owner) {
        this.error = ErrorCode.kErrCode_Succeed;
        this.owner = owner;
    }
    private Object[] fetchUserInfo(String...params) {
        // Status starts at 0, so any path that does not set it is reported as a failure.
        Object[] result = { 0L, null, null };
        try {
            HttpGet userInfoRequest = new HttpGet("https://www.googleapis.com/oauth2/v1/userinfo");
            userInfoRequest.setHeader("Authorization", "Bearer " + params[0]);
            HttpClient client = HttpClientHolder.getClient();
            // Registers the request with the sign-in task so its cancel can abort it, and aborts
            // at once if the cancel came first.
            synchronized (this) {
                this.owner.request = userInfoRequest;
                if (this.owner.isCancelled()) {
                    userInfoRequest.abort();
                }
            }
            HttpResponse response = client.execute(userInfoRequest);
            int statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
            if(200 == statusCode) {
                JSONObject jsonBody = HttpUtil.parseJsonResponse(response);
                // The id is required, so a reply without one gives a JSON error; optString returns
                // an empty string when the name is missing.
                result[1] = jsonBody.getString("id");
                result[2] = jsonBody.optString("name");
                result[0] = 1L;
            }
            else if (401 == statusCode) {
                result[0] = -1L;
            }
            else {
                this.error = ErrorCode.kErrCode_Http;
            }
        }
        catch (IllegalArgumentException ex) { this.error = ErrorCode.kErrCode_Parameter; }
        catch (ClientProtocolException ex2) { this.error = ErrorCode.kErrCode_Http; }
        catch (IOException ex3) { this.error = ErrorCode.kErrCode_NetIO; }
        catch (JSONException ex4) { this.error = ErrorCode.kErrCode_Json; }
        // Cleared on every path, failures included, before the result goes to the main thread.
        synchronized (this) {
            this.owner.request = null;
        }
        return result;
    }
    @Override
    protected final Object[] doInBackground(String... params) { return this.fetchUserInfo(params); }
    @Override
    protected final void onPostExecute(Object[] resultSet) {
        long newTokenRequired = (Long)resultSet[0];
        this.owner.userId = (String)resultSet[1];
        this.owner.userName = (String)resultSet[2];
        if (0L == newTokenRequired) {
            // A cancel takes priority over any error the lookup recorded.
            if (this.owner.isCancelled()) {
                this.owner.error = ErrorCode.kErrCode_Async_Cancelled;
            }
            else {
                this.owner.error = this.error;
            }
            this.owner.finish();
        }
        else if (-1L == newTokenRequired) {
            // The token got a 401. The sign-in task's refresh token is exchanged for new tokens,
            // and DriveTokenExchangeTask then repeats this lookup.
            this.owner.accessToken = null;
            DriveTokenExchangeTask tokenTask = new DriveTokenExchangeTask(this, this.owner.owner);
            HttpUtil.executeAsync(tokenTask, this.owner.refreshToken);
        }
        else {
            // When the service already names an account, as after a restore or an earlier sign-in,
            // a different user is refused with kErrCode_SignIn_UserID and no tokens are stored.
            // Otherwise the sign-in's tokens and user become the service's, and tokenGeneration is
            // bumped so readers holding the old token see it as stale.
            if (this.owner.owner.accountName != null && this.owner.owner.accountName.compareTo(this.owner.userId) != 0) {
                this.owner.error = ErrorCode.kErrCode_SignIn_UserID;
            } else {
                this.owner.owner.accessToken = this.owner.accessToken;
                this.owner.owner.refreshToken = this.owner.refreshToken;
                ++this.owner.owner.tokenGeneration;
                this.owner.owner.accountName = this.owner.userId;
                this.owner.owner.userMemo = this.owner.userName;
                this.owner.result = new Object[] { this.owner.owner };
            }
            this.owner.finish();
        }
    }
}
