package com.arcsoft.perfect365;

import android.view.View;
import android.view.View.OnClickListener;

import com.arcsoft.perfect365makeupData.ShopItem;

final class DataDialogClickListener implements OnClickListener {

	final String description;
	final int requestCode;
	final ShopItem item;
	final String label;
	final BaseActivity activity;
	
	/**
	 * The request code is always 4115. The message and item are kept unchanged and passed to
	 * onPurchase before the dialog is dismissed.
	 */
	DataDialogClickListener(BaseActivity activity, String purchaseMessage, String label, ShopItem item) {
		this.activity = activity;
		requestCode = 4115;
		description = purchaseMessage;
		this.label = label;
		this.item = item;
	}

	public final void onClick(View v) {
		activity.onPurchase(requestCode, description, label, item);
		activity.dialog.dismiss();
	}
}
