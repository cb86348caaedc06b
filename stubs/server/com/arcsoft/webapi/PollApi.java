// Part of the web API replacement (see WebApiServer): the polls (/api/aphone/polling.json), where
// a user puts up photos for friends to rate, and the page (/api/aphone/poll/<id>) where they rate.
package com.arcsoft.webapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps the polls in memory. Every answer is JSON with "rc": 0, or 1 for a poll that isn't
 * there. Titles and names are kept as the app sends them (URL-encoded) and sent back the same way.
 */
public final class PollApi implements WebApiServer.Endpoint {
	public static final class Rating {
		public int userId;
		public String name;
		public double rating;
		public String time;
	}

	public static final class Photo {
		public int id;
		public byte[] data;
		public final List<Rating> ratings = new ArrayList<Rating>();

		double average() {
			double sum = 0;
			for (Rating r : ratings)
				sum += r.rating;
			return ratings.isEmpty() ? 0 : sum / ratings.size();
		}
	}

	public static final class Poll {
		public int id;
		public int userId;
		public String title;
		public String time;
		/** Ratings the owner hasn't seen yet. */
		public int newRatings;
		public final List<Photo> photos = new ArrayList<Photo>();
	}

	public final List<Poll> polls = new ArrayList<Poll>();
	int nextId = 1;
	int nextPhotoId = 1;

	static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	synchronized Poll find(int id) {
		for (Poll poll : polls)
			if (poll.id == id)
				return poll;
		return null;
	}

	/** A friend rates one photo of a poll, as the poll's page does. */
	public synchronized void rate(int pollId, int photoIndex, int userId, String name, double rating) {
		Poll poll = find(pollId);
		Rating r = new Rating();
		r.userId = userId;
		r.name = name;
		r.rating = rating;
		r.time = now();
		poll.photos.get(photoIndex).ratings.add(r);
		poll.newRatings++;
	}

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		try {
			if (call.path.startsWith("/api/aphone/poll/")) {
				page(call);
				return;
			}
			call.reply(answer(call).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	synchronized JSONObject answer(WebApiServer.Call call) throws JSONException {
		String method = call.param("method");
		int userId = call.intParam("userid");
		JSONObject reply = new JSONObject().put("rc", 0);
		if ("create".equals(method)) {
			Poll poll = new Poll();
			poll.id = nextId++;
			poll.userId = userId;
			poll.title = call.param("title");
			poll.time = now();
			JSONArray photos = new JSONArray();
			List<byte[]> files = call.files.get("pic");
			for (byte[] data : files == null ? new ArrayList<byte[]>() : files) {
				Photo photo = new Photo();
				photo.id = nextPhotoId++;
				photo.data = data;
				poll.photos.add(photo);
				photos.put(new JSONObject().put("id", photo.id).put("photo_path", photoUrl(call, photo)));
			}
			polls.add(poll);
			return reply.put("id", poll.id).put("puzzle_url", photoUrl(call, poll.photos.isEmpty() ? null : poll.photos.get(0)))
					.put("polling_url", base(call) + "/api/aphone/poll/" + poll.id).put("photos", photos);
		}
		if ("poll_list_page".equals(method)) {
			int maxId = call.intParam("max_id");
			JSONArray list = new JSONArray();
			for (int i = polls.size() - 1; i >= 0; i--) {
				Poll poll = polls.get(i);
				if (poll.userId != userId || (maxId > 0 && poll.id >= maxId))
					continue;
				JSONArray photos = new JSONArray();
				int voters = 0;
				for (Photo photo : poll.photos) {
					photos.put(new JSONObject().put("id", photo.id).put("ratings", photo.average()).put("photo_path", photoUrl(call, photo)));
					voters = Math.max(voters, photo.ratings.size());
				}
				list.put(new JSONObject().put("id", String.valueOf(poll.id)).put("title", poll.title).put("poll_user_count", voters)
						.put("create_time_utc", poll.time).put("poll_new_count", poll.newRatings)
						.put("puzzle_url", photoUrl(call, poll.photos.isEmpty() ? null : poll.photos.get(0)))
						.put("polling_url", base(call) + "/api/aphone/poll/" + poll.id).put("photos", photos));
			}
			return reply.put("polls", list);
		}
		if ("polling".equals(method)) {
			boolean unread = false;
			for (Poll poll : polls)
				unread |= poll.userId == userId && poll.newRatings > 0;
			return reply.put("unread", unread);
		}
		Poll poll = find(call.intParam("id"));
		if (poll == null || poll.userId != userId)
			return new JSONObject().put("rc", 1);
		if ("delete".equals(method)) {
			polls.remove(poll);
			return reply;
		}
		if ("poll_photo".equals(method)) {
			poll.newRatings = 0;
			JSONArray photos = new JSONArray();
			for (Photo photo : poll.photos)
				photos.put(new JSONObject().put("id", photo.id).put("ratings", photo.average()).put("poll_users", users(photo)));
			return reply.put("photos", photos);
		}
		if ("photo_user_page".equals(method)) {
			Photo photo = poll.photos.get(0);
			for (Photo p : poll.photos)
				if (p.id == call.intParam("photo_id"))
					photo = p;
			return reply.put("photo_id", photo.id).put("ratings", photo.average()).put("poll_users", users(photo));
		}
		if ("search_user".equals(method)) {
			JSONArray users = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (Photo photo : poll.photos) {
				for (Rating r : photo.ratings) {
					if (seen.contains(r.name) || !r.name.toLowerCase(Locale.US).contains(call.param("q").toLowerCase(Locale.US)))
						continue;
					seen.add(r.name);
					JSONArray rated = new JSONArray();
					for (Photo p : poll.photos)
						for (Rating pr : p.ratings)
							if (pr.name.equals(r.name))
								rated.put(new JSONObject().put("id", p.id).put("ratings", pr.rating));
					users.put(new JSONObject().put("id", String.valueOf(r.userId)).put("name", r.name)
							.put("comment_time_utc", r.time).put("photos", rated));
				}
			}
			return reply.put("user_polls", users);
		}
		return new JSONObject().put("rc", 1);
	}

	static JSONArray users(Photo photo) throws JSONException {
		JSONArray users = new JSONArray();
		for (Rating r : photo.ratings)
			users.put(new JSONObject().put("id", String.valueOf(r.userId)).put("name", r.name)
					.put("ratings", r.rating).put("create_time_utc", r.time));
		return users;
	}

	static String base(WebApiServer.Call call) {
		return "http://" + (call.host.length() > 0 ? call.host : "127.0.0.1");
	}

	static String photoUrl(WebApiServer.Call call, Photo photo) {
		return photo == null ? "" : base(call) + "/api/aphone/poll/photo/" + photo.id;
	}

	/** A poll's page for friends, and its photos. */
	synchronized void page(WebApiServer.Call call) throws IOException {
		String rest = call.path.substring("/api/aphone/poll/".length());
		if (rest.startsWith("photo/")) {
			int id = Integer.parseInt(rest.substring(6));
			for (Poll poll : polls)
				for (Photo photo : poll.photos)
					if (photo.id == id) {
						call.replyFile(photo.data, "image/jpeg");
						return;
					}
			call.reply(404, new byte[0], "text/plain");
			return;
		}
		Poll poll = find(Integer.parseInt(rest));
		StringBuilder html = new StringBuilder("<html><body>");
		if (poll != null) {
			for (Photo photo : poll.photos)
				html.append("<img src=\"").append(photoUrl(call, photo)).append("\"/>");
		}
		call.reply(200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}
}
