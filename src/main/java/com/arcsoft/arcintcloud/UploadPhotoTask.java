/*
 * Uploads one image for a FlickrUploadJob as a multipart POST over HTTPS and, when a target set is
 * given, adds the new photo to that set. uploadPhoto runs on a background thread and builds the
 * form fields with an upload signature over the same timestamp and nonce it sends. It streams the
 * job's input with progress events through the job's callback, stops early when the job stops
 * running, and maps the reply to an ErrorCode on the job. onPostExecute then stores the result and
 * finishes the job, except after a 401, where the stream has been rewound.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadPhotoTask extends AsyncTask
{
    /**
     * Placed in the job's result array when the upload succeeds.
     */
    File uploadedFile
        ;
    final FlickrUploadJob uploadJob;

    UploadPhotoTask(FlickrUploadJob job)
    {
        this
            .uploadJob = job;
    }
    
    private Long uploadPhoto()
    {
        // Seconds since the epoch as a decimal string; for example, 1234567890123 ms becomes
        // "1234567890". The same value goes into the signature.
        String
            timeStamp
                = new StringBuilder()
                    .append(System
                        .currentTimeMillis() / 1000)
                            .toString();
        
        // Create BOUNDARY
        String
            requestId
                = UUID.randomUUID()
                    .toString();
        
        // Opens every form part. requestIdFgmt2 below adds a leading CRLF to end the file bytes
        // and the trailing dashes that close the whole body; with a 36-character UUID it is 44
        // bytes.
        String
            requestIdFgmt
                = "--"
                    + requestId;
        
        String
            requestIdFgmt2
                = "\r\n--"
                    + requestId
                    + "--\r\n";
        
        // nanoTime serves as the oauth_nonce. It is passed to buildUploadSignature together with
        // timeStamp, so the signed nonce matches the sent one.
        String
            symbol
                = Long
                    .toString(
                        System
                            .nanoTime());
        
        HttpsURLConnection
            urlConnection
                = null;
        
        try
        {
            // Every field except the photo is a complete part ending in CRLF. The photo part stops
            // after its headers' blank line, so the raw image bytes follow directly. The filename
            // is URL-encoded so it fits inside the quoted header.
            StringBuilder
                sb
                    = new StringBuilder()
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_consumer_key\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(
                            this
                                .uploadJob
                                    .account
                                        .appKey)
                        .append("\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_signature_method\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nHMAC-SHA1\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_nonce\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(symbol)
                        .append("\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_version\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append("1.0\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_timestamp\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(timeStamp)
                        .append("\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_token\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(
                            this
                                .uploadJob
                                    .account
                                        .accessToken)
                        .append("\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"oauth_signature\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                        .append(
                            this
                                .uploadJob
                                    .account
                                        .buildUploadSignature(
                                            timeStamp, symbol))
                        .append("\r\n")
                        .append(requestIdFgmt)
                        .append("\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"")
                        .append(
                            URLEncoder
                                .encode(
                                    this
                                        .uploadJob
                                            .fileName, "UTF-8"))
                        .append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
            
            urlConnection
                = (HttpsURLConnection)new 
                    URL("https://api.flickr.com/services/upload/")
                            .openConnection();
            
            // Content length is counted in UTF-8 bytes, not characters: header bytes plus closing
            // bytes plus streamLength. Example: a 900-byte header, the 44-byte closing and a
            // 50,000-byte image give 50,944.
            int
                length
                    =  sb
                            .toString()
                                .getBytes("UTF-8")
                                    .length
                            + requestIdFgmt2
                                    .getBytes("UTF-8")
                                            .length
                            + uploadJob.streamLength;
            
            // Fixed-length streaming sends the body without buffering it, but the bytes written
            // must then total exactly length, so streamLength has to match what the stream
            // delivers.
            urlConnection
                .setFixedLengthStreamingMode(
                    length);
            
            urlConnection
                .setDoOutput(true);
            
            urlConnection
                .setDoInput(true);
            
            urlConnection
                .setUseCaches(false);
            
            urlConnection
                .setRequestMethod("POST");
            
            urlConnection
                .setRequestProperty(
                    "Content-Type", "multipart/form-data; boundary="
                        + requestId);
            
            urlConnection
                .setRequestProperty(
                    "Content-length", ""
                        + length);
            
            // The form header is written before the stream is checked, so even with a null stream
            // it has been sent by the time kErrCode_NetIO is recorded.
            OutputStream
                dos
                     = urlConnection
                         .getOutputStream();
            
            dos
                .write(sb
                    .toString()
                        .getBytes("UTF-8"));
            
            // size counts bytes written so far and starts at the header length, so progress can be
            // compared directly with length.
            long
                size
                    = sb
                        .toString()
                            .getBytes("UTF-8").length;
            
            byte[] buffer
                = new byte[1024];
            
            boolean
                complete
                    = true;
            
            if (this
                    .uploadJob
                        .openInputStream
                            != null)
            {
                // Marking before the first read lets a 401 reply rewind the stream with reset; the
                // read limit is the full stream length.
                uploadJob
                    .openInputStream
                        .mark(
                            uploadJob.streamLength);
                
                int
                    lastOffset;
                
                while (true)
                {
                    // Checked before every read of up to 1024 bytes, so stopping the job cuts the
                    // upload off within one chunk. complete then stays false and the closing
                    // boundary is never sent.
                    if (!uploadJob.isRunning())
                    {
                        complete = false;
                        break;
                    }
                    
                    lastOffset
                        = uploadJob
                            .openInputStream
                                .read(buffer);
                    
                    // read returns -1 at end of stream; a return of 0 also ends the loop.
                    if (lastOffset <= 0)
                        break;
                    
                    dos
                        .write(buffer, 0,
                            lastOffset);
                    
                    size += lastOffset;
                    
                    // Progress event: two Longs, bytes sent and total length, under
                    // kErrCode_Event. Example: after a 900-byte header and two full chunks, size
                    // is 2948 of 50,944.
                    if (this
                        .uploadJob
                            .callback
                                != null)
                        this
                            .uploadJob
                                .callback
                                    .onResult(
                                        new Object[] {
                                            Long
                                                .valueOf(size), Long
                                                    .valueOf(length)
                                        }, ErrorCode.kErrCode_Event);
                }
                
                if (complete)
                {
                    // Only a complete body gets the closing boundary, which brings size up to
                    // length when streamLength was right.
                    dos
                        .write(requestIdFgmt2
                            .getBytes("UTF-8"));
                    
                    size = size
                            + requestIdFgmt2
                                .getBytes("UTF-8")
                                    .length;
                    
                    if (this
                            .uploadJob
                                .callback
                                    != null)
                        this
                            .uploadJob
                                .callback
                                    .onResult(
                                        new Object[] {
                                            Long
                                                .valueOf(size), Long
                                                    .valueOf(length)
                                        }, ErrorCode.kErrCode_Event);
                }
                
                // Closed on both paths; after a stop, no response is read and error is not set
                // here.
                dos
                    .close();
                
                if (complete)
                {
                    // getResponseCode waits for the status line. Bodies of 200 and 201 replies
                    // come from getInputStream; any other code reads getErrorStream.
                    int
                        lastResponseCode
                            = urlConnection
                                .getResponseCode();
                    
                    String temp
                        = null;
                    
                    // Check Code
                    if (lastResponseCode == 200
                        || lastResponseCode == 201)
                        temp
                            = HttpUtil
                                .readAll(
                                    urlConnection
                                        .getInputStream());
                    else
                        temp
                            = HttpUtil
                                .readAll(
                                    urlConnection
                                        .getErrorStream());
                    
                    String temp2
                        = "--"
                            + temp;
                    
                    // Any 2xx counts as success, because integer division drops the last two
                    // digits: 201 / 100 * 100 = 200.
                    if (200
                        == (lastResponseCode / 100 * 100))
                    {
                        // The stream is closed only on success; on 401 it is kept open and rewound
                        // instead.
                        this
                            .uploadJob
                                .openInputStream
                                    .close();
                        
                        this
                            .uploadJob
                                .error
                                    = ErrorCode.kErrCode_Succeed;
                        
                        // A set is joined only when setId is given, is not @root, and the body
                        // contains stat="ok"; otherwise the upload alone counts as success.
                        if ((this
                                .uploadJob
                                    .setId
                                        != null)
                            && (!this
                                    .uploadJob
                                        .setId
                                            .equals("@root"))
                            && (temp
                                    .contains("stat=\"ok\"")))
                        {
                            if ((this.uploadJob.setId != null)
                                && (!this.uploadJob.setId
                                    .equals("@root")) )
                            {
                            // get photoId; 9 is the length of "<photoid>"
                            lastOffset = temp
                                .indexOf(
                                    "<photoid>")
                                        + 9;
                            
                            // The id is the text between the tags; for example,
                            // <photoid>123</photoid> yields 123.
                            String photoId
                                = temp
                                    .substring(lastOffset, temp
                                        .indexOf("</photoid>"));
                            
                            // add to set
                            String addUrl
                                = this
                                    .uploadJob
                                        .account
                                            .buildAddPhotoUrl(photoId, this.uploadJob.setId);
                            
                            // Adding to the set is a separate GET through the shared client, and
                            // its failure does not undo the upload.
                            HttpGet
                                addHttpGet
                                    = new HttpGet(
                                        addUrl);
                            
                            HttpClient
                                addHttpClient
                                    = HttpClientHolder
                                        .getClient();
                            
                            HttpResponse
                                addHttpResponse
                                    = addHttpClient
                                        .execute(
                                            addHttpGet);
                            
                            int
                                addResponseCode
                                    = (addHttpResponse!=null ?
                                addHttpResponse
                                    .getStatusLine()
                                        .getStatusCode() : 0);
                            
                            // Only a 200 reply with stat fail changes the outcome, to
                            // kErrCode_ItemDetail_Failed; every other reply leaves the upload's
                            // kErrCode_Succeed.
                            if (200 == addResponseCode)
                            {
                                JSONObject
                                    jsObject
                                        = HttpUtil
                                            .parseJsonResponse(
                                                addHttpResponse);
                                
                                if (jsObject != null)
                                {
                                    String
                                        stat
                                            = jsObject
                                                .getString(
                                                    "stat");
                                    
                                    if (stat.equals("fail"))
                                        this
                                            .uploadJob
                                                .error
                                                    = ErrorCode.kErrCode_ItemDetail_Failed;
                                        
                                   if (stat.equals("ok"))
                                            this
                                                .uploadJob
                                                    .error
                                                        = ErrorCode.kErrCode_Succeed;
                                }
                            }
                            
                            }
                        }
                    }
                        else if (401
                                == lastResponseCode)
                        {
                            // Rewinding to the mark set before the first read leaves the stream
                            // ready to be sent again from its start.
                            this
                                .uploadJob
                                    .openInputStream
                                        .reset();
                            
                            this
                                .uploadJob
                                    .error
                                        = ErrorCode.kErrCode_Unauthorized;
                    }
                    else if (lastResponseCode == 1)
                    {       
                        // Codes 1 and 10 are compared with the HTTP status code itself and map to
                        // kErrCode_Target_Not_Find and kErrCode_Album_Full; any other non-2xx code
                        // becomes kErrCode_Http.
                        this
                        .uploadJob
                            .error
                                = ErrorCode.kErrCode_Target_Not_Find;
                    }
                    else if  (lastResponseCode == 10)
                    {
                        this
                            .uploadJob
                                .error
                                    = ErrorCode.kErrCode_Album_Full;
                    }
                    else
                        this
                            .uploadJob
                                .error
                                    = ErrorCode.kErrCode_Http;
                }
            }
            else
                this
                    .uploadJob
                        .error
                            = ErrorCode.kErrCode_NetIO;
        }
            catch (MalformedURLException mue)
        {
                // MalformedURLException is an IOException, so it must be caught before the
                // IOException clause to get its own kErrCode_Http.
                this
                    .uploadJob
                        .error
                            = ErrorCode.kErrCode_Http;
        }
            catch (IOException ex)
        {
                this
                    .uploadJob
                        .error
                            = ErrorCode.kErrCode_NetIO;
        }
            catch (IllegalStateException isex)
        {
                // IllegalStateException is reported as kErrCode_Json, the same code as a JSON
                // parse failure.
                this
                    .uploadJob
                        .error
                            = ErrorCode.kErrCode_Json;
        }
         catch (JSONException e) {
            e.printStackTrace();
            this
                .uploadJob
                    .error
                        = ErrorCode.kErrCode_Json;
        }
         
        // Runs after every caught outcome to release the connection; the connection is null only
        // if opening the URL failed first.
        if (urlConnection != null)
            urlConnection
                .disconnect();
        
        // The return value is not used; the outcome is held in uploadJob.error.
        return 0L;
    }

    @Override
    protected final Object doInBackground(Object ... params)
    {
        return this
            .uploadPhoto();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // For kErrCode_Unauthorized the job is neither given a result nor finished here.
        if (this
                .uploadJob
                    .error
                        == ErrorCode.kErrCode_Unauthorized)
        {
            FlickrUploadJob job
                = this
                    .uploadJob;
        }
        else
        {
            // Success wraps uploadedFile as the single result. Every other code except
            // kErrCode_Unauthorized finishes with whatever result is already on the job.
            if (this
                    .uploadJob
                        .error
                            == ErrorCode.kErrCode_Succeed)
                this
                    .uploadJob
                        .result
                            = new File[] { this.uploadedFile };
            
            this
                .uploadJob
                    .finish();
        }
    }
}
