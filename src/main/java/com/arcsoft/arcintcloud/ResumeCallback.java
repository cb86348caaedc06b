package com.arcsoft.arcintcloud;

final class ResumeCallback implements TaskCallback {
	
	final ResumeStep step;
	
	ResumeCallback(ResumeStep step) {
		this.step = step;
	}

	@Override
	public final void onResult(Object[] results, ErrorCode error) {
		
		if (error == ErrorCode.kErrCode_Succeed) {
			this.step.owner.cachedState =  this.step.owner.source.state;
			this.step.owner.cachedVersion = this.step.owner.source.version;
			SyncState.applyState(this.step.owner);
		}
		
		this.step.release();
	}

}
