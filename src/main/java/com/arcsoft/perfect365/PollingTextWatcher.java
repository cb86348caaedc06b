/*
 * Caps the share text at maxTextLength and keeps the remaining-count label current after each
 * edit.
 */
package com.arcsoft.perfect365;

import android.text.Editable;
import android.text.TextWatcher;

final class PollingTextWatcher implements TextWatcher {
	
	final PollingActivity activity;
	
	PollingTextWatcher(PollingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		 // Text past the limit is deleted in place: with a limit of 140 and 150 characters, 140
		 // remain and the label reads 0/140. setText with the same Editable re-enters this
		 // watcher, which then finds the length within range.
		 if ( s.length() > activity.maxTextLength ) {  
	            s.delete( activity.maxTextLength, s.length() );  
	            activity.shareEditText.setText( s );  
	            activity.shareEditText.setSelection( s.length() );  
	            if (activity.charCountView != null)
	            	activity.charCountView.setText(""+(activity.maxTextLength-s.length())+"/"+activity.maxTextLength);
	     }  
		 // The label shows remaining/limit, so 100 characters against a limit of 140 gives 40/140.
		 if (activity.charCountView != null)
	        	activity.charCountView.setText(""+(activity.maxTextLength-s.length())+"/"+activity.maxTextLength);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
