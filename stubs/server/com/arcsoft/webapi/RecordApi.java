// Part of the web API replacement (see WebApiServer): the calls that only report something (shop
// events, push registration), answered with RC 0 once WebApiServer has noted them with every call;
// the shop's coupon, which each registered user redeems once; and the daily sign-in, which each
// registered user makes once a day (a day in the time zone that the app sends).
package com.arcsoft.webapi;

import com.arcsoft.tool.UserManager;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RecordApi implements WebApiServer.Endpoint {
	final AccountApi accounts;
	/** The users who redeemed the coupon, by id. */
	public final Set<Integer> redeemed = ConcurrentHashMap.newKeySet();
	/** The day of each user's last sign-in, by id. */
	public final Map<Integer, LocalDate> signIns = new ConcurrentHashMap<Integer, LocalDate>();

	RecordApi(AccountApi accounts) {
		this.accounts = accounts;
	}

	/**
	 * RC 0 for done; 1 for a user id that no account has (the app sends 0 or -1 without a signed-in
	 * user); 2 for a coupon already redeemed or a sign-in already made today.
	 */
	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		int user = call.intParam("userid");
		boolean known = accounts.accounts.values().stream().anyMatch(account -> account.id == user);
		if (call.path.startsWith(UserManager.couponPath)) {
			call.reply("{\"RC\":" + (!known ? 1 : redeemed.add(user) ? 0 : 2) + "}");
		} else if (call.path.startsWith("/aphone/signin/")) {
			LocalDate today = LocalDate.now(ZoneOffset.ofTotalSeconds((int) (Float.parseFloat(call.param("timezone")) * 3600)));
			// the daily sign-in reads RC as text
			call.reply("{\"RC\":\"" + (!known ? 1 : today.equals(signIns.put(user, today)) ? 2 : 0) + "\"}");
		} else {
			call.reply("{\"RC\":0,\"rc\":0}");
		}
	}
}
