/*
 * Sends the status and media as one multipart POST to the update_with_media endpoint, signed with
 * an OAuth 1.0 HMAC-SHA1 Authorization header. upload returns 1 on a 2xx reply, -1 on a 401 after
 * rewinding the media, and 0 otherwise, with owner.error recording the cause. onPostExecute turns
 * that into the owner's result and error and finishes it. Progress goes to owner.callback as
 * kErrCode_Event with bytes written and total bytes.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaUploadTask extends AsyncTask {
		MediaUploadTask(MediaStatusTask outer) {
			this.owner = outer;
		}

		@Override protected final void onPostExecute(Object result) {
			long lResult = (Long) result;
			// A -1 result (a 401) finishes the owner with an invalid token: the account has no
			// token refresh that would send the reset stream again.
			if ((lResult == 1L) || (lResult == 0L)) {
				// A 0 outcome also lands here, and the File result is attached only if no error
				// was recorded.
				if (owner.error == ErrorCode.kErrCode_Succeed) {
					owner.result = new File[]{
						file
					};
				}
				owner.finish();
			} else {
				owner.error = ErrorCode.kErrCode_Invalid_Access_Token;
				owner.finish();
			}
		}

		@Override
		protected final Object doInBackground(Object... args) {
			return this.upload();
		}

		private Long upload() {
			long result = 0;
			HttpsURLConnection connection = null;
			// The same seconds timestamp and nonce are used for the signature and the header; if
			// they differed, the server's recomputed signature would not match.
			String timestampt = new StringBuilder().append(System.currentTimeMillis() / 1000).toString();
			String nonce = Long.toString(System.nanoTime());
			
			try {
				String boundary = UUID.randomUUID().toString();
				String boundaryStart = "--" + boundary;
				String boundaryEnd = "\r\n--" + boundary + "--\r\n";
				
				// The status goes as UTF-8 text and the file name URL-encoded inside their form
				// parts. The media bytes follow this header unchanged.
				String firstPart = boundaryStart + "\r\nContent-Disposition: form-data; name=\"status\"\r\n" +
					"\r\n" + this.owner.status + "\r\n" + boundaryStart +
					"\r\nContent-Type: application/octet-stream" +
					"\r\nContent-Disposition: form-data; name=\"media[]\"; filename=\"" + URLEncoder.encode(this.owner.fileName, "UTF-8") + "\"\r\n\r\n";

	            URL url = new URL("https://api.twitter.com/1.1/statuses/update_with_media.json");
	            connection = (HttpsURLConnection) url.openConnection();
	            // Fixed-length streaming needs the exact byte count written, so mediaLength must
	            // equal what the stream yields. The closing boundary is 4 + 36 + 4 = 44 bytes,
	            // because a UUID string is 36 characters. A 200-byte header and 1000 bytes of
	            // media give 1244.
	            long contentLength = firstPart.getBytes("UTF-8").length + boundaryEnd.getBytes("UTF-8").length + this.owner.mediaLength;
	            connection.setFixedLengthStreamingMode((int) contentLength);
	            connection.setDoOutput(true);
	            connection.setDoInput(true);
	            connection.setUseCaches(false);
	            connection.setRequestMethod("POST");

	            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setRequestProperty("Content-length", "" + contentLength);
                String signature = TwitterAccount.buildUpdateWithMediaSignature(this.owner.client, timestampt, nonce);
                String authorization = "OAuth oauth_consumer_key=\"" + owner.client.appKey + 
                		"\", oauth_nonce=\"" + nonce + "\", oauth_signature=\"" +
                		URLEncoder.encode(signature, "UTF-8") + "\", " +
                		"oauth_signature_method=\"HMAC-SHA1\", oauth_timestamp=\"" + timestampt + "\", oauth_token=\"" +
                		owner.client.accessToken + "\", oauth_version=\"1.0\"";
                connection.setRequestProperty("Authorization", authorization);
                connection.setRequestProperty("Accept-Encoding", "gzip");
                
                OutputStream outputStream = connection.getOutputStream();
                long lCurrentPos = 0;
                long lContentLength = contentLength;
                
                // 写入第一部份数据
                outputStream.write(firstPart.getBytes("UTF-8"));
                lCurrentPos += firstPart.getBytes("UTF-8").length;
                byte[] mediaBuffer = new byte[1024];
                boolean normal = true;
                // With no stream the task records NetIO and writes nothing more, and the result
                // stays 0.
                if (this.owner.mediaStream == null) {
                	this.owner.error = ErrorCode.kErrCode_NetIO;
                }
                else {
                	// Marks the start with a read limit of the whole media so the reset on a 401
                	// can rewind it.
                	this.owner.mediaStream.mark(this.owner.mediaLength);
                    while (true) {
                    	// Checked once per 1024-byte chunk. Stopping skips the trailer and the
                    	// response, and the result stays 0.
                    	if (!this.owner.isRunning()) {
                    		normal = false;
                    		break;
                    	}
                    	int lBytesRead = 0;
                		lBytesRead = this.owner.mediaStream.read(mediaBuffer);
                		if (lBytesRead <= 0) {
                			break;
                		}
                        outputStream.write(mediaBuffer, 0, lBytesRead);
                        lCurrentPos += lBytesRead;
                        // Progress reports the running total against contentLength; for the
                        // example above, the first full chunk reports 1224 of 1244.
                        if (this.owner.callback != null) {
                            this.owner.callback.onComplete(new Object[] {
                				lCurrentPos, lContentLength
                			}, ErrorCode.kErrCode_Event);
                        }
                    }

                    if (normal) {
                        // 写入第二部份数据，即尾部
                        outputStream.write(boundaryEnd.getBytes("UTF-8"));
                        lCurrentPos += boundaryEnd.getBytes("UTF-8").length;
                        if (this.owner.callback != null) {
                            this.owner.callback.onComplete(new Object[] {
                				lCurrentPos, lContentLength
                			}, ErrorCode.kErrCode_Event);
                        }
                    }

                    // Closing the output stream completes the body before the response is read.
                    outputStream.close();
                    
                    if (normal) {
                        int statusCode = connection.getResponseCode();
                        connection.getResponseMessage();
                        // Integer division accepts every 2xx code: 201 / 100 * 100 is 200.
                        if (HttpStatus.SC_OK == (statusCode / 100 * 100)) {
                            owner.mediaStream.close();
                            // The response body is the posted status; its id names the result.
                            StringBuffer buffer = new StringBuffer();
                            // With the Accept-Encoding set above, the body may come gzip-compressed.
                            InputStreamReader isr = new InputStreamReader("gzip".equalsIgnoreCase(connection.getContentEncoding())
                            		? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream(), "UTF-8");
                            BufferedReader reader = new BufferedReader(isr);
                            while (true) {
                    			String line = reader.readLine();
                    			if (line == null) {
                    				break;
                    			}
                    			buffer.append(line);
                    		}
                            // A missing id_str throws JSONException, which is recorded as a Json
                            // error.
                            file = new File(new JSONObject(buffer.toString()).getString("id_str"), owner.client, null);
                            result = 1;
                        }
                        else if (HttpStatus.SC_UNAUTHORIZED == statusCode)
                        {
                        	// Reset instead of closed, so the same stream can be read again.
                        	owner.mediaStream.reset();
                            result = -1;
                        }
                        else {
                            owner.error = ErrorCode.kErrCode_Http;
                        }
                    }
                }
			}
			catch (MalformedURLException e) {
				owner.error = ErrorCode.kErrCode_Http;
			}
			catch (IOException e) {
				owner.error = ErrorCode.kErrCode_NetIO;
			}
			catch (JSONException e) {
				owner.error = ErrorCode.kErrCode_Json;
			}
			
			// Runs after every caught exception as well; an unchecked exception of another type
			// skips it.
			if (connection != null) {
				connection.disconnect();
			}
			
			return result;
		}

		final MediaStatusTask owner;
		File file;
	}
