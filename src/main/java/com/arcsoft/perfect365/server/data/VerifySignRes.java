/*
 * Sign-verification response that adds nothing to CommonRes.
 */
package com.arcsoft.perfect365.server.data;

public class VerifySignRes extends CommonRes {
	
	public VerifySignRes() {
		super();
	}
}
