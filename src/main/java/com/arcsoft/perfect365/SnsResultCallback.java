/*
 * Single-method callback that receives an int sns and an account string.
 */
package com.arcsoft.perfect365;

public interface SnsResultCallback {

	public void onResult(int sns, String account);
	
}
