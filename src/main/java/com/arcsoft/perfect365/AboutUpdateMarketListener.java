/*
 * Click handler of the about screen's update dialog: it calls MarketHelper.openMarket with the
 * activity, then closes the dialog.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.tool.MarketHelper;

final class AboutUpdateMarketListener implements View.OnClickListener {
	final AboutActivity aboutActivity;

	AboutUpdateMarketListener(AboutActivity about) {
		super();
		this.aboutActivity = about;
	}

	@Override
	public final void onClick(View v) {
		MarketHelper.openMarket(aboutActivity);
		aboutActivity.updateDialog.dismiss();
	}
}
