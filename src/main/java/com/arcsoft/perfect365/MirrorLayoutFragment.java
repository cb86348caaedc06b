/*
 * Inflates the mirror layout as this fragment's whole view.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.perfect365yi.R;

public final class MirrorLayoutFragment extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing null instead of the container inflates without parent layout params, so the root
		// element's own layout size attributes are not applied.
		return inflater.inflate(R.layout.mirror_layout, null);
	}
}
