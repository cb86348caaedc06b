/*
 * Brings a SyncState's token up to date. If the provider already has a token from a different
 * generation, that token is copied at once. Otherwise the provider is requeued, and ResumeCallback
 * finishes the step.
 */
package com.arcsoft.arcintcloud;

final class ResumeStep extends SyncCallback {

	final SyncState owner;
	
	ResumeStep (SyncState owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		// 来源版本已变更，直接应用
		if (this.owner.provider.accessToken != null && this.owner.generation != this.owner.provider.generation) {
			this.owner.refreshedToken = this.owner.provider.accessToken;
			this.owner.generation = this.owner.provider.generation;
			
			this.owner.refreshed = true;
			release();
			return;
		}
		
		// 获取最新状态
		this.owner.provider.reenqueue(new ResumeCallback(this));
	}
}
