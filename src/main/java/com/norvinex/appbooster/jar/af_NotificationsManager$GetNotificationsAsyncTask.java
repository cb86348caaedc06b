package com.norvinex.appbooster.jar;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import com.norvinex.appbooster.jar.push.af_PushManager;
import com.norvinex.appbooster.jar.tools.af_List;

/**
 * Runs one fetch. onPreExecute swaps in a fresh list and adapter before the download, so readers
 * see an empty list until it fills. onPostExecute then refreshes counts and the adapter.
 */
final class af_NotificationsManager$GetNotificationsAsyncTask extends AsyncTask<Void, Void, Void>
{
  final af_NotificationsManager manager;
  private boolean mRefresh = false;
  private WebView mWebView = null;

  public af_NotificationsManager$GetNotificationsAsyncTask(af_NotificationsManager aManager, boolean arefresh, WebView webView)
  {
    this.manager  = aManager;
    this.mRefresh = arefresh;
    this.mWebView = webView;
  }

  @Override
  protected final void onPreExecute()
  {
    manager.mNotifications = new af_List();
    manager.mAdapter    = new af_NotificationAdapter(af_NotificationsManager.mActivityContext,
            manager.mNotifications, manager.mInAppActionMngr);
  }

  @Override
  protected final Void doInBackground(Void... params)
  {
    this.manager.downloadLatestNotifications(af_NotificationsManager.mActivityContext, mRefresh);
    return null;
  }

  @Override
  protected final void onProgressUpdate(final Void... values)
  {
    manager.mAdapter.notifyDataSetChanged();
  }

  @Override
  protected final void onPostExecute(Void result)
  {
    // ensure created now
    if (manager.isWallShowing())
    {
      if (af_NotificationsManager.isLoggingEnabled())
        af_Log.w("af_NotificationsManager", "Notification wall is already showing");
    }
    else if(af_NotificationsManager.mActivityContext != null)
    {
      // A fresh wall is built after each fetch unless one is showing; show() then reuses it.
      manager.mNotifWall = new af_NotificationsWall(af_NotificationsManager.mActivityContext);
    }

    // update (counter) TODO: everywhere at start and end the same (refactor too)
    if (manager.mNotifications != null)
    {
      manager.UpdateDrawables( manager.getUnreadCount(true), manager.getUnreadCount(false) );
    }

    // launch the paint if the wall is showing
    manager.mAdapter.notifyDataSetChanged();

    // force alert if needed
    if (mWebView != null)
    {
      mWebView.loadUrl("javascript:forceAlert()");
      mWebView.requestFocus(View.FOCUS_DOWN);
    }

    // The cast fails for a non-Activity or null context; that is only logged.
    try
    {
      af_PushManager.onResume((Activity)af_NotificationsManager.mActivityContext);
    }
    catch(Exception e)
    {
      String error = "exception: " + e.toString();
      af_Log.d("af_NotificationsManager", error);
    }
  }
}
