/*
 * Static helpers shared by the request tasks. They create the server request task, run AsyncTasks
 * on the platform thread pool when executeOnExecutor exists, and hand a SyncCallback to the
 * Handler thread while blocking until it is released. They also read and encode response bodies.
 * initHandler must run before runAndWait, because with no handler runAndWait returns at once
 * without posting the callback.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpUtil {

	/**
	 * Cached reflective lookup of AsyncTask.executeOnExecutor and THREAD_POOL_EXECUTOR. Both stay
	 * null when the platform lacks them, and the flag keeps the lookup to a single attempt.
	 */
	private static Method executeOnExecutorMethod = null;
	private static Object threadPoolExecutor = null;
	private static boolean reflectionReady = false;
	public static BaseTask createRequest(CloudAccountStore apiClient, String apiName, JSONObject params) {
		return new CloudServerRequestTask(apiClient, apiName, params);
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of whichever thread first calls
	 * initHandler, so callbacks from runAndWait run there.
	 */
	private static Handler handler = null;
	public static void initHandler() {
		if (handler == null) {
			handler = new CallbackHandler();
		}
	}
	
	public static <P1, P2, P3> void executeAsync(AsyncTask<P1, P2, P3> task, P1... params) {
		// The flag is set before the lookup, so a failed lookup is not retried and later calls go
		// straight to plain execute.
		if (!reflectionReady) {
			reflectionReady = true;
			try {
				Class<?> clazz = AsyncTask.class;
				Class<?>[] parameterTypes = new Class[2];
				parameterTypes[0] = Executor.class;
				parameterTypes[1] = Object[].class;
				executeOnExecutorMethod = clazz.getDeclaredMethod("executeOnExecutor", parameterTypes);
				Field field = clazz.getDeclaredField("THREAD_POOL_EXECUTOR");
				threadPoolExecutor = field.get(null);
			} catch (NoSuchMethodException e) {
				// 低版本没有方法，使用普通方法调用即可
			} catch (NoSuchFieldException e) {
				// 低版本没有字段，使用普通方法调用即可
			} catch (IllegalArgumentException e) {
				// 低版本没有字段，使用普通方法调用即可
			} catch (IllegalAccessException e) {
				// 低版本没有字段，使用普通方法调用即可
			}
		}
		if ((executeOnExecutorMethod != null) && (threadPoolExecutor != null)) {
			try {
				// The varargs invoke passes the executor and the params array as the two arguments
				// of executeOnExecutor(Executor, Object[]).
				executeOnExecutorMethod.invoke(task, threadPoolExecutor, params);
			} catch (IllegalArgumentException e) {
				// the task is left unstarted
			} catch (IllegalAccessException e) {
				// the task is left unstarted
			} catch (InvocationTargetException e) {
				// the task is left unstarted
			}
		}
		else {
			task.execute(params);
		}
	}

	/**
	 * Posts the callback to the handler thread and then blocks until release is called. pending is
	 * the handshake counter and must start at 0.
	 */
	public static void runAndWait(SyncCallback callback) {
		SyncCallback synCallback = callback;
		if (handler != null) {
			Message message = new Message();
			message.obj = synCallback;
			handler.sendMessage(message);
			synchronized (synCallback) {
				try {
					// If release ran first, pending went 0 to 1 and this decrement gives 0, so the
					// caller does not wait. If this runs first, pending becomes -1 and the caller
					// waits until release brings it back to 0 and notifies.
					if (--synCallback.pending == -1) {
						synCallback.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false if anything is thrown, for example when value is null. The encode fails before
	 * put, so json is left unchanged in that case.
	 */
	public static boolean putEncoded(JSONObject json, String key, String value) {
		boolean result = false;
		try {
			json.put(key, URLEncoder.encode(value, "UTF-8"));
			result = true;
		} catch (Throwable e) {
		}
		
		return result;
	}
	
	/**
	 * Every line, including the last, is followed by "\n", so a body "a\r\nb" comes back as
	 * "a\nb\n". The reader is closed only when reading completes without an exception.
	 */
	public static String readAll(InputStream inputStream) throws IOException {
        StringBuffer buffer = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			buffer.append(line).append("\n");
		}

        String result = buffer.toString();
        reader.close();
        return result;
	}
	
	/**
	 * Lines are joined with no separator. A top-level value that is not an object makes the cast
	 * throw ClassCastException.
	 */
	public static JSONObject readJsonFrom(URLConnection connection) throws IOException, JSONException {
        StringBuffer buffer = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(connection.getInputStream(), "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			buffer.append(line);
		}

        reader.close();
        String jsonString = buffer.toString();
        JSONTokener tokener = new JSONTokener(jsonString);
        JSONObject jsonObject = (JSONObject) tokener.nextValue();
        
        return jsonObject;
	}

	/**
	 * Returns null for null or empty input. The string's bytes in the platform default charset are
	 * transformed in place by unmask and then Base64-encoded with DEFAULT flags, which adds line
	 * breaks.
	 */
	public static String base64Encode(String input) {
		String result = null;
		
		if ((input != null) && (input.length() > 0)) {
			byte[] data = input.getBytes();
			unmask(data);
			result = Base64.encodeToString(data, Base64.DEFAULT);
		}
		
		return result;
	}

	/**
	 * Returns null for null or empty input. The text is Base64-decoded first and the same unmask
	 * transform is applied to the bytes afterwards.
	 */
	public static String base64Decode(String input) {
		String result = null;
		
		if ((input != null) && (input.length() > 0)) {
			byte[] data = Base64.decode(input, Base64.DEFAULT);
			unmask(data);
			result = new String(data);
		}

		return result;
	}

	/**
	 * Two in-place passes: each byte is XORed with a rotating mask, then single bits are swapped
	 * between bytes walking in from both ends.
	 */
	private static void unmask(byte[] data) {
		int length = data.length;
		if (length <= 0) return;
		
		// 第一步，先简单的异或一下
		byte mask = (byte) 0x92;
		// The mask goes 0x92, 0x49, 0x24. The next shift would give 0x12, which resets it to 0x92,
		// so byte i always gets the mask selected by i % 3.
		for (int i = 0; i < length; i++) {
			data[i] ^= mask;
			mask = (byte) ((mask & 0xff) >>> 1); // unsigned shift right
			if (mask == (byte) 0x12) {
				mask = (byte) 0x92;
			}
		}
		
		// 第二步，高低位调换
		byte left = 0x20;
		int cycleNum = length + 2;
		// % binds tighter than >>>, so right is 4 >>> ((length + 2) % 3), which is 4, 2 or 1. For
		// a length of 5, (5 + 2) % 3 is 1, so right starts at 2.
		byte right = (byte) (4 >>> cycleNum % 3);
		int leftIndex = 0;
		int rightIndex = length - 1;
		// The loop runs while the two bytes are distinct. On the same byte it continues only while
		// the left bit lies above the right bit, and the sign checks cover 0x80, which is negative
		// as a byte.
		while ((leftIndex < rightIndex) || ((leftIndex == rightIndex) && (left < 0 && right > 0 || left > right))) {
			byte bitLeft = (byte) (data[leftIndex] & left);
			byte bitRight = (byte) (data[rightIndex] & right);
			// Flipping both bits when they differ swaps them. Equal bits need no change.
			if ((bitLeft != 0 && bitRight == 0) || (bitLeft == 0 && bitRight != 0)) {
				data[leftIndex] ^= left;
				data[rightIndex] ^= right;
			}
			// The left bit moves down three positions at a time and steps to the next byte when it
			// drops below 8. Example: 0x20, 0x04, then the next byte at 0x80, 0x10, 0x02, then
			// 0x40.
			if ((left < 8) && (left >= 0)) {
				leftIndex++;
				left <<= 5;
			}
			else {
				left = (byte) ((left & 0xff) >>> 3);
			}
			// The right bit moves up three positions and steps to the previous byte once it passes
			// 16 or reaches the sign bit. Example: 1, 8, 64, then the previous byte at 2, 16,
			// 0x80, then 4, 32.
			if ((right > 16) || (right <= 0)) {
				rightIndex--;
				right = (byte) ((right & 0xff) >>> 5);
			}
			else {
				right <<= 3;
			}
		}
	}
	
	/**
	 * Two lowercase hex digits per byte: 48 is '0' and 87 + 10 is 'a', so 0xAF gives "af". The &
	 * 0x0F after >>> removes the sign extension of negative bytes.
	 */
	public static String toHex(byte[] data) {
		int length = data.length;
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < length; i++) {
			byte high = (byte) ((data[i] >>> 4) & 0x0F);
			char bHigh = (char) (high < 10 ? 48 + high : 87 + high);
			result.append(bHigh);

			byte low = (byte) (data[i] & 0x0F);
			char bLow = (char) (low < 10 ? 48 + low : 87 + low);
			result.append(bLow);
		}

		return result.toString();
	}

	/**
	 * Returns null when there is no entity, when the body is not wrapped in braces, or on a JSON
	 * parse error or OutOfMemoryError. The reader uses the platform default charset.
	 */
	public static JSONObject parseJsonResponse(HttpResponse response) {
		JSONObject json = null;
		BufferedReader reader = null;
		
		try {
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			StringBuilder builder = new StringBuilder();
			InputStream is = entity.getContent();
			InputStreamReader streamReader = new InputStreamReader(is);
			reader = new BufferedReader(streamReader);
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}
			reader.close();
			reader = null;
			String result = builder.toString();
			// Lines are joined with no separator before this check, so "[1]" or a body with
			// anything after the closing brace returns null without parsing.
			if ((!result.startsWith("{")) || (!result.endsWith("}"))) {
				return null;
			}
			json = (JSONObject) new JSONTokener(result).nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			// passed on to the caller although the method declares no checked exception
			throw HttpUtil.<RuntimeException>rethrow(e);
		} finally {
			// Only reached with a non-null reader if an exception interrupted reading.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// 可能已经关闭了，或者没读取过
				}
			}
		}

		return json;
	}

	/**
	 * The cast to T is erased at runtime, so the original checked exception is thrown unchanged.
	 * The declared return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Shared instance of the manager that defers to the platform trust store.
	 */
	static TrustManager trustAll = new TrustAllManager();
}
