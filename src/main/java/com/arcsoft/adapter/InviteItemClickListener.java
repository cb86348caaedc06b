/*
 * Logs the user out of one of three social accounts from a settings row and resets that row to its
 * not-set look.
 */
package com.arcsoft.adapter;

import android.view.View;

import com.arcsoft.perfect365.BaseSnsActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

final class InviteItemClickListener implements View.OnClickListener {

  private ItemHolder holder;
  private int position;
  final WeiboSettingsAdapter adapter;

  InviteItemClickListener(WeiboSettingsAdapter adapter, int position, ItemHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    // The flag and status text are changed only when that row's entry is non-null.
    if (this.adapter.loggedIn.get(this.position) != null) {
      this.adapter.loggedIn.set(this.position, false);
    }
    this.holder.actionButton.setVisibility(View.GONE);
    this.holder.imageView.setVisibility(View.VISIBLE);
    if (this.adapter.statuses.get(this.position) != null) {
      this.adapter.statuses.set(this.position, this.adapter.context
          .getString(R.string.weibo_notset));
      this.holder.nameView.setText(this.adapter.statuses.get(this.position));
    }
    // Positions 0, 1 and 2 pick the first, second and third account; languageCode 0 selects one
    // set of logout calls and any other value the alternative set, where position 0 needs the
    // adapter's context to be a BaseSnsActivity or the cast throws ClassCastException. Other
    // positions change only the row.
    switch (this.position) {
      case 0:
        if (MakeupApp.languageCode == 0) {
          MakeupApp.userData.logoutFirstSns();
        } else {
          ((BaseSnsActivity) this.adapter.context).logoutFacebook();
        }
        break;
      case 1:
        if (MakeupApp.languageCode == 0) {
          MakeupApp.userData.logoutSecondSns();
        } else {
          MakeupApp.userData.logoutSecondOtherSns();
        }
        break;
      case 2:
        if (MakeupApp.languageCode == 0) {
          MakeupApp.userData.logoutThirdSns();
        } else {
          MakeupApp.userData.logoutThirdOtherSns();
        }
        break;
    }
  }
}
