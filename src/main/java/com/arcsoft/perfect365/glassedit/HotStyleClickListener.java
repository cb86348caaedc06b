/*
 * Handles a tap on the more tile that StyleListView adds last in the strip. It hides the tapped
 * tile's red dot and stores the current hot-styles badge. It then saves the model through
 * Template, logs an event, and opens DownloadStylesActivity for the current style category with a
 * fade transition. The owner's context must be a Template, since it is cast to one throughout.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.perfect365.DownloadStylesActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

final class HotStyleClickListener implements View.OnClickListener {
	final StyleListView owner;

	HotStyleClickListener(StyleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Hide red points
		ImageView redPointsImgView = (ImageView) v
				.findViewById(R.id.redpoints_imageview);
		if (redPointsImgView != null)
			redPointsImgView.setVisibility(View.GONE);

		// Save Badge
		if (!BitmapUtils.isBlank(MakeupApp.hotStylesBadge))
			AppPreferences.saveConfigBadge(owner.context, "hot_styles",
					MakeupApp.hotStylesBadge);

		((Template) owner.context).saveModelIfChanged();

		UserManager.logEvent(owner.context.getString(R.string.event_Hot_Styles),
				owner.context.getString(R.string.Hot_Styles_key_StyleName),
				owner.context.getString(R.string.Hot_Styles_HotStyles_Setting));
		Intent intent = new Intent();
		intent.setClass(owner.context, DownloadStylesActivity.class);
		intent.putExtra("category", ((Template) owner.context).currentStyleCode);
		owner.context.startActivity(intent);
		((Template) owner.context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

}
