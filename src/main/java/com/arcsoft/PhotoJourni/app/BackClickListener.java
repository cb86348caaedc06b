package com.arcsoft.PhotoJourni.app;

import android.view.View;

/**
 * Sends a click on this view to the activity's onBackPressed, so it behaves like the back key.
 */
final class BackClickListener
        implements View.OnClickListener
{
    final BindThirdActivity activity;

    BackClickListener(BindThirdActivity paramBindThirdActivity)
    {
        this.activity = paramBindThirdActivity;
    }

    public final void onClick(View paramView)
    {
        this.activity.onBackPressed();
    }
}
