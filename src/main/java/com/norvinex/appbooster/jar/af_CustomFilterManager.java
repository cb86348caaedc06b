/*
 * Keeps app-side filter values in a process-wide singleton and decides whether a notification may
 * be shown by comparing them against the filters that notification carries. Values enter through
 * the put overloads and are stored under lowercased keys in a concurrent map. Server JSON is
 * turned into CustomFilterObject entries with a key, a typed value and an operator by
 * getFiltersFromJSON. displayNotification then checks each notification filter against the stored
 * value with the same key and rejects on the first failed comparison.
 */
package com.norvinex.appbooster.jar;

import com.norvinex.appbooster.jar.tools.af_Notification;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to manage custom filters.
 * 
 */
public final class af_CustomFilterManager {
	
	/**
	 * Operator keys, matched by index with OP_OPS
	 */
	final static String OP_KEYS[] = {"lt", "le", "eq", "ne", "gt", "ge", "in", "!in"};
	/**
	 * Must stay index-aligned with OP_KEYS: setOp finds the key's index and takes the operator at
	 * the same index, so "le" at index 1 maps to LESS_OR_EQUAL. A new operator needs an entry in
	 * both arrays.
	 */
	final static CustomFilterOp OP_OPS[] = {CustomFilterOp.LESS_THAN, CustomFilterOp.LESS_OR_EQUAL, CustomFilterOp.EQUAL,
	                                         CustomFilterOp.NOT_EQUAL, CustomFilterOp.GREATER_THAN, CustomFilterOp.GREATER_OR_EQUAL,
	                                         CustomFilterOp.IN, CustomFilterOp.NOT_IN};
	
	static enum CustomFilterOp {
		LESS_THAN, LESS_OR_EQUAL, EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_OR_EQUAL, IN, NOT_IN
	};
	static enum CustomFilterType {
		STRING, NUMBER, LIST
	}
	/**
	 * Holds one typed value; only the field matching mType is set by its constructor, and the
	 * other value fields stay null.
	 */
	final static public class CustomFilterObject {

		final af_CustomFilterManager manager;
		
		CustomFilterOp mOp;
		
		private BigDecimal mNumberValue;
		private CustomFilterType mType;
		private String mStringValue;
		private String mKey;
		private List<String> mListValues;
		
		CustomFilterObject(af_CustomFilterManager manager, BigDecimal value) {
			this.manager = manager;
			mKey = null;
			mOp = null;
			mType = CustomFilterType.NUMBER;
			mNumberValue = value;
		}
		
		CustomFilterObject(af_CustomFilterManager manager, String value) {
			this.manager = manager;
			mKey = null;
			mOp = null;
			mType = CustomFilterType.STRING;
			mStringValue = value;
		}
		
		/**
		 * Takes a raw List; getList hands it out as List<String> without checking its elements.
		 */
		CustomFilterObject(af_CustomFilterManager manager, List values) {
			this.manager = manager;
			mKey = null;
			mOp = null;
			mType = CustomFilterType.LIST;
			mListValues = values;
		}
		
		final String getKey() {
			return mKey;
		}
		
		final List<String> getList() {
			return mListValues;
		}
		
		final BigDecimal getNumber() {
			return mNumberValue;
		}
		
		final String getString() {
			return mStringValue;
		}
		
		final CustomFilterType getType() {
			return mType;
		}
		
		final void setKey(String key) {
			mKey = key;
		}
		
		/**
		 * A null op, or the text "null", picks a default by type: EQUAL for strings and numbers,
		 * IN for lists. Keys are matched case-insensitively, so "GE" works; an unknown key leaves
		 * mOp unchanged.
		 */
		final void setOp(String op) {
			if (op == null || op.equalsIgnoreCase("null")) {
				if (mType.equals(CustomFilterType.STRING) || mType.equals(CustomFilterType.NUMBER)) {
					mOp = CustomFilterOp.EQUAL;
				}
				else if (mType.equals(CustomFilterType.LIST)) {
					mOp = CustomFilterOp.IN;
				}
			}
			else {
				for (int i = 0, length = OP_KEYS.length; i < length; i++) {
					if (op.equalsIgnoreCase(OP_KEYS[i])) {
						mOp = OP_OPS[i];
						break;
					}
				}
			}
			
			// drop operators that do not fit the value type
			if (mOp != null) {
				// Lists cannot use eq or ne, so {"tags":["a"],"op":"eq"} ends with a null
				// operator.
				if (mType.equals(CustomFilterType.LIST) && (mOp.equals(CustomFilterOp.EQUAL) || mOp.equals(CustomFilterOp.NOT_EQUAL))) {
					mOp = null;
				}
				
				// Ordering operators only make sense for numbers; a string filter with "gt" loses
				// its operator.
				if (! mType.equals(CustomFilterType.NUMBER) && (mOp.equals(CustomFilterOp.LESS_THAN) || mOp.equals(CustomFilterOp.LESS_OR_EQUAL) || mOp.equals(CustomFilterOp.GREATER_THAN) || mOp.equals(CustomFilterOp.GREATER_OR_EQUAL))) {
					mOp = null;
				}
				
				// in and !in are kept only for lists, so a number filter with "in" loses its
				// operator.
				if (! mType.equals(CustomFilterType.LIST) && (mOp.equals(CustomFilterOp.IN) || mOp.equals(CustomFilterOp.NOT_IN))) {
					mOp = null;
				}
			}
		}
	}
	
