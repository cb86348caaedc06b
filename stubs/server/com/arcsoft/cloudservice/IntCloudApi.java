// Part of the cloud services replacement (see CloudServiceServer): the photo cloud service's SOAP
// calls (accounts, binding and unbinding storage accounts, operations on their files). Every
// answer carries "code": "200" for success, "1001" for a wrong e-mail or password or token, "1007"
// for an e-mail already in use, "404" for an unknown storage account or file.
package com.arcsoft.cloudservice;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the photo cloud's SOAP operations against the shared state of CloudServiceServer, whose
 * soap() has already checked the sign and URL-decoded every request value. serve picks the
 * operation by name and finds the account by e-mail or by access token. File operations find the
 * bound storage account and pass the file work to operate, which edits that Storage's map through
 * DropboxApi's helpers. bind and signedIn are shared by sign-in and binding: bind attaches or
 * refreshes a storage binding, and signedIn builds the answer listing every binding.
 */
final class IntCloudApi {
	private IntCloudApi() {
	}

	/**
	 * Holding the server's lock puts each operation in order with addAccount, storage and grant,
	 * which lock the same object, so the nextId increments in bind and addAccount can't
	 * interleave.
	 */
	static JSONObject serve(CloudServiceServer server, String op, JSONObject request) throws Exception {
		synchronized (server) {
			switch (op) {
			case "Login": {
				CloudServiceServer.Account account = server.accounts.get(request.optString("email"));
				if (account == null || !account.password.equals(request.optString("password")))
					return error("1001", "wrong e-mail or password");
				return signedIn(account);
			}
			case "RestoreUser": {
				CloudServiceServer.Account account = byToken(server, request.optString("accesstoken"));
				return account == null ? error("1001", "unknown token") : signedIn(account);
			}
			// Signs in by storage identity. An account already bound to this type and userid is
			// returned as it is, and its token is not refreshed. Otherwise a new account is made
			// with the e-mail userid@type (type "dropbox" and userid "7" give "7@dropbox") and a
			// null password, and it is bound.
			case "CloudAccountLogin":
			case "AutoBindCloudAccount": {
				CloudServiceServer.Account account = byCloud(server, request.optString("type"), request.optString("userid"));
				if (account == null) {
					account = server.addAccount(request.optString("userid") + "@" + request.optString("type"), null);
					bind(server, account, request);
				}
				return signedIn(account);
			}
			case "CreateAccount": {
				if (server.accounts.containsKey(request.optString("email")))
					return error("1007", "e-mail already in use");
				CloudServiceServer.Account account = server.addAccount(request.optString("email"), request.optString("password"));
				return ok().put("accountid", account.accountId).put("accesstoken", account.accessToken);
			}
			case "ForgetPassword":
				return server.accounts.containsKey(request.optString("email")) ? ok() : error("1001", "unknown e-mail");
			case "UpdateUserInfo": {
				CloudServiceServer.Account account = byToken(server, request.optString("accesstoken"));
				if (account == null)
					return error("1001", "unknown token");
				// An absent or empty password keeps the old one, and no other field is changed.
				if (request.has("password") && !request.optString("password").isEmpty())
					account.password = request.optString("password");
				return ok();
			}
			case "BindCloudAccount": {
				CloudServiceServer.Account account = byToken(server, request.optString("accesstoken"));
				if (account == null)
					return error("1001", "unknown token");
				CloudServiceServer.Bound bound = bind(server, account, request);
				return ok().put("accountidcloud", bound.accountIdCloud).put("bindtype", bound.type);
			}
			case "UnbindCloudAccount": {
				CloudServiceServer.Account account = byToken(server, request.optString("accesstoken"));
				// The binding must belong to the token's account, so a known accountidcloud under
				// another account still gives 404.
				CloudServiceServer.Bound bound = account == null ? null : bound(account, request.optString("accountidcloud"));
				if (bound == null)
					return error("404", "unknown storage account");
				account.clouds.remove(bound);
				return ok();
			}
			case "OperationAgent":
				return operate(server, request);
			default:
				return error("404", "unknown operation " + op);
			}
		}
	}

