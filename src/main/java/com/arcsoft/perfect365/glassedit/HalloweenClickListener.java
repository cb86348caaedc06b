/*
 * Handles a tap on the Halloween tile that StyleListView adds. It logs a hot-styles event carrying
 * the style's English name, then opens PurchaseIAPActivity. The extras are a code of -3, a
 * localized title, a preview page on the owner's host and the free string as the price. The
 * owner's context must be a BaseActivity, since it is cast to one to start the activity.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Intent;
import android.view.View;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.PurchaseIAPActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class HalloweenClickListener implements View.OnClickListener {
	final StyleListView owner;
	private HotStyleInfo info;

	public HalloweenClickListener(StyleListView owner, HotStyleInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		UserManager.logEvent(owner.context.getString(R.string.event_Hot_Styles),
				owner.context.getString(R.string.Hot_Styles_key_StyleName),
				info.styleName.getEnglishValue());
		Intent intent = new Intent();
		intent.setClass(owner.context, PurchaseIAPActivity.class);
		intent.putExtra("Code", String.valueOf(-3));
		intent.putExtra("PreviewTitle", owner.context.getString(R.string.halloween_title));
		// hostUrl was picked in the StyleListView constructor, so the preview page comes from the
		// same server as the shop thumbnails.
		intent.putExtra("PreviewUrl", owner.hostUrl + "/html/halloween_index_en.html");
		intent.putExtra("Price", owner.context.getString(R.string.free));
		((BaseActivity) owner.context).startActivity(intent);
	}

}
