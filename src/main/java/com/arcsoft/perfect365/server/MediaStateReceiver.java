package com.arcsoft.perfect365.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The client side of the server calls: the request params encode and decode their fields
 * through it, and its WorkerThread runs the queued calls one at a time.
 */
public class MediaStateReceiver {
	final LinkedBlockingQueue<Runnable> calls = new LinkedBlockingQueue<Runnable>();

	public static String encode(String text) {
		try {
			return text == null ? null : URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String decode(String text) {
		try {
			return text == null ? null : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** Encodes a token for a query, as encode does. */
	public static String activity(String text) {
		return encode(text);
	}

	/** Waits for the next queued call and runs it. */
	void processNext() {
		try {
			calls.take().run();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
