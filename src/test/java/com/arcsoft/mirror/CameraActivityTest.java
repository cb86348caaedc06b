/*
 * Drives the mirror screen in Robolectric as a user would: it opens the mirror from the home
 * screen's tab, feeds NV21 preview frames and a JPEG through the camera's callbacks, and checks
 * the makeup on the preview, the saved picture and clip, the storage hint and downloads of styles,
 * frames and animations. Before each test, setUp registers one front camera, a mounted card, the
 * web API and a local server, and installs MediaProvider under the media store authority so that
 * saved rows and their files can be read back. tearDown ends the activity and any download service
 * a test built. The helpers share the fields controller and downloads, so open must run before
 * preview, takePicture or hint.
 */
package com.arcsoft.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.mirror.common.MediaStoreWriter;
import com.arcsoft.mirror.common.MirrorManager;
import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.webapi.MirrorApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The mirror from the user's side: the camera gives preview frames and pictures, the test plays
 * the device (its surface, its media store and the camera's quality table).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowCameraProfile.class)
public class CameraActivityTest {
	/**
	 * The preview size handed to surfaceChanged and the size of every frame and photo built here;
	 * faceFrame, jpeg and the pixel offsets in the assertions all follow from it.
	 */
	static final int W = 320, H = 240;

	/** The device's table of JPEG qualities, which Robolectric lacks. */
	@Implements(CameraProfile.class)
	public static class ShadowCameraProfile {
		@Implementation
		protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
			// The same value for every camera id and quality level.
			return 95;
		}
	}

	/** The device's media store as far as the mirror uses it: rows and the files they name. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * uris and rows run in parallel: uris[i] names rows[i]. Both are static, so the provider
		 * Robolectric builds and the test methods see the same lists, and onCreate empties them
		 * for each test.
		 */
		static final List<Uri> uris = new ArrayList<Uri>();
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			uris.clear();
			rows.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Ids count from 1 in insert order, so the picture inserted first is rows.get(0) with
			// id 1, and a clip inserted next is rows.get(1) with id 2.
			Uri row = ContentUris.withAppendedId(uri, rows.size());
			uris.add(row);
			return row;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Only uris that insert handed out are found; any other uri throws
			// FileNotFoundException rather than an index error.
			int i = uris.indexOf(uri);
			if (i < 0)
				throw new FileNotFoundException(uri.toString());
			// Opens, read only, whatever path the caller stored in the row's "_data" column.
			return ParcelFileDescriptor.open(new File(rows.get(i).getAsString("_data")),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// query, getType, delete and update leave the lists alone and return null or zero.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * home comes from Launch.home and is where open clicks the mirror tab; controller holds the
	 * mirror that open built last.
	 */
	MainActivity home;
	ActivityController<CameraActivity> controller;
	WebApiServer server;

	@Before
	public void setUp() {
		// The shadow camera reports one camera, id 0, facing front and turned 270 degrees.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MirrorApi.register();
		home = Launch.home();
		server = WebApiServer.start();
		// setupContentProvider builds the provider and attaches it, which calls onCreate and
		// clears the lists left by an earlier test.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		// The activity ends in the reverse of setup's order: pause, stop, then destroy.
		if (controller != null)
			controller.pause().stop().destroy();
		if (downloads != null)
			downloads.destroy();
	}

	/** Opens the mirror from the home screen's mirror tab and hands it the device's preview surface. */
	CameraActivity open() {
		home.findViewById(R.id.tab_mirror_layout).performClick();
		// The tab click only records an intent; the test checks that it targets CameraActivity and
		// builds the activity from it, running create, start and resume.
		Intent mirror = shadowOf(home).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), mirror.getComponent().getClassName());
		controller = Robolectric.buildActivity(CameraActivity.class, mirror).setup();
		CameraActivity activity = controller.get();
		// Stands in for the device's preview view: each getSurface returns a new Surface on a
		// fresh SurfaceTexture, reported as RGBA_8888 at W by H.
		activity.surfaceChanged(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface(new SurfaceTexture(0));
			}
		}, PixelFormat.RGBA_8888, W, H);
		idle();
		return activity;
	}

	static void idle() {
		// Runs every task due on the main looper, which is where clicks and broadcasts post their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A dark frame with a bright face in the middle, NV21. */
	static byte[] faceFrame() {
		// NV21 holds a W*H luma plane and then W*H/2 bytes of interleaved V and U at half
		// resolution: for 320 by 240 that is 76800 + 38400 = 115200 bytes.
		byte[] frame = new byte[W * H * 3 / 2];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				frame[y * W + x] = (byte) (x > 110 && x < 210 && y > 60 && y < 180 ? 200 : 40);
		// With every chroma byte at 128 the frame is grey, so any chroma other than 128 afterwards
		// was written by the makeup.
		Arrays.fill(frame, W * H, frame.length, (byte) 128);
		return frame;
	}

	/** The preview frame after the engine has worked on it. */
	static byte[] preview(CameraActivity activity, boolean changes) throws Exception {
		byte[] frame = faceFrame();
		byte[] before = frame.clone();
		// The callback receives this array itself, and the engine's changes land in it; before
		// keeps a copy so the test can tell when that has happened.
		shadowOf(activity.camera).invokePreviewCallback(frame);
		// Polls every 50 ms, up to 1200 times (60 s), until the array differs from its copy; if it
		// never does, the loop just ends and the caller's assertion reports it.
		for (int i = 0; i < 1200 && changes && Arrays.equals(frame, before); i++)
			Thread.sleep(50);
		if (!changes)
			Thread.sleep(500);
		// the GL thread draws the frame and hands the buffer back
		activity.onDrawFrame(null);
		idle();
		return frame;
	}

	static void chooseStyle(CameraActivity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.menu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter builds each row with no recycled view, so every position is reached
			// whether or not the list has laid it out; the click runs that row's own listener.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_name);
			if (name != null && title.equals(name.getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no style " + title);
	}

	static void waitForStyles(ListView list) throws Exception {
		// Waits for at least 12 rows. The result of Launch.await is not checked here, so a list
		// that stays short shows up later as chooseStyle's missing style.
		Launch.await(() -> list.getAdapter().getCount() >= 12);
	}

	/** Lets the capture animation run to its end, as the screen draws it. */
	static void drawCaptureAnimation(CameraActivity activity) throws Exception {
		View view = activity.findViewById(R.id.touch_view);
		// Draws the view twice into an off-screen bitmap, 400 ms apart, then runs whatever the
		// drawing posted.
		Canvas canvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		Thread.sleep(400);
		view.draw(canvas);
		idle();
	}

	/** The camera's photo: a dark ground with a bright face in the middle, as faceFrame. */
	static byte[] jpeg() throws Exception {
		BufferedImage photo = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				photo.setRGB(x, y, x > 110 && x < 210 && y > 60 && y < 180 ? 0xC8C8C8 : 0x282828);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(photo, "jpg", out);
		return out.toByteArray();
	}

	/** Presses the shutter; the camera then delivers the picture to the callbacks it was given. */
	public static void takePicture(CameraActivity activity) throws Exception {
		Camera camera = activity.camera;
		activity.findViewById(R.id.shutter_button).performClick();
		// The callbacks are read from Camera's private fields by reflection and called in turn:
		// shutter, then raw and postview with no data, then jpeg with the photo from jpeg().
		Camera.ShutterCallback shutter = (Camera.ShutterCallback) field(camera, "mShutterCallback");
		assertNotNull("the shutter was pressed", shutter);
		shutter.onShutter();
		((Camera.PictureCallback) field(camera, "mRawImageCallback")).onPictureTaken(null, camera);
		((Camera.PictureCallback) field(camera, "mPostviewCallback")).onPictureTaken(null, camera);
		((Camera.PictureCallback) field(camera, "mJpegCallback")).onPictureTaken(jpeg(), camera);
		// Polls every 20 ms, up to 3000 times (60 s), until uiHandler has a message with what 7
		// queued, then idles the looper so that it runs.
		for (int i = 0; i < 3000 && !activity.uiHandler.hasMessages(7); i++)
			Thread.sleep(20);
		idle();
	}

	static Object field(Object object, String name) throws Exception {
		// Looks the field up on Camera.class, whatever object is passed in.
		java.lang.reflect.Field f = Camera.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(object);
	}

	static Bitmap thumbnail(CameraActivity activity) {
		BitmapDrawable d = (BitmapDrawable) ((android.widget.ImageView) activity
				.findViewById(R.id.thumbnail)).getDrawable();
		// Null until the thumbnail has a drawable.
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void liveMakeupFollowsTheChosenStyleAndClears() throws Exception {
		CameraActivity activity = open();
		byte[] plain = preview(activity, false);

		activity.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_bar).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.menu_list);
		waitForStyles(list);

		chooseStyle(activity, "Freshen");
		byte[] freshen = preview(activity, true);
		assertFalse("the style colours the face", Arrays.equals(plain, freshen));
		assertEquals("s50001", MirrorManager.getInstance().getMakeupKey());

		chooseStyle(activity, "Ocean");
		byte[] ocean = preview(activity, true);
		assertFalse("another style, another colour", Arrays.equals(freshen, ocean));

		chooseStyle(activity, "None");
		// None must give back exactly the bytes of the first plain frame, not just a similar
		// frame, and turn makeup off in MirrorManager.
		assertArrayEquals("no style, no change", plain, preview(activity, false));
		assertFalse(MirrorManager.getInstance().isMakeupEnabled());
	}

	/** A picture taken with a style on is saved with the makeup that the preview shows on the face; then a clip. */
	@Test
	public void takesAPictureAndRecordsAClip() throws Exception {
		CameraActivity activity = open();
		activity.findViewById(R.id.btn_menu).performClick();
		waitForStyles((ListView) activity.findViewById(R.id.menu_list));
		chooseStyle(activity, "Freshen");
		byte[] styled = preview(activity, true);
		// the first press closes the menu
		activity.findViewById(R.id.shutter_button).performClick();
		takePicture(activity);

		ContentValues picture = MediaProvider.rows.get(0);
		File file = new File(picture.getAsString(MediaStore.Images.ImageColumns.DATA));
		// The picture's path must lie directly in MediaStoreWriter.directory.
		assertEquals(new File(MediaStoreWriter.directory), file.getParentFile());
		BufferedImage saved = ImageIO.read(file);
		int face = saved.getRGB(W / 2, H / 2), ground = saved.getRGB(4, 4);
		double r = face >> 16 & 255, g = face >> 8 & 255, b = face & 255;
		// RGB to chroma with BT.601 weights around 128. Each set of weights sums to zero, so a
		// grey 200,200,200 gives about u 128 and v 128, and any tint shows as distance from 128.
		int u = (int) (-0.169 * r - 0.331 * g + 0.5 * b + 128), v = (int) (0.5 * r - 0.419 * g - 0.081 * b + 128);
		// Reads the chroma of pixel (W/2, H/2): chroma row H/4 starts at W*H + H/4*W, and the even
		// column W/2 holds V, with U right after it. For 320 by 240 that is 76800 + 19200 + 160 =
		// 96160 for V and 96161 for U.
		int previewV = styled[W * H + H / 4 * W + W / 2] & 255, previewU = styled[W * H + H / 4 * W + W / 2 + 1] & 255;
		// Both chroma values must be within 12 of the preview's, and their summed distance from
		// 128 must exceed 8, so a grey face fails even when the preview is grey too.
		assertTrue("the face takes the preview's tint: u " + u + " v " + v + ", preview " + previewU + " " + previewV,
				Math.abs(u - previewU) < 12 && Math.abs(v - previewV) < 12 && Math.abs(u - 128) + Math.abs(v - 128) > 8);
		assertTrue("the ground stays as the camera took it", Math.abs((ground & 255) - 0x28) < 8);
		// the room beside the face, in the corners of the rectangle around it, too
		for (int[] at : new int[][] { { 104, 52 }, { 214, 52 }, { 104, 186 }, { 214, 186 }, { W / 2, 56 } }) {
			int room = saved.getRGB(at[0], at[1]);
			// A pixel counts as grey when red and green each differ from blue by less than 8. The
			// points lie just outside the face at x 111..209 and y 61..179.
			assertTrue("the room stays grey at " + at[0] + "," + at[1] + ": " + Integer.toHexString(room),
					Math.abs((room >> 16 & 255) - (room & 255)) < 8 && Math.abs((room >> 8 & 255) - (room & 255)) < 8);
			// In NV21 the V byte for (x, y) sits at W*H + y/2*W + x rounded down to even; for
			// (104, 52) that is 76800 + 8320 + 104 = 85224, and it must still be 128.
			assertEquals("the preview's room keeps its colour", 128, styled[W * H + at[1] / 2 * W + (at[0] & ~1)] & 255);
		}
		drawCaptureAnimation(activity);
		assertNotNull("the thumbnail shows the picture", thumbnail(activity));
		assertEquals(MediaProvider.uris.get(0), activity.lastPhoto.getUri());

		// the mode switch turns the shutter into a recorder of three seconds
		activity.findViewById(R.id.switch_model).performClick();
		// With the mode switched, this press starts recording.
		activity.findViewById(R.id.shutter_button).performClick();
		assertTrue(activity.recording);
		String clip = activity.videoPath;
		Bitmap firstFrame = Bitmap.createBitmap(W / 2, H / 2, Bitmap.Config.ARGB_8888);
		// Registers firstFrame, at half size, for the clip's path at time -1. Its width of W/2 is
		// what the last assertion checks against the thumbnail.
		ShadowMediaMetadataRetriever.addFrame(clip, -1, firstFrame);
		// Feeds a frame every 100 ms, up to 600 times (60 s), running the looper each time. The
		// loop never stops the recording itself, so the next assertion shows that the clip ended
		// by itself.
		for (int i = 0; i < 600 && activity.recording; i++) {
			shadowOf(activity.camera).invokePreviewCallback(faceFrame());
			Thread.sleep(100);
			idle();
		}
		assertFalse("the clip ends by itself", activity.recording);
		ContentValues video = MediaProvider.rows.get(1);
		assertEquals(clip, video.getAsString(MediaStore.Video.Media.DATA));
		// ISO-8859-1 maps each byte to one char, so the header reads as text, for example
		// "YUV4MPEG2 W320 H240".
		assertTrue(new String(Files.readAllBytes(new File(clip).toPath()), "ISO-8859-1")
				.startsWith("YUV4MPEG2 W" + W + " H" + H));
		assertEquals(MediaProvider.uris.get(1), activity.lastPhoto.getUri());
		drawCaptureAnimation(activity);
		assertEquals(firstFrame.getWidth(), thumbnail(activity).getWidth());
	}

	@Test
	public void thumbnailOpensThePhotoBrowserOnTheSavedPhotos() throws Exception {
		CameraActivity activity = open();
		takePicture(activity);
		activity.findViewById(R.id.thumbnail).performClick();

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), browser.getComponent().getClassName());
		String[] paths = browser.getStringArrayExtra("key_browser_paths");
		assertEquals(new File(MediaProvider.rows.get(0).getAsString("_data")).getParent(), paths[0]);
	}

	@Test
	public void storageRemovedShowsAHintUntilItIsBack() throws Exception {
		CameraActivity activity = open();
		// Storage was mounted in setUp, so no hint shows at first.
		assertNull(hint(activity));

		// The state changes before the broadcast goes out; idle then delivers it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		idle();
		assertEquals(activity.getString(R.string.mi_no_storage), hint(activity));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		idle();
		assertNull(hint(activity));
	}

	/** The text of the hint window over the screen, if one shows. */
	static String hint(CameraActivity activity) {
		WindowManagerImpl wm = (WindowManagerImpl) activity.getSystemService(CameraActivity.WINDOW_SERVICE);
		// Returns the message text of the first window root that has a TextView message and still
		// has a parent; a hint that has been removed gives null.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			View message = view.findViewById(R.id.message);
			if (message instanceof TextView && view.getParent() != null)
				return ((TextView) message).getText().toString();
		}
		return null;
	}

	/**
	 * Built on the first download request, reused after that and destroyed in tearDown.
	 */
	ServiceController<DownloadManageService> downloads;

	/** Hands the start requests to the one download service, as Android would. */
	void runDownloads() {
		Application app = RuntimeEnvironment.getApplication();
		Intent request;
		// Drains every service start the application recorded. Only START_MULTHREADDOWNLOAD
		// requests reach the service, each with flags 0 and start id 1; any other request is
		// dropped.
		while ((request = shadowOf(app).getNextStartedService()) != null) {
			if (!"android.intent.action.START_MULTHREADDOWNLOAD".equals(request.getAction()))
				continue;
			if (downloads == null)
				downloads = Robolectric.buildService(DownloadManageService.class).create();
			downloads.withIntent(request).startCommand(0, 1);
		}
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Unlike waitForStyles, this fails the test when Launch.await returns false.
		assertTrue(Launch.await(done));
	}

	@Test
	public void downloadsAStyleAndAFrameFromTheLists() throws Exception {
		// the first visit fetches the lists, the next one offers what they hold
		open();
		// File.length is 0 both for a missing file and for an empty one, so the wait goes on until
		// all three list files for the current language have content.
		waitFor(() -> Arrays.stream(new String[] { "Style", "Frame", "Animation" }).allMatch(list -> new File(MakeupApp.storageRoot
				+ "/.com.arcsoft.perfect365/download/mirror" + list + "_" + LanguageCodes.getLanguageCode() + ".txt").length() > 0));
		// The first mirror is destroyed and a second is opened from the same home screen; that
		// second visit offers what the saved lists hold.
		controller.pause().stop().destroy();
		final CameraActivity activity = open();

		// the new style downloads by itself and becomes a choice of the menu
		runDownloads();
		activity.findViewById(R.id.btn_menu).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.menu_list);
		// runDownloads runs inside the condition so that requests started while waiting are handed
		// over too. listFiles gives null while the style folder does not exist yet.
		waitFor(() -> {
			runDownloads();
			File[] unpacked = new File(MakeupApp.storageRoot + "/.com.arcsoft.perfect365/download/mirrorStyles/"
					+ MirrorApi.STYLE_CODE).listFiles(File::isDirectory);
			// the staged zip goes once it is unpacked
			return list.getAdapter().getCount() > 12 && unpacked != null && unpacked.length > 0
					&& new File(unpacked[0], MirrorApi.STYLE_NAME + ".cng").isFile() && !new File(unpacked[0] + ".zip").exists();
		});
		idle();
		byte[] plain = preview(activity, false);
		chooseStyle(activity, MirrorApi.STYLE_NAME);
		assertEquals(MirrorApi.STYLE_CODE, MirrorManager.getInstance().getMakeupKey());
		assertFalse("the downloaded style colours the face", Arrays.equals(plain, preview(activity, true)));

		// the new frame shows its download button, downloads on a tap and is then chosen
		activity.findViewById(R.id.btn_skin).performClick();
		LinearLayout frames = (LinearLayout) activity.findViewById(R.id.skin_container);
		// The last child of skin_container is the frame that the list served.
		View lace = frames.getChildAt(frames.getChildCount() - 1);
		View download = lace.findViewById(R.id.download);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		waitFor(() -> {
			runDownloads();
			return download.getVisibility() == View.GONE;
		});
		lace.performClick();
		idle();
		assertEquals(MirrorApi.FRAME_CODE, MirrorManager.getInstance().getFrameSkinCode());
		assertNotNull("the frame lies over the preview", activity.frameView.readFullPixels());

		// the listed animation shows in the effect bar, downloads on a tap and then plays
		activity.findViewById(R.id.btn_show_effect).performClick();
		// The child at index 1 of pattern_container is the listed animation, checked by its name.
		View bubbles = ((LinearLayout) activity.findViewById(R.id.pattern_container)).getChildAt(1);
		assertEquals(MirrorApi.ANIMATION_NAME, ((TextView) bubbles.findViewById(R.id.pattern_name)).getText().toString());
		View getIt = bubbles.findViewById(R.id.download);
		getIt.performClick();
		waitFor(() -> {
			runDownloads();
			return getIt.getVisibility() == View.GONE;
		});
		bubbles.findViewById(R.id.pattern).performClick();
		// The expected path starts from MakeupApp.sdcardPath, while the list files above start
		// from MakeupApp.storageRoot.
		assertEquals(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/"
				+ MirrorApi.ANIMATION_CATEGORY + "/" + MirrorApi.ANIMATION_SUBFOLDER + "/Animation.xml", activity.animationPath);
	}
}
