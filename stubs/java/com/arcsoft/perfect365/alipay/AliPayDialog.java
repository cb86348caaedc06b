// Stand-in for the payment dialog of the Alipay service, which can't be had here: it offers the
// item and answers that no payment can be made, so the item stays unpaid.
package com.arcsoft.perfect365.alipay;

import android.app.Activity;
import android.app.AlertDialog;

public class AliPayDialog {
	final Activity activity;
	String emailMsg;
	final String code;
	final String productId;

	public AliPayDialog(Activity activity, String emailMsg, String code, String productId) {
		this.activity = activity;
		this.emailMsg = emailMsg;
		this.code = code;
		this.productId = productId;
	}

	public void setEmailMsg(String emailMsg) {
		this.emailMsg = emailMsg;
	}

	public void setIapItemData(com.arcsoft.perfect365makeupData.ShopItem item) {
	}

	public void setShopItemId(int id) {
	}

	/**
	 * Shows the item with one button, which closes the dialog: nothing is bought.
	 */
	public void showBuyDialog(int buttonText, String description) {
		new AlertDialog.Builder(activity).setMessage(description).setNegativeButton(buttonText, null).show();
	}
}
