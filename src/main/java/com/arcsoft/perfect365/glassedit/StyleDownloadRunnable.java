package com.arcsoft.perfect365.glassedit;

import android.os.Message;

import com.arcsoft.perfect365makeupengine.MakeupTemplateLoader;

/**
 * Background task that installs the template data of a style.
 *
 * Started by {@link StyleItemClickListener} when the data of a tapped style
 * isn't present on the device. Afterwards it sends message 9 with the style ID
 * to the controller's handler; on failure it also sends an empty message 9.
 */
final class StyleDownloadRunnable implements Runnable {
	/** Back-reference to the owning StyleItemClickListener. */
	final StyleItemClickListener owner;

	/** The style's template string passed to the loader. */
	final String styleText;

	/** The ID of the style being installed. */
	final int styleId;

	StyleDownloadRunnable(StyleItemClickListener owner, String styleText, int styleId) {
		this.owner = owner;
		this.styleText = styleText;
		this.styleId = styleId;
	}

	@Override
	public final void run() {
		// Runs off the UI thread and reaches the UI only through the handler. On success it sends
		// one message 9 with arg1 = styleId.
		if (MakeupTemplateLoader.installTemplates(owner.owner.context, styleText)) {
			if (owner.owner.handler != null) {
				// Notify the handler, including the style ID
				Message msg = owner.owner.handler.obtainMessage(9);
				msg.arg1 = styleId;
				owner.owner.handler.sendMessage(msg);
			}
		} else {
			// On failure it sends that same message plus an empty message 9 with arg1 0. With a
			// null handler nothing is sent.
			if (owner.owner.handler != null) {
				Message msg = owner.owner.handler.obtainMessage(9);
				msg.arg1 = styleId;
				owner.owner.handler.sendMessage(msg);
				owner.owner.handler.sendEmptyMessage(9);
			}
		}
	}
}
