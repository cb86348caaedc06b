package com.arcsoft.perfect365;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.arcsoft.cloudservice.CloudServiceServer;
import com.arcsoft.webapi.AdApi;
import com.arcsoft.webapi.MirrorApi;
import com.arcsoft.webapi.PluginApi;
import com.arcsoft.webapi.StyleApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start: starts the server replacements, runs the launcher that the manifest names,
 * follows the screens it opens until the home screen, prints the texts it shows and saves it as
 * a picture under target/screens (or -Dscreens.dir). Run: mvn -B test -Dtest=StartProgramTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgramTest {

	@Test
	public void launcherReachesTheHomeScreen() throws Exception {
		WebApiServer server = AdApi.start();
		StyleApi.register();
		MirrorApi.register();
		PluginApi.register();
		CloudServiceServer.start();
		System.out.println("Servers on " + server.url() + " and " + CloudServiceServer.start().url());

		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names a launcher", intent);
		Activity screen = null;
		// every screen that the last one opened is started in turn, as the system would
		for (int i = 0; intent != null && i < 5; i++) {
			System.out.println("Screen: " + intent.getComponent().getClassName());
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			// a screen gets up to 5 s to open the next one; home gets 1 s, before its mirror hint
			// starts (an endless animation chain that Robolectric's clock never gets past)
			long limit = screen instanceof MainActivity ? 1000 : 5000;
			for (long t = 0; t < limit && shadowOf(screen).peekNextStartedActivity() == null; t += 100)
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			intent = shadowOf(screen).getNextStartedActivity();
		}
		assertTrue("home is " + screen, screen instanceof MainActivity);

		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collectTexts(dialog.getWindow().getDecorView(), texts);
		System.out.println("The home screen shows:");
		for (String text : texts)
			System.out.println("  " + text);

		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		File png = new File(dir, "home.png");
		save(root, png);
		if (dialog != null && dialog.isShowing())
			save(dialog.getWindow().getDecorView(), new File(dir, "home-dialog.png"));
		System.out.println("Saved " + png.getAbsolutePath());
		// the Facebook SDK's calls to graph.facebook.com go to the replacement, which refuses them
		System.out.println("https hosts asked for, refused: " + server.tunnels);
	}

	static void collectTexts(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}

	static void save(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
