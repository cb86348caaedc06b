/*
 * Starts the Twitter follow with request code 5; a false return posts 2, while success comes back
 * later through onActivityResult.
 */
package com.arcsoft.perfect365;

final class TwitterFollowTask implements Runnable {
    final MeFragment fragment;
    
    
    TwitterFollowTask(MeFragment frag) {
        this.fragment = frag;
    }
	
	@Override
	public final void run() {
    	if(!MakeupApp.userData.twitterAuth.startFollow(
    			fragment.getActivity(), true,  5))
    	{
    		fragment.resultHandler.sendEmptyMessage(2);
    	}
	}
}
