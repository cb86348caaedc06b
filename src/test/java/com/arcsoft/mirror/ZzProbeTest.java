package com.arcsoft.mirror;

import android.hardware.Camera;
import android.media.CameraProfile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest {
	@Test
	public void probe() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = 1; info.orientation = 270;
		ShadowCamera.addCameraInfo(0, info);
		System.out.println("PROBE cams " + Camera.getNumberOfCameras());
		Camera c = Camera.open(0);
		Camera.Parameters p = c.getParameters();
		System.out.println("PROBE params " + p.flatten());
		System.out.println("PROBE sizes " + p.getSupportedPreviewSizes() + " pic " + p.getSupportedPictureSizes() + " focus " + p.getSupportedFocusModes());
		try { System.out.println("PROBE q " + CameraProfile.getJpegEncodingQualityParameter(0, CameraProfile.QUALITY_HIGH)); } catch (Throwable t) { System.out.println("PROBE cp " + t); }
		final boolean[] got = new boolean[1];
		c.takePicture(null, null, null, new Camera.PictureCallback() { public void onPictureTaken(byte[] d, Camera cc) { got[0] = true; } });
		System.out.println("PROBE took " + got[0] + " jpeg field " + ReflectionHelpers.getField(c, "mJpegCallback"));
	}
}
