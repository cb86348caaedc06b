/*
 * Used when a Twitter session token already exists. It checks completion off the UI thread, stores
 * the answer in followSuccess and posts 1 or 2 to resultHandler.
 */
package com.arcsoft.perfect365;

final class LoginStatusThread extends Thread {
	final MeFragment fragment;

	LoginStatusThread(MeFragment frag) {
		this.fragment = frag;
	}
	
	@Override
	public final void run() {                                   
		fragment.followSuccess = fragment.twitterAuth.twitterHelper.isTwitterAuthComplete();
		if(fragment.followSuccess) {
			fragment.resultHandler.sendEmptyMessage(1);
		} else {
			fragment.resultHandler.sendEmptyMessage(2);
		}
        super.run();
	}
}
