/*
 * Remembers which item of the gender list was tapped last, so that the dialog's confirm button can
 * read it later through getSelectedIndex.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class GenderChoiceHolder
  implements DialogInterface.OnClickListener
{
  final UserInfoActivity activity;
  private int selectedIndex;
  
  private GenderChoiceHolder(UserInfoActivity activity)
  {
    this.activity = activity;
    // Index 0, the first choice, is reported if the user confirms without tapping any item.
    this.selectedIndex = 0;
  }
  
  GenderChoiceHolder(UserInfoActivity activity, byte unused)
  {
    this(activity);
  }
  
  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }
  
  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.selectedIndex = which;
  }
}
