// Stand-in for the reward service's client (its session and moments), which no registry serves:
// it asks the reward server at serverUrl (the stand-in under stubs/server in the tests) for the
// reward of a moment and hands it, or null when there is none, to the caller's listener.
package me.lorlato.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class a {
	/** Where the reward server is. */
	public static String serverUrl = "http://api.lorlato.example/rewards";

	/** Hears the server's answer, or null when the request failed. */
	public interface Reply {
		void onReply(JSONObject answer);
	}

	private static a instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String email;
	private b session;

	public static synchronized a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	/** The user the rewards would go to. */
	public void a(String email) {
		this.email = email;
	}

	/** Saves a moment; the listener hears the reward it brought, or null. */
	public void a(String moment, final b listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", moment);
		params.put("email", email == null ? "" : email);
		c("/moment", params, new Reply() {
			@Override
			public void onReply(JSONObject answer) {
				JSONObject reward = answer == null ? null : answer.optJSONObject("reward");
				if (listener != null) {
					listener.a(reward == null ? null : new n(reward.optString("id"),
							reward.optString("title"), reward.optString("view"), listener));
				}
			}
		});
	}

	/** Starts the session. */
	public void a(b callback) {
		session = callback;
	}

	/** Ends the session. */
	public void b(b callback) {
		session = null;
	}

	/** Sends a GET to the server off the main thread; the reply, if asked for, comes on it. */
	public void c(final String path, final Map<String, String> params, final Reply reply) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
								.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path + query).openConnection();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int count; (count = in.read(buffer)) > 0;) {
						out.write(buffer, 0, count);
					}
					in.close();
					answer = new JSONObject(out.toString("UTF-8"));
				} catch (Exception e) {
					answer = null;
				}
				final JSONObject result = answer;
				if (reply != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							reply.onReply(result);
						}
					});
				}
			}
		}).start();
	}
}
