/*
 * Uploads a local file into a parent folder as one multipart/form-data POST over
 * HttpsURLConnection. It runs in the background and takes the access token as its first parameter.
 * The body is the parent_id part, the file part header, the file bytes read in 1 KB chunks, then a
 * closing boundary. Progress pairs of bytes sent and total are passed to the job callback. The
 * background step records its outcome in job.error and uploadedFile. onPostExecute then retries
 * under a timestamped name on conflict, hands the job back on 401, or finishes it.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MultipartUploadTask extends AsyncTask {
    final UploadJob job;
    /**
     * Set only when the server answers 200 or 201 and the reply parses; onPostExecute wraps it as
     * the job result.
     */
    File uploadedFile;

    private MultipartUploadTask(UploadJob job) {
        this.job = job;
    }

    MultipartUploadTask(UploadJob job, byte ignored) {
        this(job);
    }

    private Long upload(Object... params) {
        HttpsURLConnection conn = null;
        InputStream inputStream = null;
        try {
            String uploadUrl = "https://upload.box.com/api/2.0/files/content?"
                    + BoxProvider.buildFormBody(new String[]{
                    "uploadType"
            }, new String[]{
                    "multipart"
            });
            // A random UUID as the boundary makes it unlikely that the file bytes contain the
            // delimiter.
            String boundary = UUID.randomUUID().toString();
            String dash = "--" + boundary;
            // The leading CRLF ends the file data. The footer is always 44 bytes: 2 for CRLF, 2
            // dashes, 36 UUID characters, 2 dashes and a final CRLF.
            String footer = "\r\n" + dash + "--\r\n";
            String header = dash
                    + "\r\nContent-Disposition: form-data; name=\"parent_id\"\r\n\r\n"
                    + job.parentId
                    + "\r\n"
                    + dash
                    + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\""
                    + job.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            URL url = new URL(uploadUrl);
            conn = (HttpsURLConnection) url.openConnection();
            // Must equal the exact number of bytes written because of fixed-length streaming. For
            // a 200-byte header, the 44-byte footer and a 1000-byte file, length is 1244. fileSize
            // therefore has to match the file on disk, or the request fails.
            int length = header.getBytes("UTF-8").length + footer.getBytes("UTF-8").length
                    + job.fileSize;
            // Fixed-length streaming sends the body as it is written instead of buffering the
            // whole file in memory.
            conn.setFixedLengthStreamingMode(length);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Bearer " + params[0]);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Content-length", "" + length);
            OutputStream out = conn.getOutputStream();
            long progress = 0L;
            long total = length;
            out.write(header.getBytes("UTF-8"));
            progress += header.getBytes("UTF-8").length;
            if (job.localPath != null) {
                java.io.File file = new java.io.File(job.localPath);
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw e;
                }
                byte[] buffer = new byte[1024];
                boolean keepGoing = true;
                while (true) {
                    // Checked before each chunk. A cancelled job stops here without writing the
                    // footer, and keepGoing false also skips reading the response.
                    if (!job.isActive()) {
                        keepGoing = false;
                        break;
                    }
                    int len = inputStream.read(buffer);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    progress = progress + len;
                    // Per-chunk progress is skipped when there is no callback or when
                    // job.cancelled is set. In that case only the final footer event is reported.
                    if (job.callback == null)
                        continue;
                    if (job.cancelled)
                        continue;
                    job.callback.onResult(new Object[]{
                            progress,
                            total
                    }, ErrorCode.kErrCode_Event);
                }
                if (keepGoing) {
                    out.write(footer.getBytes("UTF-8"));
                    progress += footer.getBytes("UTF-8").length;
                    if (job.callback != null)
                        job.callback.onResult(new Object[]{
                                progress,
                                total
                        }, ErrorCode.kErrCode_Event);
                }
                // The stream is closed even after an early stop, so the connection can be released
                // during cleanup.
                out.close();
                int code = 0;
                String respStr = "";
                if (keepGoing) {
                    code = conn.getResponseCode();
                    InputStream inputStream1;
                    // Any status other than 200 or 201 is read from the error stream, because
                    // getInputStream would throw for it.
                    if (code != HttpStatus.SC_OK && code != HttpStatus.SC_CREATED) {
                        inputStream1 = conn.getErrorStream();
                    } else {
                        inputStream1 = conn.getInputStream();
                    }
                    respStr = HttpUtil.readAll(inputStream1);
                    String str = "--" + respStr;
                    if (code != HttpStatus.SC_OK && code != HttpStatus.SC_CREATED) {
                        if (code == HttpStatus.SC_CONFLICT) {
                            job.error = ErrorCode.kErrCode_Conflict;
                        } else if (HttpStatus.SC_UNAUTHORIZED == code) {
                            job.error = ErrorCode.kErrCode_Unauthorized;
                        } else if (HttpStatus.SC_NOT_FOUND == code) {
                            job.error = ErrorCode.kErrCode_Target_Not_Find;
                        } else if (respStr.contains("storage") && respStr.contains("limit")) {
                            job.error = ErrorCode.kErrCode_Cloud_Full;
                        } else {
                            job.error = ErrorCode.kErrCode_Http;
                        }
                    } else {
                        JSONTokener jsonTokener = new JSONTokener(respStr);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // The new file's id and name come from the first element of the reply's
                        // entries array; its content URL is built from the id.
                        JSONArray jsonArray = jsonObject.getJSONArray("entries");
                        JSONObject entry = jsonArray.getJSONObject(0);
                        String idString = entry.getString("id");
                        String strName = entry.getString("name");
                        String downloadUrl = "https://api.box.com/2.0/files/" + idString
                                + "/content";
                        uploadedFile = new File(idString, job.provider, downloadUrl);
                        uploadedFile.setName(strName);
                        inputStream.close();
                    }
                }
            } else {
                // Without a local path, the request stops after the header has been written and is
                // reported as a network error.
                job.error = ErrorCode.kErrCode_NetIO;
            }
        } catch (MalformedURLException e) {
            job.error = ErrorCode.kErrCode_Http;
        } catch (JSONException e) {
            job.error = ErrorCode.kErrCode_Json;
        } catch (IOException e) {
            job.error = ErrorCode.kErrCode_NetIO;
        }
        // Cleanup runs after every caught outcome. The file stream may be closed a second time
        // here, and that close failure is ignored.
        if (conn != null)
            conn.disconnect();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return 0L;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return upload(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A name conflict is retried with a timestamp inserted before the last dot. photo.jpg
        // becomes photo-<yyyy-MM-dd-HH:mm>.jpg, a.tar.gz becomes a.tar-<stamp>.gz, and a name with
        // no dot gets the stamp at the end.
        if (job.error == ErrorCode.kErrCode_Conflict) {
            // Retry under a name with a timestamp inserted before the extension
            long curTime = System.currentTimeMillis();
            String date = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US).format(new Date(curTime));
            int dot = job.fileName.lastIndexOf(".");
            if (dot < 0)
                dot = job.fileName.length();
            String type = job.fileName.substring(dot,
                    job.fileName.length());
            String name = job.fileName.substring(0,
                    dot);
            job.fileName = name + "-" + date + type;
            // Setting cancelled silences per-chunk progress during the retry. Resetting error lets
            // the retry start from success, since the retry only overwrites error when it fails.
            job.cancelled = true;
            job.error = ErrorCode.kErrCode_Succeed;
            // The retry uses whatever access token the provider holds at this moment.
            HttpUtil.executeAsync(new MultipartUploadTask(job), job.provider.accessToken);
            return;
        }
        if (job.error == ErrorCode.kErrCode_Unauthorized) {
            // On 401 the job is handed back to the provider's queue, which resumes it through
            // onResult once a token is available.
            job.dispatch();
        } else {
            if (job.error == ErrorCode.kErrCode_Succeed) {
                job.result = new File[]{(uploadedFile)};
            }
            job.finish();
        }
    }
}
