/*
 * Fetches the list of available sizes for one photo of a SizesJob on a background thread and hands
 * the outcome back to that job. fetchSizes builds the sizes URL from the job's account and runs a
 * GET through the shared client. It turns each entry of sizes.size into a UrlDownloadSource child
 * of a new File and records an ErrorCode in the job's status. onPostExecute, which AsyncTask runs
 * on the main thread, copies status into the job's error, wraps the File in the result array and
 * finishes the job.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchSizesTask extends AsyncTask
{
    /**
     * Created at the start of fetchSizes, so it is non-null by onPostExecute even when the request
     * fails; its children and path are then not set here.
     */
    private File file
        ;
    final SizesJob sizesJob
        ;
    FetchSizesTask(SizesJob sizesJob)
    {
        this
            .sizesJob = sizesJob;
    }
    /**
     * Always returns null; the outcome travels only through sizesJob.status and the file field.
     */
    private Void fetchSizes()
    {
        this
            .file
                = new File(
                    sizesJob.PhotoId, this
                            .sizesJob
                                .account, null);
        try
        {
            String
                url
                    = this
                        .sizesJob
                            .account
                                .buildGetSizesUrl(
                                    sizesJob.PhotoId);
            
            HttpGet
                httpGet
                    = new HttpGet(
                        url);
            
            HttpResponse
                 httpResponse
                    = HttpClientHolder
                        .getClient()
                            .execute(
                                httpGet);
            
            // A null response is treated as status 0, which falls into the kErrCode_Http branch
            // below.
            int
                responseCode
                    = (httpResponse
                        != null ? httpResponse
                            .getStatusLine()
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
                                .getString("stat");
                    
                    // A stat of fail records kErrCode_ItemDetail_Failed. A stat that is neither
                    // fail nor ok leaves status as the job set it, which SizesJob initialises to
                    // kErrCode_Succeed, and the file gets no children.
                    if (stat.equals("fail"))
                        this
                            .sizesJob
                                .status
                                    = ErrorCode.kErrCode_ItemDetail_Failed;
                        
                    if (stat.equals("ok"))
                    {
                        this
                            .sizesJob
                                .status
                                    = ErrorCode.kErrCode_Succeed;
                        
                        // getJSONObject and getJSONArray throw JSONException when a key is
                        // missing, so a reply with stat ok but no sizes.size ends as
                        // kErrCode_Json, overwriting the success just recorded.
                        JSONArray
                            sizeArray
                                = jsonResponse
                                    .getJSONObject("sizes")
                                        .getJSONArray("size");
                        
                        ArrayList<ImageInfo>
                            children
                                = new ArrayList<ImageInfo>();
                        
                        // Each entry becomes one child in reply order; for example, three sizes
                        // give three children with index 0 first.
                        for (int i = 0; i < sizeArray
                                .length(); ++i)
                        {
                            UrlDownloadSource
                                infoItem
                                    = new UrlDownloadSource();
                            
                            JSONObject
                                sizeInfo
                                    = (JSONObject)sizeArray
                                        .get(i);
                            
                            // getInt and getString throw JSONException for a missing width,
                            // height, source or label, which abandons the whole list with
                            // kErrCode_Json.
                            infoItem
                                .setWidth(
                                    sizeInfo
                                        .getInt("width"));
                            
                            infoItem
                                .setHeight(
                                    sizeInfo
                                        .getInt("height"));
                            
                            infoItem
                                .setUrl(
                                    sizeInfo
                                        .getString("source"));
                            
                            children.add(infoItem);
                            
                            String
                                Label
                                    = sizeInfo
                                        .getString("label");
                            
                            // Entries labelled Original or Mobile MP4 set the file's path to their
                            // source. Because the loop runs to the end, the last match wins:
                            // Original at index 5 and Mobile MP4 at index 9 leave the MP4 source.
                            if (Label.equals("Original"))
                                this
                                    .file
                                        .setPath(
                                            sizeInfo
                                                .getString("source"));
                            
                            if (Label.equals("Mobile MP4"))
                                this
                                    .file
                                        .setPath(
                                            sizeInfo
                                                .getString("source"));
                        }
                        
                        // Children are attached only after every entry has parsed, so a parse
                        // error partway through the list leaves the file without children.
                        this
                            .file
                                .setChildren(
                                    children);
                        
                        return null;
                    }
                }
                else
                    this
                        .sizesJob
                            .status
                                = ErrorCode.kErrCode_Json;
            }
            else
                this
                    .sizesJob
                        .status
                            = ErrorCode.kErrCode_Http;
        }
            catch (IllegalArgumentException iaex)
        {
                // HttpGet throws IllegalArgumentException for a URL it cannot parse, which is
                // reported as kErrCode_Parameter.
                this
                    .sizesJob
                        .status
                            = ErrorCode.kErrCode_Parameter;
        }
            catch (ClientProtocolException cpex)
        {
                this
                    .sizesJob
                        .status
                            = ErrorCode.kErrCode_Http;
        }
            catch (IOException iex)
        {
                // Network failures during execute end here as kErrCode_NetIO.
                this
                    .sizesJob
                        .status
                            = ErrorCode.kErrCode_NetIO;
        }
            catch (JSONException jex)
        {
                this
                    .sizesJob
                        .status
                            = ErrorCode.kErrCode_Json;
        }
        
        return null;
    }

    /**
     * Runs fetchSizes off the main thread; params are ignored, which matches SizesJob passing
     * null.
     */
    @Override
    protected final Object doInBackground(Object ... params)
    {
        return this
            .fetchSizes();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Copied here on the main thread, so the job's error is set just before finish.
        this
            .sizesJob
                .error
                    = this
                        .sizesJob
                            .status;
        
        // The result holds the one File even on failure, so callers must check error before using
        // it.
        this
            .sizesJob
                .result
                    = new Object[]
                        {
                            this
                                .file
                        };
        
        this
            .sizesJob
                .finish();
    }
}
