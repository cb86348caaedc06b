/*
 * Posted after a style tap so the template's button margins are recomputed once the click has been
 * handled.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.Template;

final class RefreshRunnable implements Runnable
{
	final ItemClickListener listener;

	RefreshRunnable(ItemClickListener listener)
	{
		this.listener = listener;
	}

    @Override
	public final void run()
	{
		((Template)this.listener.controller.context).adjustButtonsMargin(false, false);
	}
}
