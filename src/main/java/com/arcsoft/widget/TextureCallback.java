/*
 * Called by the upload tasks after each attempt, whether it succeeded or not.
 */
package com.arcsoft.widget;

public interface TextureCallback {
	
	public void onTextureLoaded();

}
