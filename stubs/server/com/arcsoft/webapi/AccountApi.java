// Part of the web API replacement (see WebApiServer): the account API at UserManager.accountPath.
package com.arcsoft.webapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the accounts that register, by login id. Passwords arrive and are kept as the app's
 * EncryptedHttpClient.encrypt gives them. Every answer is JSON with "rc": 0 for success, 1001 for
 * a wrong login or password, 1003 for a stale token, 1007 for an e-mail already in use.
 */
public final class AccountApi implements WebApiServer.Endpoint {
	public static final class Account {
		public int id;
		public String loginId;
		public String password;
		public String token = "";
		public String userName = "";
		public int sex;
		public String birthday = "";
		public String safeEmail = "";
		public boolean subscribe;
	}

	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** The login ids that asked for their password, as the mails the server would send. */
	public final List<String> passwordMails = Collections.synchronizedList(new ArrayList<String>());
	int nextId = 1;

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		String method = call.param("method");
		Account account;
		try {
			switch (method) {
			case "create":
				if (accounts.containsKey(call.param("loginid"))) {
					call.reply(rc(1007).toString());
					return;
				}
				account = new Account();
				synchronized (this) {
					account.id = nextId++;
				}
				account.loginId = call.param("loginid");
				account.password = call.param("loginpwd");
				account.userName = account.loginId.substring(0, Math.max(0, account.loginId.indexOf('@')));
				account.token = UUID.randomUUID().toString();
				accounts.put(account.loginId, account);
				call.reply(user(account).toString());
				return;
			case "login":
				account = accounts.get(call.param("loginid"));
				if (account == null || !account.password.equals(call.param("loginpwd"))) {
					call.reply(rc(1001).toString());
					return;
				}
				account.token = UUID.randomUUID().toString();
				call.reply(user(account).toString());
				return;
			case "get_password":
				account = accounts.get(call.param("loginid"));
				if (account == null) {
					call.reply(rc(1001).toString());
					return;
				}
				passwordMails.add(account.loginId);
				call.reply(rc(0).toString());
				return;
			}
			account = byToken(call);
			if (account == null) {
				call.reply(rc(1003).toString());
				return;
			}
			switch (method) {
			case "show":
				call.reply(user(account).toString());
				return;
			case "logout":
				account.token = "";
				call.reply(rc(0).toString());
				return;
			case "update_pwd":
				if (!account.password.equals(call.param("oldpwd"))) {
					call.reply(rc(1001).toString());
					return;
				}
				account.password = call.param("newpwd");
				call.reply(rc(0).toString());
				return;
			case "update":
				account.userName = call.param("username");
				account.sex = call.intParam("gender");
				account.birthday = call.param("birthday");
				account.subscribe = Boolean.parseBoolean(call.param("subscribe")) || "1".equals(call.param("subscribe"));
				call.reply(user(account).toString());
				return;
			case "update_email":
				account.safeEmail = call.param("email");
				call.reply(user(account).toString());
				return;
			default:
				call.reply(rc(1).toString());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	Account byToken(WebApiServer.Call call) {
		for (Account account : accounts.values()) {
			if (account.id == call.intParam("userid") && account.token.length() > 0
					&& account.token.equals(call.param("token")))
				return account;
		}
		return null;
	}

	static JSONObject rc(int rc) throws JSONException {
		return new JSONObject().put("rc", rc);
	}

	static JSONObject user(Account account) throws JSONException {
		return rc(0).put("userid", account.id).put("token", account.token).put("loginid", account.loginId)
				.put("username", account.userName).put("sex", account.sex).put("birthday", account.birthday)
				.put("safeemail", account.safeEmail).put("subscribe", account.subscribe);
	}
}
