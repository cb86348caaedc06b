package com.arcsoft.oilpainting;

import static com.arcsoft.perfect365.Launch.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.arcsoft.multhreaddownloader.DownloadManageService;
import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;
import com.arcsoft.videochatting.jni.VCCommen;
import com.arcsoft.webapi.PluginApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OilPaintActivityTest {

	/** Under Me, the shop, whose banner shows the oil painting item that the server lists. */
	public static ShopActivity shop() throws Exception {
		MainActivity home = Launch.home();
		home.findViewById(R.id.tab_me_layout).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.me_shop).performClick();
		return Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The shop's banner opens the painting screen on the first sample. */
	public static OilPaintActivity paint(ShopActivity shop) throws Exception {
		assertTrue("the banner shows", await(() -> shop.findViewById(R.id.view_pager) != null
				&& ((ViewGroup) shop.findViewById(R.id.view_pager)).getChildCount() > 0));
		((ViewGroup) shop.findViewById(R.id.view_pager)).getChildAt(0).performClick();
		Intent start = shadowOf(shop).getNextStartedActivity();
		assertEquals(OilPaintActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(OilPaintActivity.class, start).setup().get();
	}

	/** As on a device: the picture's surface comes at its size, and is changed again when that changes. */
	static void surface(OilPaintActivity activity) {
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView_main);
		int width = surface.getWidth(), height = surface.getHeight();
		activity.surfaceCreated(surface.getHolder());
		activity.surfaceChanged(surface.getHolder(), 0, width, height);
		ShadowLooper.idleMainLooper();
		if (surface.getWidth() != width || surface.getHeight() != height)
			activity.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
	}

	/**
	 * The surface comes; the user picks the oil painting and, once it is painted, plays it again;
	 * Share, then Save, gives the picture and the video.
	 */
	static void paintPlayAndSave(final OilPaintActivity activity) throws Exception {
		surface(activity);
		activity.paintView.findViewWithTag(Integer.valueOf(-2)).performClick();
		assertEquals(-2, OilPaintUI.getSelectedId());
		final View play = activity.paintView.findViewById(R.id.replay_btn);
		assertTrue("painted", await(() -> play.isEnabled() && activity.paintView.isInteractive()));
		play.performClick();
		assertFalse(activity.paintView.isInteractive());
		assertTrue("played again", await(() -> activity.paintView.isInteractive()));
		shareAndSave(activity);
		File picture = new File(activity.videoPaths[0]), video = new File(activity.videoPaths[1]);
		assertEquals(new File(MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365"), video.getParentFile());
		assertTrue(picture.getName().endsWith(".jpg") && BitmapFactory.decodeFile(picture.getPath()) != null);
		assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
	}

	/** Share, then Save, exports the picture and the video. */
	static void shareAndSave(final OilPaintActivity activity) throws Exception {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.oilpaint_actionbar_item_share));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Integer.valueOf(100)).performClick();
		assertTrue("exported", await(() -> activity.videoPaths != null));
	}

	/** A mounted card with room for the video. */
	static void card() {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** With no photo of the user's yet, the first sample is painted. */
	@Test
	public void paintsASamplePlaysAndSaves() throws Exception {
		card();
		paintPlayAndSave(paint(shop()));
	}

	static final int FACE = Color.rgb(235, 195, 170);

	static boolean near(int colour, int to) {
		return Math.abs(Color.red(colour) - Color.red(to)) + Math.abs(Color.green(colour) - Color.green(to))
				+ Math.abs(Color.blue(colour) - Color.blue(to)) < 24;
	}

	/**
	 * After a sample, the user opens a photo of their own, as a phone takes it, from the album on a
	 * phone's screen: that photo is painted, played again and saved.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void paintsTheOwnPhotoOpenedLast() throws Exception {
		card();
		File photo = Launch.photo(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/portrait.jpg"));
		Bitmap taken = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(photo.getPath()), 3024, 4032, true);
		FileOutputStream out = new FileOutputStream(photo);
		taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Launch.nextScreen(home, 1000);
		home = Launch.backHome();
		home.findViewById(R.id.gallery_layout).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Launch.nextScreen(Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(), 3000);

		OilPaintActivity activity = paint(shop());
		int expected = BitmapFactory.decodeFile(photo.getPath()).getPixel(2, 2);
		assertTrue("the photo's background", near(BitmapFactory.decodeFile(activity.imagePath).getPixel(2, 2), expected));
		paintPlayAndSave(activity);
		Bitmap painted = BitmapFactory.decodeFile(activity.videoPaths[0]);
		int face = 0, ground = 0;
		for (int y = 0; y < painted.getHeight(); y += 4)
			for (int x = 0; x < painted.getWidth(); x += 4) {
				face += near(painted.getPixel(x, y), FACE) ? 1 : 0;
				ground += near(painted.getPixel(x, y), expected) ? 1 : 0;
			}
		int all = painted.getWidth() / 4 * painted.getHeight() / 4;
		assertTrue("the saved painting shows the face (" + face + " of " + all + ") on its ground (" + ground + ")", face > all / 20 && ground > all / 5);
		// the frame's corner marks on the screen, at the saved picture's scale
		int frame = activity.findViewById(R.id.imageView7).getWidth() * painted.getWidth() / activity.findViewById(R.id.center).getWidth();
		framed("the saved picture", painted, frame, expected);
		byte[] video = Files.readAllBytes(new File(activity.videoPaths[1]).toPath());
		int first = 0;
		while (video[first] != (byte) 0xFF || video[first + 1] != (byte) 0xD8 || video[first + 2] != (byte) 0xFF)
			first++;
		framed("the video's first frame", BitmapFactory.decodeByteArray(video, first, video.length - first), frame, expected);
	}

	/**
	 * In from the middle of each side, past the frame, the picture shows the painted photo's ground:
	 * the whole painting lies inside its frame, with no band and no control of the screen over it.
	 */
	static void framed(String picture, Bitmap saved, int frame, int ground) {
		int w = saved.getWidth(), h = saved.getHeight();
		int[][] sides = { { 0, h / 2, 1, 0 }, { w - 1, h / 2, -1, 0 }, { w / 2, 0, 0, 1 }, { w / 2, h - 1, 0, -1 } };
		for (int[] side : sides) {
			int in = 0;
			while (in < Math.min(w, h) / 2 && !near(saved.getPixel(side[0] + in * side[2], side[1] + in * side[3]), ground))
				in++;
			assertTrue(picture + ": the painting begins " + in + " px in from a side, the frame is " + frame, Math.abs(in - frame) <= 2);
		}
	}

	/**
	 * The strip under the picture names each effect whole, in a colour that reads on its ground, from
	 * the first sight and chosen or not; the painted effect's Free reads too.
	 */
	@Test
	public void theStripsNamesReadOnItsGround() throws Exception {
		OilPaintActivity activity = paint(shop());
		surface(activity);
		assertTrue("the emotion is offered", await(() -> activity.paintView.findViewWithTag(PluginApi.FEATURE_ID) != null));
		View painting = activity.paintView.findViewWithTag(Integer.valueOf(-2)), emotion = activity.paintView.findViewWithTag(PluginApi.FEATURE_ID);
		TextView[] names = { (TextView) painting.findViewById(R.id.emotion_name_item), (TextView) emotion.findViewById(R.id.emotion_name_item) };
		readsOnItsGround(activity, names);
		painting.performClick();
		TextView free = (TextView) activity.findViewById(R.id.buyedTextView);
		assertTrue("painted", await(() -> activity.paintView.isInteractive() && free.isShown()));
		assertEquals(activity.getString(R.string.free), free.getText().toString());
		readsOnItsGround(activity, names[0], names[1], free);
	}

	static void readsOnItsGround(Activity activity, TextView... texts) {
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		for (TextView text : texts) {
			int[] at = new int[2];
			text.getLocationInWindow(at);
			int ground = screen.getPixel(at[0], at[1]), most = 0;
			for (int y = at[1]; y < at[1] + text.getHeight(); y++)
				for (int x = at[0]; x < at[0] + text.getWidth(); x++) {
					int pixel = screen.getPixel(x, y);
					most = Math.max(most, Math.abs(Color.red(pixel) - Color.red(ground)) + Math.abs(Color.green(pixel) - Color.green(ground))
							+ Math.abs(Color.blue(pixel) - Color.blue(ground)));
				}
			assertTrue(text.getText() + " reads on its ground", most > 300);
			assertEquals(text.getText() + " shows whole", 0, text.getLayout().getEllipsisCount(0));
		}
	}

	/**
	 * A tap on the served emotion in the strip downloads its archive, in the ranges that the download
	 * service fetches side by side, and unpacks it; tapped again it plays to its end, and Share, then
	 * Save, gives a video of its heart rising over the picture.
	 */
	@Test
	public void downloadsTheServedEmotionUnpacksAndPlaysIt() throws Exception {
		card();
		final OilPaintActivity activity = paint(shop());
		surface(activity);
		assertTrue("the emotion is offered", await(() -> activity.paintView.findViewWithTag(PluginApi.FEATURE_ID) != null));
		final Feature hearts = DataPool.getInstance().findFeatureById(PluginApi.FEATURE_ID);
		assertFalse(hearts.isDownloaded());
		Launch.tap(activity.paintView.findViewWithTag(PluginApi.FEATURE_ID));
		// the system creates the download service and hands it the archive that the strip asked for
		ServiceController<DownloadManageService> downloads = Robolectric.buildService(DownloadManageService.class).create();
		for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null;)
			downloads.withIntent(started).startCommand(0, 1);
		final String failed = activity.getString(R.string.template_download_failed);
		await(() -> hearts.isDownloaded() || failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(failed, ShadowToast.getTextOfLatestToast());
		assertTrue("downloaded and unpacked", hearts.isDownloaded() && new File(VCCommen.getTemplate(PluginApi.PLUGIN_ID, PluginApi.FEATURE_ID) + "heart.png").exists());
		File kept = new File(VCCommen.getTemplatePath(PluginApi.PLUGIN_ID, PluginApi.FEATURE_ID) + PluginApi.templateMd5());
		try (InputStream served = new URL(hearts.getTemplateUrl().substring(32)).openStream()) {
			assertArrayEquals("the kept archive is the served one", served.readAllBytes(), Files.readAllBytes(kept.toPath()));
		}

		Launch.tap(activity.paintView.findViewWithTag(PluginApi.FEATURE_ID));
		assertEquals(PluginApi.FEATURE_ID, OilPaintUI.getSelectedId());
		// the painter stops once the animation has played its times
		final OilPaintThread painter = ReflectionHelpers.getField(activity, "paintThread");
		assertTrue("played", await(() -> painter.status == OilPaintThread.STATUS.STOP && painter.passionEndTime > painter.passionStartTime));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.paintView.isInteractive());
		shareAndSave(activity);
		byte[] video = Files.readAllBytes(new File(activity.videoPaths[1]).toPath());
		int red = 0;
		for (int i = 0; i + 2 < video.length; i++)
			if (video[i] == (byte) 0xFF && video[i + 1] == (byte) 0xD8 && video[i + 2] == (byte) 0xFF) {
				Bitmap frame = BitmapFactory.decodeByteArray(video, i, video.length - i);
				for (int y = 0; frame != null && y < frame.getHeight(); y += 2)
					for (int x = 0; x < frame.getWidth(); x += 2)
						red += near(frame.getPixel(x, y), HEART) ? 1 : 0;
			}
		assertTrue("the video shows the heart", red > 0);
	}

	static final int HEART = Color.rgb(229, 57, 53);

	/** A tap on the served emotion whose archive is already in its template folder does not download it again. */
	@Test
	public void keptArchiveIsNotDownloadedAgain() throws Exception {
		OilPaintActivity activity = paint(shop());
		File kept = new File(VCCommen.getTemplatePath(PluginApi.PLUGIN_ID, PluginApi.FEATURE_ID) + PluginApi.templateMd5());
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		assertTrue("the emotion is offered", await(() -> activity.paintView.findViewWithTag(PluginApi.FEATURE_ID) != null));
		activity.paintView.findViewWithTag(PluginApi.FEATURE_ID).performClick();
		ShadowLooper.idleMainLooper();
		for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null;)
			assertNotEquals("android.intent.action.START_MULTHREADDOWNLOAD", started.getAction());
		assertTrue(DataPool.getInstance().findFeatureById(PluginApi.FEATURE_ID).isDownloaded());
	}
}
