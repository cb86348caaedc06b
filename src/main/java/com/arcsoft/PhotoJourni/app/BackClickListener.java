/*
 * Click handler that makes its view act like the system back key by calling onBackPressed on the
 * stored BindThirdActivity.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class BackClickListener
        implements View.OnClickListener
{
    final BindThirdActivity activity;

    BackClickListener(BindThirdActivity bindThirdActivity)
    {
        this.activity = bindThirdActivity;
    }

    public final void onClick(View view)
    {
        this.activity.onBackPressed();
    }
}
