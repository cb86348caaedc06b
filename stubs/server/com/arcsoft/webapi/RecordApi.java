// Part of the web API replacement (see WebApiServer): the calls that only report something (shop
// events, push registration, coupons): each is recorded with the others and answered with RC 0.
package com.arcsoft.webapi;

import java.io.IOException;

public final class RecordApi implements WebApiServer.Endpoint {
	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		call.reply("{\"RC\":0,\"rc\":0}");
	}
}
