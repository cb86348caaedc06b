/*
 * Finishes the Twitter authorization after the screen started with request code 5 returns, working
 * off the UI thread. Each path that returns normally posts one message to the fragment's
 * resultHandler. It posts 1 only when completeTwitterAuth succeeds and isTwitterAuthComplete
 * holds. It posts 2 for a missing intent, data URI or client, or for any failed step.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.net.Uri;

final class ActivityResultThread extends Thread {
	final Intent intent;
	final MeFragment fragment;

	ActivityResultThread(MeFragment frag, Intent intent) {
		this.fragment = frag;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if (intent == null) {
			fragment.resultHandler.sendEmptyMessage(2);
		} else {
			Uri uriReturned = intent.getData();
			if (uriReturned == null) {
				fragment.resultHandler.sendEmptyMessage(2);
			} else {
				if (fragment.twitterAuth == null) {
					fragment.resultHandler.sendEmptyMessage(2);
				}
				else 
				{
					// The verifier parsed from the returned URI has to be in place before
					// completeTwitterAuth runs.
					fragment.twitterAuth.parseVerifier(uriReturned);
					if (fragment.twitterAuth.completeTwitterAuth()) {
						MakeupApp.userData.saveSession();
						fragment.followSuccess = fragment.twitterAuth.twitterHelper.isTwitterAuthComplete();
						if (fragment.followSuccess) {
							fragment.resultHandler.sendEmptyMessage(1);
						} else {
							fragment.resultHandler.sendEmptyMessage(2);
						}
					} else {
						fragment.resultHandler.sendEmptyMessage(2);
					}
					super.run();
				}
			}
		}
	}
}
