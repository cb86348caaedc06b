/*
 * Handles a choice in the invite dialog. Option 0 or 1 opens InviteContactsActivity with the
 * option passed as the inviteType extra, and any other option only closes the dialog.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;
import android.content.Intent;

final class InviteDialogClickListener
  implements DialogInterface.OnClickListener
{
  final Template template;
  
  InviteDialogClickListener(Template template)
  {
    this.template = template;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    switch (which)
    {
    case 0: 
      intent.setClass(this.template, InviteContactsActivity.class);
      intent.putExtra("inviteType", which);
      this.template.startActivity(intent);
      break;
    case 1: 
      intent.setClass(this.template, InviteContactsActivity.class);
      intent.putExtra("inviteType", which);
      this.template.startActivity(intent);
    }
    // The dialog is dismissed after every choice.
    dialog.dismiss();
  }
}
