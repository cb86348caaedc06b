package com.arcsoft.PhotoJourni.cloud;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.arcintcloud.CloudServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the photo cloud service's JSON calls one at a time from its PollingThread: each request
 * object goes as JSON to CloudServer.serverUrl + "/Service/" + the call's name, and the answer
 * {"code", "result"} comes back on the main thread to the ProgressListener as onProgressDetail(1
 * for success or the code, request id, request id, result). A cancelled request is not told.
 */
public final class CloudServiceClient {
	private static CloudServiceClient instance;

	private final Gson gson = new Gson();
	private final LinkedBlockingQueue<Call> queue = new LinkedBlockingQueue<Call>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final PollingThread thread;
	private int nextId = 0;
	private final Set<Integer> cancelledIds = Collections.synchronizedSet(new HashSet<Integer>());

	private static final class Call {
		int id;
		String name;
		Object request;
		Class<?> resultType;
		ProgressListener listener;
	}

	private CloudServiceClient() {
		thread = new PollingThread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized CloudServiceClient getInstance() {
		if (instance == null) {
			instance = new CloudServiceClient();
		}
		return instance;
	}

	private synchronized int submit(String name, Object request, Class<?> resultType, ProgressListener listener) {
		Call call = new Call();
		call.id = ++nextId;
		call.name = name;
		call.request = request;
		call.resultType = resultType;
		call.listener = listener;
		queue.add(call);
		return call.id;
	}

	/** Asks the service to sync its index of a storage account; the result code alone tells. */
	public final int submitCallSync(CloudQuotaInfo request, ProgressListener listener) {
		return submit("CallSync", request, null, listener);
	}

	/** A page of the changes in a storage account since a timestamp; the result is a SyncResult. */
	public final int submitGetSubs(CloudRequest request, ProgressListener listener) {
		return submit("GetSubs", request, SyncResult.class, listener);
	}

	/** Shares files from one storage account into another; the result is the service's task id. */
	public final int submitShare(CloudShareInfo request, ProgressListener listener) {
		return submit("Share", request, String.class, listener);
	}

	/** Pauses, resumes or cancels a task of the service; the result is its state. */
	public final int submitTaskOperation(CloudAccountInfo request, ProgressListener listener) {
		return submit("TaskOperation", request, String.class, listener);
	}

	/** The state of a task of the service; the result is a CloudResponse. */
	public final int submitQueryTaskStatus(UploadParams request, ProgressListener listener) {
		return submit("QueryTaskStatus", request, CloudResponse.class, listener);
	}

	/** What the account has bought; the result is a FolderListResult. */
	public final int submitQueryPurchase(AccessTokenHolder request, ProgressListener listener) {
		return submit("QueryPurchase", request, FolderListResult.class, listener);
	}

	/** Sends the user's feedback; the result is the service's answer text. */
	public final int submitFeedback(FeedbackRequest request, ProgressListener listener) {
		return submit("Feedback", request, String.class, listener);
	}

	/**
	 * Drops the request if it is still queued, and keeps its answer from being told. An id this
	 * client has not given out yet (the storage requests count on their own) is no call of its own:
	 * kept, it would silence the later call that gets that id.
	 */
	public final synchronized void cancelRequests(int requestId) {
		if (requestId <= nextId)
			cancelledIds.add(requestId);
		for (Call call : queue) {
			if (call.id == requestId) {
				queue.remove(call);
			}
		}
	}

	/** Sends the next queued request, waiting for one; called over and over by PollingThread. */
	final void poll() {
		final Call call;
		try {
			call = queue.take();
		} catch (InterruptedException e) {
			return;
		}
		int code = 12;
		Object result = null;
		try {
			JsonObject answer = JsonParser.parseString(send(call.name, gson.toJson(call.request))).getAsJsonObject();
			String status = answer.get("code").getAsString();
			code = "200".equals(status) ? 1 : Integer.parseInt(status);
			JsonElement element = answer.get("result");
			if (code == 1 && element != null && call.resultType != null) {
				result = call.resultType == String.class && element.isJsonPrimitive() ? element.getAsString()
						: gson.fromJson(element, call.resultType);
			}
		} catch (IOException e) {
			code = 12;
		} catch (RuntimeException e) {
			code = 10;
		}
		final int resultCode = code;
		final Object resultValue = result;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelledIds.remove(call.id) && call.listener != null) {
					call.listener.onProgressDetail(resultCode, call.id, call.id, resultValue);
				}
			}
		});
	}

	private static String send(String name, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(CloudServer.serverUrl + "/Service/" + name).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** The URL-decoded text; null for null or text that isn't URL-encoded. */
	public static String urlDecode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The token as it travels in a request: URL-encoded. */
	static String convertToken(String token) {
		if (token == null) {
			return null;
		}
		try {
			return URLEncoder.encode(token, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return token;
		}
	}
}
