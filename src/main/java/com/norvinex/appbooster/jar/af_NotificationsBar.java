package com.norvinex.appbooster.jar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * The app booster's bar on a screen of the app: while attached it shows the latest notification's
 * title and the unread count that the notifications manager reports, and a tap opens the wall.
 * It stays hidden while there is nothing to show.
 */
public class af_NotificationsBar extends TextView implements af_NotificationsManager.af_NotificationsWidget, View.OnClickListener {
	/** Set while the wall hides the bar. */
	private boolean mHidden;

	public af_NotificationsBar(Context context) {
		this(context, null);
	}

	public af_NotificationsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
		setOnClickListener(this);
	}

	/** The bar's edge under its text; the ground behind the text stays as set. */
	public void setBarColor(int color) {
		ColorDrawable edge = new ColorDrawable(color);
		edge.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, Math.round(2 * getResources().getDisplayMetrics().density));
		setCompoundDrawables(null, null, null, edge);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		af_NotificationsManager manager = af_NotificationsManager.getInstance();
		if (manager != null) {
			manager.addNotificationsWidget(this);
			manager.ShowBar();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		af_NotificationsManager manager = af_NotificationsManager.getInstance();
		if (manager != null) {
			manager.removeNotificationsWidget(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setUnreadCount(int unread, int total) {
		String title = af_NotificationsManager.getInstance().getLastTitle();
		setText(unread > 0 ? String.format(Locale.getDefault(), "%s (%d)", title, unread) : title);
		setVisibility(title == null || mHidden ? GONE : VISIBLE);
	}

	@Override
	public void show(boolean forceShow) {
		mHidden = false;
		if (forceShow) {
			setVisibility(VISIBLE);
		}
	}

	@Override
	public void hide() {
		mHidden = true;
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		af_NotificationsManager.getInstance().show(getContext(), false);
	}
}
