package com.arcsoft.picture.thumbnail;

/**
 * Plain holder for a thumb's index, path, label and checked state.
 */
public final class ThumbnailItem {
	// the index of this item
	private int index = -1;
	
	// the path of this item
	private String path = null;
	
	// the label of this item
	private String label = null;
	
	// determine whether the thumb is checked.
	private boolean checked = false;
	
	/**
	 * Returns -1 until setIndex has been called.
	 */
	public final int getIndex () {
		
		return index;				
	}
	
	public final void setIndex (int index) {
		
		this.index = index;				
	}
	
	public final void setPath (String path) {
		
		this.path = path;				
	}
	
	public final void setChecked (boolean check) {
		
		this.checked = check;				
	}
	
	public final String getPath () {
		
		return this.path;				
	}
	
	public final void setLabel (String label) {
		
		this.label = label;				
	}
	
	public final String getLabel () {
		
		return this.label;				
	}
	
	public final boolean isChecked () {
		
		return this.checked;				
	}
	
	/**
	 * Returns Object's default text, not the path or label.
	 */
	public final String toString() {
		return super.toString();
	}

}
