/*
 * EffectListener that only stores the browser; it defines no methods of its own.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.effect.EffectListener;

final class OwnerLink implements EffectListener
{
	final PhotoBrowser owner;

	OwnerLink(PhotoBrowser photoBrowser)
	{
		owner = photoBrowser;
	}
}
