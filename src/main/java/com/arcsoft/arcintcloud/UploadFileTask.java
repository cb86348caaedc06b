/*
 * Uploads one file to Drive v2 as a multipart/related POST on a background thread and reports the
 * outcome on the owning UploadRequest. uploadFile writes a JSON metadata part, streams the content
 * in 1 KB chunks with progress callbacks, and closes the body. It then maps the HTTP status to an
 * error code stored on the request. onPostExecute either hands a 401 back through finishUpload, or
 * stores the uploaded File as the result and completes the request.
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
import org.json.JSONTokener;

final class UploadFileTask extends AsyncTask {
	final UploadRequest request;

	UploadFileTask(UploadRequest request) {
		this.request = request;
	}

	File uploadedFile;

	private Long uploadFile(Object... params) {
		HttpsURLConnection conn = null;

		try {
			String serviceUrl = "https://www.googleapis.com/upload/drive/v2/files?"
					+ GoogleDriveService.encodeForm(new String[] { "uploadType" }, new String[] { "multipart" });

			// A random UUID serves as the multipart boundary, so it is unlikely to appear inside
			// the file bytes.
			String boundary = UUID.randomUUID().toString();

			String startBoundary = "--" + boundary;

			String endBoundary = "\r\n" + "--" + boundary + "--" + "\r\n";

			StringBuilder sb = new StringBuilder(startBoundary + "\r\n");
			sb.append("Content-Type: application/json; charset=UTF-8" + "\r\n" + "\r\n");
			sb.append("{\"title\": \"" + URLEncoder.encode(request.title, "UTF-8") + "\"," + "\"parents\": [{\"id\": \"" + request.parentId + "\"}]}" + "\r\n"
					+ "\r\n");
			sb.append(startBoundary + "\r\n" + "Content-Type: " + request.mimeType + "\r\n" + "\r\n");

			URL url = new URL(serviceUrl);
			// Fixed-length streaming needs the exact body length up front: the metadata part, plus
			// the closing boundary, plus contentLength. contentLength must therefore equal the
			// number of bytes the content stream yields.
			int totalBytes = sb.toString().getBytes("UTF-8").length + endBoundary.getBytes("UTF-8").length + request.contentLength;
			
			conn = (HttpsURLConnection) url.openConnection();
			conn.setFixedLengthStreamingMode(totalBytes);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", "Bearer " + params[0]);
			conn.setRequestProperty("Content-Type", "multipart/related; boundary=" + boundary);
			conn.setRequestProperty("Content-length", "" + totalBytes);		
			
			OutputStream output = conn.getOutputStream();
			long sentBytes = 0;
			long expectedBytes = totalBytes;
			
			output.write(sb.toString().getBytes("UTF-8"));
			sentBytes += sb.toString().getBytes("UTF-8").length;
			
			final byte[] buf = new byte[1024];
			int cnt = 0;
			boolean succ = true;
	
			if (null != request.content) {		
				// The mark lets a 401 reset the stream, so the content can be sent again from the
				// start.
				request.content.mark(request.contentLength);
				
				while (true) {
					// Each chunk first checks that the request is still running. A stop leaves
					// succ false, so the closing boundary is skipped and no status is read.
					if (!request.isRunning()) {
						succ = false;
						break;
					}

					cnt = request.content.read(buf);
		
					if (cnt <= 0) {
						break;
					}
					
					output.write(buf, 0, cnt);
					sentBytes += cnt;
					
					if (request.callback != null) {						
						// Progress is reported as {sentBytes, expectedBytes} with the
						// kErrCode_Event code. sentBytes already includes the metadata part, so it
						// reaches expectedBytes only after the closing boundary is written.
						request.callback.onComplete(new Object[] { sentBytes, expectedBytes }, ErrorCode.kErrCode_Event);
					}
				}				
	
				if (succ) {
					output.write(endBoundary.getBytes("UTF-8"));
					sentBytes += endBoundary.getBytes("UTF-8").length;
					
					if (request.callback != null) {
						request.callback.onComplete(new Object[] { sentBytes, expectedBytes }, ErrorCode.kErrCode_Event);
					}					
				}
				
				output.close();
					
				if (succ) {
					int statusCode = conn.getResponseCode();
					final String statusStr = "--" + statusCode;
					
					String response;
					
					// A success body is read from the input stream and a failure body from the
					// error stream.
					if (statusCode == 200 || statusCode == 201) {
						response = HttpUtil.readAll(conn.getInputStream());
					} else {
						response = HttpUtil.readAll(conn.getErrorStream());
					}
						
					if (statusCode == 200 || statusCode == 201) {		
						JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
						String fileId = json.getString("id");
						String downloadUrl = json.getString("downloadUrl");
						String fileName = json.getString("title");
						
						uploadedFile = new File(fileId, request.drive, downloadUrl);
						uploadedFile.setName(fileName);
						
						request.content.close();
						request.error = ErrorCode.kErrCode_Succeed;
					} else if (401 == statusCode) {				
						request.content.reset();
						request.error = ErrorCode.kErrCode_Unauthorized;
					} else if (404 == statusCode) {				
						request.error = ErrorCode.kErrCode_Target_Not_Find;
					} else if (403 == statusCode) {
						// A 403 body is searched for Drive's reason strings to tell a full account
						// apart from throttling.
						if (response.contains("quotaExceeded")) {
							request.error = ErrorCode.kErrCode_Cloud_Full;
						} if (response.contains("rateLimitExceeded")) {
							request.error = ErrorCode.kErrCode_Request_Throttled;
						}
					} else {
						request.error = ErrorCode.kErrCode_Http;
					}
				}	
			} else {
				request.error = ErrorCode.kErrCode_NetIO;
			}	
					
		} catch (MalformedURLException e) {
			request.error = ErrorCode.kErrCode_Http;
		} catch (JSONException e) {			
			request.error = ErrorCode.kErrCode_Json;
		} catch (IOException e) {
			request.error = ErrorCode.kErrCode_NetIO;
		}

		if (null != conn) {
			conn.disconnect();
		}
		
		return 0L;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return uploadFile(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (request.error == ErrorCode.kErrCode_Unauthorized) {
			request.finishUpload();
		} else {
			request.result = new File[] { uploadedFile };
			request.complete();			
		}
	}
}
