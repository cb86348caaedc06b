/*
 * Wraps a list of Param objects that starts empty and is filled through getParams. Each method
 * ending in At forwards to the Param at that list position, so an index outside the list throws
 * IndexOutOfBoundsException. The selected value is stored here but never read.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

public final class ParamGroup {
	private ArrayList<Param> params = new ArrayList<Param>();

	public final ArrayList<Param> getParams() {
		return params;
	}
	
	public final void setSelected(int selected){
		this.selected = selected;
	}
	
	
	public final void setIndexAt(int sIndex, int index){
		params.get(index).setIndex(sIndex);
	}
	
	public final void setEnabledAt(boolean enabled, int index){
		params.get(index).setEnabled(enabled);
	}
	
	public final void setDataAt(int[] data, int index){
		params.get(index).setData(data);
	}
	
	public final int getIndexAt(int index){
		return params.get(index).getIndex();
	}
	
	public final boolean isEnabledAt(int index){
		return params.get(index).isEnabled();
	}
	
	public final int[] getDataAt(int index){
		return params.get(index).getData();
	}
	
	private int selected;

}
