/*
 * Asks the service whether an access token is still valid for a TokenCheckJob. checkToken runs in
 * the background with the token as params[0] and builds the check URL from the account's app key
 * and that token. It changes the job's status only for failures it recognises. onPostExecute then
 * copies status into the job's error, stores a one-element result array and finishes the job.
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

final class ValidateTokenTask extends AsyncTask
{
    /**
     * Not assigned in this class, so the result array built in onPostExecute holds a single null.
     */
    private File file;
    final TokenCheckJob tokenCheckJob;
    
    ValidateTokenTask(TokenCheckJob tokenCheckJob)
    {
        this.tokenCheckJob = tokenCheckJob;
    }
    private Void checkToken(Object ... params)
    {
        try
        {
            // params[0] must be a String; TokenCheckJob passes the account's access token, so the
            // cast holds.
            String
                Url
                    = this
                        .tokenCheckJob
                            .account
                                .buildCheckTokenUrl(
                                    tokenCheckJob
                                        .account
                                            .appKey,(String)params[0]);
            HttpGet
                httpGet
                    = new HttpGet(
                        Url);
            
            HttpClient
                httpClient
                    = HttpClientHolder
                        .getClient();
            
            HttpResponse
                httpResponse
                    = httpClient
                        .execute(
                            httpGet);
    
            // A null response counts as 0 and, like any status other than 200, yields
            // kErrCode_Http.
            int
                responseCode
                    = (httpResponse!=null ? httpResponse
                        .getStatusLine()
                            .getStatusCode() : 0);
            
            if (200 == responseCode)
            {
                JSONObject
                    response
                        = HttpUtil
                            .parseJsonResponse(
                                httpResponse);
                
                // A reply that does not parse to JSON is reported here as kErrCode_Http.
                if (response != null)
                {
                    String
                        stat
                            = response.getString("stat");
                    
                    // Only a fail whose message contains "Invalid token" and whose code equals the
                    // string "98" marks the token invalid. Any other fail, and any ok, leaves
                    // status at kErrCode_Succeed. Missing message or code keys throw JSONException
                    // and give kErrCode_Json.
                    if (stat.equals("fail"))
                    {
                        String
                            message
                                = response.getString("message");
                        
                        String
                            code
                                = response.getString("code");
                        
                        if (message.contains("Invalid token")
                            && code.equals("98"))
                            this
                                .tokenCheckJob
                                    .status
                                        = ErrorCode.kErrCode_Invalid_Access_Token;
                    }
                }
                else
                    this
                        .tokenCheckJob
                            .status
                                = ErrorCode.kErrCode_Http;
            }
                else
                    this
                        .tokenCheckJob
                            .status
                                = ErrorCode.kErrCode_Http;
        }
            catch (IllegalArgumentException iaex)
        {
                this
                    .tokenCheckJob
                        .status
                            = ErrorCode.kErrCode_Parameter;
        }
            catch (ClientProtocolException cpex)
        {
                this
                    .tokenCheckJob
                        .status
                            = ErrorCode.kErrCode_Http;
        }
            catch (IOException iex)
        {
                this
                    .tokenCheckJob
                        .status
                            = ErrorCode.kErrCode_NetIO;
        }
            catch (JSONException jex)
        {
                this
                    .tokenCheckJob
                    .status
                        = ErrorCode.kErrCode_Json;
        }
            
        return null;
    }

    @Override
    protected final Object doInBackground(Object ... params)
    {
        // Passes params through unchanged so checkToken can read the token.
        return this
            .checkToken(params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // error is set only here, on the main thread, just before finish.
        this
            .tokenCheckJob
                .error
                    = this
                        .tokenCheckJob
                            .status;
        
        this
            .tokenCheckJob
                .result
                    = new Object[]
                        {
                            file
                        };
        
        this
            .tokenCheckJob
                .finish();
    }
}
