/*
 * Dialog that shows the notification list and, in the two-child switcher vs, a web view for the
 * feedback form or other pages. show(boolean) records an event, hides the manager's bar and resets
 * both switchers through initBeforeDisplay before the dialog appears. swich moves between the list
 * (child 0) and the web view and remembers the mode, so a later call with a null mode can play the
 * matching reverse animation. close either returns from the web view to the list or sends the
 * adapter's printables, dismisses and shows the bar again. Page scripts reach the dialog through
 * the "Android" bridge, which posts messages to MainHandler.
 */
package com.norvinex.appbooster.jar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.graphics.Rect;
import android.net.Uri;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norvinex.appbooster.jar.tools.af_CustomGradient;
import com.norvinex.appbooster.jar.tools.af_Lang;
import com.norvinex.appbooster.jar.tools.af_Network;
import com.norvinex.appbooster.jar.tools.af_db;
import com.norvinex.appbooster.jar.xml.af_xml_animations;
import com.norvinex.appbooster.jar.xml.af_xml_notificationswall;

public final class af_NotificationsWall extends Dialog {
   private static final String TAG = "af_NotificationsWall";

   final Context mContext;

   final af_xml_notificationswall mWallLayout;

   /**
    * Set by each show; when true, close dismisses the whole wall even while the web view is
    * displayed, because the wall was opened directly on the feedback form.
    */
   private boolean mForceFeeback;
   /**
    * Mode of the last switch to the web view, or null after a list-first show; swich falls back to
    * it when given a null mode.
    */
   private MODE mPreviousMode;

   boolean mKeyboardShowing;

   /**
    * Static and read only in the constructor, so setFullScreen affects only walls built
    * afterwards.
    */
   private static boolean sFullScreen = false;

   /**
    * Created on the constructing thread, so bridge messages posted to it are handled there rather
    * than on the thread that calls the JavaScript interface.
    */
   final Handler handler;

