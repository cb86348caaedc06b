/*
 * Fetches the user's id and name from the Graph API with the access token passed to execute, then
 * completes the owning FacebookLogin. fetchProfile runs in the background and returns {status, id,
 * name}, where status is 1 on success, -1 for a 401 and 0 otherwise. onPostExecute copies id and
 * name to the login and either fills the session or finishes with an error.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileFetchTask extends AsyncTask<String, Void, Object[]> {
    final FacebookLogin owner;
    private ErrorCode error = ErrorCode.kErrCode_Succeed;

    ProfileFetchTask(FacebookLogin owner) {
        this.owner = owner;
    }

    private Object[] fetchProfile(String... params) {
        Object[] result = new Object[3];
        result[0] = Long.valueOf(0);

        try {
            final HttpGet request = new HttpGet(
                    "https://graph.facebook.com/me?access_token="
                            + URLEncoder.encode(params[0], "UTF-8"));
            final HttpClient client = HttpClientHolder.getClient();

            // Publishing the request on the login lets FacebookLogin.cancel abort it; if the login
            // was already cancelled, it is aborted before execute runs.
            synchronized (this) {
                owner.request = request;
                if (owner.isCancelled()) {
                    request.abort();
                }
            }

            final HttpResponse response = client.execute(request);
            final int resp = null != response ? response.getStatusLine()
                    .getStatusCode() : 0;

            if (HttpStatus.SC_OK == resp) {
                JSONObject json = HttpUtil.parseJsonResponse(response);
                // The name is read before the id, so a reply without "id" leaves a name in
                // result[2] but status 0, and ends as kErrCode_Json.
                result[2] = json.optString("name");
                result[1] = json.getString("id");
                result[0] = Long.valueOf(1);
            } else if (resp == HttpStatus.SC_UNAUTHORIZED) {
                // Marks a 401 as -1 and reports it as an HTTP error.
                result[0] = Long.valueOf(-1);
                error = ErrorCode.kErrCode_Http;
            } else {
                error = ErrorCode.kErrCode_Http;
            }
        } catch (IllegalArgumentException e) {
            error = ErrorCode.kErrCode_Parameter;
        } catch (ClientProtocolException e) {
            error = ErrorCode.kErrCode_Http;
        } catch (IOException e) {
            error = ErrorCode.kErrCode_NetIO;
        } catch (JSONException e) {
            error = ErrorCode.kErrCode_Json;
        }

        // The stored request is cleared on every handled outcome, so a later cancel does not abort
        // a finished request.
        synchronized (this) {
            owner.request = null;
        }

        return result;
    }

    @Override
    protected final Object[] doInBackground(String... params) {
        return fetchProfile(params);
    }

    @Override
    protected final void onPostExecute(Object[] values) {
        final long resp = ((Long) values[0]).longValue();
        owner.userId = (String) values[1];
        owner.userName = (String) values[2];

        // Status 0 or -1 finishes with kErrCode_Async_Cancelled if the login was cancelled,
        // otherwise with this task's error. On success the kErrCode_Succeed that the web client
        // already set stays, and the session is the only result.
        if (resp <= 0) {
            if (owner.isCancelled()) {
                owner.error = ErrorCode.kErrCode_Async_Cancelled;
            } else {
                owner.error = error;
            }

            owner.finish();
        } else {
            owner.session.displayName = owner.userId;
            owner.session.userMemo = owner.userName;

            owner.result = new Object[] { owner.session };
            owner.finish();
        }
    }
}