	/**
	 * An operation on the files of a bound storage account: "rename" (path to name, in the same
	 * folder), "delete" (path), "move" or "copy" (path into the folder dest), "createfolder" (name
	 * in the folder parent).
	 */
	static JSONObject operate(CloudServiceServer server, JSONObject request) throws Exception {
		CloudServiceServer.Account account = byToken(server, request.optString("accesstoken"));
		CloudServiceServer.Bound bound = account == null ? null : bound(account, request.optString("accountidcloud"));
		if (bound == null)
			return error("404", "unknown storage account");
		CloudServiceServer.Storage storage = server.storage(bound.userId);
		// Also locks the Storage, so file changes stay in order with any other code that locks it.
		synchronized (storage) {
			String method = request.optString("method");
			String path = DropboxApi.clean(request.optString("path"));
			// The files map ignores case, so "/A.jpg" finds "/a.jpg" here and in the checks below.
			if (!method.equals("createfolder") && !storage.files.containsKey(path))
				return error("404", "no such file");
			String name = request.optString("name");
			switch (method) {
			case "rename": {
				// Keeps everything up to the last slash: "/a/b.jpg" renamed to "c.jpg" gives
				// "/a/c.jpg".
				String to = path.substring(0, path.lastIndexOf('/') + 1) + name;
				if (storage.files.containsKey(to))
					return error("403", "name in use");
				DropboxApi.move(storage, path, to);
				return ok().put("msg", to);
			}
			case "delete":
				DropboxApi.remove(storage, path);
				return ok().put("msg", path);
			case "move":
			case "copy": {
				String dest = DropboxApi.clean(request.optString("dest"));
				// Appends the last segment, slash included, to dest: "/a/b.jpg" into "/x" gives
				// "/x/b.jpg", and into "/" gives "/b.jpg".
				String to = (dest.equals("/") ? "" : dest) + path.substring(path.lastIndexOf('/'));
				if (!storage.files.containsKey(dest) || storage.files.containsKey(to))
					return error("403", "can't place it there");
				if (method.equals("move")) {
					DropboxApi.move(storage, path, to);
				} else {
					// The copy is a new file node with cloned bytes and a fresh modified time, so
					// a later write to either node leaves the other unchanged.
					CloudServiceServer.Node copy = new CloudServiceServer.Node(false);
					copy.data = storage.files.get(path).data.clone();
					storage.files.put(to, copy);
				}
				return ok().put("msg", to);
			}
			case "createfolder": {
				String parent = DropboxApi.clean(request.optString("parent"));
				String to = (parent.equals("/") ? "" : parent) + "/" + name;
				if (storage.files.containsKey(to) || !storage.files.containsKey(parent))
					return error("403", "can't place it there");
				storage.files.put(to, new CloudServiceServer.Node(true));
				return ok().put("msg", to);
			}
			default:
				return error("400", "unknown method " + method);
			}
		}
	}

	/**
	 * Reuses the binding with the same type and userid, or else adds one. Either way the token
	 * becomes the request's, so binding again refreshes it.
	 */
	static CloudServiceServer.Bound bind(CloudServiceServer server, CloudServiceServer.Account account, JSONObject request) {
		CloudServiceServer.Bound bound = byType(account, request.optString("type"), request.optString("userid"));
		if (bound == null) {
			bound = new CloudServiceServer.Bound();
			// Takes its number from the counter that also numbers accounts and granted tokens.
			bound.accountIdCloud = "c" + (server.nextId++);
			bound.type = request.optString("type");
			bound.userId = request.optString("userid");
			account.clouds.add(bound);
		}
		bound.token = request.optString("token");
		return bound;
	}

	/**
	 * Tokens are URL-encoded in the answer, matching how values travel in the SOAP requests that
	 * soap() decodes.
	 */
	static JSONObject signedIn(CloudServiceServer.Account account) throws Exception {
		JSONArray clouds = new JSONArray();
		// Iterating a synchronized list needs its lock held by hand, as in byType and bound.
		synchronized (account.clouds) {
			for (CloudServiceServer.Bound bound : account.clouds)
				clouds.put(new JSONObject().put("type", bound.type).put("token", URLEncoder.encode(bound.token, "UTF-8"))
						.put("userid", bound.userId).put("accountidcloud", bound.accountIdCloud));
		}
		return ok().put("accountid", account.accountId).put("accesstoken", account.accessToken).put("clouds", clouds);
	}

	/**
	 * Accounts are keyed by e-mail, so this scans them all. An empty or unknown token gives null.
	 */
	static CloudServiceServer.Account byToken(CloudServiceServer server, String token) {
		for (CloudServiceServer.Account account : server.accounts.values())
			if (account.accessToken.equals(token))
				return account;
		return null;
	}

	/**
	 * If several accounts hold the same binding, which one is returned depends on the map's
	 * unspecified order.
	 */
	static CloudServiceServer.Account byCloud(CloudServiceServer server, String type, String userId) {
		for (CloudServiceServer.Account account : server.accounts.values())
			if (byType(account, type, userId) != null)
				return account;
		return null;
	}

	static CloudServiceServer.Bound byType(CloudServiceServer.Account account, String type, String userId) {
		synchronized (account.clouds) {
			for (CloudServiceServer.Bound bound : account.clouds)
				if (bound.type.equals(type) && bound.userId.equals(userId))
					return bound;
		}
		return null;
	}

	static CloudServiceServer.Bound bound(CloudServiceServer.Account account, String accountIdCloud) {
		synchronized (account.clouds) {
			for (CloudServiceServer.Bound bound : account.clouds)
				if (bound.accountIdCloud.equals(accountIdCloud))
					return bound;
		}
		return null;
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("code", "200");
	}

	static JSONObject error(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
