/*
 * Extends AccountInfo with name, path and key fields, each written through its own setter, with no
 * getters here.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class UploadParams extends AccountInfo
{
	private String name;
	private String path;
	private String key;
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final void setPath(String path)
	{
		this.path = path;
	}
	
	public final void setKey(String key)
	{
		this.key = key;
	}
}
