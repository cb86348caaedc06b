/*
 * Wraps android.util.Log behind one static switch, isPrint, so that every verbose, debug, info,
 * warn and error call does nothing and returns -1 while the switch is false. When the switch is
 * true, each call forwards to the platform logger and returns its result. Each level has four
 * overloads: a tag taken from an object's simple class name, a plain tag and message, a message
 * with a throwable, and varargs pieces joined by getLogMessage.
 */
package com.arcsoft.multhreaddownloader;

public class Log {
	/**
	 * A private constructor blocks instances, since the class holds only static members.
	 */
	private Log(){
		
	}
	/**
	 * The switch is false by default, so nothing is logged until a caller sets it to true. It is a
	 * plain static field that every method reads.
	 */
	public static boolean isPrint = false;
	
	/**
	 * The tag is the simple name of classObj's runtime class. Unlike the String-tag overloads,
	 * this one does not null-check msg.
	 */
	public static int v(Object classObj, String msg) {
		if(isPrint){
			return android.util.Log.v(classObj.getClass().getSimpleName(), msg);
		}else {
			return -1;
		}
		
	}

	public static int v(String tag, String msg) {
		// A null msg is dropped and -1 is returned, the same result as when printing is off, so -1
		// does not tell the two cases apart.
		if(isPrint && msg != null){
			return android.util.Log.v(tag, msg);
		}else {
			return -1;
		}
		
	}

	public static int v(String tag, String msg, Throwable t) {
		if(isPrint && msg != null){
			return android.util.Log.v(tag, msg, t);
		}else {
			return -1;
		}
		
	}

	/**
	 * Varargs pieces are joined with no separator: v(tag, "size=", 42) logs "size=42".
	 */
	public static int v(String tag, Object... msgs) {
		if(isPrint){
			return android.util.Log.v(tag, getLogMessage(msgs));
		}else {
			return -1;
		}
		
	}

	public static int d(Object classObj, String msg) {
		if(isPrint){
			return android.util.Log.d(classObj.getClass().getSimpleName(), msg);
		}else {
			return -1;
		}
		
	}

	public static int d(String tag, String msg) {
		if(isPrint && msg != null){
			return android.util.Log.d(tag, msg);
		}else {
			return -1;
		}
		
	}

	public static int d(String tag, String msg, Throwable t) {
		if(isPrint && msg != null){
			return android.util.Log.d(tag, msg, t);
		}else {
			return -1;
		}
		
	}

	public static int d(String tag, Object... msgs) {
		if(isPrint){
			return android.util.Log.d(tag, getLogMessage(msgs));
		}else {
			return -1;
		}
		
	}

	public static int i(Object classObj, String msg) {
		if(isPrint){
			return android.util.Log.i(classObj.getClass().getSimpleName(), msg);
		}else {
			return -1;
		}
		
	}

	public static int i(String tag, String msg) {
		if(isPrint && msg != null){
			return android.util.Log.i(tag, msg);
		}else {
			return -1;
		}
		
	}

	public static int i(String tag, String msg, Throwable t) {
		if(isPrint && msg != null){
			return android.util.Log.i(tag, msg, t);
		}else {
			return -1;
		}
		
	}

	public static int i(String tag, Object... msgs) {
		if(isPrint){
			return android.util.Log.i(tag, getLogMessage(msgs));
		}else {
			return -1;
		}
		
	}
	
	public static int w(Object classObj, String msg) {
		if(isPrint){
			return android.util.Log.w(classObj.getClass().getSimpleName(), msg);
		}else {
			return -1;
		}
		
	}

	public static int w(String tag, String msg) {
		if(isPrint && msg != null){
			return android.util.Log.w(tag, msg);
		}else {
			return -1;
		}
		
	}

	public static int w(String tag, String msg, Throwable t) {
		if(isPrint && msg != null){
			return android.util.Log.w(tag, msg, t);
		}else {
			return -1;
		}
		
	}

	public static int w(String tag, Object... msgs) {
		if(isPrint){
			return android.util.Log.w(tag, getLogMessage(msgs));
		}else {
			return -1;
		}
		
	}
	
	public static int e(Object classObj, String msg) {
		if(isPrint){
			return android.util.Log.e(classObj.getClass().getSimpleName(), msg);
		}else {
			return -1;
		}
		
	}

	public static int e(String tag, String msg) {
		if(isPrint && msg != null){
			return android.util.Log.e(tag, msg);
		}else {
			return -1;
		}
		
	}

	public static int e(String tag, String msg, Throwable t) {
		if(isPrint && msg != null){
			return android.util.Log.e(tag, msg, t);
		}else {
			return -1;
		}
		
	}

	public static int e(String tag, Object... msgs) {
		if(isPrint){
			return android.util.Log.e(tag, getLogMessage(msgs));
		}else {
			return -1;
		}
		
	}
	
	/**
	 * Appends the toString of each non-null piece in order and skips null pieces. A null or empty
	 * array gives "". For example, ("a", null, 3) gives "a3".
	 */
	private static String getLogMessage(Object... msgs) {
		StringBuilder builder = null;
		if (null != msgs && msgs.length > 0) {
			 builder = new StringBuilder();
			for (int i = 0, len = msgs.length; i < len; i++) {
				if (null != msgs && null != msgs[i]) {
					builder.append(msgs[i].toString());
				}
			}
		}else{
			return "";
		}
		return builder.toString();
	}
}
