/*
 * Modal spinner dialog in the loadingDialog style; -2 is WRAP_CONTENT for both sizes.
 * setCancelable(false) means the back key cannot close it, so code must dismiss it.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.arcsoft.PhotoJourni.StyleRes;

public final class LoadingDialog extends Dialog
{

	final PhotoBrowser owner;

	public LoadingDialog(PhotoBrowser photoBrowser, Context context)
	{
		super(context, StyleRes.loadingDialog);
		owner = photoBrowser;
		ProgressBar progressBar = new ProgressBar(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
		addContentView(progressBar, layoutParams);
		setCancelable(false);
	}
}
