// Part of the web API replacement (see WebApiServer): the feedback page that SendFeedbackActivity
// shows (/feedback/fb.aspx) and the messages sent from it.
package com.arcsoft.webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedbackApi implements WebApiServer.Endpoint {
	/** The messages sent, as "userid: text". */
	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		if ("POST".equals(call.method)) {
			messages.add(call.param("userid") + ": " + call.param("content"));
			page("<p>Thank you for your feedback.</p>", call);
			return;
		}
		page("<form method=\"post\" action=\"/feedback/fb.aspx\"><input type=\"hidden\" name=\"userid\" value=\""
				+ call.param("userid").replace("\"", "") + "\"/><textarea name=\"content\"></textarea>"
				+ "<input type=\"submit\" value=\"Send\"/></form>", call);
	}

	static void page(String body, WebApiServer.Call call) throws IOException {
		call.reply(200, ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}
}
