/*
 * Reports whether an operation succeeded, together with the FolderIdentity it concerns.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.FolderIdentity;

public interface ResultCallback {
	public void onResult(boolean succeed, FolderIdentity identity);
}
