/*
 * Holds an account's total and used quota as strings; they can be set but not read here.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class CloudQuotaInfo extends AccountInfo {

	private String quotaTotal;
	private String quotaUsed;
	
	public final void setQuotaTotal(String total) {
		quotaTotal = total;
	}
	
	public final void setQuotaUsed(String used) {
		quotaUsed = used;
	}
	
}
