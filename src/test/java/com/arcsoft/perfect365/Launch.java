package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.webapi.AdApi;
import com.arcsoft.webapi.StyleApi;
import com.arcsoft.webapi.WebApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The tests' way along the user's path: the launcher to home, and waiting for the next screen. */
public final class Launch {
	static WebApiServer server;

	/** Starts the web API replacement, runs the launcher and returns the home screen it opens. */
	public static MainActivity home() {
		server = AdApi.start();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		StyleApi.register();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextScreen(welcome, 5000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// as after a first visit to the mirror: home's hint for it is an endless animation chain
		// that Robolectric's clock never gets past
		MakeupApp.makeupDataStore.enableMirrorBadge();
		homeScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return homeScreen.get();
	}

	static ActivityController<MainActivity> homeScreen;

	/** Home as the user comes back to it from a screen it opened. */
	public static MainActivity backHome() {
		homeScreen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		return homeScreen.get();
	}

	/** Runs the main looper until the condition holds, for at most a minute, and tells whether it holds. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return done.getAsBoolean();
	}

	/**
	 * Waits up to a minute for background work while running the main looper, until the activity
	 * starts another screen; the looper's clock moves on by at most clockMillis meanwhile.
	 */
	public static Intent nextScreen(Activity activity, long clockMillis) {
		long end = System.currentTimeMillis() + 60000;
		long clock = 0;
		while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			if (clock < clockMillis) {
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				clock += 20;
			} else {
				ShadowLooper.idleMainLooper();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The device's media store, holding nothing: the app only tells it about files it removes. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a 600x800 JPEG portrait (a face-coloured oval on a plain background) to the file. */
	public static File photo(File file) throws IOException {
		return photo(file, new RectF(170, 180, 430, 520));
	}

	/** Writes a 600x800 JPEG photo to the file: a face-coloured oval over each face on a plain background. */
	static File photo(File file, RectF... faces) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(150, 190, 220));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(235, 195, 170));
		for (RectF face : faces)
			canvas.drawOval(face, paint);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** Home's Me tab, where the user taps the entry; returns the screen that it starts. */
	static Intent fromMe(MainActivity home, int entry) {
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(entry).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps the middle of the view through its window, as a finger would; only a view that shows there gets it. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Starts the screen an intent names, as the system would. */
	static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
