/*
 * Checks the rename box text after every edit and turns the dialog's confirm button on or off.
 * afterTextChanged first checks for forbidden characters, then for a clash with an existing item,
 * then the length against dialog.maxLength, and puts a matching message in errorView. It reads and
 * writes ActionDialog's package fields directly, so it must be attached after editText exists, as
 * onCreate does for type 4.
 */
package com.arcsoft.PhotoJourni.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.Iterator;

final class FileNameWatcher implements TextWatcher {

	final ActionDialog dialog;
	String currentText;

	FileNameWatcher(final ActionDialog dialog) {
		this.dialog = dialog;
		currentText = dialog.editText.getText().toString();
	}

	// Returns false when an existing item already uses the given name.
	private static boolean isNameFree(final ActionDialog dialog, final String name) {
		// A null fileItems list makes every name free and an empty list makes every name taken. A
		// first item named googledrive frees every name. Mode 1 or rotation 2 compares full
		// display names, and otherwise only rotation 1 items are compared by their stripped names.
		boolean ret = true;

		if (dialog.fileItems != null) {
			if ((dialog.fileItems == null) || dialog.fileItems.isEmpty()) {
				ret = false;
			} else if (dialog.fileItems.get(0).name.equals("googledrive")) {
				ret = true;
			} else if ((dialog.mode == 1) || (dialog.fileItem.rotation == 2)) {
				int i = 0;
				final int j = dialog.fileItems.size();
				int k = i;
				do {
					i = k;
					if (k >= j) {
						break;
					}
					if (name.equals(dialog.fileItems.get(k).displayName)) {
						i = 0;

						break;
					}
					k++;
				} while (true);
				ret = i != 0;
			} else {
				ret = true;

				PhotoItem fileItem;
				for (Iterator iterator = dialog.fileItems.iterator(); iterator.hasNext(); ) {
					fileItem = (PhotoItem)iterator.next();
					if ((fileItem.rotation == 1) && name.equals(ActionDialog.stripExtension(fileItem))) {
						ret = false;
						break;
					}
				}
			}
		}

		return ret;
	}

	public final void afterTextChanged(final Editable s) {
		currentText = dialog.editText.getText().toString();

		// The pattern accepts one or more characters other than backslash, slash, colon, asterisk,
		// angle brackets, double quote and bar. An empty string passes this test and then only
		// disables confirm.
		if (currentText.matches("[^\\\\/:*<>\"|]+")
				|| (currentText.length() == 0)) {
			// Keeping the item's own current name is never a clash. The early return skips the
			// hide step below, so this error stays visible.
			if (!isNameFree(dialog, currentText)
					&& !currentText.equals(ActionDialog.stripExtension(dialog.fileItem))) {
				dialog.errorView.setText(StringRes.nameExistsError);
				dialog.errorView.setVisibility(View.VISIBLE);
				dialog.positiveButton.setEnabled(false);
				dialog.positiveButton.setTextColor(0xff999999);
				return;
			} else if ((currentText.length() != 0) && !currentText.equals(ActionDialog.stripExtension(dialog.fileItem))) {
				// For example, with maxLength 10 a 9-character name enables confirm, while a
				// 10-character name shows the too-long error.
				if (currentText.length() < dialog.maxLength) {
					dialog.positiveButton.setEnabled(true);
					dialog.positiveButton.setTextColor(0xff494949);
				} else {
					dialog.errorView.setText(StringRes.nameTooLongError);
					dialog.errorView.setVisibility(View.VISIBLE);
					dialog.positiveButton.setEnabled(false);
					dialog.positiveButton.setTextColor(0xff999999);
				}
			} else {
				dialog.positiveButton.setEnabled(false);
				dialog.positiveButton.setTextColor(0xff999999);
			}

			// Hides an earlier error once the name is short enough; a too-long name fails this
			// test, so its error stays.
			if (dialog.errorView.isShown()) {
					if (currentText.length() < dialog.maxLength) {
						dialog.errorView.setVisibility(View.GONE);
					}
					currentText.matches("[^\\/:*<>\"|]+");
			}
		} else {
			dialog.errorView.setText(StringRes.invalidNameError);
			dialog.errorView.setVisibility(View.VISIBLE);
			dialog.positiveButton.setEnabled(false);
			dialog.positiveButton.setTextColor(0xff999999);
		}
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
}
