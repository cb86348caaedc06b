/*
 * Base for activities that share through social networks. initShareTargets makes sure the shared
 * SocialManager exists. It then either only prepares the Facebook agent (ads mode) or loads saved
 * auth and fills sharePhotos with one of two client trios chosen by MakeupApp.languageCode, then
 * calls the onShareSetup hook. selectShareTarget records an index into sharePhotos and starts an
 * auth thread, and onActivityResult handles request 1000 by reloading auth or by verifying a
 * picked image on another thread. Status is reported to the UI through sendHandlerMessage, which
 * needs the SnsHandler created in onCreate.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.arcsoft.httpclient.OAuthShareClient;
import com.arcsoft.perfect365makeupData.SocialManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.StringArrayUtils;
import com.arcsoft.weibo.facebook.FacebookFriend;
import com.arcsoft.weibo.facebook.FacebookAgent;
import com.arcsoft.weibo.facebook.FacebookLogoutHelper;
import com.arcsoft.weibo.sina.SinaWeibo;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseSnsActivity extends BaseActivity{

	/**
	 * Three slots indexed by selectedIndex (0 to 2), filled by initShareTargets according to the
	 * language code.
	 */
	protected OAuthShareClient sharePhotos[] = new OAuthShareClient[3];
    protected SinaWeibo weiboClient;
    protected FacebookAgent facebookClient;
    /**
     * -1 means no target has been chosen. onActivityResult rejects both -1 and values of 3 or more
     * before indexing sharePhotos.
     */
    protected int selectedIndex = -1;
    protected String shareScheme = "";
    protected String weiboUserName = "";
    protected Uri pickedImageUri = null;
    protected boolean pendingShare = false;
    protected String facebookUserName = "";
	ArrayList<FacebookFriend> friends;
	protected SnsResultCallback shareHelper = null;
	protected SnsHandler messageHandler; 

    /**
     * Reuses the Facebook agent held by the shared user data, or creates one from the app-id
     * resource and stores it back so later callers share it. The saved user name is cleared when
     * the agent is not authorized.
     */
    private void saveModelIfChanged() {
        if (MakeupApp.userData != null) {
            facebookClient =MakeupApp.userData.getFacebookAgent();
        }

        if (facebookClient == null) {      
            facebookClient = new com.arcsoft.weibo.facebook.FacebookAgent(getString(R.string.faceBook_ADS_app_id));
            if (MakeupApp.userData != null) {
                MakeupApp.userData.setFacebookAgent(facebookClient);
            }
        }

        facebookUserName = AppPreferences.getFacebookValue(this,"facebook_user_name");
        if ((facebookClient != null) && (!facebookClient.isAuthorized())) {
            facebookUserName = "";
        }
    }
	
	protected final void showFacebookInviteDialog(Session session, ArrayList<String> selectedFriends) {
		Bundle params = new Bundle();
		params.putString("title", getString(R.string.invite_facebook_title));
		params.putString("message", getString(R.string.invite_email_body));
		params.putString("to", StringArrayUtils.joinStrings(selectedFriends));

		WebDialog dialog = (new WebDialog.RequestsDialogBuilder(this, session, params)).setOnCompleteListener(new FacebookDialogCompleteListener(this)).build();
		dialog.show();
	}	

	protected final void shareViaFacebook(ArrayList<String> towhom) {
		// With no active session, one is opened from the stored agent's access token with the
		// publish_actions permission, and FacebookStatusCallback receives the friend list to
		// continue. An existing open session goes straight to the invite dialog, and a closed one
		// only sends message 70.
		Session session = Session.getActiveSession();
		if (session == null) {
			List<String> permissions = new java.util.ArrayList<String>();
			permissions.add("publish_actions");
			session = Session.openActiveSessionWithAccessToken(this, AccessToken.createFromExistingAccessToken(facebookClient.getAccessToken(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, permissions), 
					new FacebookStatusCallback(this, towhom));
		} else {
			if ((session != null) && (session.isOpened())) {
				showFacebookInviteDialog(session, towhom);
			} else {
				sendHandlerMessage(70);
			}
		}
	}

	protected final void initShareTargets(boolean isForAds) {
    	// Created lazily so that the branches below can dereference userData without a null check.
    	if(MakeupApp.userData == null){
     		MakeupApp.userData = new SocialManager(this);
    	}
    	
		if (isForAds) {
			// In ads mode the Facebook agent is prepared only when the language code is non-zero.
			if (MakeupApp.languageCode != 0) {
	            saveModelIfChanged();
			}
		} else {
			if(MakeupApp.userData != null){
				MakeupApp.userData.loadAuth(false);
			}
			// Language code 0 selects the sinaClient, qqClient and sohuClient trio along with the
			// Weibo agent; any other value selects facebookClient, twitterClient and flickrClient.
			if (MakeupApp.languageCode == 0) {
				weiboClient = MakeupApp.userData.getSinaAgent();
				if (weiboClient == null) {
					weiboClient =SinaWeibo.create(
							"YOUR_WEIBO_APP_KEY",
							"http://www.sina.com");
					 MakeupApp.userData.setSinaAgent(weiboClient);
				}
				
				weiboUserName = AppPreferences.getSinaWeiboValue(this,"weibo_user_name");
			
		        // A stored name is shown only while the agent is authorized.
		        if ((weiboClient != null) && (!weiboClient.isAuthorized())) {
		            weiboUserName = "";
		        }

				shareScheme = "com.example.makeupcn://WeiboShare";
				
				sharePhotos[0] =MakeupApp.userData.sinaClient;
				sharePhotos[1] =MakeupApp.userData.qqClient;
				sharePhotos[2] =MakeupApp.userData.sohuClient;	
				
            } else{
				saveModelIfChanged();
				shareScheme = "com.example.beautyapp://Share";
				
				sharePhotos[0] = MakeupApp.userData.facebookClient;
				sharePhotos[1] = MakeupApp.userData.twitterClient;
				sharePhotos[2] = MakeupApp.userData.flickrClient;
			}
			// Called after sharePhotos is filled, so overrides can rely on the slots. The default
			// at 388 does nothing.
			onShareSetup();
	    }
	}

    protected void onShareSetup() {
        return;
    }

    protected final void selectShareTarget(int index) {
		selectedIndex = index;
		pendingShare = true;
		// When offline, message 84 is sent instead of starting the auth thread, and pendingShare
		// stays true.
		if(MakeupApp.isNetworkAvailable){
			pendingShare = true;
			showProgress(null);
			new SnsAuthThread(this).start();
		}else{
			sendHandlerMessage(84);
		}
	}

	public final void logoutFacebook() {
		new FacebookLogoutHelper(facebookClient).logout(this, new SnsLoginCallback(this));
		// The name, saved Facebook auth and active session are cleared as soon as logout is
		// requested, so the next shareViaFacebook opens a fresh session from the stored token.
		facebookUserName = null;
		AppPreferences.clearFacebookAuth(this);
		Session.setActiveSession(null);
	}

	
	protected final void sendHandlerMessage(int code) {
        // Messages are dropped when no handler exists yet, that is, before onCreate has run.
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(code);
        }
    }
	
	protected void onPrepare() {
		Intent intent = new Intent();
		intent.setClass(this, InviteFaceBookActivity.class);
		Bundle bundle = new Bundle();
		// The friend list travels to the invite screen as a parcelable extra.
		bundle.putParcelableArrayList("friends",friends);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1000 reloads auth only if the selected client now has a non-blank user name.
		// RESULT_OK instead takes the picked image URI and verifies it on SnsVerifyThread, or
		// sends message 6 when no valid target is selected.
		if ((requestCode == 1000)&& (resultCode == 1000)) {
			if(selectedIndex == -1 || selectedIndex>=3 || sharePhotos == null)return;
            if (!BitmapUtils.isBlank(sharePhotos[selectedIndex].userName)) {
            	MakeupApp.userData.loadAuth(true);
			}
		    pendingShare = false;
        } else if (requestCode == 1000 && resultCode == RESULT_OK){
            if(selectedIndex == -1 || selectedIndex>=3){
            	sendHandlerMessage(6);
            	return;
            }
        	pickedImageUri = data.getData();
    		showProgress(null);
			new SnsVerifyThread(this).start();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = new SnsHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Empties the shared friend list before the activity goes away.
		if (friends != null) {
			friends.clear();
		}
		super.onDestroy();
	}
}
