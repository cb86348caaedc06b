/*
 * Reviews a freshly captured photo whose path arrives in the captureImageName extra. The display
 * rotation is read from EXIF and recomputed from the camera sensor orientation on two device
 * checks. A downscaled, rotated preview is loaded on start and resume and freed on stop. Accepting
 * copies the file into a camera folder under MakeupApp.sdcardPath, triggers a media scan and
 * deletes the original. It then either loads the copy directly when a style record already exists
 * for it or opens ScanActivity, whose result closes this screen. Rejecting or pressing back
 * deletes the capture.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365camera.CameraHolder;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.util.PictureCleaner;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;

import java.io.IOException;

public class CaptureViewActivity extends LoadImgActivity implements View.OnClickListener {

	private ImageView selectButton = null;
	private ImageView unselectButton = null;
	private Bitmap captureBitmap = null;
	private String captureImagePath = null;
	
	private int rotation=0;
	
	private ImageView reviewImageView;

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. An unreadable file, a missing tag
	 * or any other tag value yields 0.
	 */
	public static int readExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath); 
		} catch (IOException ioe) {
			String errmsg = "cannot read exif" + ioe.getMessage();
			MakeupApp.isLogEnabled();
		}
		int orientation = 0;
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				}
			}
		}
		return orientation;
	}

	/**
	 * Default initialization 
	 * which will be called when the activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_view_layout);
		
		captureImagePath = getIntent().getStringExtra("captureImageName");

		// Worked example for the HTC branch: a sensor orientation of 270 and an EXIF rotation of
		// 90 give (270-90+360)%360 = 180. The +360 keeps the value non-negative, so 90-270 becomes
		// 180 rather than -180.
		rotation = readExifRotation(captureImagePath);
		// on some devices the rotation is corrected by the camera's sensor orientation
		if(MakeupApp.isHtcIncredible()&& MakeupApp.cameraId==1){
			rotation=(CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation-rotation+360)%360;
		}
		if(MakeupApp.isM040()){
			if(MakeupApp.cameraId==0){
				rotation=(CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation-rotation+360)%360;
			}else{
				// For the other camera on this device the EXIF value is ignored and the result is
				// the sensor orientation plus 180, so a sensor value of 270 gives 90.
				rotation=(CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation+180)%360;
			}
		}
		
		selectButton = (ImageView) findViewById(R.id.select_capture_image);
		unselectButton = (ImageView) findViewById(R.id.unselect_capture_image);
		selectButton.setOnClickListener(this);
		unselectButton.setOnClickListener(this);
		reviewImageView = (ImageView) findViewById(R.id.camera_capture_review);
	}
	
	private void showNoFaceDialog() {
		// Loads the preview only when no usable bitmap exists, so the onStart then onResume
		// sequence decodes it once. If decoding or rotation fails, the screen finishes.
		if (captureBitmap==null || captureBitmap.isRecycled()){
			captureBitmap=BitmapUtils.loadScaledBitmap(captureImagePath, 2);
			captureBitmap = CameraUtils.rotateBitmap(captureBitmap, rotation, false);
			if(captureBitmap == null || captureBitmap.isRecycled()){
				finish();
				return;
			}
			reviewImageView.setImageBitmap(captureBitmap);
		}
		
		if(captureBitmap == null || captureBitmap.isRecycled()){
			MakeupApp.isLogEnabled();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including the one from ScanActivity with request 1000, closes this review
		// screen.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View view) {
		// Taps do nothing without a path. The active flag is set only by the accept branch and
		// blocks further taps until it is reset.
		if (captureImagePath != null){
			if (!active){
				switch (view.getId()) {
				case R.id.select_capture_image: {
					UserManager.logEvent(this.getString(R.string.event_name_camera),
	                        getString(R.string.camera_key_category),
	                        getString(R.string.camera_pick_image));
					active = true;
					String mkDir= MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
					FileUtils.ensureDirectory(mkDir);
					// The copy keeps the original file name but moves it into the fixed camera
					// folder.
					String newImage= mkDir + captureImagePath.substring(captureImagePath.lastIndexOf("/")+1);
					Uri uri = null;
					try {
					    FileUtils.copyFile(captureImagePath, newImage);				
					    uri = Uri.parse("file://" + newImage);				
					    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);				
					    sendBroadcast(intent);				
				    }catch (IOException e) {				
					    e.printStackTrace();
					    active = false;
					    Toast.makeText(this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
					    break;
                    }	
					// The original is deleted only after the copy has succeeded and the media scan
					// has been requested.
					PictureCleaner.deleteImage(this,captureImagePath);
					if (newImage != null) {
						// A copy that already has a style record goes straight to startImageLoad
						// with the base handler. Otherwise ScanActivity is started with request
						// 1000.
						if (MakeupApp.faceDeviceHelper!=null && MakeupApp.faceDeviceHelper.hasStyleRecordByName(newImage)){
							startImageLoad(this, handler, newImage,false, true, false);
						}
						else {
							Intent it=new Intent();
							it.putExtra("imageName", newImage);
							it.putExtra("isSample", false);
							it.putExtra("oneLookDay",MakeupApp.oneLookDay);
							it.setClass(this, ScanActivity.class);
							this.startActivityForResult(it, 1000);
							overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
						}
					}
					break;
				}
				case R.id.unselect_capture_image: {
					UserManager.logEvent(this.getString(R.string.event_name_camera),
                            getString(R.string.camera_key_category),
                            getString(R.string.camera_unpick_image));
					PictureCleaner.deleteImage(this,captureImagePath);
					finish();
					break;
				}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back discards the capture just like the reject button.
		PictureCleaner.deleteImage(this,captureImagePath);
		super.onBackPressed();
	}

	/*
	 * This method will be recalled when the resume life stage created.
	 */
	@Override
	protected void onResume() {
		showNoFaceDialog();
		super.onResume();
	}

	/*
	 * Default initialization which will be called when the activity is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		showNoFaceDialog();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The preview is freed on every stop; showNoFaceDialog decodes it again on the next start.
		BitmapUtils.recycleBitmap(captureBitmap);
		captureBitmap = null;
	}

	@Override
	protected final void setupActionBar() {
		// The review is shown full screen without an action bar.
		if(actionBar!=null)actionBar.hide();
		WindowHelper.setFullscreen(this, getWindow());
	}

	@Override
	protected void onDestroy() {
		if (captureBitmap != null && !captureBitmap.isRecycled()) {
			captureBitmap.recycle();
			captureBitmap = null;
		}
		if (unselectButton != null){
			unselectButton = null;
		}
		if (selectButton != null){
			selectButton = null;
		}

		super.onDestroy();
	}
}
