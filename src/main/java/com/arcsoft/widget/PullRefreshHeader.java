/*
 * Header for pull-to-refresh that shows an arrow, a status label, a last-updated time and a
 * progress spinner. The constructor inflates the layout into this frame and prepares two 150 ms
 * arrow flips. Callers then move the header between the pull, release and loading states, and
 * reset returns it to the pull label with the arrow shown and the spinner gone.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

public final class PullRefreshHeader
extends FrameLayout {

	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView textView;
	private final TextView timeView;

	private final Animation rotateDown;
	private final Animation rotateUp;

	private String pullLabel;
	private String releaseLabel;
	private String loadingLabel;

	public PullRefreshHeader(
			final Context context,
			final int scrollDirection,
			final String releaseText,
			final String pullText,
			final String loadingText) {
		super(context);

		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		textView = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrowView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		timeView = (TextView) header.findViewById(R.id.pull_to_refresh_time);

		final Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow half a turn about its centre; setFillAfter keeps it flipped after the
		// 150 ms run instead of snapping back.
		rotateUp = new RotateAnimation(
				0,
				-180,
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f,
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setInterpolator(interpolator);
		rotateUp.setDuration(150);
		rotateUp.setFillAfter(true);

		// The reverse turn, from -180 back to 0, which setPullState uses to bring a flipped arrow
		// upright again.
		rotateDown = new RotateAnimation(
				-180,
				0,
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f,
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setInterpolator(interpolator);
		rotateDown.setDuration(150);
		rotateDown.setFillAfter(true);
		// The arguments arrive as release, pull, then loading, which is not the order of the
		// fields above, so callers must keep to it.
		releaseLabel = releaseText;
		pullLabel = pullText;
		loadingLabel = loadingText;
		// Direction 2 shows the up arrow; any other value, including 0 or a negative one, shows
		// the down arrow.
		switch (scrollDirection) {
		case 2:
			arrowView.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	public final void reset() {
		textView.setText(pullLabel);
		arrowView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public final void setTextColor(final int b) {
		textView.setTextColor(b);
	}

	public final void setLastUpdated(final String s) {
		timeView.setText(s);
	}

	public final void setReleaseState() {
		textView.setText(releaseLabel);
		// Clearing first starts the flip from its own start angle even if another animation is
		// still running.
		arrowView.clearAnimation();
		arrowView.startAnimation(rotateUp);
	}

	public final void setLoadingState() {
		textView.setText(loadingLabel);
		arrowView.clearAnimation();
		// INVISIBLE keeps the arrow's layout space, unlike the GONE that reset uses for the
		// spinner.
		arrowView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public final void setPullState() {
		textView.setText(pullLabel);
		arrowView.clearAnimation();
		arrowView.startAnimation(rotateDown);
	}
}
