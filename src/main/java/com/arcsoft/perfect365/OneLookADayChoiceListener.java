/*
 * Copies each tick or untick in the repeat-days multi-choice dialog into the activity's
 * repeatDays, using the item position as the day index; nothing is saved here.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class OneLookADayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayChoiceListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.repeatDays.setDay(which, isChecked);
	}

}
