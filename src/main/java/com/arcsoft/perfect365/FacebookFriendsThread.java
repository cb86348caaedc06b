/*
 * Runs off the UI thread to fetch the user's friend list with the "me/friends" request, build
 * FacebookFriend objects from its "data" array, sort them by name and hand them over through
 * activity.friends and onPrepare. Request and parse failures go out as handler messages instead.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.weibo.facebook.FacebookFriend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FacebookFriendsThread extends Thread {

	final BaseSnsActivity activity;
	
	FacebookFriendsThread(BaseSnsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reports 84 when not logged in and 85 when the request or the JSON fails. On success it calls
	 * onPrepare directly from this thread rather than sending a result code.
	 */
	public final void run() {
		if (!MakeupApp.facebookLoggedIn) {
            activity.sendHandlerMessage(84);
            return;
        }

        String text;
        try {
            text = activity.facebookClient.request("me/friends");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            activity.sendHandlerMessage(85);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            activity.sendHandlerMessage(85);
            return;
        }

        // friends is replaced before parsing, so a JSON error part way through leaves the
        // friends read so far, unsorted.
        activity.friends = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(text);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            
            int length = 0;
            // If "data" is an empty array, the empty list is still sorted and passed to onPrepare.
            if (jsonArray != null) {
            	length = jsonArray.length();
            }

            for (int i = 0; i < length; i++) {
                JSONObject tmpObject = jsonArray.getJSONObject(i);

                FacebookFriend _fri = new FacebookFriend();
                // getString throws JSONException when "name" or "id" is missing, which abandons
                // the rest of the list and reports 85.
                String uName = tmpObject.getString("name");
                try {
                	// Names are URL-decoded, so "Ann%20Lee" or "Ann+Lee" becomes "Ann Lee"; a
                	// malformed escape such as "50%" throws IllegalArgumentException and the raw
                	// name is kept.
                	uName = URLDecoder.decode(uName, "UTF-8");
                	_fri.setName(uName);
                } catch (UnsupportedEncodingException e) {
                    _fri.setName(activity.getString(R.string.invite_facebook_username));
                } catch (IllegalArgumentException e) {
                    _fri.setName(uName);
                }

                _fri.setId(tmpObject.getString("id"));
                activity.friends.add(_fri);
            }

            // Sorting waits until every entry is parsed, so onPrepare is reached only with a
            // complete, ordered list.
            FriendNameComparator comp = new FriendNameComparator(activity);
            Collections.sort(activity.friends, comp); // 按照Facebook好友名称的字串顺序排序
            // 通知界面更新
            activity.onPrepare();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.sendHandlerMessage(85);
            return;
        }
        
        super.run();
	}
}
