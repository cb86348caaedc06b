/*
 * Response type whose getFolders returns the stored list itself.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.util.List;

public class FolderListResult extends ResponseInfo
{
	private List<NamedItem> folders;
	public final List<NamedItem> getFolders()
	{
		return this.folders;
	}
}
