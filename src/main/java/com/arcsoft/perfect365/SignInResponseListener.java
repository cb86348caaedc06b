/*
 * Turns the raw sign-in reply into a message on activity.keyListener. A blank reply, or one equal
 * to UserManager.errorKey ignoring case, sends 153. A JSON reply with "rc" 0 sends 0. Any other
 * rc, a missing rc or unparsable text sends 1.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SignInResponseListener implements DownloadCallback {

    final SignInActivity activity;
    SignInResponseListener(final SignInActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(final String arg0) {
        // The reply is stored before any check, so the success path later parses the same text
        // into the saved user.
        activity.lastEmail = arg0;
        if(BitmapUtils.isBlank(activity.lastEmail)){
			activity.keyListener.sendEmptyMessage(153);
        }else{
            if(UserManager.errorKey.equalsIgnoreCase(activity.lastEmail)){
				activity.keyListener.sendEmptyMessage(153);
			}else{
				JSONObject returnCode = null;
				try {
					returnCode = new JSONObject(activity.lastEmail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(returnCode != null){
					try {
						if(returnCode.getInt("rc") == 0){
                            activity.keyListener.sendEmptyMessage(0);
                        }else{
							activity.keyListener.sendEmptyMessage(1);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
						activity.keyListener.sendEmptyMessage(1);
					}
				}else{
					activity.keyListener.sendEmptyMessage(1);
				}
			}
        }
    }
}
