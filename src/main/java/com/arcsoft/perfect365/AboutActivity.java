/*
 * Shows the about screen with the app version, a check-for-updates button carrying a badge, a
 * send-feedback button and underlined terms and privacy links. A check-for-updates tap shows
 * progress and starts a VersionCheckTask. Once the latest version is known, showUpdateResult
 * stores it, clears the badge, and either opens a full-width dialog offering the update or shows a
 * toast. The inherited active flag blocks repeated taps, and logOnStop decides whether leaving the
 * screen is logged as a do-nothing event. The title bitmap is loaded on resume and recycled on
 * stop.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.StringArrayUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.BadgeView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	Button checkUpdatesButton =null;
	Button feedbackButton =null;
	TextView currentVersionView=null;
	TextView privacyView=null;
	TextView termsView=null;
	String latestVersion=null;
	AboutHandler handler=null;
	/**
	 * Static and set from the apk_version resource in onCreate. showUpdateResult compares the
	 * latest version against it, so it only holds a value after an instance has been created.
	 */
	static String appVersion=null;
	/**
	 * Set back to true in onStart. Every handled tap clears it, so onStop logs the do-nothing
	 * event only when no action was taken during this visit.
	 */
	boolean logOnStop=true;
	private Bitmap titleBitmap;
	BadgeView badgeView;
	/**
	 * Kept so that a later result can dismiss the dialog still on screen before a new one is
	 * built.
	 */
	Dialog updateDialog;

	// Called once the latest version is known: offers the update or reports that the app is current.
	static void showUpdateResult(AboutActivity activity) {
		// The version is stored and the badge is cleared before the comparison. The badge
		// therefore goes away whether or not an update exists.
		AppPreferences.saveLatestVersion(activity, activity.latestVersion);
		MakeupApp.makeupDataStore.setAboutBadge(false);
		activity.badgeView.hide();
		if (StringArrayUtils.hasNewerVersion(appVersion, activity.latestVersion)) {
			String message = activity.getString(R.string.has_newest);
			// A dialog left over from an earlier result is dismissed and dropped, so at most one
			// update dialog is ever open.
			if (activity.updateDialog != null) {
				if (activity.updateDialog.isShowing()) {
					activity.updateDialog.dismiss();
				}
				activity.updateDialog = null;
			}
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
			activity.updateDialog = new Dialog(activity, R.style.Dialog);
			activity.updateDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView messageView = (TextView) view.findViewById(R.id.dialogtext);
			messageView.setLineSpacing(1.0F, 1.0F);
			messageView.setText(message);
			((TextView) view.findViewById(R.id.title)).setText(activity.getString(R.string.updateVersion_title));
			Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
			positiveButton.setText(activity.getString(R.string.dialog_positive));
			positiveButton.setOnClickListener(new AboutUpdateMarketListener(activity));
			Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
			negativeButton.setText(activity.getString(R.string.dialog_negative));
			negativeButton.setOnClickListener(new AboutUpdateDismissListener(activity));
			// Neither an outside touch nor the back key closes the dialog; only the positive and
			// negative buttons do.
			activity.updateDialog.setCanceledOnTouchOutside(false);
			activity.updateDialog.setCancelable(false);
			activity.updateDialog.show();
			// After show(), the dialog window's width is set to the display's full pixel width.
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			WindowManager.LayoutParams attributes = activity.updateDialog.getWindow().getAttributes();
			attributes.width = metrics.widthPixels;
			activity.updateDialog.getWindow().setAttributes(attributes);
		} else {
			activity.showToast(activity.getString(R.string.current_is_newest));
		}
	}
	
	final String fetchConfig(){
		// The host is the test server when ServerConfig.allowRegistration is true and the
		// production URL otherwise. The language code, the apk_version string and the channel code
		// go through buildSignedParams before being appended to the query.
		String request = (ServerConfig.allowRegistration ? UserManager.testServerUrl : UserManager.getServerUrl(false))
				+ "/aphone/config/?"
				+ UserManager.buildSignedParams("lang=" + LanguageCodes.getLanguageCode() + "&clientver="
				+ getString(R.string.apk_version) + "&device=" + MakeupApp.getChannelCode());
		String config="";
		new EncryptedHttpClient();
		// Any exception is printed and swallowed, so the method returns an empty string on
		// failure, and callers must treat "" as no config.
		try {
			config = EncryptedHttpClient.fetchContent(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return config;
    }
	
	@Override
	protected final void onReleaseResources() {
		// The bitmap is recycled only when it is not already recycled. Setting it to null lets
		// onResume load a fresh one.
		if (titleBitmap!=null && !titleBitmap.isRecycled()) {
            titleBitmap.recycle();
            titleBitmap = null;
        }
	}

	@Override
	public void onClick(View v) {
		// The active flag from the base class blocks taps until it is reset. The offline branches
		// reset it right away so that the same tap can be retried.
		if(!active){
			active=true;
			
			switch(v.getId()){
				case R.id.btn_check_updates:
				{
					logOnStop=false;
					UserManager.logEvent(this.getString(R.string.event_name_About),
                            getString(R.string.About_key_category),
                            getString(R.string.About_Check_for_Updates));
					if(MakeupApp.isNetworkAvailable){
						// The progress indicator is shown before the task starts, and the task
						// receives this activity twice in its constructor.
						showProgress(null);
					    VersionCheckTask versionCheckTask=new VersionCheckTask(this,this);
						versionCheckTask.execute("");
					}else{
						showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
						active=false;
					}
					break;
				}
				case R.id.text02:
				{
					logOnStop=false;
				    if(MakeupApp.isNetworkAvailable){
				    	Intent intent=new Intent();
						intent.setClass(this, WebActivity.class);
						intent.putExtra("URL", "http://makeup.example/terms-of-use.html");
				        startActivity(intent);
				    }else{
				    	showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				    	active=false;
				    }   
					break;
				}
				case R.id.text03:
				{
					logOnStop=false;
					if(MakeupApp.isNetworkAvailable){
				        Intent intent=new Intent();
						intent.setClass(this, WebActivity.class);
						intent.putExtra("URL", "http://makeup.example/privacy-policy.html");
				        startActivity(intent);
				    }else{
				    	showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				    	active=false;
				    }
					break;
				}
				case R.id.btn_send_feedback:
				{
					logOnStop=false;
					UserManager.logEvent(this.getString(R.string.event_name_About),
                            getString(R.string.About_key_category),
                            getString(R.string.About_Send_Feedback));
					Intent intent=new Intent();
					intent.setClass(this, SendFeedbackActivity.class);
				    startActivity(intent);
					break;
				}
			}
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		checkUpdatesButton=(Button)findViewById(R.id.btn_check_updates);
		checkUpdatesButton.setOnClickListener(this);
	
		feedbackButton=(Button)findViewById(R.id.btn_send_feedback);
		feedbackButton.setOnClickListener(this);
		
		currentVersionView=(TextView)findViewById(R.id.txt_view_current_version);
		// Fills the static appVersion that showUpdateResult compares against.
		appVersion=getString(R.string.apk_version);
		currentVersionView.setText(getString(R.string.current_version)+" "+appVersion);
		
		privacyView= (TextView) findViewById(R.id.text03);
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// anti-aliasing is switched back on in the next line.
		privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyView.getPaint().setAntiAlias(true);
		termsView= (TextView) findViewById(R.id.text02);
		termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		termsView.getPaint().setAntiAlias(true);
		
		privacyView.setOnClickListener(this);
		termsView.setOnClickListener(this);
		progressDialog=createProgressDialog(false);
		
		handler=new AboutHandler(this);
        badgeView =new BadgeView(this,checkUpdatesButton);
        badgeView.setBackgroundResource(R.drawable.widget_count_bg);
        badgeView.setIncludeFontPadding(false);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(8);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setPosition(2);
		setActionBarTitle(this.getResources().getString(R.string.setting_about));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId()){
		case android.R.id.home:	// up key
			finish();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

    @Override
    protected void onResume() {
    	if(started){
    		updateNetworkState();
    	}

        // The bitmap is reloaded only when it is null, which happens on the first resume or after
        // onStop has released it.
        if (titleBitmap== null){   
        	this.titleBitmap = BitmapUtils.loadResourceRgb565(this.getResources(), R.drawable.new_home_title);
	        BitmapDrawable bd = new BitmapDrawable(this.getResources(), this.titleBitmap);
	        findViewById(R.id.about_icon) .setBackgroundDrawable(bd);
        }
        // Badge visibility follows the data-store flag that showUpdateResult clears.
        if(MakeupApp.makeupDataStore.getAboutBadge()){
        	badgeView.show();
        }else{
        	badgeView.hide();
        }
        
        super.onResume();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		logOnStop=true;
	}

    @Override
    protected void onStop() {
        super.onStop();
        // The title bitmap is freed whenever the screen stops, even while it only sits behind a
        // web page or the feedback screen.
        onReleaseResources();
        if(logOnStop){
        	UserManager.logEvent(this.getString(R.string.event_name_About),
                    getString(R.string.About_key_category),
                    getString(R.string.About_do_nothing));
        }
    }
}
