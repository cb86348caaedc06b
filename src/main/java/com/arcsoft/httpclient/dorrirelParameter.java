/*
 * Key/value pair that orders by key, then by value, and equals another only when both key and
 * value match; hashCode combines the two with the 31 multiplier and treats null as 0.
 */
package com.arcsoft.httpclient;

import java.io.Serializable;

public class dorrirelParameter implements Serializable, Comparable {
	private static final long serialVersionUID = 5164951358145483848L;

	String key;
	String value;

	public dorrirelParameter(String oauth_name, String oauth_value) {
		this.key = oauth_name;
		this.value = oauth_value;
	}

	@Override
	public int compareTo(Object o) {
		dorrirelParameter one = (dorrirelParameter) o;
		// For example ("a","2") sorts before ("b","1"), and ("a","1") before ("a","2"); both
		// compareTo and equals read key and value directly, so these need them non-null.
		int keyResult = this.key.compareTo(one.key);
		if (keyResult == 0) {
			return this.value.compareTo(one.value);
		} else {
			return keyResult;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if ((o != null) && (this == o))
			result = true;
		else if ((o != null) && (o instanceof dorrirelParameter)
				&& (this.key.equals(((dorrirelParameter) o).key))
				&& (this.value.equals(((dorrirelParameter) o).value))) {
			result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = (key == null) ? 0 : key.hashCode();
		result = 31 * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}
}
