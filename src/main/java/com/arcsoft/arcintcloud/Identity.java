/*
 * Common base for cloud items. The item id and owning account are fixed at construction, while the
 * name, creation and modification times and description are set afterward. Subclasses report File
 * or Folder through getType. The fields are protected, so subclasses and same-package code can
 * reach them directly.
 */
package com.arcsoft.arcintcloud;

import java.util.Date;

public abstract class Identity {

	protected String itemId;

	protected String name;

	protected Date createdTime;

	protected Date modifiedTime;

	protected String description;

	protected CloudStorage account;

	public Identity(String itemId, CloudStorage account) {
		this.itemId = itemId;
		this.account = account;
	}

	public abstract Type getType();

	public final void setCreatedTime(final Date createdTime) {
		this.createdTime = createdTime;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final void setModifiedTime(final Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getItemId() {
		return itemId;
	}

	public final String getName() {
		return name;
	}

	public enum Type {
		File, 
		Folder;
	}
}
