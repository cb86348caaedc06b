package com.arcsoft.arcintcloud;

final class ResumeStep extends SyncCallback {

	final SyncState owner;
	
	ResumeStep (SyncState owner) {
		this.owner = owner;
	}
	
	/**
	 * When the source has a newer version, its state is applied and the step released at once.
	 * Otherwise a sync runs first and ResumeCallback finishes the step.
	 */
	@Override
	public final void run() {
		
		// 来源版本已变更，直接应用
		if (this.owner.source.state != null && this.owner.cachedVersion != this.owner.source.version) {
			this.owner.cachedState = this.owner.source.state;
			this.owner.cachedVersion = this.owner.source.version;
			
			SyncState.applyState(this.owner);
			release();
			return;
		}
		
		// 获取最新状态
		this.owner.source.syncWith(new ResumeCallback(this));
	}
}