   public af_NotificationsWall(final Context context) {
      super(context, android.R.style.Theme_Dialog);
      this.mForceFeeback = false;
      this.mKeyboardShowing = false;
      this.handler = new MainHandler(this);
      // Android requires window features to be requested before setContentView, which is called
      // further down.
      super.requestWindowFeature(Window.FEATURE_NO_TITLE);
      View decorView = super.getWindow().getDecorView();
      if (af_NotificationsWall.sFullScreen) {
         decorView.setPadding(0, 0, 0, 0);
      } else {
         // Without full screen, the dialog keeps a 12-pixel margin on every side.
         decorView.setPadding(12, 12, 12, 12);
      }
      // fully transparent white
      decorView.setBackgroundColor(0x00FFFFFF);
      this.mContext = context;
      this.mWallLayout = new af_xml_notificationswall(context);
      super.setContentView(this.mWallLayout);
      super.setCancelable(true);

      af_NotificationsManager.getInstance().setNotificationsWallTitle(this.mWallLayout.tv_notifications);

      af_NotificationsManager.getInstance().setNotificationsWallReadButton(this.mWallLayout.tv_clear);

      // list
      af_NotificationAdapter adapter = af_NotificationsManager.getInstance().getAdapter();
      // Without an adapter the list stays empty; the other adapter uses in this class also check
      // for null.
      if (adapter != null) {
         adapter.setParent(this);
         this.mWallLayout.lv.setAdapter(adapter);
      }

      // buttons
      CloseClickListener close = new CloseClickListener(this);
      this.mWallLayout.tv_close.setOnClickListener(close);
      this.mWallLayout.tv_back.setOnClickListener(close);

      this.mWallLayout.tv_clear.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The list is redrawn only when allRead reports true.
            if (af_NotificationsManager.getInstance().allRead()) {
               af_NotificationsManager.getInstance().getAdapter().notifyDataSetChanged();
            }
         }
      });

      this.mWallLayout.tv_send.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            new af_db.SetEventTask().execute(context, null, "8", false);
            String url = af_Network.tweakUrl(context, "https://sdk.notifications.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]", null, 0);
            af_CustomGradient.getInstance().isUsingCustomGradients();
            // Opens the feedback form in the web view with a localized title, using the same URL
            // that initBeforeDisplay loads for a forced feedback show.
            af_NotificationsWall.this.swich(MODE.FEEDBACK, url, af_Lang.getInstance(context).getLocalizedString("SENDFEEDBACK"));
         }
      });

      // webview
      this.mWallLayout.wv.clearCache(true);
      // JavaScript must be enabled for pages to call the bridge registered below as
      // Android.close() and Android.refresh().
      this.mWallLayout.wv.getSettings().setJavaScriptEnabled(true);
      this.mWallLayout.wv.setVerticalScrollbarOverlay(true);
      this.mWallLayout.wv.addJavascriptInterface(new JavaScriptInterface(this.handler), "Android");

      // A positive gap between root view height and the bottom of the visible frame marks the
      // keyboard as shown; the next non-positive gap marks it hidden and lays the web view out once more.
      this.mWallLayout.wv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         public void onGlobalLayout() {
            Rect r = new Rect();
            mWallLayout.wv.getWindowVisibleDisplayFrame(r);
            int screenHeight = mWallLayout.wv.getRootView().getHeight();
            // Example: root height 1920 and visible bottom 1200 give 720, which marks the keyboard
            // as shown; when the bottom returns to 1920 the gap is 0 and the flag clears.
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > 0) {
               af_Log.d(TAG, "keyboard shown");
               mKeyboardShowing = true;
            } else if (mKeyboardShowing) {
               af_Log.d(TAG, "keyboard hidden");
               mKeyboardShowing = false;
               mWallLayout.wv.requestLayout();
            }
         }
      });

      this.mWallLayout.wv.setWebChromeClient(new WebChromeClient() {
         public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar is hidden only at full progress; swich and initBeforeDisplay make
            // it visible again before each new load.
            if (newProgress == 100) {
               mWallLayout.pb.setVisibility(View.GONE);
            }
         }
      });

      this.mWallLayout.wv.setWebViewClient(new WebViewClient() {
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWallLayout.wv.requestLayout();
         }

         public void onReceivedError(final WebView view, int code, String errorMsg, final String url) {
            // Load errors only raise a short toast; the displayed child is left as it is.
            Toast.makeText(context, "error: " + errorMsg, Toast.LENGTH_SHORT).show();
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("market://")) {
               view.getContext().startActivity(
                     new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
               return true;
            }
            return false;
         }
      });
   }

   /**
    * Called each time before show(). Reinit some values.
    */
   private void initBeforeDisplay(final boolean forceFeedBack) {
      af_Log.d(TAG, "initBeforeDisplay, forceFeedback: " + forceFeedBack);
      // The feedback path jumps vs straight to child 1 without animation and hides bvs; it stores
      // FEEDBACK so a later return to the list uses the slide-down animation.
      if (forceFeedBack) {
         this.mWallLayout.pb.setVisibility(View.VISIBLE);
         this.mWallLayout.wv.loadUrl(af_Network.tweakUrl(this.mContext, "https://sdk.notifications.example/ws/sdk/generic/v1/feedback/feedbackForm.php?t=[SDKTOKEN]&did=[DID]", null, 0));
         this.mWallLayout.wv.requestFocus(View.FOCUS_DOWN);

         this.mWallLayout.bvs.setVisibility(View.GONE);

         this.mWallLayout.vs.setDisplayedChild(1);
         this.mWallLayout.tv_notifications.setText(af_Lang.getInstance(this.mContext).getLocalizedString("SENDFEEDBACK"));
         this.mPreviousMode = MODE.FEEDBACK;
      } else {
         this.mWallLayout.bvs.setVisibility(View.VISIBLE);
         this.mWallLayout.bvs.bringToFront();
         this.mWallLayout.bvs.setDisplayedChild(0);
         this.mWallLayout.vs.setDisplayedChild(0);
         // Clearing the mode means a later swich with a null mode takes the fade branch, since
         // only FEEDBACK selects the slide animations.
         this.mPreviousMode = null;
      }
   }

   static void setFullScreen(final boolean full) {
      af_NotificationsWall.sFullScreen = full;
   }

   public final void bringToFront() {
      af_Log.d(af_NotificationsWall.TAG, "bringToFront");
      // Both fields are null-checked before bvs is shown on its first child and raised above its
      // siblings.
      if (this.mWallLayout != null && this.mWallLayout.bvs != null) {
         this.mWallLayout.bvs.setVisibility(View.VISIBLE);
         this.mWallLayout.bvs.setDisplayedChild(0);
         this.mWallLayout.bvs.bringToFront();
      }
   }

   /**
    * Close the wall. Called when the user presses back, clicks a close button
    * or the page asks to close.
    *
    * @param openFeedback if true, closes the wall even when the web view is
    *        displayed
    */
   final void close(final boolean openFeedback) {
      // close the whole wall when shown in feedback mode, when asked to, or
      // when the list is displayed
      if ((this.mForceFeeback || openFeedback || this.mWallLayout.vs.getDisplayedChild() == 0)) {
         // The reverse switch stops any page load and refreshes the list before the dialog is
         // dismissed.
         if (this.mWallLayout.vs.getDisplayedChild() != 0) {
            this.swich(null, null, null);
         }
         af_NotificationAdapter adapter = af_NotificationsManager.getInstance().getAdapter();
         if (adapter != null) {
            // The adapter's printables and the manager's SDK token are sent off on a background
            // task.
            new af_Network.sendEventsAsyncTask(this.mContext).execute(adapter.getPrintables(), af_NotificationsManager.getInstance().sSDKToken);
         }
         this.dismiss();
         // Undoes the HideBar call made in show.
         af_NotificationsManager.getInstance().ShowBar();
      } else {
         // just return to the list
         this.swich(null, null, null);
      }
   }

   @Override
   protected final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The dialog theme would otherwise size the window to its content; this stretches it to fill
      // the screen.
      super.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   }

   @Override
   public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
      // Back is consumed so it runs close(false), which returns to the list from the web view
      // unless the wall was forced into feedback; other keys return false.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         close(false);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Display the wall UI.
    *
    * @param forceFeedback if true the wall opens directly on the feedback form,
    *        otherwise on the list of notifications.
    */
   public final void show(final boolean forceFeedback) {
      af_Log.d(af_NotificationsWall.TAG, "show, forceFeedback: " + forceFeedback);
      this.mForceFeeback = forceFeedback;
      String event;

      if (forceFeedback) {
         event = "13";
      } else {
         event = "4";
      }

      try {
         new af_db.SetEventTask().execute(this.mContext, null, event, false);
      } catch (final NoClassDefFoundError dexException) {
         af_Log.e(af_NotificationsWall.TAG, "", dexException);
      }

      af_NotificationsManager.getInstance().HideBar();
      af_NotificationsManager.getInstance().updateUICount(true);
      // Must run before super.show so the dialog opens on the right child with the right title and
      // bar visibility.
      this.initBeforeDisplay(forceFeedback);

      super.show();
   }

   /**
    * Switch between the list and the web view.
    *
    * @param mode Can be FEEDBACK or WEBVIEW; null reuses the previous mode.
    * @param url the url to load in the web view.
    * @param title the title shown above the web view.
    */
   public final void swich(MODE mode, final String url, final String title) {
      af_Log.d(TAG, "switch, mode = " + mode);

      // Example: close calls swich(null, null, null) after a forced feedback show, so mode becomes
      // FEEDBACK and the slide-down animation is chosen.
      if (mode == null) {
         mode = this.mPreviousMode;
      }

      // The direction comes from the current child, not from mode: on the list it moves forward to
      // the web view, otherwise back; url and title are used only on the forward path.
      if (this.mWallLayout.vs.getDisplayedChild() == 0) {
         this.mWallLayout.pb.setVisibility(View.VISIBLE);
         this.mWallLayout.wv.loadUrl(url);
         this.mWallLayout.wv.requestFocus(View.FOCUS_DOWN);

         if (mode == MODE.FEEDBACK) {
            this.mWallLayout.vs.setInAnimation(af_xml_animations.slide_up_in());
            this.mWallLayout.bvs.setVisibility(View.GONE);
         } else {
            this.mWallLayout.vs.setInAnimation(af_xml_animations.fade_in(null));
            this.mWallLayout.bvs.setVisibility(View.VISIBLE);
            this.mWallLayout.bvs.setDisplayedChild(0);
         }

         // The outgoing child gets a no_anim lasting as long as the incoming animation, so both
         // sides of the change take the same time.
         this.mWallLayout.vs.setOutAnimation(af_xml_animations.no_anim(
               this.mWallLayout.vs.getInAnimation().getDuration()));
         this.mWallLayout.vs.showNext();
         // bvs advances together with vs even in feedback mode, where it stays hidden, so the two
         // switchers keep the same position.
         this.mWallLayout.bvs.showNext();
         this.mWallLayout.tv_notifications.setText(title);
         this.mPreviousMode = mode;
      } else {
         // Stopping the load keeps the page from running on behind the list.
         this.mWallLayout.wv.stopLoading();
         af_NotificationAdapter adapter = af_NotificationsManager.getInstance().getAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
         if (mode == MODE.FEEDBACK) {
            this.mWallLayout.vs.setOutAnimation(af_xml_animations.slide_down_out());
            // Restores the bar that the feedback forward path hid.
            this.mWallLayout.bvs.setVisibility(View.VISIBLE);
         } else {
            this.mWallLayout.vs.setOutAnimation(af_xml_animations.fade_out(null));
         }
         this.mWallLayout.vs.setInAnimation(af_xml_animations.no_anim(
               this.mWallLayout.vs.getOutAnimation().getDuration()));
         // The forward path replaced the title with the page title, so the manager rewrites the
         // list title.
         af_NotificationsManager.getInstance().setNotificationsWallTitle(this.mWallLayout.tv_notifications);
         this.mWallLayout.vs.showPrevious();
         this.mWallLayout.bvs.showPrevious();
      }
   }

   /**
    * Its annotated methods are the only ones page scripts can call; each one posts a Bundle with
    * an "action" key to the handler instead of touching views itself.
    */
   public final class JavaScriptInterface {

      private Handler mHandler;

      JavaScriptInterface(final Handler parentHandler) {
         this.mHandler = parentHandler;
      }

      @JavascriptInterface
      public final void close() {
         Message message = this.mHandler.obtainMessage();
         Bundle bundle = new Bundle();
         bundle.putString("action", "close");
         message.setData(bundle);
         this.mHandler.sendMessage(message);
      }

      @JavascriptInterface
      public final void refresh() {
         Message message = this.mHandler.obtainMessage();
         Bundle bundle = new Bundle();
         bundle.putString("action", "refresh");
         message.setData(bundle);
         this.mHandler.sendMessage(message);
      }
   }

   /**
    * FEEDBACK selects the slide animations and hides bvs while the web view is shown; any other
    * value, including WEBVIEW, uses the fade animations.
    */
   public enum MODE {
      FEEDBACK,
      WEBVIEW,
   }
}
