/*
 * Transaction-record response whose single own field, moduleguid, starts null and is never decoded
 * here.
 */
package com.arcsoft.perfect365.server.data;

public class UserTransactionRecordRes extends CommonRes {
	
	private String moduleguid = null;
	
	public UserTransactionRecordRes() {
		super();
	}

	public String getModuleguid() {
		return moduleguid;
	}

	public void setModuleguid(String moduleguid) {
		this.moduleguid = moduleguid;
	}	
}
