// Part of the cloud services replacement (see CloudServiceServer): the Dropbox-style REST calls under
// /1/ that the bundled Dropbox client sends, signed with an OAuth header whose token the sign-in
// granted.
package com.arcsoft.cloudservice;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

final class DropboxApi {
	private DropboxApi() {
	}

	static void serve(CloudServiceServer server, HttpExchange exchange, String path, byte[] body) throws Exception {
		Map<String, String> params = CloudServiceServer.form(exchange.getRequestURI().getRawQuery());
		params.putAll(CloudServiceServer.form(new String(body, StandardCharsets.UTF_8)));
		// Dropbox answers this call with a form-encoded body, and only for a request token the
		// user has approved; this stub answers with JSON and passes server.grant just the consumer
		// key taken from the Authorization header, with no request token.
		if (path.equals("/oauth/access_token")) {
			String header = exchange.getRequestHeaders().getFirst("Authorization");
			String key = header == null ? "" : header.replaceAll(".*oauth_consumer_key=\"([^\"]*)\".*", "$1");
			String[] grant = server.grant(key);
			json(exchange, 200, new JSONObject().put("oauth_token", grant[0]).put("oauth_token_secret", grant[1])
					.put("uid", grant[2]));
			return;
		}
		String uid = server.tokenUser(exchange);
		if (uid == null) {
			json(exchange, 401, new JSONObject().put("error", "Unauthorized"));
			return;
		}
		CloudServiceServer.Storage storage = server.storage(uid);
		synchronized (storage) {
			if (path.equals("/account/info")) {
				json(exchange, 200, new JSONObject().put("uid", uid).put("display_name", storage.displayName)
						.put("quota_info", new JSONObject().put("quota", storage.quota).put("shared", 0)
								.put("normal", storage.used())));
			} else if (path.startsWith("/metadata/")) {
				String file = file(path, "/metadata/");
				if (storage.files.containsKey(file))
					json(exchange, 200, CloudServiceServer.metadata(storage, file, "true".equals(params.get("list"))));
				else
					json(exchange, 404, new JSONObject().put("error", "Path not found"));
			} else if (path.equals("/fileops/create_folder")) {
				String file = clean(params.get("path"));
				if (storage.files.containsKey(file)) {
					json(exchange, 403, new JSONObject().put("error", "A file or folder already exists there"));
				} else if (!parentExists(storage, file)) {
					json(exchange, 404, new JSONObject().put("error", "Parent not found"));
				} else {
					storage.files.put(file, new CloudServiceServer.Node(true));
					json(exchange, 200, CloudServiceServer.metadata(storage, file, false));
				}
			} else if (path.equals("/fileops/delete")) {
				String file = clean(params.get("path"));
				if (!storage.files.containsKey(file) || file.equals("/")) {
					json(exchange, 404, new JSONObject().put("error", "Path not found"));
				} else {
					JSONObject gone = CloudServiceServer.metadata(storage, file, false).put("is_deleted", true);
					remove(storage, file);
					json(exchange, 200, gone);
				}
			} else if (path.equals("/fileops/move")) {
				String from = clean(params.get("from_path"));
				String to = clean(params.get("to_path"));
				if (!storage.files.containsKey(from)) {
					json(exchange, 404, new JSONObject().put("error", "Path not found"));
				} else if (storage.files.containsKey(to)) {
					json(exchange, 403, new JSONObject().put("error", "A file or folder already exists there"));
				} else {
					move(storage, from, to);
					json(exchange, 200, CloudServiceServer.metadata(storage, to, false));
				}
			} else if (path.startsWith("/files_put/")) {
				String file = file(path, "/files_put/");
				if (!parentExists(storage, file)) {
					json(exchange, 404, new JSONObject().put("error", "Parent not found"));
				} else if (storage.used() + body.length > storage.quota) {
					json(exchange, 507, new JSONObject().put("error", "Over quota"));
				} else {
					// When the name is taken and overwrite is not "true", the old file stays and
					// the upload gets a numbered name such as "/a (1).jpg"; Dropbox overwrites
					// when the parameter is left out, but this stub does not.
					if (storage.files.containsKey(file) && !"true".equals(params.get("overwrite")))
						file = freeName(storage, file);
					CloudServiceServer.Node node = new CloudServiceServer.Node(false);
					node.data = body;
					storage.files.put(file, node);
					json(exchange, 200, CloudServiceServer.metadata(storage, file, false));
				}
			} else if (path.startsWith("/files/")) {
				CloudServiceServer.Node node = storage.files.get(file(path, "/files/"));
				if (node == null || node.dir) {
					json(exchange, 404, new JSONObject().put("error", "File not found"));
					return;
				}
				String range = exchange.getRequestHeaders().getFirst("Range");
				// Only the first number of a Range header is read. "bytes=100-199" sends
				// everything from offset 100 to the end with 206, and "bytes=0-99" sends the whole
				// file with 200. An HTTP server honours the end of the range and answers 206 for
				// any range it can satisfy.
				int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
				byte[] data = java.util.Arrays.copyOfRange(node.data, Math.min(from, node.data.length), node.data.length);
				CloudServiceServer.reply(exchange, from > 0 ? 206 : 200, data, "application/octet-stream");
			} else if (path.startsWith("/thumbnails/")) {
				CloudServiceServer.Node node = storage.files.get(file(path, "/thumbnails/"));
				String[] size = String.valueOf(params.get("size")).split("x");
				byte[] jpeg = node == null || node.dir || size.length != 2 ? null
						: CloudServiceServer.thumbnail(node.data, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
				if (jpeg == null)
					json(exchange, 404, new JSONObject().put("error", "No thumbnail"));
				else
					CloudServiceServer.reply(exchange, 200, jpeg, "image/jpeg");
			} else if (path.equals("/media") || path.equals("/shares")) {
				String file = clean(params.get("path"));
				if (!storage.files.containsKey(file))
					json(exchange, 404, new JSONObject().put("error", "Path not found"));
				else
					json(exchange, 200, new JSONObject().put("url", server.url() + "/1/files/dropbox" + file)
							.put("expires", CloudServiceServer.date(new Date(System.currentTimeMillis() + 4 * 3600000L))));
			} else {
				json(exchange, 404, new JSONObject().put("error", "Unknown call"));
			}
		}
	}

	/** The file path of a call such as "/files/dropbox/Photos/a.jpg": "/Photos/a.jpg". */
	static String file(String path, String prefix) {
		String rest = path.substring(prefix.length());
		int slash = rest.indexOf('/');
		return clean(slash < 0 ? "/" : rest.substring(slash));
	}

	static String clean(String path) {
		if (path == null || path.isEmpty() || path.equals("/"))
			return "/";
		path = path.startsWith("/") ? path : "/" + path;
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	static boolean parentExists(CloudServiceServer.Storage storage, String file) {
		int slash = file.lastIndexOf('/');
		CloudServiceServer.Node parent = storage.files.get(slash <= 0 ? "/" : file.substring(0, slash));
		return parent != null && parent.dir;
	}

	static String freeName(CloudServiceServer.Storage storage, String file) {
		int dot = file.lastIndexOf('.');
		String base = dot > file.lastIndexOf('/') ? file.substring(0, dot) : file;
		String ext = dot > file.lastIndexOf('/') ? file.substring(dot) : "";
		for (int n = 1;; n++) {
			String name = base + " (" + n + ")" + ext;
			if (!storage.files.containsKey(name))
				return name;
		}
	}

	static void remove(CloudServiceServer.Storage storage, String file) {
		for (String path : new ArrayList<String>(storage.files.keySet()))
			if (path.equalsIgnoreCase(file) || path.toLowerCase().startsWith(file.toLowerCase() + "/"))
				storage.files.remove(path);
	}

	static void move(CloudServiceServer.Storage storage, String from, String to) {
		for (String path : new ArrayList<String>(storage.files.keySet())) {
			if (path.equalsIgnoreCase(from) || path.toLowerCase().startsWith(from.toLowerCase() + "/")) {
				CloudServiceServer.Node node = storage.files.remove(path);
				node.modified = new Date();
				storage.files.put(to + path.substring(from.length()), node);
			}
		}
	}

	static void json(HttpExchange exchange, int status, JSONObject json) throws IOException {
		CloudServiceServer.reply(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}
}
