package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class GenderChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final UserInfoActivity activity;
  final GenderChoiceHolder holder;
  final String[] choices;
  
  GenderChoiceClickListener(UserInfoActivity paramUserInfoActivity, GenderChoiceHolder paramGenderChoiceHolder, String[] paramArrayOfString)
  {
    this.activity = paramUserInfoActivity;
    this.holder = paramGenderChoiceHolder;
    this.choices = paramArrayOfString;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The clicked button index is replaced by the holder's last tapped item. choices must have an
    // entry at that index.
    paramInt = this.holder.getSelectedIndex();
    this.activity.sexValueText.setText(this.choices[paramInt]);
  }
}
