package com.arcsoft.perfect365camera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

/**
 * Camera fix: turns the camera's preview and its photos by 90 degrees at a time for devices that
 * report them wrongly, and keeps the angles that CameraFixPrefs reads. A device without a camera
 * returns apiCode1014 at once.
 */
public class CameraFixActivity extends BaseActivity implements View.OnClickListener {
	TextView previewText;
	TextView captureText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.hardware.Camera.getNumberOfCameras() <= 0) {
			setResult(UserManager.apiCode1014);
			finish();
			return;
		}
		setContentView(R.layout.camera_fix);
		previewText = (TextView) findViewById(R.id.camera_fix_preview_angle);
		captureText = (TextView) findViewById(R.id.camera_fix_capture_angle);
		((Button) findViewById(R.id.camera_fix_rotate_preview)).setOnClickListener(this);
		((Button) findViewById(R.id.camera_fix_rotate_capture)).setOnClickListener(this);
		showAngles();
	}

	@Override
	public void onClick(View v) {
		SharedPreferences prefs = getSharedPreferences("camera_fix", 0);
		if (v.getId() == R.id.camera_fix_rotate_preview) {
			prefs.edit().putInt("preview_fix", (CameraFixPrefs.getPreviewFix(this) + 90) % 360).commit();
		} else {
			prefs.edit().putInt("capture_fix", (CameraFixPrefs.getCaptureFix(this) + 90) % 360).commit();
		}
		MakeupApp.previewFix = CameraFixPrefs.getPreviewFix(this);
		MakeupApp.captureFix = CameraFixPrefs.getCaptureFix(this);
		showAngles();
	}

	void showAngles() {
		previewText.setText(getString(R.string.camera_fix_preview_angle, CameraFixPrefs.getPreviewFix(this)));
		captureText.setText(getString(R.string.camera_fix_capture_angle, CameraFixPrefs.getCaptureFix(this)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
