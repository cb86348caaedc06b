/*
 * Finishes a ResumeStep after the provider has been requeued. On success it copies the provider's
 * access token and generation into the SyncState and marks it refreshed, and in every case it
 * releases the step.
 */
package com.arcsoft.arcintcloud;

final class ResumeCallback implements TaskCallback {
	
	final ResumeStep step;
	
	ResumeCallback(ResumeStep step) {
		this.step = step;
	}

	@Override
	public final void onResult(Object[] results, ErrorCode error) {
		
		if (error == ErrorCode.kErrCode_Succeed) {
			this.step.owner.refreshedToken =  this.step.owner.provider.accessToken;
			this.step.owner.generation = this.step.owner.provider.generation;
			this.step.owner.refreshed = true;
		}
		
		this.step.release();
	}

}
