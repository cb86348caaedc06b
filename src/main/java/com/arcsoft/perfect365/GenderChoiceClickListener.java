/*
 * Confirms the gender dialog. It ignores the button index it receives and instead writes into the
 * activity's gender text the choice that GenderChoiceHolder recorded from the list taps.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class GenderChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final UserInfoActivity activity;
  final GenderChoiceHolder holder;
  final String[] choices;
  
  GenderChoiceClickListener(UserInfoActivity activity, GenderChoiceHolder holder, String[] choices)
  {
    this.activity = activity;
    this.holder = holder;
    this.choices = choices;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    which = this.holder.getSelectedIndex();
    this.activity.sexValueText.setText(this.choices[which]);
  }
}
