package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.effect.EffectDoneListener;
import com.arcsoft.PhotoJourni.effect.EffectStepListener;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo editor that PhotoViewer starts for a result (request 4 for a local photo, 5 for a
 * cloud copy). It shows the photo, turns it, and saves it as a new file, replacing the original
 * unless "keep original" (toggled) is set. Messages of its handler (MainHandler): 1 and 10 a
 * bitmap to show, 2 the decoder of the whole picture, 3 the preview, 4 a saved path, 5 a failed
 * save, 6 a refresh, 7 the overlay ready, 8 preview or edit, 9 a saved path to go on from.
 */
public class PhotoBrowser extends ActivityDelegate {
	/** Keep the original when saving; shared by every editor. */
	static boolean toggled = false;

	MainHandler handler;
	String rotateFlag;
	PhotoItem currentImage;
	Overlay overlay;
	/** 1 previewing, 2 editing, 4 saving. */
	int stage = 1;
	/** The edit in progress (the degrees to turn by); null while only previewing. */
	Integer session;
	EditBar bottomBar;
	String pendingId;
	EffectRunner effectRunner;
	PhotoItem currentEntry;
	PhotoItem nextEntry;
	RegionDecoder currentSource;
	Bitmap currentTarget;
	RegionDecoder nextSource;
	Bitmap nextTarget;
	String lastKey = "";
	/** The delete operation handed to PhotoItem.delete for a replaced original. */
	int token = 0;
	View hintView;
	final GLView contentView = new GLView();

	private final GLView rootView = new LayoutGestureListener(this);
	private GLRootView glRootView;
	private FrameLayout frame;
	private LoadingDialog loadingDialog;
	private DataStore tasks;
	private RegionDecoder decoder;
	private Bitmap preview;
	private int rotation = 0;
	private boolean saved = false;

	@Override
	protected void onInit(Bundle params, Bundle state) {
		Activity activity = (Activity) host;
		glRootView = (GLRootView) host.getGlRenderer();
		handler = new MainHandler(this, host.getGlRenderer(), activity);
		effectRunner = new EffectRunner();
		tasks = new DataStore("photo_browser");
		rootView.addComponent(contentView);
		rotateFlag = params.getString("cur_file_is_cloud_item");
		String path = params.getString("cur_photo_path");
		if (path != null)
			currentImage = host.getMediaStore().findItem(path);
		PhotoAlbum album = host.getMediaStore().getCurrentAlbum();
		int index = params.getInt("cur_file_index", 0);
		if (currentImage == null && album != null && index >= 0 && index < album.items.size())
			currentImage = album.items.get(index);
		currentEntry = currentImage;
		nextEntry = currentImage;
		if (currentImage != null && currentImage.mediaKey != null)
			lastKey = currentImage.mediaKey;

		frame = new FrameLayout(activity);
		frame.setBackgroundColor(0xff000000);
		overlay = new Overlay(new ImageView(activity));
		frame.addView(overlay.view, new FrameLayout.LayoutParams(-1, -1));
		TextView hint = new TextView(activity);
		hint.setText(StringRes.saveFailed);
		hint.setTextColor(0xffffffff);
		hint.setVisibility(View.INVISIBLE);
		hintView = hint;
		frame.addView(hintView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		bottomBar = new EditBar(activity);
		frame.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		ViewGroup root = (ViewGroup) activity.findViewById(IdRes.root_layout);
		if (root != null)
			root.addView(frame, new ViewGroup.LayoutParams(-1, -1));
		else
			activity.addContentView(frame, new ViewGroup.LayoutParams(-1, -1));

		if (currentImage == null) {
			hintView.setVisibility(View.VISIBLE);
			return;
		}
		showLoading();
		tasks.submit(new PreviewLoader(this, currentImage), new PreviewCallback(this));
		tasks.submit(new FileItemLoader(this, currentImage), new ThumbnailCallback(this));
	}

	@Override
	protected void onResume() {
		if (glRootView != null) {
			glRootView.setContentPane(rootView);
			glRootView.resumeRendering();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (glRootView != null)
			glRootView.pauseRendering();
	}

	@Override
	protected void onDestroy() {
		tasks.release();
		handler.removeCallbacksAndMessages(null);
		dismissProgress();
		ViewGroup parent = (ViewGroup) frame.getParent();
		if (parent != null)
			parent.removeView(frame);
	}

	/** Back closes the editor; after a save the browser is told to load its list again. */
	@Override
	protected void attachToHost() {
		if (stage == 4)
			return;
		if (saved) {
			Intent intent = new Intent();
			intent.putExtra("return-list-check", true);
			intent.putExtra("return-refresh-check", true);
			intent.putExtra("key_is_save_primeval_pic", toggled);
			intent.putExtra("cur_photo_only_rotate", true);
			setPendingData(intent);
		}
		super.attachToHost();
	}

	private void showLoading() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this, (Activity) host);
		loadingDialog.show();
	}

