/*
 * Dismisses the activity's shared dialog first and then calls onAction with its fixed index, the
 * reverse order of DialogActionClickListener.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.view.View.OnClickListener;

final class DialogItemClickListener implements OnClickListener {

	final BaseActivity activity;
	final int index;
	
	DialogItemClickListener(BaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
		activity.onAction(index);
	}
	
}
