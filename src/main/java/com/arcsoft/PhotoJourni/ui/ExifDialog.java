/*
 * Builds the dialog's content once, in onCreate. It walks the ExifData entries, gives each key its
 * label, formats each value, and shows the resulting strings in a ListView that uses the stock
 * one-line row layout.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.PhotoJourni.media.ExifData;
import com.arcsoft.perfect365yi.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The details of one photo: a row "label: value" for each value its ExifData holds, in key order.
 * A value with a format of its own (the focal length) is shown through that format.
 */
public final class ExifDialog extends Dialog {
	private final ExifData data;

	/**
	 * The activity is the dialog's context, so the labels and formats come from its resources.
	 */
	public ExifDialog(PhotoActivity activity, ExifData data) {
		super(activity);
		this.data = data;
	}

	private String label(int key) {
		switch (key) {
		case 1: return getContext().getString(R.string.ps_exif_name);
		case 5: return getContext().getString(R.string.ps_exif_width);
		case 6: return getContext().getString(R.string.ps_exif_height);
		case 9: return getContext().getString(R.string.ps_exif_type);
		case 100: return getContext().getString(R.string.ps_exif_maker);
		case 101: return getContext().getString(R.string.ps_exif_model);
		case 102: return getContext().getString(R.string.ps_exif_flash);
		case 103: return getContext().getString(R.string.ps_exif_focal_length);
		case 104: return getContext().getString(R.string.ps_exif_white_balance);
		case 105: return getContext().getString(R.string.ps_exif_aperture);
		case 107: return getContext().getString(R.string.ps_exif_exposure);
		case 108: return getContext().getString(R.string.ps_exif_iso);
		case 109: return getContext().getString(R.string.ps_exif_latitude);
		case 110: return getContext().getString(R.string.ps_exif_longitude);
		case 200: return getContext().getString(R.string.ps_exif_path);
		// A key without a string of its own is labelled with its number, so key 7 would show as
		// "7: value".
		default: return String.valueOf(key);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ps_exif_title);
		ArrayList<String> rows = new ArrayList<String>();
		// The rows reflect what data holds when onCreate runs; entries changed later do not
		// refresh the list.
		for (Map.Entry<Integer, Object> entry : data) {
			int key = entry.getKey();
			Object value = entry.getValue();
			// For a key that containsTag accepts, getTagIndex supplies a string resource that is
			// used as a format with the value as its single argument. Any other value goes through
			// String.valueOf, so a null value shows as "null".
			String text = data.containsTag(key)
					? getContext().getString(data.getTagIndex(key), value) : String.valueOf(value);
			rows.add(label(key) + ": " + text);
		}
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
