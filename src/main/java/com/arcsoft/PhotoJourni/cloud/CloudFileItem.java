/*
 * Holds a cloud file's id and name, the elements of CloudShareInfo's item list.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class CloudFileItem {

	private String fileId;
	private String fileName;
	
	public final void setFileId(String id) {
		fileId = id;
	}
	
	public final void setFileName(String name) {
		fileName = name;
	}
	
}
