/*
 * Runs one CloudServerRequestTask on an Android AsyncTask. doInBackground POSTs a SOAP 1.2
 * envelope whose body is the request's JSON parameters with an MD5 "sign" member appended. It then
 * pulls the JSON out of the <ns1:out> element of the reply and accepts it only if its own sign
 * verifies. onPostExecute runs on the main thread and stores either the verified JSON or the error
 * code that sendRequest left in result on the request, then calls request.complete(). result is
 * written by the background step and read afterwards by onPostExecute.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SoapRequestTask extends AsyncTask
{
	private	SoapRequestTask(CloudServerRequestTask request) {
		this.request = request;
		// Starts as success, and sendRequest overwrites it on every failure path.
		result = ErrorCode.kErrCode_Succeed;
	};
	
	/**
	 * The byte argument is ignored.
	 */
	SoapRequestTask(CloudServerRequestTask request, byte unused) {
		this(request);
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		return sendRequest();
	}

	@Override
	protected final void onPostExecute(Object jobj_result) {
		// A null value means sendRequest failed, and result then says why.
		JSONObject json_result = (JSONObject)jobj_result;
		if (json_result != null) {
			request.result = new Object[] { json_result };
			request.error = ErrorCode.kErrCode_Succeed;
		} else {
			request.error = result;
		}
		request.complete();
	}
	
	private JSONObject sendRequest()
	{
		HttpURLConnection conn = null;
		JSONObject response = null;
		
		
	    try {
	    	URL url = new URL(request.config.getUrl());
	    	if (!request.config.getUrl().startsWith("https")) {
	    		conn = (HttpURLConnection) url.openConnection();
	    	} else {
	                conn = (HttpsURLConnection) url.openConnection();
	    	}
	    	
	    	conn.setDoOutput(true);
	    	conn.setDoInput(true);
	    	conn.setUseCaches(false);
	    	// Connect and read limits of 20 s each. Exceeding either is reported as
	    	// kErrCode_Connect_Timeout.
	    	conn.setConnectTimeout(20000);
	    	conn.setReadTimeout(20000);
	    	conn.setRequestMethod("POST");
	    	conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
	    	
	    	OutputStream out = conn.getOutputStream();
	    	// The body element is named after request.path and takes its namespace from the
	    	// config.
	    	out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap12:Body><".getBytes());
	    	out.write(request.path.getBytes());
	    	out.write(" xmlns=\"".getBytes());
	    	out.write(request.config.getNamespace().getBytes());
	    	out.write("\"><RequestJson>".getBytes());
	    	byte[] data = request.params.toString().getBytes();
	    	// The sign is the hex MD5 of the exact parameter JSON bytes followed by the salt
	    	// bytes, so both ends must serialize identically.
	    	MessageDigest dig = MessageDigest.getInstance("MD5");
	    	dig.update(data);
	    	dig.update(request.config.getSalt().getBytes());
	    	String sign = HttpUtil.toHex(dig.digest());
	    	// Writes the JSON minus its last byte, the closing brace, so sign can be appended as
	    	// the final member. For example, {"a":"1"} goes out as {"a":"1","sign":"<hex>"}.
	    	out.write(data, 0, data.length - 1);
	    	out.write(",\"sign\":\"".getBytes());
	    	out.write(sign.getBytes());
	    	out.write("\"}".getBytes());
	    	out.write("</RequestJson>".getBytes());
	    	out.write("</".getBytes());
	    	out.write(request.path.getBytes());
	    	out.write("></soap12:Body></soap12:Envelope>".getBytes());
	    	out.close();
	    	
	        // Any status other than 200 is reported as kErrCode_Http and the body is not read.
	        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
		        StringBuffer sb = new StringBuffer();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		        String line;
		        while ((line = reader.readLine()) != null) {
		        	sb.append(line).append("\n");
		        }
		        reader.close();
		        line = sb.toString();
		        // Takes the text between the first opening tag and the last closing tag, so a
		        // missing tag leaves result at kErrCode_Json.
		        int start = line.indexOf("<ns1:out>");
		        int end = line.lastIndexOf("</ns1:out>");
		        result = ErrorCode.kErrCode_Json;
		        if (start >= 0 && end >= 0) {
		        	line = line.substring(start + "<ns1:out>".length(), end);
		        	// A reply that parses to something other than an object fails the cast, and
		        	// the final catch reports it as kErrCode_OS.
		        	JSONObject json_obj = (JSONObject)(new JSONTokener(line).nextValue());
		        	response = json_obj;
		    		if (json_obj != null) {
			        	String sign_res = json_obj.optString("sign");
			        	if (sign_res != null) {
			        		// Tries each "sign" key from the end of the text backwards. Each
			        		// candidate member is cut out, the MD5 of the remainder plus salt is
			        		// recomputed, and the first match accepts the reply. For example,
			        		// {"code":"200","sign":"ab"} is checked as {"code":"200"}.
			        		for (int pos = line.length() - 1; pos > 0; ) {
			        			int tag_pos = line.lastIndexOf("\"sign\"", pos);
			        			if (tag_pos < 0) {
			        				break;
			        			}
			        			// the removed part starts at a preceding comma, or at the tag itself when it opens the object
			        			boolean start_obj = true;
			        			int cut_begin = tag_pos;
			        			for (int i = tag_pos - 1; i >= 0; i--) {
			        				char ch = line.charAt(i);
			        				if (ch == ',') {
			        					start_obj = false;
			        					cut_begin = i;
			        					break;
			        				} else if (ch == '{') {
			        					break;
			        				}
			        			}
			        			int sign_begin = line.indexOf("\"", tag_pos + "\"sign\"".length());
			        			if (sign_begin > 0) {
			        				sign_begin++;
			        				int sign_end = line.indexOf("\"", sign_begin);
			        				if (sign_end > 0) {
			        					if (start_obj) {
			        						// When sign is the first member, the cut extends to
			        						// the next comma. So {"sign":"ab","code":"200"} is
			        						// checked as {"code":"200"}.
			        						int next_line_end = line.indexOf(",", sign_end + 1);
			        						if (next_line_end > 0) {
			        							sign_end = next_line_end;
			        						}
			        					}
				        				String newStr = line.substring(0, cut_begin) + line.substring(sign_end + 1);
				        				byte[] data_for_sign = newStr.getBytes();
				        	    		MessageDigest d = MessageDigest.getInstance("MD5");
				        	    		d.update(data_for_sign);
				        	    		d.update(request.config.getSalt().getBytes());
				        	    		String my_sign = HttpUtil.toHex(d.digest());
				        	    		if (my_sign.equalsIgnoreCase(sign_res)) {
				        	    			result = ErrorCode.kErrCode_Succeed;
				        	    			break;
				        	    		}
				        	    		// Moving pos before this tag makes the next lastIndexOf
				        	    		// find an earlier "sign", for example one nested deeper in
				        	    		// the data.
				        	    		pos = tag_pos - 1;
			        				} else {
			        					pos = tag_pos - 1;
			        				}
			        			} else {
			        				pos = tag_pos - 1;
			        			}
			        		}
			        	}
		    		}
		    		// a response whose signature did not match is dropped
		    		if (result != ErrorCode.kErrCode_Succeed) {
		    			response = null;
		    		}
		        }
	        } else {
	        	result = ErrorCode.kErrCode_Http;
	        }
	    } catch(MalformedURLException ex) {
	    	ex.printStackTrace();
	    	result = ErrorCode.kErrCode_Http;
        } catch(SocketTimeoutException ex) {
		// Both timeout exception types map to the same code.
		result = ErrorCode.kErrCode_Connect_Timeout;
	    } catch(ConnectTimeoutException ex){
		result = ErrorCode.kErrCode_Connect_Timeout;
	    } catch(IOException ex) {
	    	ex.printStackTrace();
	    	result = ErrorCode.kErrCode_NetIO;
        } catch(NoSuchAlgorithmException ex) {
        	result = ErrorCode.kErrCode_OS;
    	} catch (JSONException ex) {
    		result = ErrorCode.kErrCode_Json;
    	}catch(Throwable ex) {
	    	// Also catches runtime failures such as a failed cast of the parsed value.
	    	result = ErrorCode.kErrCode_OS;
	    }

	    // Every exception is caught above, so the connection is released on each outcome.
	    if (conn != null) {
	    	conn.disconnect();
	    }
	    
	    return response;
	}

	final CloudServerRequestTask request;
	private ErrorCode result;
}
