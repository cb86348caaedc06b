package com.arcsoft.perfect365;

import android.content.DialogInterface;
import android.content.Intent;

final class InviteDialogClickListener
  implements DialogInterface.OnClickListener
{
  final Template template;
  
  InviteDialogClickListener(Template paramTemplate)
  {
    this.template = paramTemplate;
  }
  
  /**
   * Items 0 and 1 both open InviteContactsActivity with the index as "inviteType"; other indices
   * only dismiss the dialog.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    switch (paramInt)
    {
    case 0: 
      localIntent.setClass(this.template, InviteContactsActivity.class);
      localIntent.putExtra("inviteType", paramInt);
      this.template.startActivity(localIntent);
      break;
    case 1: 
      localIntent.setClass(this.template, InviteContactsActivity.class);
      localIntent.putExtra("inviteType", paramInt);
      this.template.startActivity(localIntent);
    }
    paramDialogInterface.dismiss();
  }
}
