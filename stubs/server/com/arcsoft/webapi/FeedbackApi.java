// Part of the web API replacement (see WebApiServer): the feedback page that SendFeedbackActivity
// shows (/feedback/fb.aspx) and the messages sent from it.
package com.arcsoft.webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page holds a text box and the fillContent(type) that the app's "Done" runs: it posts the
 * text and hands the server's answer, "1" when the text was taken, to the app's
 * android.callBackMethod.
 */
public final class FeedbackApi implements WebApiServer.Endpoint {
	/** The messages sent, as "userid: text". */
	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void serve(WebApiServer.Call call) throws IOException {
		if ("POST".equals(call.method)) {
			boolean taken = call.param("content").trim().length() > 0;
			if (taken)
				messages.add(call.param("userid") + ": " + call.param("content"));
			call.reply(200, (taken ? "1" : "0").getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		String form = "userid=" + call.param("userid").replaceAll("\\D", "") + "&content=";
		page("<script>function fillContent(type) {\n"
				+ "var request = new XMLHttpRequest();\n"
				+ "request.open('POST', '/feedback/fb.aspx', false);\n"
				+ "request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
				+ "request.send('" + form + "' + encodeURIComponent(document.getElementById('content').value));\n"
				+ "android.callBackMethod(request.responseText);\n"
				+ "}</script><textarea id=\"content\"></textarea>", call);
	}

	static void page(String body, WebApiServer.Call call) throws IOException {
		call.reply(200, ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}
}
