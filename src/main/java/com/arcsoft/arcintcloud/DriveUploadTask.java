/*
 * Uploads one payload with its title and parent id as a single multipart/related POST on a
 * background thread, then reports the outcome through the UploadConfig it was given. upload writes
 * the JSON metadata part, streams config.stream in 1024-byte chunks with progress events and
 * returns a long code: 1 for a 200 or 201 reply, -1 for a 401 and 0 otherwise. onPostExecute runs
 * on the main thread and turns that code into config.result, config.errorCode and a notifySuccess
 * or notifyFailure call. The field file carries the created File from upload to onPostExecute.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class DriveUploadTask extends AsyncTask
{
	final UploadConfig config;
	
	File file;
	
	DriveUploadTask(UploadConfig config)
	{
		this.config = config;
	}
	
	private Long upload(Object... args)
	{
		long result = 0;
		boolean complete = false;		
		HttpsURLConnection connection = null;
		
		try {
			
			String urlString = "https://www.googleapis.com/upload/drive/v2/files?" + InstagramAccount.buildQuery(
					new String[] {"uploadType"}, 
					new String[] {"multipart"});
			URL url = new URL(urlString);
			
			byte[] byteBuffer = new byte[1024];
			// A random UUID string of 36 characters is the boundary, so the closing delimiter
			// endContent is always 44 bytes.
			String connectionString = UUID.randomUUID().toString();
			
			String beginContent = "--" + connectionString;
			String endContent = "\r\n--" + connectionString + "--\r\n";
			
			beginContent += "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n" 
					+ "{\"title\": " + JSONObject.quote(String.valueOf(config.title)) + ","
					+ "\"parents\": [{\"id\": " + JSONObject.quote(String.valueOf(config.parentId)) + "}]}\r\n\r\n";
			beginContent += "--" + connectionString + "\r\nContent-Type: " + config.contentType + "\r\n\r\n";
			
			// Fixed-length streaming needs the exact body size before anything is written, so both
			// text parts are measured as UTF-8 bytes; with config.length 10000 and a 250-byte
			// header, postLength is 10000 + 250 + 44 = 10294.
			int postfixBytes = beginContent.getBytes("UTF-8").length 
					+ endContent.getBytes("UTF-8").length;
			int postLength = config.length + postfixBytes;
			
			connection = (HttpsURLConnection) url.openConnection();
			connection.setFixedLengthStreamingMode(postLength);
			
			connection.setDoOutput(true);
		    connection.setDoInput(true);
		    connection.setUseCaches(false);
		    
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", "Bearer " + args[0]);			
			connection.setRequestProperty("Content-Type", "multipart/related; boundary=" + connectionString);
			connection.setRequestProperty("Content-length", "" + postLength);
			
			OutputStream sockOutStream = connection.getOutputStream();

			int bytesRead = 0;
			long totalBytes = postLength;
			long readBytes = 0;
			sockOutStream.write(beginContent.getBytes("UTF-8"));

			readBytes += beginContent.getBytes("UTF-8").length;

			if(config.stream != null) {
				boolean aborted = false;
				// The mark covers the whole payload, so the reset on a 401 can rewind the stream
				// to its start for another attempt.
				config.stream.mark(config.length);
				while (true) {
					// Checked before each chunk; once the config is inactive the closing boundary
					// is not written, complete stays false and no response is read, so result
					// stays 0.
					if (!config.isActive()) {
						aborted = true;
						break;
					}
					
					bytesRead = config.stream.read(byteBuffer);
					if (bytesRead <= 0) {
						break;
					}
					
					sockOutStream.write(byteBuffer, 0, bytesRead);
					readBytes += bytesRead;
					if(config.listener != null)
						config.listener.onResult(new Object[]{readBytes, totalBytes}, ErrorCode.kErrCode_Event);
				}

				if (!aborted) {
					sockOutStream.write(endContent.getBytes("UTF-8"));
					readBytes += endContent.getBytes("UTF-8").length;
					if(config.listener != null)
						config.listener.onResult(new Object[]{readBytes, totalBytes}, ErrorCode.kErrCode_Event);
					complete = true;
				}
				sockOutStream.close();

				if (complete) {					
					int status = connection.getResponseCode();
				    String fileId = null;
				    
					// The reply's id, downloadUrl and title become the returned File; a missing
					// key throws JSONException, which is swallowed below and leaves result at 0.
					if(status == HttpsURLConnection.HTTP_OK || status == HttpsURLConnection.HTTP_CREATED) {
						StringBuffer buffer = new StringBuffer();
						BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
						String line = null;
						while((line = reader.readLine()) != null) {
							buffer.append(line).append("\n");
						}
						reader.close();
						
						JSONObject json = (JSONObject) new JSONTokener(buffer.toString()).nextValue();
						fileId = json.getString("id");
						String downloadUrl = json.getString("downloadUrl");
						String name = json.getString("title");
						
						file = new File(fileId, config.client, downloadUrl);
						file.setName(name);
												
						config.stream.close();
						
						result = 1;
					} else if(status == 401) {
						config.stream.reset();
						
						/* -1 makes onPostExecute call notifyFailure() */
						result = -1;
					} else {
						config.errorCode = ErrorCode.kErrCode_Http;
						result = 0;
					}						
				}	
			} else {
				config.errorCode = ErrorCode.kErrCode_NetIO;
			}

		} catch(MalformedURLException e) {			
		} catch (JSONException e) {
		} catch(IOException e) {			
		}
		
		// Every path reaches this point, including the swallowed exceptions, and each of those
		// leaves result at 0.
		if (connection != null) {
			connection.disconnect();
		}
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		return upload(args);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Long value = (Long) result;
		// Code 0 still goes through notifySuccess, with errorCode kErrCode_SignIn_NetIO and a
		// one-element array whose File may be null; only -1 calls notifyFailure.
		if (value == 1 || value == 0) {
			config.result = new File[] { file };
			
			config.errorCode = (value == 1) ? ErrorCode.kErrCode_Succeed : ErrorCode.kErrCode_SignIn_NetIO;
			config.notifySuccess();
		} else {
			config.notifyFailure();
		}
	}
}