	/** Called from the loading threads: the dialog goes on the UI thread. */
	void clearLoading() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
			}
		});
	}

	void dismissLoading() {
		clearLoading();
	}

	void hideLoading() {
		clearLoading();
	}

	void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	void onLoadCancelled() {
		handler.post(new ShowHintViewTask(this));
	}

	void showOverlay() {
		handler.post(new ShowViewTask(this));
	}

	void startPreview() {
		stage = 1;
		rotation = 0;
		overlay.show(preview);
		bottomBar.update();
	}

	void startEditing() {
		stage = 2;
		rotation = (rotation + session) % 360;
		session = null;
		effectRunner.run(overlay, new RefreshCallback(handler));
	}

	void finishEdit() {
		stage = 1;
		bottomBar.update();
	}

	void refreshView() {
		hintView.setVisibility(View.INVISIBLE);
		if (pendingId != null && stage == 4) {
			saved = true;
			stage = 1;
			attachToHost();
			return;
		}
		bottomBar.update();
	}

	void updateTitle() {
		if (host.getTitleBar() != null && currentEntry != null && currentEntry.name != null)
			host.getTitleBar().setTitle(currentEntry.name);
	}

	/** Saves the turned picture: the whole picture from the decoder, else the preview. */
	void save() {
		if (stage == 4 || currentImage == null)
			return;
		stage = 4;
		Bitmap shown = preview;
		if (toggled) {
			currentSource = decoder;
			currentTarget = shown;
			nextSource = null;
			nextTarget = null;
		} else {
			currentSource = null;
			currentTarget = null;
			nextSource = decoder;
			nextTarget = shown;
		}
		currentEntry = currentImage;
		nextEntry = currentImage;
		int width = decoder != null ? decoder.getWidth() : shown.getWidth();
		int height = decoder != null ? decoder.getHeight() : shown.getHeight();
		showLoading();
		tasks.submit(new RegionBitmapLoader(this, new RectF(0, 0, width, height)),
				new PathResultListener(this));
	}

	/** Renders the rect of the source (or the whole target when there is no source), turned. */
	static Bitmap renderRegion(PhotoBrowser owner, Rect rect, RegionDecoder source, Bitmap target, int orientation) {
		Bitmap bitmap;
		if (source != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (rect.width() / options.inSampleSize * rect.height() / options.inSampleSize > 16 * 1024 * 1024)
				options.inSampleSize *= 2;
			bitmap = source.decodeRegion(rect, options);
		} else if (target != null) {
			bitmap = target.copy(target.getConfig() != null ? target.getConfig() : Bitmap.Config.ARGB_8888, false);
		} else {
			return null;
		}
		int degrees = (owner.rotation + (source != null ? orientation : 0)) % 360;
		if (bitmap != null && degrees != 0)
			bitmap = AppImageSettings.rotate(bitmap, degrees, true);
		return bitmap;
	}

	/** Writes the bitmap as a JPEG into the photo folder; the path, or null on failure. */
	static String saveBitmap(PhotoBrowser owner, JobContext jobContext, Bitmap bitmap) {
		if (bitmap == null || (jobContext != null && jobContext.isCancelled()))
			return null;
		File dir = new File(MediaUtils.photoFolder);
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return null;
		}
		MediaScannerConnection.scanFile(owner.host.getContext(), new String[] { file.getAbsolutePath() }, null, null);
		return file.getAbsolutePath();
	}

	/** Shows a loaded bitmap as the picture being edited. */
	static void showBitmap(PhotoBrowser owner, Bitmap bitmap) {
		if (bitmap == null) {
			owner.hintView.setVisibility(View.VISIBLE);
			return;
		}
		owner.preview = bitmap;
		owner.overlay.show(bitmap);
		owner.bottomBar.update();
	}

	/** Keeps the decoder of the whole picture for the save. */
	static void setDecoder(PhotoBrowser owner, RegionDecoder imagedata2) {
		owner.decoder = imagedata2;
	}

	/** A failed save: back to the picture as it is shown. */
	static void onSaveFailed(PhotoBrowser owner) {
		owner.stage = 2;
	}

	/** Goes on from the saved file: its picture is loaded and shown. */
	static void loadSavedPicture(PhotoBrowser owner) {
		if (owner.currentEntry != null)
			owner.tasks.submit(new ThumbnailLoader(owner, owner.currentEntry), new BitmapCallback(owner));
	}

	static void finishLoading(PhotoBrowser owner) {
		owner.clearLoading();
	}

	/** The picture of the editor, an image view over the GL content. */
	final class Overlay {
		final ImageView view;
		Bitmap bitmap;

		Overlay(ImageView imageView) {
			view = imageView;
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		void show(Bitmap b) {
			bitmap = b;
			view.setImageBitmap(b);
		}

		void start(Bitmap b, EffectDoneListener listener) {
			preview = b;
			show(b);
			listener.onDone();
		}
	}

	/** Turns the overlay's picture by the editor's rotation, one step a call. */
	final class EffectRunner extends android.os.Handler {
		void run(Overlay target, EffectStepListener listener) {
			if (preview != null)
				target.view.setImageBitmap(rotation == 0 ? preview
						: AppImageSettings.rotate(preview, rotation, false));
			listener.onStep();
		}
	}

	/** Turn, keep original and save. */
	final class EditBar extends LinearLayout {
		private final Button rotateButton;
		private final Button saveButton;
		private final CheckBox keepBox;

		EditBar(Activity activity) {
			super(activity);
			setOrientation(HORIZONTAL);
			setBackgroundColor(0xcc202020);
			rotateButton = new Button(activity);
			rotateButton.setText(StringRes.accessibility_rotate_right);
			rotateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					session = 90;
					handler.sendEmptyMessage(8);
				}
			});
			keepBox = new CheckBox(activity);
			keepBox.setText(StringRes.keep_original);
			keepBox.setTextColor(0xffffffff);
			keepBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					toggled = checked;
				}
			});
			saveButton = new Button(activity);
			saveButton.setText(StringRes.save);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			addView(rotateButton, new LayoutParams(0, -2, 1));
			addView(keepBox, new LayoutParams(0, -2, 1));
			addView(saveButton, new LayoutParams(0, -2, 1));
			setToggled(toggled);
		}

		void setToggled(boolean on) {
			keepBox.setChecked(on);
		}

		void update() {
			boolean ready = preview != null && stage != 4;
			rotateButton.setEnabled(ready);
			saveButton.setEnabled(ready && rotation != 0);
		}
	}
}
