package com.arcsoft.mirror;

import android.hardware.Camera;
import android.media.CameraProfile;
import com.arcsoft.mirror.engine.Engine;
import com.arcsoft.mirror.engine.OnProcessListener;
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
		System.out.println("PROBE sizes " + p.getSupportedPreviewSizes() + " pic " + p.getSupportedPictureSizes() + " focus " + p.getSupportedFocusModes() + " scenes " + p.getSupportedSceneModes());
		try { System.out.println("PROBE q " + CameraProfile.getJpegEncodingQualityParameter(0, CameraProfile.QUALITY_HIGH)); } catch (Throwable t) { System.out.println("PROBE cp " + t); }
		final boolean[] got = new boolean[1];
		c.takePicture(null, null, null, new Camera.PictureCallback() { public void onPictureTaken(byte[] d, Camera cc) { got[0] = true; } });
		System.out.println("PROBE took " + got[0] + " jpeg field " + ReflectionHelpers.getField(c, "mJpegCallback"));
		Engine e = new Engine();
		final int[] frames = new int[2];
		e.init();
		e.setOnProcessListener(new OnProcessListener() {
			public void onFrame(byte[] d, int w, int h) { frames[0]++; }
			public void onProcessed() { frames[1]++; }
		});
		byte[] style = "color=FF0000\nstrength=80\n".getBytes();
		System.out.println("PROBE load " + e.loadStyle(style));
		int w = 64, h = 48;
		byte[] f = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) f[y * w + x] = (byte) ((x > 20 && x < 44 && y > 10 && y < 38) ? 200 : 40);
		for (int i = w * h; i < f.length; i++) f[i] = (byte) 128;
		e.processPreview(f, w, h);
		Thread.sleep(500);
		e.glRender();
		System.out.println("PROBE frames " + frames[0] + "/" + frames[1] + " uv " + (f[w*h + 24*w/2*2/2 + 32] & 255) + "," + (f[w*h + (24/2)*w + 32 + 1] & 255));
		e.recycle();
	}
}
