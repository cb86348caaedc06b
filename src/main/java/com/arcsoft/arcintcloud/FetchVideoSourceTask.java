/*
 * Looks up the source address of a video's original rendition for a VideoSourceJob on a background
 * thread. fetchVideoSource requests the size listing, scans sizes.size for the entry labelled
 * Video Original and keeps its source in key, recording an ErrorCode in the job's status.
 * onPostExecute then copies status into the job's error, puts key into the result array and
 * finishes the job.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchVideoSourceTask extends AsyncTask
{
    /**
     * Stays null unless an entry labelled Video Original is found, so a successful status can
     * still come with a null result.
     */
    private String key
        ;
    final VideoSourceJob videoSourceJob
        ;
    FetchVideoSourceTask(VideoSourceJob videoSourceJob)
    {
        this
            .videoSourceJob = videoSourceJob;
    }
    private Void fetchVideoSource()
    {
        try
        {
            // Uses buildGetSizesUrl, the same listing FetchSizesTask reads; only the label matched
            // differs.
            String
                url
                    = this
                        .videoSourceJob
                            .account
                                .buildGetSizesUrl(
                                    videoSourceJob.PhotoId);
            
            HttpGet
                httpGet
                    = new HttpGet(
                        url);
            
            HttpClient
                httpClient
                    = HttpClientHolder
                        .getClient();
           
            HttpResponse
                httpResponse
                    = httpClient
                        .execute(
                            httpGet);
            
            // A null response counts as status 0 and is reported as kErrCode_Http.
            int
                responseCode
                    = (httpResponse
                        != null ? httpResponse.getStatusLine()
                            .getStatusCode() : 0);
            
            if (200 == responseCode)
            {
                JSONObject
                    jsonResponse
                        = HttpUtil
                            .parseJsonResponse(
                                httpResponse);
                
                if (jsonResponse != null)
                {
                    String
                        stat
                            = jsonResponse
                                .getString(
                                    "stat");
                    
                    // A stat that is neither fail nor ok leaves status at the kErrCode_Succeed the
                    // job starts with, and key stays null.
                    if (stat
                        .equals("fail"))
                        this
                            .videoSourceJob
                                .status
                                    = ErrorCode.kErrCode_ItemDetail_Failed;
                        
                    if (stat
                        .equals("ok"))
                    {
                        this
                            .videoSourceJob
                                .status
                                    = ErrorCode.kErrCode_Succeed;
                        
                        // Missing sizes or size keys throw JSONException, so a stat of ok can
                        // still end as kErrCode_Json.
                        JSONArray
                            sizeArray
                                = jsonResponse
                                    .getJSONObject("sizes")
                                        .getJSONArray("size");
                        
                        for (int counter
                            = 0; counter
                                < sizeArray
                                    .length(); ++counter)
                        {
                            JSONObject
                                sizeInfo
                                    = (JSONObject)sizeArray
                                        .get(counter);
                            
                            String
                                Label
                                    = sizeInfo
                                        .getString("label");
                            
                            // The loop does not stop at a match; if several entries carry this
                            // label, the last one's source is kept.
                            if (Label
                                .equals("Video Original"))
                                this
                                    .key
                                        = sizeInfo
                                            .getString("source");
                        }
                        
                        return null;
                    }
                }
                else
                    this
                        .videoSourceJob
                            .status
                                = ErrorCode.kErrCode_Json;
            }
                else
                    this
                        .videoSourceJob
                            .status
                                = ErrorCode.kErrCode_Http;
        }
            catch (IllegalArgumentException iaex)
        {
                // Raised by HttpGet for a URL it cannot parse.
                this
                    .videoSourceJob
                        .status
                            = ErrorCode.kErrCode_Parameter;
        }
            catch (ClientProtocolException cpex)
        {
                this
                    .videoSourceJob
                        .status
                            = ErrorCode.kErrCode_Http;
        }
            catch (IOException iex)
        {
                this
                    .videoSourceJob
                        .status
                            = ErrorCode.kErrCode_NetIO;
        }
            catch (JSONException jex)
        {
                this
                    .videoSourceJob
                        .status
                            = ErrorCode.kErrCode_Json;
        }
        
        return null;
    }

    /**
     * Params are ignored; VideoSourceJob starts this task with null.
     */
    @Override
    protected final Object doInBackground(Object ... params)
    {
        return this
            .fetchVideoSource();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        this
            .videoSourceJob
                .error
                    = this
                        .videoSourceJob
                            .status;
        
        // key is passed on even on failure, where it is null unless it was set before an
        // exception.
        this
            .videoSourceJob
                .result
                    = new Object[]
                        {
                            key
                        };
        
        this
            .videoSourceJob
                .finish();
    }
}
