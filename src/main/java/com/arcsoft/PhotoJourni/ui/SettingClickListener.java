/*
 * Opens the settings screen without a show_type extra, for a result with request code 18 and a
 * slide transition. It then registers the host as the TransferController's app callback.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.SettingActivity;
import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.service.TransferController;

final class SettingClickListener
  implements View.OnClickListener
{
  final MenuDrawerLayout layout;
  final ActivityHost activity;

  SettingClickListener(MenuDrawerLayout menuLayout, ActivityHost host)
  {
    this.layout = menuLayout;
    this.activity = host;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent();
    // The intent is built from the host's getContext(), while the launch casts the host itself to
    // Activity, so the host must be an Activity.
    intent.setClass(this.activity.getContext(), SettingActivity.class);
    ((Activity)this.activity).startActivityForResult(intent, 18);
    ((Activity)this.activity).overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
    // Registration happens only after the launch call has been made.
    TransferController.getInstance().setAppCallback(this.activity);
  }
}
