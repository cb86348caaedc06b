/*
 * Plain data holder for a path, a name and a count.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class FileInfo {
	public String path;
	public String name;
	public int count;

}
