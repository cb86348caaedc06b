/*
 * Posts the activity's share image to Facebook as an Open Graph action in a single request batch.
 * The first request uploads the bitmap to staging storage. The second posts the action, whose
 * image URL refers to the first request's result. doInBackground builds a working copy of the
 * bitmap in the bitmap field; onPostExecute recycles it and reports success only when no response
 * in the batch carries an error.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.arcsoft.perfect365yi.R;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;

import java.util.List;

/**
 * Description : 专为ShareEditActivity服务的Facebook分享
 */
final class ShareEditFacebookShareTask extends AsyncTask<Object, Object, Object> {

	final ShareEditActivity activity;

	ShareEditFacebookShareTask(final ShareEditActivity activity){

		this.activity = activity;
	}
	/**
	 * This is the working copy made in doInBackground and recycled in onPostExecute, so it must
	 * not be handed outside this task.
	 */
	Bitmap bitmap = null;

	@Override
	protected Object doInBackground(final Object... params) {
		// 限制图像输入大小
		final int width = activity.shareBitmap.getWidth();
		final int height = activity.shareBitmap.getHeight();
		if (width < 480 || height < 480) {
			// Scales up, keeping proportions, until both sides reach at least 480. For example,
			// 320x640 gives max(1.5, 0.75) = 1.5 and a 480x960 copy.
			final float scale = Math.max(480f / width, 480f / height);
			bitmap = Bitmap.createScaledBitmap(activity.shareBitmap, (int) (width * scale),
					(int) (height * scale), false);
		} else {
			final Bitmap.Config config = activity.shareBitmap.getConfig();
			// ARGB_8888 is used when the source reports no config, because copy needs one.
			bitmap = activity.shareBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
		}
			final RequestBatch requestBatch = new RequestBatch();

			final OpenGraphAction action = OpenGraphAction.Factory.createForPost(OpenGraphAction.class,
					"app_perfect_android:share");
			Request request = Request.newUploadStagingResourceWithImageRequest(Session
					.getActiveSession(), bitmap, null);
			// The "{result=imageUpload:$.uri}" references below resolve against this name, so this
			// request must be added to the batch before the action post.
			request.setBatchEntryName("imageUpload");
			requestBatch.add(request);
			// 上传图像
			action.setProperty("image[0][url]",
					"{result=imageUpload:$.uri}");
			action.setProperty("image[0][user_generated]", "true");
			final OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setType("app_perfect_android:share");

			action.setProperty("photo",
					"{"
							+ "\"title\":\"\","
							+ "\"image\":\"" + "{result=imageUpload:$.uri}" + "\""
							+ "}");

			// The default placeholder text is sent as an empty message. chooseType 5 compares
			// against the video default, and every other type compares against the Weibo default.
			String message = activity.shareText;
			if (activity.chooseType == 5){
				if (activity.shareText.equals(activity.getString(R.string.share_video_new_default))){
				    message = "";
                }
            }else{
			if (activity.shareText.equals(activity.getString(R.string.weibo_body_default))){
			    message = "";
                }
            }
			action.setProperty("message", message);
			action.setProperty("type", "app_perfect_android:share");
			action.setExplicitlyShared(true);

			// 上传分享
			request = Request.newPostOpenGraphActionRequest(Session
					.getActiveSession(), action, null);

			requestBatch.add(request);
			return requestBatch.executeAndWait();
	}

	@Override
	protected void onPostExecute(final Object result) {
		// 转换方法的返回值
		final List<Response> list = (List<Response>) result;

		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}

		boolean completed = true;
		// Null responses are skipped, so a list with no error entries counts as completed.
		for (final Response response : list) {
			if (response != null && response.getError() != null) {
				completed = false;
				break;
			}
		}
		ShareEditActivity.onShareFinished(activity,completed);
	}
}
