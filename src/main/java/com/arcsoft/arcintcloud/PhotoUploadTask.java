/*
 * Sends a PhotoUpload's stream to the Graph API as a multipart/form-data POST over
 * HttpURLConnection on a background thread. uploadPhoto builds the text parts and the file-part
 * header, and picks the videos, user-photos or album-photos endpoint from the MIME type and album
 * id. It streams the body while reporting progress to the upload's callback, then maps the reply
 * to an ErrorCode on the upload. onPostExecute publishes a File for the returned id and finishes
 * the upload, except after a 401, when the upload is left running.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoUploadTask extends AsyncTask {
    File file;
    final PhotoUpload upload;

    PhotoUploadTask(PhotoUpload upload) {
        this.upload = upload;
    }

    private Long uploadPhoto() {
        HttpURLConnection conn = null;
        try {
            String uuid = UUID.randomUUID().toString();
            // Each part opens with "--" and the UUID boundary. The text parts carry the token, the
            // method name POST and the message, and formData ends with the file part's header so
            // the raw bytes can follow directly.
            String startTag = "--" + uuid;
            String formData = startTag
                    + "\r\nContent-Disposition: form-data; name=\"access_token\""
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + upload.session.accessToken + "\r\n"
                    + startTag + "\r\nContent-Disposition: form-data; name=\"method\""
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + "POST" + "\r\n" + startTag
                    + "\r\nContent-Disposition: form-data; name=\"message\""
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + upload.message + "\r\n" + startTag;

            if (upload.mimeType.contains("video")) {
                formData += "\r\nContent-Disposition: form-data; name=\"source\"; filename=\""
                        + upload.fileName
                        + "\"\r\nContent-Type: multipart/form-data\r\n\r\n";
            } else {
                formData += "\r\nContent-Disposition: form-data; name=\"source\"; filename=\""
                        + upload.fileName
                        + "\"\r\nContent-Type: image/jpeg\r\n\r\n";
            }

            final String requestUrl;
            if (upload.mimeType.contains("video")) {
                requestUrl = "https://graph.facebook.com/me/videos";
            } else {
                // Photos go to the user's own photos when albumId is null, empty or "@root", and
                // to that album's photos otherwise; videos ignore albumId.
                if (null == upload.albumId || upload.albumId.isEmpty()
                        || upload.albumId.equals("@root")) {
                    requestUrl = "https://graph.facebook.com/me/photos";
                } else {
                    requestUrl = "https://graph.facebook.com/"
                            + upload.albumId
                            + "/photos";
                }
            }

            conn = (HttpURLConnection) new URL(requestUrl).openConnection();

            // The declared length must equal the bytes actually written, or the fixed-length
            // stream fails. For a 500-byte formData and a 10,000-byte file, the closing marker
            // "\r\n--" plus the 36-character UUID plus "--\r\n" adds 44 bytes, giving 10,544.
            final int contentLength = (formData.getBytes("UTF-8").length
                    + ("\r\n--" + uuid + "--\r\n").getBytes("UTF-8").length
                    + upload.length);
            conn.setFixedLengthStreamingMode(contentLength);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data; boundary=" + uuid);
            conn.setRequestProperty("Content-length",
                    contentLength + "");
            OutputStream os = conn.getOutputStream();

            final long totalSize = (long) contentLength;
            long size = 0;

            os.write(formData.getBytes("UTF-8"));
            size += formData.getBytes("UTF-8").length;
            byte[] buf = new byte[1024];
            boolean readOkay = true;
            if (null != upload.source) {
                // Marking with the full length lets reset rewind the source to its start after a
                // 401, provided the stream supports mark.
                upload.source.mark(upload.length);
                while (true) {
                    // Checked before each 1,024-byte chunk; once the upload stops running, the
                    // closing marker is not written, no reply is read and the upload's error is
                    // left as it was.
                    if (!upload.isRunning()) {
                        readOkay = false;
                        break;
                    }

                    int len = upload.source.read(buf);
                    if (len <= 0) {
                        break;
                    }

                    os.write(buf, 0, len);
                    size += len;
                    // Progress reports carry {bytes sent so far, total} with kErrCode_Event; size
                    // starts at formData's length, so the first report already includes the
                    // headers.
                    if (null != upload.callback) {
                        upload.callback.onResult(new Object[] { Long.valueOf(size),
                                Long.valueOf(totalSize) }, ErrorCode.kErrCode_Event);
                    }
                }

                if (readOkay) {
                    String endBoundary = "\r\n--" + uuid + "--\r\n";

                    os.write(endBoundary
                            .getBytes("UTF-8"));
                    size += endBoundary.getBytes("UTF-8").length;
                    if (null != upload.callback) {
                        upload.callback.onResult(new Object[] { Long.valueOf(size),
                                Long.valueOf(totalSize) }, ErrorCode.kErrCode_Event);
                    }
                }

                os.close();

                if (readOkay) {
                    final int resp = conn.getResponseCode();
                    String body = null;
                    switch (resp) {
                    case 200:
                    case 201:
                        body = HttpUtil.readAll(conn.getInputStream());
                        break;

                    default:
                        body = HttpUtil.readAll(conn.getErrorStream());
                        break;
                    }

                    String feedback = "--" + body;
                    // resp / 100 * 100 groups statuses by hundreds, so 200 and 201 both count as
                    // success. The reply's "id" becomes the File, and a body without "id" raises
                    // JSONException, giving kErrCode_Json.
                    if (HttpURLConnection.HTTP_OK == (resp / 100 * 100)) {
                        upload.source.close();
                        file = new File(new JSONObject(body).getString("id"), upload.session, null);
                        upload.error = ErrorCode.kErrCode_Succeed;
                    } else if (HttpURLConnection.HTTP_UNAUTHORIZED == resp) {
                        upload.source.reset();
                        upload.error = ErrorCode.kErrCode_Unauthorized;
                    } else {
                        upload.error = ErrorCode.kErrCode_Http;
                    }

                    // Map known Graph API error messages to specific error codes
                    if (body.contains("Album is full")) {
                        // A match here replaces the code chosen from the status, even after a
                        // success.
                        upload.error = ErrorCode.kErrCode_Album_Full;
                    } else if (body.contains("the user has changed the password")) {
                        upload.error = ErrorCode.kErrCode_Invalid_Access_Token;
                    } else if (body.contains("user has not authorized application")) {
                        upload.error = ErrorCode.kErrCode_Invalid_Access_Token;
                    } else if (body.contains("aliases you requested do not exist") ||
                            body.contains("target_id references an inactive user")) {
                        upload.error = ErrorCode.kErrCode_Target_Not_Find;
                    }
                }
            } else {
                // A null source sends only the text parts and is reported as a network error
                // without reading a reply.
                upload.error = ErrorCode.kErrCode_NetIO;
            }
        } catch (MalformedURLException e) {
            upload.error = ErrorCode.kErrCode_Http;
        } catch (IOException e) {
            upload.error = ErrorCode.kErrCode_NetIO;
        } catch (JSONException e) {
            upload.error = ErrorCode.kErrCode_Json;
        }

        // The connection is released on every handled outcome, including the exceptions caught
        // above.
        if (null != conn) {
            conn.disconnect();
        }

        // The return value is not used; onPostExecute reads the outcome from upload.error.
        return (long) 0;
    }

    @Override
    protected final Object doInBackground(Object... nouse) {
        return uploadPhoto();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (upload.error == ErrorCode.kErrCode_Unauthorized) {
            // An unauthorized upload is not reported here.
        } else {
            // Only a success sets result; every other code finishes with result unchanged.
            if (upload.error == ErrorCode.kErrCode_Succeed) {
                upload.result = new File[] { file };
            }

            upload.finish();
        }
    }

}
