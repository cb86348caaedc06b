/*
 * Exchanges an authorization code for tokens by posting a form to the OAuth2 token endpoint. The
 * form carries the session's app key and secret and the localhost redirect URI. The background
 * step returns a three-element array: status 1 or 0, the access token and the refresh token. Any
 * failure code is kept in error. On failure, onPostExecute finishes the session with that code, or
 * with a cancelled code if the session was cancelled. On success it stores both tokens on the
 * service and the refresh token in the session's cachedToken.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class TokenExchangeTask extends AsyncTask<String, Void, Object[]> {
    final WebSignInTask session;
    private ErrorCode error = ErrorCode.kErrCode_Succeed;

    private TokenExchangeTask(WebSignInTask webSignInTask) {
        session = webSignInTask;
    }

    TokenExchangeTask(WebSignInTask webSignInTask, byte ignored) {
        this(webSignInTask);
    }

    private Object[] exchangeCode(String... params) {
        // Status starts at 0 and becomes 1 only after both tokens are read, so a reply missing
        // either token still reports failure.
        Object[] result = new Object[3];
        result[0] = 0L;
        try {
            HttpPost post = new HttpPost("https://www.box.com/api/oauth2/token");
            byte[] body = BoxProvider.buildFormBody(new String[]{
                    "grant_type",
                    "code",
                    "client_id",
                    "client_secret",
                    "redirect_uri"
            }, new String[]{
                    "authorization_code",
                    params[0],
                    session.service.appKey,
                    session.service.appSecret,
                    "http://localhost"
            }).getBytes("UTF-8");
            post.setEntity(new ByteArrayEntity(body));
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setHeader("Charset", "UTF-8");
            HttpClient client = HttpClientHolder.getClient();
            // The request is published for the session's cancel to abort. If the session is
            // already cancelled it is aborted at once, so execute throws and the failure path
            // runs.
            synchronized (this) {
                session.request = post;
                if (session.isCancelled()) {
                    post.abort();
                }
            }
            HttpResponse resp = client.execute(post);
            int code = resp != null ? resp.getStatusLine().getStatusCode() : 0;
            if (HttpStatus.SC_OK == code) {
                JSONObject jsonObject = HttpUtil.parseJsonResponse(resp);
                // A reply missing access_token or refresh_token throws JSONException, which is
                // recorded as a JSON error.
                result[1] = jsonObject.getString("access_token");
                result[2] = jsonObject.getString("refresh_token");
                result[0] = 1L;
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
        // Cleared after every caught outcome, so a later cancel does not abort a request that has
        // already completed.
        synchronized (this) {
            session.request = null;
        }
        return result;
    }

    @Override
    protected final Object[] doInBackground(String... params) {
        return exchangeCode(params);
    }

    @Override
    protected final void onPostExecute(Object[] result) {
        // Unboxes the status that exchangeCode placed in the first slot; zero means no tokens were
        // obtained.
        if ((Long) result[0] <= 0L) {
            if (session.isCancelled()) {
                session.error = ErrorCode.kErrCode_Async_Cancelled;
            } else {
                session.error = error;
            }
            session.finish();
        } else {
            // The refresh token is kept both in the session cache and on the service, and the
            // access token only on the service.
            session.cachedToken = (String) result[2];
            session.service.accessToken = (String) result[1];
            session.service.refreshToken = (String) result[2];
            String str1 = "--m_FinalAccessToken_Local " + session.service.accessToken;
            String str2 = "--m_FinalRefreshToken_Local " + session.service.refreshToken;
        }
    }
}
