/*
 * Scrolls the style and color strips to their selected items; it is posted so it runs after
 * layout.
 */
package com.arcsoft.perfect365.glassedit;

final class RefreshTask implements Runnable
{
	final HairController controller;

	RefreshTask(HairController controller)
	{
		this.controller = controller;
	}

    @Override
	public final void run()
	{
		this.controller.itemPanel.scrollToSelected();
		this.controller.colorPanel.scrollToSelected();
	}
}
