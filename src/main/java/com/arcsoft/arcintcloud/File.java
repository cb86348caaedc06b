/*
 * A file item in a cloud account. It extends Identity with a size, a path, a cached flag, a list
 * of child ImageInfo entries and detail maps keyed by TypeFileDetailInfo. The detail store is
 * created on the first putDetails call, so getDetails returns null before then and for any type
 * never stored. The setters keep the given references without copying them.
 */
package com.arcsoft.arcintcloud;

import java.util.ArrayList;
import java.util.HashMap;

public final class File extends Identity {
	
	protected long size;
	
	protected ArrayList<ImageInfo> children;
	
	protected boolean cached;
	
	protected String path;
	
	
	private HashMap<TypeFileDetailInfo, HashMap<String, Object>> details;
	
	public File(String itemId, CloudStorage account, String path) {
		super(itemId, account);
		this.path = path;
	}
	
	@Override
	public final Type getType() {
		return Type.File;
	}
	
	/**
	 * Returns the same map that putDetails stored, so changes the caller makes to it also show in
	 * this file.
	 */
	public final HashMap<String, Object> getDetails(TypeFileDetailInfo type) {
		HashMap<String, Object> value = null;
		if (this.details != null) {
			value = this.details.get(type);
		}
		
		if (value == null) {
			return null;
		}
		
		return value;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	/**
	 * A second put for the same type replaces the first map; storing a null map makes that type
	 * read as missing.
	 */
	public final void putDetails(TypeFileDetailInfo type, HashMap<String, Object> details) {
		if (this.details == null) {
			this.details = new HashMap<TypeFileDetailInfo, HashMap<String,Object>>();
		}
		this.details.put(type, details);
	}

	public final void setPath(final String path) {
		this.path = path;
	}

	public final void setChildren(ArrayList<ImageInfo> children) {
		this.children = children;
	}

	public final void setCached(boolean cached) {
		this.cached = cached;
	}

	public final String getPath() {
		return path;
	}
	
	public final ArrayList<ImageInfo> getChildren() {
		return children;
	}

	/**
	 * Kinds of per-file detail: Exif data and face info.
	 */
	public enum TypeFileDetailInfo {
		FDI_Exif,
		FDI_FaceInfo
	}
}
