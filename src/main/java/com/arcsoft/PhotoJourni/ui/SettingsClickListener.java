/*
 * Opens the settings screen in its settings view when the bound view is clicked, for a result with
 * request code 18 and a slide transition; the host is cast to Activity, so it must be one.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.SettingActivity;
import com.arcsoft.PhotoJourni.AnimIds;

final class SettingsClickListener
  implements View.OnClickListener
{
  final MenuDrawerLayout layout;
  final ActivityHost activity;

  SettingsClickListener(MenuDrawerLayout menuLayout, ActivityHost host)
  {
    this.layout = menuLayout;
    this.activity = host;
  }

  public final void onClick(View view)
  {
    Intent intent = new Intent((Activity)this.activity, SettingActivity.class);
    // Apart from this show_type value, the launch is the same as in AccountClickListener.
    intent.putExtra("show_type", "show_type_settings");
    ((Activity)this.activity).startActivityForResult(intent, 18);
    ((Activity)this.activity).overridePendingTransition(AnimIds.slideInId, AnimIds.slideOutId);
  }
}