	static final private af_CustomFilterManager mThis = new af_CustomFilterManager();
	final static private String JSON_OP_KEY = "op";
	final static private String NULL_STR = "null";

	final static private String TAG = "af_CustomFilterManager";
	
	/**
	 * Keys are lowercased both here and in getFiltersFromJSON, so lookups ignore the case used by
	 * either side.
	 */
	private ConcurrentHashMap<String, CustomFilterObject> mFilters = new ConcurrentHashMap<String, CustomFilterObject>();
	
	private af_CustomFilterManager() {}
	
	/**
	 * @return	the singleton of af_CustomFilterManager
	 */
	public static af_CustomFilterManager getInstance() {
		return mThis;
	}

	/**
	 * Returns true when any element of dataList equals any element of filterList, ignoring case.
	 * For example, ["Sports","News"] against ["news"] gives true. A null or empty list on either
	 * side gives false.
	 */
	final boolean checkInOrNotIn(List<String> dataList, List<String> filterList) {
		if (dataList != null && filterList != null) {
			for (String service : dataList) {
				for (String service2 : filterList) {
					if (service.equalsIgnoreCase(service2)) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Returns true when the notification has no filters. Every filter must pass, and a filter
	 * whose key has no stored value, or whose operator setOp dropped, blocks the notification.
	 */
	final boolean displayNotification(af_Notification notif) {
		boolean loggingEnabled = af_NotificationsManager.isLoggingEnabled();
		List<CustomFilterObject> filterList = notif.filters;
		if (filterList != null && filterList.size() > 0) {
			if (loggingEnabled)
				af_Log.d(TAG, "Checking filters...");
			for (CustomFilterObject filter : filterList) {
				CustomFilterObject privateFilter = null;
				CustomFilterOp op = filter.mOp;
				String key = filter.getKey();
				if (loggingEnabled)
					af_Log.d(TAG, "Key: " + key);
				
				if (key != null && key.length() > 0) {
					privateFilter = mFilters.get(key);
				}
				
				// A missing stored value rejects the notification rather than skipping that
				// filter.
				if (privateFilter == null || op == null) {
					if (loggingEnabled)
						af_Log.i(TAG, "No custom filter specified or operator is null");
					return false;
				}
				
				if (op.equals(CustomFilterOp.LESS_THAN)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: <");
					// Comparisons put the stored value on the left: stored 3 with filter "lt" 5
					// gives -1, so the check passes.
					if (privateFilter.getNumber().compareTo(filter.getNumber()) >= 0) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " >= " + filter.getNumber());
						return false;
					}
				}
				else if (op.equals(CustomFilterOp.LESS_OR_EQUAL)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: <=");
					if (privateFilter.getNumber().compareTo(filter.getNumber()) > 0) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " > " + filter.getNumber());
						return false;
					}
				}
				else if (op.equals(CustomFilterOp.EQUAL)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: ==");
					// The stored value's type picks the comparison: strings are compared ignoring
					// case; anything else is compared as numbers, and a notification value with no
					// number fails.
					if (privateFilter.getType() == CustomFilterType.STRING) {
						if (! privateFilter.getString().equalsIgnoreCase(filter.getString())) {
							if (loggingEnabled)
								af_Log.d(TAG, "WRONG: " + privateFilter.getString() + " != " + filter.getString());
							return false;
						}
					}
					else {
						// BigDecimal compareTo ignores scale, so 2.0 and 2.00 count as equal here.
						if (filter.getNumber() == null || privateFilter.getNumber().compareTo(filter.getNumber()) != 0) {
							if (loggingEnabled)
								af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " != " + filter.getNumber());
							return false;
						}
					}
				}
				else if (op.equals(CustomFilterOp.NOT_EQUAL)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: !=");
					if (privateFilter.getType() == CustomFilterType.STRING) {
						if (privateFilter.getString().equalsIgnoreCase(filter.getString())) {
							if (loggingEnabled)
								af_Log.d(TAG, "WRONG: " + privateFilter.getString() + " == " + filter.getString());
							return false;
						}
					}
					else {
						// Unlike EQUAL, a notification value with no number passes the not-equal
						// check.
						if (filter.getNumber() != null && privateFilter.getNumber().compareTo(filter.getNumber()) == 0) {
							if (loggingEnabled)
								af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " == " + filter.getNumber());
							return false;
						}
					}
				}
				else if (op.equals(CustomFilterOp.GREATER_THAN)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: >");
					if (privateFilter.getNumber().compareTo(filter.getNumber()) <= 0) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " <= " + filter.getNumber());
						return false;
					}
				}
				else if (op.equals(CustomFilterOp.GREATER_OR_EQUAL)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: >=");
					if (privateFilter.getNumber().compareTo(filter.getNumber()) < 0) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: " + privateFilter.getNumber() + " < " + filter.getNumber());
						return false;
					}
				}
				else if (op.equals(CustomFilterOp.IN)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: in");
					// The stored list must share at least one entry with the filter list; a null
					// list on either side fails.
					if (! checkInOrNotIn(privateFilter.getList(), filter.getList())) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: NOT IN");
						return false;
					}
				}
				else if (op.equals(CustomFilterOp.NOT_IN)) {
					if (loggingEnabled)
						af_Log.d(TAG, "op: !in");
					// Passes when no entry is shared, including when either list is null.
					if (checkInOrNotIn(privateFilter.getList(), filter.getList())) {
						if (loggingEnabled)
							af_Log.d(TAG, "WRONG: IN");
						return false;
					}
				}
			}
		}

		return true;
	}
	
	/**
	 * Each element of "filters" is an object whose "op" key, matched ignoring case, names the
	 * operator, and whose other key names the filter. For example, {"age":30,"op":"ge"} becomes a
	 * NUMBER filter "age" with GREATER_OR_EQUAL.
	 */
	public final List<CustomFilterObject> getFiltersFromJSON(JSONObject jsonObj) {
		List<CustomFilterObject> result = new ArrayList<CustomFilterObject>();
		JSONArray filters = jsonObj.optJSONArray("filters"); 

		if (filters != null) {
			int size = filters.length();
			for (int i = 0; i < size; i++) {
				try {
					JSONObject filtersObj = filters.getJSONObject(i);
					CustomFilterObject cfo = null;
					Iterator<String> keysIt = filtersObj.keys();
					String op = null;
					while (keysIt.hasNext()) {
						String key = keysIt.next();
						if (key.equalsIgnoreCase(JSON_OP_KEY)) {
							op = filtersObj.optString(key);
							continue;
						}
						// The JSON type picks the value type: an array becomes a string list, a
						// string stays a string, and anything else is parsed as a BigDecimal.
						Object obj = filtersObj.get(key);
						if (obj instanceof JSONArray) {
							JSONArray array = filtersObj.getJSONArray(key);
							List<String> list = new ArrayList<String>();
							for (int j = 0, count = array.length(); j < count; j++) {
								list.add(array.optString(j));
							}
							cfo = new CustomFilterObject(this, list);
						}
						else if (obj instanceof String) {
							cfo = new CustomFilterObject(this, (String)obj);
						}
						else {
							// A value that is not numeric text, such as a boolean, makes
							// BigDecimal throw NumberFormatException, which skips only this
							// element.
							cfo = new CustomFilterObject(this, new BigDecimal(filtersObj.optString(key)));
						}
						// If an object has several non-op keys, each replaces cfo, so only the
						// last key the iterator yields survives. Locale.US keeps lowercasing
						// independent of the device locale.
						cfo.setKey(key.toLowerCase(Locale.US));
					}
					// An object holding only "op" produces no filter and is skipped.
					if (cfo == null) {
						continue;
					}
					cfo.setOp(op);
					result.add(cfo);
				}
				catch (JSONException e) {
					af_Log.e(TAG, "Error: ", e);
				}
				catch (NumberFormatException e) {
					af_Log.e(TAG, "Error: ", e);
				}
			}
		}
		
		return result;
	}

	/**
	 * Saves a custom filter in memory.
	 * 
	 * @param key the name of the custom filter
	 * @param value	the value of the custom filter
	 */
	final void put(String key, long value) {
		// Stores under the lowercased key and replaces any earlier value for that key, whatever
		// its type.
		mFilters.put(key.toLowerCase(Locale.US), new CustomFilterObject(this, new BigDecimal(value)));
	}
	
	/**
	 * Saves a custom filter in memory.
	 */
	final void put(String key, String value) {
		mFilters.put(key.toLowerCase(Locale.US), new CustomFilterObject(this, value));
	}

	/**
	 * Saves a custom filter in memory.
	 */
	final void put(String key, BigDecimal value) {
		mFilters.put(key.toLowerCase(Locale.US), new CustomFilterObject(this, value));
	}
	
	/**
	 * Saves a custom filter in memory.
	 */
	final void put(String key, List<String> value) {
		mFilters.put(key.toLowerCase(Locale.US), new CustomFilterObject(this, value));
	}
	
}
