/*
 * Response whose one field, alipayrequest, is replaced in place by the MediaStateReceiver.decode
 * result when URLDecode runs.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

public class SignRes extends CommonRes {
	
	private String alipayrequest = null;
	
	public SignRes() {
		super();
	}

	@Override
	public void URLDecode() {
		alipayrequest = MediaStateReceiver.decode(alipayrequest);
	}

	/**
	 * Returns whatever is stored, decoded only if URLDecode has already run.
	 */
	public String getAlipayrequest() {
		return alipayrequest;
	}

	public void setAlipayrequest(String alipayrequest) {
		this.alipayrequest = alipayrequest;
	}	
}
