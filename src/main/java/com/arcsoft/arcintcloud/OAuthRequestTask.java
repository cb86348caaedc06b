/*
 * Fetches an OAuth request token for a FlickrSignInTask. fetchRequestToken runs on a background
 * thread and publishes its HttpGet in the sign-in task's request field so it can be aborted. It
 * returns a three-slot array of status flag, token and token secret. onPostExecute writes the
 * token and secret into the owner account and reports kErrCode_Succeed to onRequestTokenResult
 * only when the flag is positive and both values are present; otherwise it reports the recorded
 * error.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

final class OAuthRequestTask extends AsyncTask<String, Void, Object[]>
{
    final FlickrSignInTask signInTask
        ;
    
    /**
     * Starts as kErrCode_Succeed and is overwritten by any failure seen in fetchRequestToken;
     * onPostExecute reads it again.
     */
    private ErrorCode error
        ;
    
    OAuthRequestTask(FlickrSignInTask signInTask)
    {
        this
            .error = ErrorCode.kErrCode_Succeed;
        
        this
            .signInTask = signInTask;
    }
    
    private Object[] fetchRequestToken()
    {
        int sCode = 0;
        // Slot 0 is the flag: 0 for no answer or an exception, 1 for status 200, and -1 for 401.
        // Slots 1 and 2 stay null unless the reply is 200.
        Object[] results = new Object[3];
        results[0] = 0L;
        try
        {
            String
                url
                    = signInTask
                        .owner
                            .buildRequestTokenUrl();
            
            HttpGet
                httpGet
                    = new HttpGet(
                        url);
            
            HttpClient
                httpClient
                    = HttpClientHolder
                        .getClient();
            
            // The request is published before the stop flag is checked, so a sign-in stopped
            // before this point has the request aborted before it is executed.
            synchronized (this)
            {
                this.signInTask.request = httpGet;
                if (this.signInTask.isStopped())
                    httpGet
                        .abort();
            }
            
            HttpResponse
                response
                    = httpClient.execute(
                        httpGet);
            
            // A null response leaves sCode at 0 and ends in the kErrCode_Http branch.
            if (response != null)
                sCode
                    = response
                        .getStatusLine()
                            .getStatusCode();
            
            if (200 == sCode)
            {
                 // The body is read as a query string, not JSON; missing keys leave null in the
                 // result slots, which onPostExecute treats as failure.
                 HashMap<String, String>
                     paramMap
                         = FlickrAccount
                             .parseQueryString(
                                 FlickrSignInTask.readResponseBody(
                                     response));
                
                results[2]
                    = paramMap
                        .get("oauth_token_secret");
                
                results[1]
                    = paramMap
                        .get("oauth_token");
                
                results[0] = 1L;
            }
            else if (401 == sCode)
            {
                results[0] = -1L;
                this.error = ErrorCode.kErrCode_Http;
            }
            else
                this.error
                    = ErrorCode.kErrCode_Http;
        }
        catch (IllegalArgumentException iaex)
        {
            this.error
                = ErrorCode.kErrCode_Parameter;
        }
        catch (ClientProtocolException cpex)
        {
            this.error
                = ErrorCode.kErrCode_Http;
        }
        catch (IOException iex)
        {
            this.error
                = ErrorCode.kErrCode_NetIO;
        }
        
        // Cleared after every outcome, including caught exceptions, so the sign-in task stops
        // holding a request that has finished.
        synchronized (this)
        {
            this.signInTask
                .request
                    = null;
        }
        
        return results;
    }

    @Override
    protected final Object[] doInBackground(String ... params)
    {
        return this
            .fetchRequestToken();
    }

    @Override
    protected final void onPostExecute(Object[] results)
    {
        // The cast relies on slot 0 always holding a Long, which fetchRequestToken sets before the
        // try.
        long longValueOf
            = (Long)results[0];
        
        // Written before the check, so a failed attempt replaces any earlier request token and
        // secret with null.
        signInTask
            .owner
                .requestToken
                    = (String)results[1];
        
        signInTask
            .owner
                .requestTokenSecret
                    = (String)results[2];
        
        // Example: a 200 reply lacking oauth_token_secret gives flag 1 but a null secret. With
        // error still kErrCode_Succeed, the result reported is kErrCode_Http.
        if (longValueOf > 0L
            && (signInTask
                    .owner
                        .requestToken
                            != null)
            && (signInTask
                    .owner
                        .requestTokenSecret
                            != null))
            this
                .signInTask
                    .onRequestTokenResult(
                        ErrorCode.kErrCode_Succeed);
        else
            this
                .signInTask
                    .onRequestTokenResult(
                        error == ErrorCode.kErrCode_Succeed
                            ? ErrorCode.kErrCode_Http
                            : error);
    }
}
