/*
 * Turns the server reply to a user info request into a handler message. It sends 0 when the JSON
 * field rc is 0 and 153 when the reply equals UserManager.errorKey. It sends 1 for a blank reply,
 * unparsable JSON, a missing rc or any other rc value. The raw reply is also kept in the
 * activity's responseBody.
 */
package com.arcsoft.perfect365;

import com.arcsoft.httpclient.DownloadCallback;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoResponseCallback
  implements DownloadCallback
{
  final UserInfoActivity activity;
  
  UserInfoResponseCallback(UserInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onResult(String response)
  {
    this.activity.responseBody = response;
    // Blank is checked before the error key, so an empty reply always yields 1.
    if (BitmapUtils.isBlank(this.activity.responseBody))
    {
      this.activity.handler.sendEmptyMessage(1);
    }
    else if (UserManager.errorKey.equalsIgnoreCase(this.activity.responseBody))
    {
      this.activity.handler.sendEmptyMessage(153);
    }
    else
    {
      JSONObject jsonObject = null;
      try
      {
        jsonObject = new JSONObject(this.activity.responseBody);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      if (jsonObject != null) {
        try
        {
          // getInt throws when rc is absent or not a number, and the catch maps that case to 1.
          int i = jsonObject.getInt("rc");
          String str = "rc-------" + i;
          MakeupApp.checkDebugMode();
          if (i == 0) {
            this.activity.handler.sendEmptyMessage(0);
          } else {
            this.activity.handler.sendEmptyMessage(1);
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          this.activity.handler.sendEmptyMessage(1);
        }
      } else {
        this.activity.handler.sendEmptyMessage(1);
      }
    }
  }
}
