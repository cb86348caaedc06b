// Replacement for the cloud storage services, which can't be had here: a small HTTP server on
// 127.0.0.1 that the tests run in-process. It speaks the Dropbox-style REST calls of the bundled
// Dropbox client (files really stored, listed, renamed, deleted, with a quota), and the photo
// cloud's own service at CloudServer.serverUrl: its SOAP calls (accounts, binding a storage
// account, operations on its files) and the JSON calls of CloudServiceClient. Signing in to a
// storage service is a plain stand-in that grants a token at once.
package com.arcsoft.cloudservice;

import com.arcsoft.arcintcloud.CloudServer;
import com.arcsoft.arcintcloud.dropbox.RESTUtility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start it with {@code CloudServiceServer.start()}: it binds a free port on 127.0.0.1 and points
 * CloudServer.serverUrl and the Dropbox client's RESTUtility.server at itself. The salt that signs
 * the SOAP calls is the one the app configures (CloudClient's SALT).
 */
public final class CloudServiceServer {
	/** One file or folder of a storage account. */
	public static final class Node {
		public final boolean dir;
		public byte[] data = new byte[0];
		public Date modified = new Date();

		public Node(boolean dir) {
			this.dir = dir;
		}
	}

	/** One storage account: its files by path ("/" is the root) and its quota. */
	public static final class Storage {
		public final String uid;
		public final String displayName;
		public long quota = 100L * 1024 * 1024;
		public final Map<String, Node> files = new TreeMap<String, Node>(String.CASE_INSENSITIVE_ORDER);

		Storage(String uid, String displayName) {
			this.uid = uid;
			this.displayName = displayName;
			files.put("/", new Node(true));
		}

		public long used() {
			long used = 0;
			for (Node node : files.values())
				used += node.data.length;
			return used;
		}

		List<String> children(String folder) {
			List<String> found = new ArrayList<String>();
			String prefix = folder.equals("/") ? "/" : folder + "/";
			for (String path : files.keySet()) {
				if (!path.equals("/") && path.regionMatches(true, 0, prefix, 0, prefix.length())
						&& path.indexOf('/', prefix.length()) < 0)
					found.add(path);
			}
			return found;
		}
	}

	/** A storage account bound to a photo cloud account. */
	public static final class Bound {
		public String accountIdCloud;
		public String type;
		public String userId;
		public String token;
	}

	/** An account of the photo cloud service. */
	public static final class Account {
		public String accountId;
		public String email;
		public String password;
		public String accessToken;
		public final List<Bound> clouds = Collections.synchronizedList(new ArrayList<Bound>());
	}

	static CloudServiceServer instance;
	static final String SALT_DEFAULT = "YOUR_APP_SECRET";

	final HttpServer http;
	public String salt = SALT_DEFAULT;
	/** Storage accounts by user id; the Dropbox sign-in grants one per app key. */
	public final Map<String, Storage> storages = new ConcurrentHashMap<String, Storage>();
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Every call, as "METHOD path" or "SOAP Op" or "JSON op", oldest first. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The bodies of the JSON calls, by operation, oldest first. */
	public final Map<String, List<JSONObject>> requests = new ConcurrentHashMap<String, List<JSONObject>>();
	int nextId = 1;

	CloudServiceServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::dispatch);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-service");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts the server once and points the app at it; later calls return the same one. */
	public static synchronized CloudServiceServer start() {
		if (instance == null) {
			try {
				instance = new CloudServiceServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			instance.http.start();
		}
		RESTUtility.server = instance.url();
		CloudServer.serverUrl = instance.url() + "/IntCloud";
		return instance;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Clears every account, file and recorded call. */
	public synchronized void reset() {
		storages.clear();
		tokens.clear();
		accounts.clear();
		calls.clear();
		requests.clear();
		ServiceApi.tasks.clear();
		salt = SALT_DEFAULT;
	}

	/** The storage account of a user, made on first use. */
	public synchronized Storage storage(String uid) {
		Storage storage = storages.get(uid);
		if (storage == null) {
			storage = new Storage(uid, "User " + uid);
			storages.put(uid, storage);
		}
		return storage;
	}

	/** Adds an account of the photo cloud service. */
	public synchronized Account addAccount(String email, String password) {
		Account account = new Account();
		account.accountId = String.valueOf(nextId++);
		account.email = email;
		account.password = password;
		account.accessToken = "at-" + account.accountId;
		accounts.put(email, account);
		return account;
	}

	public int count(String call) {
		int n = 0;
		synchronized (calls) {
			for (String c : calls)
				if (c.equals(call))
					n++;
		}
		return n;
	}

	void dispatch(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/1/")) {
				calls.add(exchange.getRequestMethod() + " " + decode(path));
				DropboxApi.serve(this, exchange, decode(path.substring(2)), body);
			} else if (path.startsWith("/IntCloud/Service/")) {
				String op = path.substring("/IntCloud/Service/".length());
				calls.add("JSON " + op);
				JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
				requests.computeIfAbsent(op, k -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(request);
				reply(exchange, 200, ServiceApi.serve(this, op, request).toString().getBytes(StandardCharsets.UTF_8),
						"application/json; charset=utf-8");
			} else if (path.startsWith("/IntCloud")) {
				soap(exchange, new String(body, StandardCharsets.UTF_8));
			} else {
				reply(exchange, 404, new byte[0], "text/plain");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/**
	 * A SOAP call: the operation is the element inside soap12:Body, its RequestJson the JSON with
	 * URL-encoded values and a "sign" that is the MD5 of the JSON without it plus the salt. The
	 * answer is signed the same way and sent inside ns1:out.
	 */
	void soap(HttpExchange exchange, String envelope) throws Exception {
		Matcher m = Pattern.compile("<soap12:Body><(\\w+)[^>]*><RequestJson>(.*)</RequestJson>", Pattern.DOTALL).matcher(envelope);
		if (!m.find()) {
			reply(exchange, 400, new byte[0], "text/plain");
			return;
		}
		String op = m.group(1);
		String json = m.group(2);
		calls.add("SOAP " + op);
		int at = json.lastIndexOf(",\"sign\":\"");
		String sign = json.substring(at + 9, json.length() - 2);
		String unsigned = json.substring(0, at) + "}";
		JSONObject answer;
		if (!md5(unsigned + salt).equals(sign)) {
			answer = new JSONObject().put("code", "401").put("msg", "bad sign");
		} else {
			JSONObject request = new JSONObject(unsigned);
			JSONObject decoded = new JSONObject();
			for (java.util.Iterator<String> keys = request.keys(); keys.hasNext();) {
				String key = keys.next();
				decoded.put(key, decode(request.getString(key)));
			}
			requests.computeIfAbsent(op, k -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(decoded);
			answer = IntCloudApi.serve(this, op, decoded);
		}
		String text = answer.toString();
		String signed = text.substring(0, text.length() - 1) + ",\"sign\":\"" + md5(text + salt) + "\"}";
		String out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope><soap:Body><ns1:" + op
				+ "Response><ns1:out>" + signed + "</ns1:out></ns1:" + op + "Response></soap:Body></soap:Envelope>";
		reply(exchange, 200, out.getBytes(StandardCharsets.UTF_8), "application/soap+xml; charset=utf-8");
	}

	/** The storage user that an OAuth header's token belongs to, or null. */
	String tokenUser(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null)
			return null;
		Matcher m = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(header);
		return m.find() ? tokens.get(m.group(1)) : null;
	}

	/** Grants a token to the storage user of an app key: the sign-in stand-in. */
	synchronized String[] grant(String appKey) {
		String uid = "dbx-" + Math.abs(appKey.hashCode() % 100000);
		storage(uid);
		String token = "tok-" + uid + "-" + (nextId++);
		tokens.put(token, uid);
		return new String[] { token, "secret-" + token, uid };
	}

	static void reply(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
				}
			}
		}
		return map;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(Date date) {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(date);
	}

	/** The Dropbox-style metadata of a path, with its children when list is true. */
	static JSONObject metadata(Storage storage, String path, boolean list) throws JSONException {
		Node node = storage.files.get(path);
		JSONObject json = new JSONObject();
		json.put("path", path);
		json.put("is_dir", node.dir);
		json.put("bytes", node.data.length);
		json.put("modified", date(node.modified));
		json.put("thumb_exists", !node.dir && isImage(node.data));
		if (node.dir && list) {
			JSONArray contents = new JSONArray();
			for (String child : storage.children(path))
				contents.put(metadata(storage, child, false));
			json.put("contents", contents);
		}
		return json;
	}

	static boolean isImage(byte[] data) {
		return data.length > 3 && ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8
				|| (data[0] & 0xff) == 0x89 && data[1] == 'P');
	}

	/** A JPEG of the image scaled to fit width x height, or null if it isn't an image. */
	static byte[] thumbnail(byte[] data, int width, int height) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null)
			return null;
		double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
		int w = Math.max(1, (int) (image.getWidth() * scale));
		int h = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "jpg", bytes);
		return bytes.toByteArray();
	}
}
