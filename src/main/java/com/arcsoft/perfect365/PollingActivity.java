/*
 * Runs the screen for composing a poll of two to six photos with a title, uploading it and then
 * sharing it to chosen accounts or apps. Photos come from the current photo, a makeup template
 * render, love images picked in LoveImageViewActivity, or the gallery. Each photo is recorded in
 * pollingPhotos under the id of its grid tile, and addPhotoView or addLoveImage then draws the
 * tile and advances photoCount and nextViewId. The action-bar send always goes through
 * validateAndSubmit, which starts PollingSubmitTask. A share-target tap uploads again only when
 * hasChanges reports a difference; otherwise doSecondTypeSNS shares one image combined from all
 * photos.
 */
package com.arcsoft.perfect365;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.httpclient.WeChatShareHelper;
import com.arcsoft.httpclient.dorrirelParameter;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.LoveImageViewActivity;
import com.arcsoft.picture.util.BitmapRotator;
import com.arcsoft.push.PushRegistrar;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.MessageSharer;
import com.arcsoft.tool.ShareHelper;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.FixGridLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class PollingActivity extends ShareBaseAcitivity implements
		OnClickListener {

	public ImageView defaultWordsButton;
	public ListView defaultWordsList;
	public ListAdapter defaultWordsAdapter;
	public String[] defaultWords;	
	/**
	 * True while the default-words list is visible; onClick flips it together with the arrow
	 * image.
	 */
	public boolean defaultWordsShown = false;
	
	public boolean shareRequested = false;
	/**
	 * Thumbnail view most recently created by addPhotoView or addLoveImage.
	 */
	ImageView currentPhotoView;
	/**
	 * Source-choice dialog; onClick replaces it on each add tap, and onDestroy dismisses it if it
	 * is showing.
	 */
	Dialog chooseDialog;

	FixGridLayout photoGrid;
	ImageView addPhotoButton;
	/**
	 * One more than the number of tiles shown, so photoCount - 1 is the photoLayouts slot the next
	 * tile takes; validateAndSubmit needs at least 3 here, that is two photos.
	 */
	int photoCount = 1;
	/**
	 * Maps a tile's view id, as a string, to its source: a file path, MakeupApp.photoPath, a love
	 * image id, or templatePos under key "2" when hasMakeupedPic is set. Insertion order is kept,
	 * so uploads, the combined image and saved state all follow the order in which photos were
	 * added.
	 */
	LinkedHashMap<String, String> pollingPhotos = new LinkedHashMap<String, String>();
	/**
	 * Thumbnails shown in the grid; onDestroy recycles them.
	 */
	ArrayList<Bitmap> photoBitmaps = new ArrayList<Bitmap>();
	/**
	 * Photo sources that hasChanges compares against; after a restore the keys are position
	 * indices, so only the values matter.
	 */
	HashMap<String, String> oldPhotos = new HashMap<String, String>();
	/**
	 * Full-size template render; uploadPolling rebuilds it when it is null or recycled.
	 */
	Bitmap currentBitmap;
	/**
	 * Trimmed title text, read again from shareEditText before each validation or share.
	 */
	String content = "";
	/**
	 * Title that hasChanges compares with the current text.
	 */
	String lastTitle = "";
	/**
	 * Side of each thumbnail in pixels, computed in onCreate.
	 */
	int thumbSize;
	String puzzleUrl = null;
	String pollingUrl = null;

	/**
	 * Template index from the intent. It is -1 until onCreate reads it, and 999 when the extra is
	 * absent; 999 makes the template photo come from loveData instead of makeupEngine.
	 */
	protected int templatePos = -1;

	/**
	 * One tile container per photo slot; the six slots cap the grid.
	 */
	RelativeLayout[] photoLayouts = new RelativeLayout[6];

	/**
	 * Whether addPhotoButton is currently in the grid. It is cleared once the sixth photo is added
	 * and set again when a love image is removed.
	 */
	boolean canAddPhoto = true;
	/**
	 * Id for the next tile, also used as its pollingPhotos key. Callers store the map entry before
	 * calling addPhotoView or addLoveImage, because those methods advance it. In the template flow
	 * the current photo takes 1 and the template render takes 2.
	 */
	int nextViewId = 1;

	PollingHandler actionListener = null;

	/**
	 * Set for action-bar sends and cleared for share-target taps, before validation runs.
	 */
	boolean pendingSend = false;
	boolean hasPolling = false;
	/**
	 * True when the template render occupies key "2"; the id scans skip that entry so templatePos
	 * isn't read as a love image id.
	 */
	boolean hasMakeupedPic = false;

	public int minPhotoCount = 3;

	// the page's state across a send; records of the three accounts are accountStateIds (Chinese)
	// and accountStateIdsAlt in ShareBaseAcitivity
	boolean pollingSuccess = false;
	boolean pollingRewarded = false;
	boolean isFromTemplate = false;
	boolean isPollingPage = false;
	boolean backPressed = false;
	/**
	 * Checked by the photo loops in getSelectedIds, uploadPolling and combinePhotos so they can
	 * stop early.
	 */
	boolean isStopped = false;
	boolean isClosing = false;

	/**
	 * Adds the template render as a tile. The full bitmap is kept in currentBitmap, a thumbSize
	 * copy goes to the grid, and templatePos is stored under the current nextViewId.
	 */
	private void addTemplatePhoto() {
		if (templatePos == 999)
			currentBitmap = MakeupApp.loveData
					.getOneLoveImgBmp(MakeupApp.activityCount);
		else {
			currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(templatePos, false, null,
					0);
		}
		Bitmap bitmap = BitmapRotator.scaleBitmap(currentBitmap, thumbSize,
				thumbSize);

		pollingPhotos.put(String.valueOf(nextViewId), "" + templatePos);
		if (bitmap != null) {
			addPhotoView(bitmap, null);
			photoBitmaps.add(bitmap);
		}
	}

	/**
	 * Collects love image ids from the pollingPhotos values that parse as integers. File paths
	 * fail parsing and are skipped by the catch, and the template entry is skipped explicitly.
	 * Example: {"1": photo path, "2": "7" template, "3": "12"} with hasMakeupedPic set yields
	 * [12].
	 */
	private ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Iterator<Entry<String, String>> iter = pollingPhotos.entrySet()
				.iterator();
		while (iter.hasNext() && !isStopped) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			if ("2".equals(key) && hasMakeupedPic) {
				continue;
			}
			try {
				int loveId = Integer.parseInt(val);
				ids.add(loveId);
			} catch (Exception e) {

			}

		}
		return ids;
	}

	/**
	 * Creates the per-user pollingCombine folder under the sdcard path if it is absent, then hands
	 * the bitmap and flag to PollingSaveBitmapThread to write there.
	 */
	public final void saveCombinedBitmap(int userid, int username, Bitmap bitmap,
			String flag) {
		String downloadDir = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/pollingCombine/" + userid
				+ "/" + username + "/";
		File file = new File(downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		new PollingSaveBitmapThread(PollingActivity.this, bitmap, downloadDir,
				flag).start();
	}

	/**
	 * Same folder layout as saveCombinedBitmap, but copies from filePath through
	 * PollingSaveFileThread.
	 */
	public final void saveCombinedFile(int userid, int username,

	String filePath, String flag) {

		String downloadDir = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/pollingCombine/" + userid
				+ "/" + username + "/";
		File file = new File(downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		new PollingSaveFileThread(PollingActivity.this, filePath, downloadDir,
				flag).start();

	}

	/**
	 * Uploads the title and every photo in one multipart POST and returns the response body. It
	 * returns UserManager.errorKey when the post throws, and an empty string when isStopped is set
	 * or after onDestroy has cleared pollingPhotos.
	 */
	final String uploadPolling() {
		// -1 is sent as userid when no id is stored.
		int userId = -1;
		if (UserManager.hasUserId(this)) {
			userId = UserManager.getUserInt(this, "id");
		}

		String language = LanguageCodes.getLanguageCode();
		String regkey = PushRegistrar.registrationId;

		// The signed query always carries method=create, userid and lang; regkey is appended only
		// when a push registration id exists.
		String strUrl = "http://poll.service.example//api/aphone/polling.json?"
				+ (BitmapUtils.isBlank(PushRegistrar.registrationId) ? UserManager
						.buildSignedParams("method=create&userid=" + userId
								+ "&lang=" + language) : UserManager
						.buildSignedParams("method=create&userid=" + userId
								+ "&lang=" + language + "&regkey=" + regkey));

		new EncryptedHttpClient();
		ArrayList<dorrirelParameter> parameters = new ArrayList<dorrirelParameter>();

		// The title is URL-encoded before it is added as a form field.
		parameters.add(new dorrirelParameter("title", UserManager
				.urlEncode(content)));

		ArrayList<byte[]> value = new ArrayList<byte[]>();
		if (pollingPhotos == null) {
			return "";
		}
		String response = null;

		System.currentTimeMillis();

		// Each source is loaded, scaled with a 512-pixel bound, compressed to JPEG, and the scaled
		// bitmap is recycled before the next entry.
		@SuppressWarnings("rawtypes")
		Iterator iter = pollingPhotos.entrySet().iterator();
		while (iter.hasNext() && !isStopped) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			Bitmap bitmap = null;
			// The template entry reuses currentBitmap, rebuilding it from loveData or makeupEngine
			// when it is missing or recycled.
			if ("2".equals(key) && hasMakeupedPic) {
				if (currentBitmap == null || currentBitmap.isRecycled()) {
					if (templatePos == 999)
						currentBitmap = MakeupApp.loveData
								.getOneLoveImgBmp(MakeupApp.activityCount);
					else {
						currentBitmap = MakeupApp.makeupEngine.getBitmapForFace(templatePos,
								false, null, 0);
					}
				}
				bitmap = BitmapRotator.scaleBitmap(currentBitmap, 512,
						512);
			} else {
				// Values other than photoPath are tried as love image ids first; a parse failure
				// means a file path, which is decoded from disk.
				if (val.equalsIgnoreCase(MakeupApp.photoPath)) {
					bitmap = MakeupApp.imageData.getBitmap(this, false);
					bitmap = BitmapRotator.scaleBitmap(bitmap, 512, 512);
				} else {
					try {
						int loveId = Integer.parseInt(val);
						bitmap = MakeupApp.loveData.getOneLoveImgBmp(loveId);
						int maxSideSize = 512;
						bitmap = BitmapRotator.scaleBitmap(bitmap, maxSideSize,
								maxSideSize);
					} catch (Exception e) {
						bitmap = BitmapRotator.decodeScaledBitmap(val, 512, 512);
					}
				}
			}
			byte[] picdata = BitmapUtils.bitmapToJpegBytes(bitmap);
			value.add(picdata);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		if (!isStopped && pollingPhotos != null) {
			System.currentTimeMillis();

			try {
				// All JPEGs go up under the single field name "pic", in pollingPhotos order.
				response = EncryptedHttpClient.postPictures(strUrl, parameters, "pic", value);
			} catch (Exception e) {
				e.printStackTrace();
				return UserManager.errorKey;
			}

			for (int i = 0; i < value.size(); i++) {

				value.get(i);
			}
			value.clear();
		} else {
			response = "";
		}

		return response;
	}

	/**
	 * Builds a tile for bitmap: the image sits centred in a RelativeLayout whose id is nextViewId,
	 * a delete badge goes top-right, and the tile is placed before addPhotoButton. press is handed
	 * to the image's click listener. The button is put back only while fewer than six tiles exist:
	 * at photoCount 6 the sixth tile fills photoLayouts[5] and the button stays out.
	 */
	private void addPhotoView(Bitmap bitmap, String press) {
		currentPhotoView = new ImageView(PollingActivity.this);
		currentPhotoView.setImageBitmap(bitmap);
		currentPhotoView.setAdjustViewBounds(true);
		currentPhotoView.setContentDescription(getString(R.string.desc_polling_reviewPic_click) + "_" + nextViewId);
		currentPhotoView.setScaleType(ScaleType.CENTER);
		currentPhotoView
				.setOnClickListener(new PollingSnsClickListener(this, press));
		RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(
				thumbSize, thumbSize);
		picParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		photoLayouts[photoCount - 1] = new RelativeLayout(
				PollingActivity.this);
		photoLayouts[photoCount - 1].setId(nextViewId);
		photoLayouts[photoCount - 1].addView(currentPhotoView, picParam);

		// Must run after the tile is stored in photoLayouts[photoCount - 1] and before photoCount
		// advances, because addDeleteButton attaches to that slot.
		addDeleteButton(photoLayouts, nextViewId);
		nextViewId++;

		LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParms.setMargins(50, 5, 5, 5);
		// Removing and re-adding the button keeps it last in the grid.
		photoGrid.removeView(addPhotoButton);
		photoGrid.addView(photoLayouts[photoCount - 1], layoutParms);

		if (photoCount < 6) {
			photoGrid.addView(addPhotoButton);
			canAddPhoto = true;
		} else {
			canAddPhoto = false;
		}
		photoCount++;
	}

	/**
	 * Checks the preconditions before starting PollingSubmitTask. No network, no login, a blank
	 * title or fewer than two photos each show a message and clear active, so the page accepts
	 * taps again. A missing login raises dialog 4103, which onAction turns into the sign-in
	 * screen. view is null for action-bar sends and is the tapped share target otherwise.
	 */
	private void validateAndSubmit(View view) {
		if (!MakeupApp.isNetworkAvailable) {
			showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
			active = false;
			return;
		}
		if (!UserManager.isLoggedIn(this)) {

			showDialog(getString(R.string.poll_before_sign_up), null,
					4103);
			active = false;
			return;
		}
		content = shareEditText.getText().toString().trim();
		if (BitmapUtils.isBlank(content)) {
			showToast(getString(R.string.polling_content_not_empty_new));
			active = false;
			return;
		} else if (photoCount < 3) {
			showToast(getString(R.string.least_two_photo));
			active = false;
			return;
		}

		showProgress(null);

		PollingSubmitTask pst = new PollingSubmitTask(this, this);
		pst.execute(new View[] { view });
	}

	// Opens the full-size preview of a polling picture.
	static void showReviewPic(PollingActivity activity, String filePath,
			int sourceType, int currentTemplate) {
		// The preview receives every source in pollingPhotos order plus hasMakeupedPic, so it can
		// tell which entry is the template render.
		Intent intent = new Intent();
		intent.setClass(activity, ReviewPicImageActivity.class);
		intent.putExtra("filePath", filePath);
		intent.putExtra("sourceType", sourceType);
		intent.putExtra("currentTemplate", currentTemplate);
		intent.putExtra("mIsFromPolling", true);
		ArrayList<String> bitmapNames = new ArrayList<String>();
		for (Map.Entry<String, String> entry : activity.pollingPhotos.entrySet()) {
			bitmapNames.add(entry.getValue());
		}
		intent.putExtra("bitmapName", bitmapNames);
		intent.putExtra("mHasMakeupedPic", activity.hasMakeupedPic);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * Adds a 25dp delete badge to the tile in photoLayouts[photoCount - 1]; toChange is the tile's
	 * id, which PollingRemoveImageListener receives.
	 */
	private void addDeleteButton(RelativeLayout[] photoLayouts, int toChange) {
		int imgSize = BitmapUtils.dpToPx(this, 25.0F);
		ImageView delete = new ImageView(PollingActivity.this);
		delete.setClickable(true);
		delete.setContentDescription(getString(R.string.desc_polling_delPic_click) + "_" + nextViewId);
		delete.setOnClickListener(new PollingRemoveImageListener(this, toChange));
		delete.setImageResource(R.drawable.polling_del);
		delete.setScaleType(ScaleType.FIT_XY);
		delete.setMaxHeight(imgSize);
		delete.setMaxWidth(imgSize);

		RelativeLayout.LayoutParams delParam = new RelativeLayout.LayoutParams(
				imgSize, imgSize);
		delParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		delParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

		photoLayouts[photoCount - 1].addView(delete, delParam);
	}

	/**
	 * Builds a tile for a love image with the same layout steps as addPhotoView. Here the click
	 * listener gets loveImgPos, and the thumbnail is added to photoBitmaps inside this method
	 * rather than by the caller. The caller stores the pollingPhotos entry first.
	 */
	private void addLoveImage(int loveImgPos) {
		Bitmap bitmap = MakeupApp.loveData.getOneLoveImgBmp(loveImgPos);
		bitmap = BitmapRotator.scaleBitmap(bitmap, thumbSize,
				thumbSize);

		photoBitmaps.add(bitmap);
		currentPhotoView = new ImageView(PollingActivity.this);
		currentPhotoView.setImageBitmap(bitmap);
		currentPhotoView.setAdjustViewBounds(true);
		currentPhotoView.setContentDescription(getString(R.string.desc_polling_reviewPic_click) + "_" + nextViewId);
		currentPhotoView.setScaleType(ScaleType.CENTER);
		currentPhotoView.setOnClickListener(new PollingCountClickListener(this,
				loveImgPos));
		RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(
				thumbSize, thumbSize);
		picParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		photoLayouts[photoCount - 1] = new RelativeLayout(
				PollingActivity.this);
		photoLayouts[photoCount - 1].setId(nextViewId);
		photoLayouts[photoCount - 1].addView(currentPhotoView, picParam);

		addDeleteButton(photoLayouts, nextViewId);
		nextViewId++;

		LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParms.setMargins(50, 5, 5, 5);
		photoGrid.removeView(addPhotoButton);
		photoGrid.addView(photoLayouts[photoCount - 1], layoutParms);

		if (photoCount < 6) {
			photoGrid.addView(addPhotoButton);
			canAddPhoto = true;
		} else {
			canAddPhoto = false;
		}
		photoCount++;
	}

	@Override
	protected final void onAction(int action) {
		if (action == 4103) {
			Intent intent = new Intent();
			intent.putExtra("isBackHome", false);
			intent.setClass(this, SignInActivity.class);
			startActivityForResult(intent, 1015);
		}
		super.onAction(action);
	}

	/**
	 * Shares an already uploaded poll without uploading again. It needs a non-blank title, and
	 * combinePhotos rebuilds shareBitmap from all photos when it is missing or recycled. The
	 * tapped view's id picks the channel. active stays set during the share, so onClick ignores
	 * taps until it finishes.
	 */
	public void doSecondTypeSNS(View view) {
		content = shareEditText.getText().toString().trim();
		if (BitmapUtils.isBlank(content)) {
			showToast(getString(R.string.polling_content_not_empty_new));
			active = false;
			return;
		}

		if (shareBitmap == null || shareBitmap.isRecycled()) {
			shareBitmap = combinePhotos();
		}
		active = true;
		switch (view.getId()) {
		// Both WeChat targets check that the app is installed first. The chat target passes
		// content as the second buildMessage argument and sends with true; Moments passes it first
		// and sends with false.
		case R.id.share_weixin: {
			WeChatShareHelper wc = new WeChatShareHelper(this);
			if (wc.getWxApi().isWXAppInstalled()) {
				UserManager.logEvent(getString(R.string.event_name_polling),
						getString(R.string.flurry_polling_success),
						getString(R.string.Share_WeChat));
				wc.buildMessage(null, content, shareBitmap, pollingUrl, false);
				wc.send(true);
			} else {
				showToast(getString(R.string.no_wechat_application));
			}

		}
			break;
		case R.id.share_meesage:
			UserManager.logEvent(getString(R.string.event_name_polling),
					getString(R.string.flurry_polling_success),
					getString(R.string.Polling_Message));
			// Falls back to a text-only message when sending with the image fails.
			if (!MessageSharer.sendWithImage(this, getString(R.string.invite_email_subject),
					shareDescription, "Perfect365_Share", shareBitmap)) {

				MessageSharer.sendText(this, shareDescription);
			}
			break;
		case R.id.share_weixin_f: {
			WeChatShareHelper wc = new WeChatShareHelper(this);
			if (wc.getWxApi().isWXAppInstalled()) {
				UserManager.logEvent(getString(R.string.event_name_polling),
						getString(R.string.flurry_polling_success),
						getString(R.string.Share_Moments));
				wc.buildMessage(content, null, shareBitmap, pollingUrl, false);
				wc.send(false);
			} else {
				showToast(getString(R.string.no_wechat_application));
			}

		}
			break;
		case R.id.email_share:
			UserManager.logEvent(getString(R.string.event_name_polling),
					getString(R.string.flurry_polling_success),
					getString(R.string.Polling_Email));
			if (!EmailSharer.sendEmail(this, getString(R.string.polling_email_subject),
					shareDescription, "Perfect365_Poll", shareBitmap)) {
				showToast(getString(R.string.no_email_application));
			}
			break;
		case R.id.whatsapp_share:
			UserManager.logEvent(getString(R.string.event_name_polling),
					getString(R.string.flurry_polling_success),
					getString(R.string.Share_WhatsApp));

			ShareHelper.shareToWhatsApp(this, shareBitmap);
			break;
		case R.id.instagram_share:
			UserManager.logEvent(getString(R.string.event_name_polling),
					getString(R.string.flurry_polling_success),
					getString(R.string.Share_Instagram));
			ShareHelper.shareToInstagram(this, shareBitmap, "Perfect365_Poll");
			break;
		}
		active = false;
	}

	/**
	 * count is the number of photos that are not love images: with five tiles (photoCount 6), two
	 * of them love images, count is 3. The current love image ids are passed along, and the result
	 * comes back as request 4098.
	 */
	protected final void openLoveImageChooser() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, LoveImageViewActivity.class);
			intent.putExtra("isFromPolling", true);
			intent.putExtra("count", photoCount - 1 - getSelectedIds().size());
			intent.putExtra("mPollingLoveSelectedList", getSelectedIds());
			startActivityForResult(intent, 4098);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Toast", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens the system picker for any image type; the result comes back as request 4097.
	 */
	protected final void openGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, 4097);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Toast", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tells whether any selected account still has a zero record. languageType 0 reads
	 * accountStateIds and any other value reads accountStateIdsAlt; index i in selectedAccounts
	 * matches index i in those arrays.
	 */
	public final boolean hasNewRecord() {
		int highWord = 0;
		if (MakeupApp.languageType == 0) {
			highWord = 1;
		}
		for (int i = 0; i < selectedAccounts.size(); i++) {
			Boolean isHigh = selectedAccounts.get(i);
			if (isHigh
					&& (highWord != 1 ? accountStateIdsAlt[i]
							: accountStateIds[i]) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads every photo, scales each with a 512-pixel bound, joins them with
	 * BitmapUtils.combineBitmaps and recycles the pieces, returning a new bitmap that the caller
	 * keeps. The template render is built here instead of taken from currentBitmap. If isStopped
	 * is set partway through, only the photos loaded so far are combined.
	 */
	public final Bitmap combinePhotos() {
		ArrayList<Bitmap> tempBitmaps = new ArrayList<Bitmap>();
		@SuppressWarnings("rawtypes")
		Iterator iter = pollingPhotos.entrySet().iterator();
		Bitmap bitmap = null;
		while (iter.hasNext() && !isStopped) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			bitmap = null;
			if ("2".equals(key) && hasMakeupedPic) {
				bitmap = templatePos == 999 ? MakeupApp.loveData
						.getOneLoveImgBmp(MakeupApp.activityCount)
						: MakeupApp.makeupEngine.getBitmapForFace(templatePos, false,
								null, 0);
				bitmap = BitmapRotator.scaleBitmap(bitmap, 512,
						512);
			} else if (val.equalsIgnoreCase(MakeupApp.photoPath)) {
				bitmap = MakeupApp.imageData.getBitmap(this, false);
				bitmap = BitmapRotator.scaleBitmap(bitmap, 512, 512);
			} else {
				try {
					int loveId = Integer.parseInt(val);
					bitmap = MakeupApp.loveData
							.getOneLoveImgBmp(loveId);
					int maxSideSize = 512;
					bitmap = BitmapRotator.scaleBitmap(bitmap, maxSideSize,
							maxSideSize);
				} catch (Exception e) {
					bitmap = BitmapRotator.decodeScaledBitmap(val, 512, 512);
				}

			}
			tempBitmaps.add(bitmap);
		}

		Bitmap combinedBitmap = null;
		combinedBitmap = BitmapUtils.combineBitmaps(tempBitmaps);
		for (int j = 0; j < tempBitmaps.size(); j++) {
			Bitmap tem = tempBitmaps.get(j);
			if (tem != null && !tem.isRecycled()) {
				tem.recycle();
				tem = null;
			}
		}
		bitmap = null;
		tempBitmaps.clear();
		tempBitmaps = null;
		iter = null;
		return combinedBitmap;
	}

	/**
	 * Redraws the account slots through the base class.
	 */
	public final void reloadPolling() {
		refreshAccountViews();
	}

	@Override
	protected final void onShareReady() {
		if (!pollingRewarded) {
			loginKiip("Polling_success");
			pollingRewarded = true;
		}
	}

	/**
	 * Decides whether a share-target tap must upload first. It returns true when there is no
	 * comparison set, when there are fewer than two photos (so validation reports the shortage),
	 * or when the counts differ. Otherwise it compares sources by value, ignoring keys and order,
	 * and then the title. Example: old {"0": "/a.jpg", "1": "5"} and current {"1": "5", "3":
	 * "/a.jpg"} match, so only a changed title makes the result true.
	 */
	public final boolean hasChanges() {
		boolean hasChanges = false;
		if (oldPhotos == null || oldPhotos.isEmpty()) {
			return true;
		}
		if (pollingPhotos.size() < 2) {
			return true;
		}
		if (oldPhotos.size() != pollingPhotos.size()) {
			return true;
		}

		// check pics
		@SuppressWarnings("rawtypes")
		Iterator iter = pollingPhotos.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			String val = (String) entry.getValue();
			if (!oldPhotos.containsValue(val)) {
				hasChanges = true;
				break;
			}
		}
		// check title
		boolean changeTitle = !lastTitle.equals(shareEditText.getText().toString()
				.trim());

		hasChanges = hasChanges || changeTitle;
		return hasChanges;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1015
				&& resultCode == UserManager.LOGIN_RESULT_CODE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (resultCode == RESULT_OK) {
			Uri uri = null;
			String path = null;
			switch (requestCode) {
			// Gallery pick: the URI is resolved to a path, and a path already in the poll is
			// refused with a toast. Otherwise a thumbnail is decoded and the map entry is stored
			// before addPhotoView advances nextViewId.
			case 4097:
				if (data != null) {
					uri = data.getData();
					if (uri != null) {
						path = FileUtils.getPathFromUri(this, uri);
						if (path != null) {
							if (!pollingPhotos.containsValue(path)) {
								Bitmap bitmap = BitmapRotator
										.decodeScaledBitmap(path, thumbSize,
												thumbSize);
								pollingPhotos.put(String.valueOf(nextViewId),
										path);
								addPhotoView(bitmap, path);
								photoBitmaps.add(bitmap);
							} else
								showToast(getString(R.string.photo_has_choosed));
						}
					}
				}
				break;

			// Love image chooser result: tiles of love images that are no longer selected are
			// removed first, then newly selected ones are added.
			case 4098:
				ArrayList<Integer> selectedList = new ArrayList<Integer>();
				selectedList = data.getIntegerArrayListExtra("selectedList");
				if (selectedList != null) {
					@SuppressWarnings("rawtypes")
					Iterator iter = pollingPhotos.entrySet().iterator();
					// Removal finds a tile by its key, which is also its view id. Non-numeric
					// values are file paths and fall into the catch, and the template entry is
					// skipped so templatePos isn't compared with the selection.
					while (iter.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();
						String val = (String) entry.getValue();
						if ("2".equals(key) && hasMakeupedPic) {
							continue;
						}

						try {
							int loveId = Integer.parseInt(val);
							if (!selectedList.contains(loveId)) {
								View view = findViewById(Integer
										.parseInt(key));
								photoGrid.removeView(view);
								iter.remove();
								// Freeing a slot brings the add button back if the grid was full.
								if (!canAddPhoto) {
									photoGrid.addView(addPhotoButton);
									canAddPhoto = true;
								}
								photoCount--;
							}
						} catch (Exception e) {

						}

					}
					// Each selected id is added unless some entry already holds that value.
					for (int i = 0; i < selectedList.size(); i++) {
						int pos = selectedList.get(i);
						if (!pollingPhotos.containsValue(String.valueOf(pos))) {
							pollingPhotos
									.put(String.valueOf(nextViewId),
											String.valueOf(pos));
							addLoveImage(pos);
						} else {
							// Here the matching entry may be the template render, so the last key
							// holding that value decides: a key no greater than 2 means only the
							// template matched, and the love image is still added. Example:
							// templatePos 5, entries {"1": photo path, "2": "5"}, selection [5]
							// gives maxId "2" and adds love image 5 as key "3". Once key "3"
							// exists, maxId is "3" and nothing more is added.
							if (hasMakeupedPic) {
								iter = pollingPhotos.entrySet().iterator();
								String maxId = "2";
								while (iter.hasNext()) {
									@SuppressWarnings("rawtypes")
									Map.Entry entry = (Map.Entry) iter.next();
									String key = (String) entry.getKey();
									String val = (String) entry.getValue();
									if (val.equalsIgnoreCase(String.valueOf(pos))) {
										maxId = key;
									}
								}
								if (Integer.parseInt(maxId) <= 2) {
									pollingPhotos.put(String.valueOf(nextViewId), String.valueOf(pos));
									addLoveImage(pos);
								}
							}

						}

					}

				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While isKiipHelpShowing() is true, back only hides that help. Otherwise the result tells
		// the caller whether a poll was made: RESULT_FIRST_USER when hasPolling is set,
		// RESULT_CANCELED otherwise.
		if (!isKiipHelpShowing()) {
			backPressed = true;
			if (hasPolling) {
				setResult(RESULT_FIRST_USER);
			} else {
				setResult(RESULT_CANCELED);
			}
			super.onBackPressed();
		} else {
			hideKiipHelp();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while active. The add button opens the source dialog and the arrow
		// toggles the default-words list. Every other view registered here is a share target: it
		// goes through validation and upload when hasChanges is true, and shares directly
		// otherwise.
		if (active)
			return;
		if (v.getId() == R.id.imageAdd1) {
			// Any earlier dialog is dismissed and dropped, so only one is open at a time.
			if (chooseDialog != null) {
				if (chooseDialog.isShowing()) {
					chooseDialog.dismiss();
				}
				chooseDialog = null;
			}
			chooseDialog = new Dialog(this, R.style.Dialog);
			View chooseView = LayoutInflater.from(this).inflate(R.layout.dialog_vertical_select, null);
			chooseDialog.addContentView(chooseView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) chooseView.findViewById(R.id.title)).setText(getString(R.string.choose_from));
			((Button) chooseView.findViewById(R.id.positiveButton))
					.setText(getString(R.string.choose_from_favorite));
			// The positive button carries the favourites label and PollingDialogDismissListener;
			// the negative one carries the gallery label and PollingDialogCloseListener.
			chooseView
					.findViewById(R.id.positiveButton)
					.setOnClickListener(
							new PollingDialogDismissListener(PollingActivity.this));

			((Button) chooseView.findViewById(R.id.negativeButton))
					.setText(getString(R.string.choose_from_gallery));

			chooseView.findViewById(R.id.negativeButton).setOnClickListener(
					new PollingDialogCloseListener(PollingActivity.this));

			chooseDialog.setCanceledOnTouchOutside(false);

			chooseDialog.show();

			// The width is set after show so the dialog spans the full screen width.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params = chooseDialog.getWindow()
					.getAttributes();
			params.width = dm.widthPixels;
			chooseDialog.getWindow().setAttributes(params);
		}
		else if (v.getId() == R.id.default_words_image) {
			if (defaultWordsShown) {
				defaultWordsButton.setBackgroundResource(R.drawable.btn_list_down);
				defaultWordsList.setVisibility(View.GONE);
			}
			else {
				defaultWordsButton.setBackgroundResource(R.drawable.btn_list_up);
				defaultWordsList.setVisibility(View.VISIBLE);
			}
			defaultWordsShown = !defaultWordsShown;
		}
		else {
			pendingSend = false;
			if (hasChanges()) {
				validateAndSubmit(v);
			} else {
				doSecondTypeSNS(v);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isPollingPage = true;

		// Without the app-wide user, love and makeup data the page can't work, so it hands off to
		// the main screen and stops.
		if (MakeupApp.userData == null || MakeupApp.loveData == null
				|| MakeupApp.makeupEngine == null) {
			goToMain(this);
			return;
		}
		Intent intent = getIntent();
		// The presence of the isFromTemplate extra marks the template flow; currentTemplatePos
		// falls back to 999.
		if (intent != null && intent.hasExtra("isFromTemplate")) {
			isFromTemplate = true;
			templatePos = getIntent().getIntExtra("currentTemplatePos", 999);
		}
		setContentView(R.layout.polling_layout);

		// The email, Instagram, message and both WeChat targets report to this page's onClick; the
		// three weibo_ slots use the base class's onClickListener.
		accountLayout5 = (LinearLayout) findViewById(R.id.email_share);
		accountLayout5.setOnClickListener(this);

		accountLayout6 = (LinearLayout) findViewById(R.id.instagram_share);
		accountLayout6.setOnClickListener(this);

		accountLayout7 = (LinearLayout) findViewById(R.id.share_meesage);
		accountLayout7.setOnClickListener(this);

		accountLayout8 = (LinearLayout) findViewById(R.id.share_weixin);
		accountLayout8.setOnClickListener(this);

		accountLayout9 = (LinearLayout) findViewById(R.id.share_weixin_f);
		accountLayout9.setOnClickListener(this);

		accountLayout4 = (LinearLayout) findViewById(R.id.LinearLayout_weixin);
		accountLayout10 = (LinearLayout) findViewById(R.id.LinearLayout01);
		accountLayout11 = (LinearLayout) findViewById(R.id.LinearLayout03);

		accountLayout1 = (LinearLayout) findViewById(R.id.weibo_1);
		accountLayout1.setOnClickListener(onClickListener);

		accountLayout2 = (LinearLayout) findViewById(R.id.weibo_2);
		accountLayout2.setOnClickListener(onClickListener);

		accountLayout3 = (LinearLayout) findViewById(R.id.weibo_3);
		accountLayout3.setOnClickListener(onClickListener);
		accountIcons = new ArrayList<ImageView>();
		accountIcon1 = (ImageView) findViewById(R.id.weibo_img_1);
		accountIcon2 = (ImageView) findViewById(R.id.weibo_img_2);
		accountIcon3 = (ImageView) findViewById(R.id.weibo_img_3);
		accountIcons.add(accountIcon1);
		accountIcons.add(accountIcon2);
		accountIcons.add(accountIcon3);

		accountLabel1 = (TextView) findViewById(R.id.weibo_txt_1);
		accountLabel2 = (TextView) findViewById(R.id.weibo_txt_2);
		accountLabel3 = (TextView) findViewById(R.id.weibo_txt_3);
		accountLabels = new ArrayList<TextView>();
		accountLabels.add(accountLabel1);
		accountLabels.add(accountLabel2);
		accountLabels.add(accountLabel3);

		// Example: if dpToPx gives 15 for the margin and 108 for the total on a 1080-pixel screen,
		// thumbSize is (1080 - 108) / 3 - 30 = 294 and each grid cell is (1080 - 108) / 3 = 324.
		int margin = BitmapUtils.dpToPx(this, 5.0F);
		int totalMargin = BitmapUtils.dpToPx(this, 36.0F);
		thumbSize = (MakeupApp.screenWidth - totalMargin) / 3 - margin * 2;
		shareEditText = (EditText) findViewById(R.id.say_something_edittext);
		charCountView = (TextView) findViewById(R.id.polling_words_reminds);

		photoGrid = (FixGridLayout) findViewById(R.id.llAdd1);
		int reducePadding = BitmapUtils.dpToPx(this, 36.0F);
		photoGrid.setItemHeight(
				(MakeupApp.screenWidth - reducePadding) / 3);
		photoGrid.setItemWidth((MakeupApp.screenWidth - reducePadding) / 3);
		addPhotoButton = (ImageView) findViewById(R.id.imageAdd1);
		addPhotoButton.setOnClickListener(this);
		accountLayout10.setVisibility(View.GONE);

		defaultWordsButton = (ImageView)findViewById(R.id.default_words_image);
		defaultWordsButton.setOnClickListener(this);

		defaultWords = new String[] {
				getString(R.string.polling_default_word_1),
				getString(R.string.polling_default_word_2),
				getString(R.string.polling_default_word_3)
		};

		defaultWordsList = (ListView) findViewById(R.id.default_words_list);
		defaultWordsAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item,R.id.simple_list_item_text, defaultWords);
		defaultWordsList.setAdapter(defaultWordsAdapter);
		defaultWordsList.setOnItemClickListener(new PollingItemClickListener(this));

		shareEditText.addTextChangedListener(new PollingTextWatcher(this));
		
		// Restoring replays the saved sources in order; keys are not saved, so they are
		// regenerated from nextViewId.
		if (savedInstanceState != null) {
			content = savedInstanceState.getString("saySomething");
			if (content != null) {
				shareEditText.setText(content);
			}

			lastTitle = savedInstanceState.getString("mLastTitle");
			hasMakeupedPic = savedInstanceState.getBoolean("mHasMakeupedPic");
			accountStateIds = savedInstanceState.getIntArray("mChinesePollingRecord");
			accountStateIdsAlt = savedInstanceState
					.getIntArray("mNonChinesePollingRecord");

			pollingSuccess = savedInstanceState.getBoolean("mPollingSuccess");
			shareDescription = savedInstanceState.getString("mWeiBoStr");
			shareTitle = savedInstanceState.getString("mWeiBoStrNOUrl");
			pollingUrl = savedInstanceState.getString("mPollingUrl");
			puzzleUrl = savedInstanceState.getString("mPuzzleUrl");
			hasPolling = savedInstanceState.getBoolean("mHasPolling");

			// Old sources get position indices as keys, since hasChanges only compares values.
			ArrayList<String> oldPhoto = savedInstanceState
					.getStringArrayList("oldBitmapName");
			for (int i = 0; i < oldPhoto.size(); i++) {
				oldPhotos.put(String.valueOf(i), oldPhoto.get(i));
			}

			@SuppressWarnings("unchecked")
			ArrayList<String> filePathes = (ArrayList<String>) savedInstanceState
					.getSerializable("bitmapName");
			for (int i = 0; i < filePathes.size(); i++) {
				String temp = filePathes.get(i);
				if (temp.equals(MakeupApp.photoPath)) {
					Bitmap bitmap = MakeupApp.imageData.getBitmap(this, false);
					bitmap = BitmapRotator.scaleBitmap(bitmap, thumbSize,
							thumbSize);
					if (bitmap != null) {
						pollingPhotos.put(String.valueOf(nextViewId), temp);
						addPhotoView(bitmap, MakeupApp.photoPath);
						photoBitmaps.add(bitmap);
					}
				} else if (hasMakeupedPic && (i == 0
						|| (i == 1 && filePathes.get(0).equals(MakeupApp.photoPath)))) {
					nextViewId = 2;
					addTemplatePhoto();
				} else {
					// Other values are tried as love image ids and decoded as file paths when
					// parsing fails.
					try {
						int loveId = Integer.parseInt(temp);
						pollingPhotos.put(String.valueOf(nextViewId), temp);
						addLoveImage(loveId);
					} catch (Exception e) {
						Bitmap bitmap = BitmapRotator.decodeScaledBitmap(temp, thumbSize,
								thumbSize);
						pollingPhotos.put(String.valueOf(nextViewId), temp);
						addPhotoView(bitmap, temp);
						photoBitmaps.add(bitmap);
					}
				}
			}
		} else {
			// Fresh template flow: the current photo takes key "1", and the template render
			// follows as key "2" only when the intent's isOriginal is false.
			if (isFromTemplate) {
				String filePath = MakeupApp.photoPath;
				pollingPhotos.put(String.valueOf(nextViewId), filePath);
				Bitmap bitmap = BitmapRotator
						.scaleBitmap(MakeupApp.imageData.getBitmap(this, false),
								thumbSize, thumbSize);
				if (bitmap != null) {
					addPhotoView(bitmap, filePath);
					photoBitmaps.add(bitmap);
				}

				boolean isOriginal = intent.getBooleanExtra("isOriginal",
						true);
				if (!isOriginal) {
					addTemplatePhoto();
					hasMakeupedPic = true;
				}
			}
		}

		// fills the account slots and their selection from the signed-in share accounts
		initShareTargets(false);
		actionListener = new PollingHandler(this);

		setTitleText(getResources().getString(R.string.polling_new),
				getResources().getString(R.string.send));
		pendingSend = false;
		MakeupApp.currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before its window goes away, so the window isn't leaked.
		if (chooseDialog != null && chooseDialog.isShowing()) {
			chooseDialog.dismiss();
		}
		if (photoLayouts != null) {
			for (int i = 0; i < photoLayouts.length; i++) {
				RelativeLayout photoItem = photoLayouts[i];
				if (photoItem != null) {
					photoItem.removeAllViews();
					photoItem = null;
				}
			}
			photoLayouts = null;
		}
		if (photoGrid != null) {
			photoGrid.removeAllViews();
			photoGrid = null;
		}
		if (pollingPhotos != null) {
			pollingPhotos.clear();
			pollingPhotos = null;
		}
		if (oldPhotos != null) {
			oldPhotos.clear();
			oldPhotos = null;
		}
		if (photoBitmaps != null) {
			int size = photoBitmaps.size();
			for (int i = 0; i < size; i++) {
				Bitmap image = photoBitmaps.get(i);
				BitmapUtils.recycleBitmap(image);
			}
			photoBitmaps = null;
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

		isClosing = true;
		System.gc();
		super.onDestroy();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (active)
			return super.onOptionsItemSelected(item);
		else if (isKiipHelpShowing()) {
			hideKiipHelp();
			return super.onOptionsItemSelected(item);
		}
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive(shareEditText)) {
				inputMethodManager.hideSoftInputFromWindow(shareEditText.getWindowToken(), 0);
			}
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			isClosing = true;
			finish();
			break;

		case R.id.share_actionbar_item_send:
			if (active)
				return super.onOptionsItemSelected(item);
			// The action-bar send needs at least one selected account and always validates and
			// uploads, unlike share-target taps. pollingRewarded is cleared so onShareReady can
			// reward this send.
			active = true;
			pollingRewarded = false;

			if (!hasSelectedAccount()) {
				showToast(getString(R.string.at_least_one_share));
				active = false;
				break;
			}
			pendingSend = true;
			validateAndSubmit(null);
			break;
		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Sources are saved as an ordered list under bitmapName, which onCreate replays; tile keys
		// are not kept. The key strings here must match those read back in onCreate.
		content = shareEditText.getText().toString().trim();
		outState.putString("saySomething", content);
		ArrayList<String> filePathes = new ArrayList<String>();
		for (HashMap.Entry<String, String> entry : pollingPhotos.entrySet()) {
			filePathes.add(entry.getValue());
		}
		outState.putStringArrayList("bitmapName", filePathes);
		ArrayList<String> oldFiles = new ArrayList<String>();
		for (HashMap.Entry<String, String> entry : oldPhotos.entrySet()) {
			oldFiles.add(entry.getValue());
		}
		outState.putStringArrayList("oldBitmapName", oldFiles);
		outState.putBoolean("mHasMakeupedPic", hasMakeupedPic);
		outState.putString("mLastTitle", lastTitle);
		outState.putIntArray("mChinesePollingRecord", accountStateIds);
		outState.putIntArray("mNonChinesePollingRecord",
				accountStateIdsAlt);
		outState.putBoolean("mPollingSuccess", pollingSuccess);
		outState.putString("mWeiBoStr", shareDescription);
		outState.putString("mWeiBoStrNOUrl", shareTitle);
		outState.putString("mPollingUrl", pollingUrl);
		outState.putString("mPuzzleUrl", puzzleUrl);
		outState.putBoolean("mHasPolling", hasPolling);
		super.onSaveInstanceState(outState);

	}

}
