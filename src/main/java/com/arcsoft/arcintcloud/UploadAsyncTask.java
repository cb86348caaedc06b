/*
 * Uploads the stream of an UploadTask to a Live folder as one multipart/form-data POST over
 * HttpsURLConnection, on a background thread. uploadFile writes a header part, then the stream in
 * 1 KB chunks with progress events, then a closing boundary. It maps the reply to task.error, and
 * on a 2xx it builds a File from the returned id, source link and name. onPostExecute hands a 401
 * back to UploadTask.finishUpload so the upload can be requeued. Otherwise it publishes the File
 * and finishes the task.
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

import org.json.JSONException;
import org.json.JSONObject;

final class UploadAsyncTask extends AsyncTask
{
	final UploadTask task;
	File result;

	UploadAsyncTask(UploadTask task) {
		this.task = task;
	}

	private Long uploadFile(Object... args) {
		HttpsURLConnection conn = null;
		try {
			if (this.task.folderId.equals("@root")) {
				this.task.folderId = "me/skydrive";
			}
			// A fresh UUID boundary is made for each upload and marks where the single file part
			// starts and ends.
			String boundaryId = UUID.randomUUID().toString();
			String beginning = "--" + boundaryId + "\r\n" + "Content-Disposition: form-data; name=\"file\"; filename=\"" + URLEncoder.encode(task.fileName, "UTF-8") + "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n";
			byte[] beginningData = beginning.getBytes("UTF-8");
			byte[] endingData = ("\r\n--" + boundaryId + "--\r\n").getBytes("UTF-8");
			String url = "https://apis.live.net/v5.0/" + URLEncoder.encode(this.task.folderId, "UTF-8").replaceAll("%2(f|F)", "/") + "/files?" + "overwrite=" + (this.task.overwrite ? "true" : "ChooseNewName") + "&downsize_photo_uploads=false" + "&access_token=" + URLEncoder.encode((String)args[0], "UTF-8");
			conn = (HttpsURLConnection)new URL(url).openConnection();
			// The fixed length must equal the bytes actually written: header plus task.length plus
			// trailer. The trailer is always 44 bytes: 2 + 2 + the 36-character UUID + 2 + 2. A
			// 1000-byte file with a 150-byte header therefore declares 1194.
			long totalBytes = beginningData.length + endingData.length + this.task.length;
            conn.setFixedLengthStreamingMode((int)totalBytes);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryId);
			conn.setRequestProperty("Content-length", "" + totalBytes);
			OutputStream os = conn.getOutputStream();
			os.write(beginningData);
			long writedBytes = beginningData.length;
			boolean ok = true;
            byte[] dbuf = new byte[1024];
			// Without a stream, no body is sent, no response is read, and the task reports
			// kErrCode_NetIO.
			if (this.task.stream != null) {
                // The mark covers length bytes, so a 401 can rewind the stream to its start for
                // the retry.
                task.stream.mark(task.length);
                while (true) {
                    // Checked before every chunk, so stopping the task halts the upload between
                    // chunks. The trailer and the response are then skipped, and no error is set
                    // here.
                    if (!task.isRunning()) {
                        ok = false;
                        break;
                    }
                    int cb = task.stream.read(dbuf);
                    if (cb <= 0) {
						break;
					}
					os.write(dbuf, 0, cb);
					writedBytes += cb;
					// Progress counts include the header bytes, so the last event reports
					// writedBytes equal to totalBytes.
					if (this.task.callback != null) {
						this.task.callback.onComplete(new Object[] { Long.valueOf(writedBytes), Long.valueOf(totalBytes) }, ErrorCode.kErrCode_Event);
					}
				}
				if (ok) {
					os.write(endingData);
					writedBytes += endingData.length;
					if (this.task.callback != null) {
						this.task.callback.onComplete(new Object[] { Long.valueOf(writedBytes), Long.valueOf(totalBytes) }, ErrorCode.kErrCode_Event);
					}
				}
				os.close();
				if (ok) {

					int nStatusCode = conn.getResponseCode();
					String strResponse;
					// Error replies carry their body on getErrorStream and successes on
					// getInputStream. Both bodies are read as text so they can be inspected below.
					if (200 != nStatusCode && 201 != nStatusCode)
					{
						strResponse = HttpUtil.readAll(conn.getErrorStream());
					}
					else
					{
						strResponse = HttpUtil.readAll(conn.getInputStream());
					}
					String prefixedResponse = "--" + strResponse;
					// Integer division keeps only the hundreds: 201 / 100 * 100 = 200, so every
					// 2xx status counts as success.
					if (200 == nStatusCode / 100 * 100) {
						task.stream.close();
						JSONObject jObj = new JSONObject(strResponse);
						String id = jObj.getString("id");
						String link = jObj.getString("source");
						String name = jObj.getString("name");
						this.result = new File(id, task.session, link);
						this.result.setName(name);
						task.error = ErrorCode.kErrCode_Succeed;
					} else if (401 == nStatusCode) {
						task.stream.reset();
						this.task.error = ErrorCode.kErrCode_Unauthorized;
					}

					// resource not found
					if (strResponse.contains("resource_not_found") || strResponse.contains("request_url_invalid")) {
						this.task.error = ErrorCode.kErrCode_Target_Not_Find;
					}
					if (strResponse.contains("resource_quota_exceeded")) {
						this.task.error = ErrorCode.kErrCode_Cloud_Full;
					}
					if (420 == nStatusCode && strResponse.contains("Request Throttled")) {
						this.task.error = ErrorCode.kErrCode_Request_Throttled;
					}
				}
			} else {
				task.error = ErrorCode.kErrCode_NetIO;
			}
		} catch (MalformedURLException e) {
			task.error = ErrorCode.kErrCode_Http;
		} catch (JSONException e) {
            task.error = ErrorCode.kErrCode_Json;
        } catch (IOException e) {
			task.error = ErrorCode.kErrCode_NetIO;
		}
		// Disconnects after success and after each caught failure.
		if (conn != null) {
			conn.disconnect();
		}
		return Long.valueOf(0L);
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return uploadFile(args);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A 401 does not finish the task. finishUpload requeues it on the account while the task
		// is still running.
		if (task.error == ErrorCode.kErrCode_Unauthorized) {
			task.finishUpload();
		} else {
			if (this.task.error == ErrorCode.kErrCode_Succeed) {
				this.task.result = new File[] { this.result };
			}
			this.task.finish();
		}
	}
}
