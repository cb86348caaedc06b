// Part of the cloud services replacement (see CloudServiceServer): the JSON calls of CloudServiceClient
// under /IntCloud/Service/. Each answer is {"code": "200", "result": ...} on success, or a code and
// "msg": "1001" for an unknown access token, "404" for an unknown storage account or task.
package com.arcsoft.cloudservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServiceApi {
	/** The service's share tasks by id, each the answer QueryTaskStatus gives for it. */
	static final Map<String, JSONObject> tasks = new ConcurrentHashMap<String, JSONObject>();

	private ServiceApi() {
	}

	static JSONObject serve(CloudServiceServer server, String op, JSONObject request) throws Exception {
		synchronized (server) {
			switch (op) {
			case "CallSync":
				// The index of a storage account is its files as they are, so there is nothing to wait for.
				return bound(server, request.optString("quotaTotal"), request.optString("quotaUsed")) == null
						? IntCloudApi.error("404", "unknown storage account") : IntCloudApi.ok();
			case "GetSubs":
				return changes(server, request);
			case "Share":
				return share(server, request);
			case "QueryTaskStatus": {
				JSONObject task = tasks.get(request.optString("path"));
				return task == null ? IntCloudApi.error("404", "unknown task") : IntCloudApi.ok().put("result", task);
			}
			case "TaskOperation":
				return IntCloudApi.byToken(server, request.optString("userId")) == null ? IntCloudApi.error("1001", "unknown token")
						: IntCloudApi.ok().put("result", request.optString("cloudId"));
			case "QueryPurchase":
				// Nothing is sold here: the list of bought items is empty.
				return IntCloudApi.ok().put("result", new JSONObject().put("folders", new JSONArray()));
			case "Feedback":
				return IntCloudApi.ok().put("result", "Thank you for your feedback");
			default:
				return IntCloudApi.error("404", "unknown operation " + op);
			}
		}
	}

	/** The storage account bound under accountIdCloud to the account of the token, or null. */
	static CloudServiceServer.Bound bound(CloudServiceServer server, String token, String accountIdCloud) {
		CloudServiceServer.Account account = IntCloudApi.byToken(server, token);
		return account == null ? null : IntCloudApi.bound(account, accountIdCloud);
	}

	/**
	 * A page of the files or folders of a storage account changed since the timestamp in
	 * "description" (all of them when it is empty): type "2" asks for the folders, "0" and "1" for
	 * the files. "mimeType" is the offset and "tag" the page size.
	 */
	static JSONObject changes(CloudServiceServer server, JSONObject request) throws Exception {
		CloudServiceServer.Bound bound = bound(server, request.optString("sessionId"), request.optString("name"));
		if (bound == null)
			return IntCloudApi.error("404", "unknown storage account");
		String type = request.optString("type");
		long since = request.optString("description").matches("\\d+") ? Long.parseLong(request.optString("description")) : 0L;
		int offset = Integer.parseInt(request.optString("mimeType", "0"));
		int size = Integer.parseInt(request.optString("tag", "100"));
		long now = System.currentTimeMillis();
		CloudServiceServer.Storage storage = server.storage(bound.userId);
		List<JSONObject> entries = new ArrayList<JSONObject>();
		synchronized (storage) {
			for (Map.Entry<String, CloudServiceServer.Node> file : storage.files.entrySet()) {
				CloudServiceServer.Node node = file.getValue();
				// The root is among the folders as "@root", the parent that its files name; it has none.
				if (file.getKey().equals("/") && type.equals("2") && node.modified.getTime() > since)
					entries.add(entry(file.getKey(), node).put("url", "@root").put("parentId", "").put("cachePath", ""));
				if (file.getKey().equals("/") || node.modified.getTime() <= since || type.equals("2") != node.dir)
					continue;
				entries.add(entry(file.getKey(), node));
			}
		}
		JSONArray page = new JSONArray();
		for (int i = offset; i < entries.size() && i < offset + size; i++)
			page.put(entries.get(i));
		return IntCloudApi.ok().put("result", new JSONObject().put("entries", page).put("timeStamp", String.valueOf(now))
				.put("hasMore", offset + size < entries.size() ? "1" : "0"));
	}

	/** One added or changed file ("type" 1) or folder ("type" 2); its id is its path. */
	static JSONObject entry(String path, CloudServiceServer.Node node) throws Exception {
		int slash = path.lastIndexOf('/');
		String parent = slash <= 0 ? "@root" : path.substring(0, slash);
		String name = path.substring(slash + 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String time = format.format(node.modified);
		return new JSONObject().put("status", "1").put("type", node.dir ? "2" : "1").put("url", path).put("parentId", parent)
				.put("cachePath", parent).put("displayName", name).put("mimeType", node.dir ? "folder" : kind(name))
				.put("createdTime", time).put("updatedTime", time);
	}

	/** "photo", "video", "audio" or "other", by the name's extension. */
	static String kind(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.matches("jpe?g|png|gif|bmp|webp"))
			return "photo";
		if (ext.matches("mp4|3gp|mov|avi|mkv"))
			return "video";
		return ext.matches("mp3|m4a|aac|wav|amr|ogg") ? "audio" : "other";
	}

	/**
	 * Copies the items (by id, that is path) from the storage account "shareCode" into the folder
	 * "shareExpire" of the storage account "shareCover", both bound to the account of "shareId".
	 * The copy is done at once; the task it answers with reports the counts.
	 */
	static JSONObject share(CloudServiceServer server, JSONObject request) throws Exception {
		CloudServiceServer.Bound from = bound(server, request.optString("shareId"), request.optString("shareCode"));
		CloudServiceServer.Bound to = bound(server, request.optString("shareId"), request.optString("shareCover"));
		if (from == null || to == null)
			return IntCloudApi.error("404", "unknown storage account");
		CloudServiceServer.Storage source = server.storage(from.userId);
		CloudServiceServer.Storage target = server.storage(to.userId);
		String folder = request.optString("shareExpire").equals("@root") ? "/" : DropboxApi.clean(request.optString("shareExpire"));
		JSONArray items = request.optJSONArray("shareItems");
		int total = items == null ? 0 : items.length();
		int failed = 0;
		long bytes = 0;
		String message = "finished";
		CloudServiceServer.Node dest = target.files.get(folder);
		for (int i = 0; i < total; i++) {
			CloudServiceServer.Node node = source.files.get(DropboxApi.clean(items.getJSONObject(i).optString("fileId")));
			if (dest == null || !dest.dir) {
				message = "error: Target folder not found";
				failed++;
			} else if (node == null || node.dir) {
				failed++;
			} else if (target.used() + node.data.length > target.quota) {
				message = "error: Cloud is full";
				failed++;
			} else {
				String name = items.getJSONObject(i).optString("fileName");
				String path = (folder.equals("/") ? "" : folder) + "/" + name;
				if (target.files.containsKey(path))
					path = DropboxApi.freeName(target, path);
				CloudServiceServer.Node copy = new CloudServiceServer.Node(false);
				copy.data = node.data.clone();
				target.files.put(path, copy);
				bytes += copy.data.length;
			}
		}
		String id = "t" + (server.nextId++);
		tasks.put(id, new JSONObject().put("result", "1").put("totalCount", String.valueOf(total))
				.put("completedCount", String.valueOf(total - failed)).put("failedCount", String.valueOf(failed))
				.put("totalSize", String.valueOf(bytes)).put("message", message));
		return IntCloudApi.ok().put("result", id);
	}
}
