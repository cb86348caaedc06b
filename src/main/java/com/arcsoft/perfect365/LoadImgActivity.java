/*
 * Loads an image on a background thread and handles the case where no face is found in it, sharing
 * load state through static fields on MakeupApp. startImageLoad clears the face id and loaded
 * flag, then hands the path, browse flag, handler and context to a LoadImageThread. The no-face
 * dialog offers a dismiss button and a manual-face button. The action path instead sends an e-mail
 * with the image attached, and the dialog is rebuilt when that e-mail activity returns, except
 * where MakeupApp.isMe525() is true.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.StringUtil;
import com.arcsoft.tool.UserManager;

import java.io.File;

public class LoadImgActivity extends BaseSnsActivity {
	protected String imagePath = null;
	public ImageView imageView = null;
	public ProgressBar progressBar = null;
	public boolean isLoading = false;
	public boolean isCancelled = false;
	public static String faceDetectionTag = "FACE_DECTION";
	public AnimationSet animationSet;
	protected Handler handler = null;
	
	boolean fromPolling= false;

	// Remembers the image path and processes the image on a background thread
	static void startImageProcess(LoadImgActivity activity, String path, Bitmap bitmap, int[] firstData, int[] secondData) {
		// An empty path does nothing: MakeupApp.currentImagePath keeps its old value and no result
		// runnable is started.
		if (!StringUtil.isEmpty(path)) {
			MakeupApp.currentImagePath = path;
			new Thread(new LoadImgResultRunnable(activity, path, bitmap, firstData, secondData)).start();
		}
	}

	/**
	 * Updates the shared path with the same empty check, but starts no processing.
	 */
	static void setCurrentImagePath(String path) {
		if (!StringUtil.isEmpty(path)) {
			MakeupApp.currentImagePath = path;
		}
	}
					
	protected final void startImageLoad(Context context, Handler h, String path, boolean browse, boolean polling, boolean showContent) {
		// Clears the face id and the loaded flag before the thread starts, so the thread begins
		// from reset state; the browse flag goes both to MakeupApp.loadInPlace and to the thread.
		MakeupImgLoadEng.FaceID = 0;
		MakeupApp.loadInPlace = browse;
		fromPolling = polling;
		MakeupApp.isShowContent = showContent;
		MakeupApp.imageLoaded = false;
		Thread thd = new LoadImageThread(this, path, browse, h, context);
		thd.start();
	}
	Dialog noFaceDialog;
	private void showNoFaceDialog() {
		// Any earlier dialog is dismissed and dropped first, so at most one no-face dialog is kept
		// in this field.
		if (noFaceDialog != null) {
			if (noFaceDialog.isShowing())
				noFaceDialog.dismiss();
			noFaceDialog = null;
		}
		
		noFaceDialog = new Dialog(this, R.style.Dialog);
		
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_no_face, null);
        noFaceDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setText(getString(R.string.no_face_dialog_title));

        Button okButton = (Button)layout.findViewById(R.id.positiveButton);
        okButton.setText(getString(R.string.dialog_positive));
        okButton.setOnClickListener(new LoadImgDismissClickListener(this));

        Button noButton = (Button)layout.findViewById(R.id.negativeButton);
		noButton.setText(getString(R.string.manual_face));
		noButton.setOnClickListener(new LoadImgManualFaceClickListener(this));
		
        noFaceDialog.setOnDismissListener(new LoadImgDismissListener(this));
        // With back and outside touches ignored, the user must close the dialog through one of its
        // two buttons.
        noFaceDialog.setCancelable(false);
        noFaceDialog.setCanceledOnTouchOutside(false);
        noFaceDialog.show();

        // set dialog width as screen width -- Begin
        DisplayMetrics display = new DisplayMetrics();
        // Applied after show(); the window width is replaced by the full display width in pixels
        // while the height stays as laid out.
        getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams lp = noFaceDialog.getWindow().getAttributes();
        lp.width = display.widthPixels;
        noFaceDialog.getWindow().setAttributes(lp);
        // set dialog width as screen width -- End
	}
	
	@Override
	protected void onDialogClosed(int type) {
		// 4098: no face was found
		if (type == 4098) {
			// Logs the do-nothing choice, then builds a fresh no-face dialog through
			// showNoFaceDialog.
			UserManager.logEvent(getString(R.string.event_name_Face_Detection), getString(R.string.FD_key_failed), getString(R.string.FD_Do_Nothing));
			showNoFaceDialog();
		}
	}
	@Override
	protected void onAction(int type) {
		// 4098: no face was found
		if (type == 4098) {
			active = false;

			UserManager.logEvent(getString(R.string.event_name_Face_Detection), getString(R.string.FD_key_failed), getString(R.string.FD_Improve));
			
			// Copied into a local; when it is null the mail is sent without an attachment.
			String imagePath = this.imagePath;
			String title = getString(R.string.no_face_emial_subject);
			String content = getString(R.string.no_face_emial_text);
			String email = getString(R.string.no_face_emial_address);
			
			if(this != null){
				try{
					// A send intent carrying subject, recipient list and body, with the image
					// attached as a file Uri when a path is known.
					Intent action = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + email));
					String[] emailAddresses = { email };
					action.putExtra(Intent.EXTRA_SUBJECT, title);
					action.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
					action.putExtra(Intent.EXTRA_TEXT, content);
					if (imagePath != null) {
						action.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
					}
					action.setType("image/*");
					action.setType("message/rfc822");
					// 4097: request code of the e-mail activity
					startActivityForResult(action, 4097);
				}catch(Exception e){
					// If the send intent cannot start, devices where MakeupApp.isCoolpad() is true
					// get a SENDTO mailto intent; others try the stock e-mail app's Welcome
					// activity directly, and a toast reports no e-mail app if that also fails.
					if(MakeupApp.isCoolpad()){
						Intent action = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
						startActivityForResult(action, 4097);
					}else{
						
						Intent i = new Intent();
						i.setComponent(new ComponentName("com.android.email","com.android.email.activity.Welcome")); 
						i.setAction("android.intent.action.MAIN");
						try {
							startActivityForResult(i, 4097); 
						} catch (Exception e2) {
							Toast.makeText(this, getString(R.string.no_email_application), Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from the e-mail activity rebuilds the no-face dialog; super is still called
		// for every result.
		if (!MakeupApp.isMe525() && requestCode == 4097) {
			showNoFaceDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = createProgressDialog(false);
		// The handler is bound to this activity, and the progress dialog is created on every
		// onCreate.
		handler = new LoadImgHandler(this);
	}

	@Override
	protected void onDestroy() {
		if(animationSet!=null){
			animationSet.cancel();
			animationSet = null;
		}
		if(imageView!=null){
			imageView = null;
		}
		if(progressBar!=null){
			progressBar = null;
		}
		// The dialog is dismissed before super.onDestroy so it is not left showing on a destroyed
		// activity's window.
		if (noFaceDialog != null) {
			if (noFaceDialog.isShowing())
				noFaceDialog.dismiss();
			noFaceDialog = null;
		}
		super.onDestroy();
	}


}
