/*
 * Builds and owns the list of hair items. The constructor adds ids 1 to 11, adds each fixed id
 * group whose preference flag is set, adds every downloaded id found on external storage, and then
 * sorts the whole list by ascending id. Callers reach items either by list position (getItemId,
 * getItemIntensity, setItemId) or by searching for an id, and addItem inserts new ids in ascending
 * order.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;

import com.arcsoft.adapter.HairStyleAdapter;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public final class HairStyleList {
	public static int[] groupAIds = {32,34,35};
	public static int[] groupBIds = {30,31,33};
	public static Comparator<HairItem> itemIdComparator = new ItemIdComparator();
	
	Context context;

	private ArrayList<HairItem> items = null;
	
	public ArrayList<HairItem> getItems() {
		return items;
	}

	public HairStyleList(Context context) {
		this.context = context;
		items = new ArrayList<HairItem>();
		addDefaultItems();
		loadDownloadedItems();
		// Needed because downloaded ids such as 12 are appended after the group ids 30 to 35, and
		// file names were sorted as text ("100.png" before "12.png").
		Collections.sort(items, HairStyleList.itemIdComparator);
	}
	
	private void addDefaultItems()
	{
		for (int i = 1; i <= 11; i ++) { //hair list 1-11
			HairItem item = new HairItem(this, i);
			items.add(item);
		}
		if(AppPreferences.isImageInfoFlagSet(context, "I10020141015")) {
			for (int i : groupAIds) {
				HairItem item = new HairItem(this, i);
				items.add(item);
			}
		}
		if(AppPreferences.isImageInfoFlagSet(context, "I10020141018")) {
			for (int i : groupBIds) {
				HairItem item = new HairItem(this, i);
				items.add(item);
			}
        }
	}
	
	/**
	 * Returns true only when the download folder exists. Each file name up to its first dot is
	 * parsed as the id; a name with no dot, or with a non-integer prefix, leaves id 0 and is
	 * skipped.
	 */
	private boolean loadDownloadedItems()
	{
		boolean ret = false;
		String dirPath =MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hair/image/";

		File folder = new File(dirPath);
		if (folder.exists()) {
			String[] filenames = folder.list();
			Arrays.sort(filenames);
			for(int i = 0; i < filenames.length; i ++) {
				String filename = filenames[i];
				int id = 0;
				try{
					id = Integer.parseInt(filename.substring(0, filename.indexOf(".")));
				} catch(Exception e){
				}

				// Ids 1 to 11 and 30 to 35 belong to addDefaultItems, so "14.png" is added when
				// HairStyleAdapter reports id 14 as downloaded, and "32.png" never is.
				if (id > 11 && (id < 30 || id > 35)) {
					if(HairStyleAdapter.isHairDownloaded("" + id)) {
						HairItem item = new HairItem(this, id);
						this.items.add(item);
					}
				}
			}
			ret = true;
		}
		
		return ret;
	}
	
	
	private int size()
	{
		return (items==null?0:items.size());
	}

	private int indexOfId(int id)
	{
		int ret = -1;
		int size = items.size();
		
		for (int i = 0; i < size; i ++) {
			if (items.get(i).getId() == id) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Ignores an id already present; otherwise inserts before the first larger id, so with ids 1,
	 * 2, 5 a call with 3 lands at position 2 and a call with 9 is appended.
	 */
	public final void addItem(int id) {
		int size = items.size();
		for (int i = 0; i < size; i ++) {
			if (items.get(i).getId() == id) {
				return;
			}
		}
		
		for (int i = 0; i < size; i ++) {
			if (items.get(i).getId() > id) {
				items.add(i, new HairItem(this, id));
				return;
			}
		}
		
		items.add(new HairItem(this, id));
	}

	/**
	 * Sets the intensity of the item at list position index; an out-of-range position is ignored.
	 */
	public final void setItemId(int value,int index) {
		if (index<0 || index > size()-1) {
			return;
		}
		items.get(index).setIntensity(value);
	}
	
	public final void setItemEnabled(boolean enabled, int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return;
		}

		items.get(index).setEnabled(enabled);
	}
	
	public final void setItemPixels(int[] pixels, int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return;
		}

		items.get(index).setPixels(pixels);
	}
	
	public final void clear() {
		if (items != null) {
			items.clear();
		}
		items = null;
	}
	
	public final void setItemExtra(int[] info, int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return;
		}
	
		items.get(index).setExtra(info);
	}
	
	public final int getItemId(int index) {
		if (index<0 || index > size()-1) {
			return -1;
		}
		return items.get(index).getId();
	}
	
	/**
	 * Unlike indexOfId, a missing id yields 0, the position of the first item, rather than -1.
	 */
	public final int indexOfIdOrZero(int id) {
		int ret = 0;
		int size = items.size();
		
		for (int i = 0; i < size; i ++) {
			if (items.get(i).getId() == id) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public final int getItemIntensity(int index) {
		if (index<0 || index > size()-1) {
			return 0;
		}		
		return items.get(index).getIntensity();
	}
	
	public final boolean isItemEnabled(int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return false;
		}

		return items.get(index).isEnabled();
	}
	
	/**
	 * A missing id yields a new zero-filled array of 200 ints, while a known id returns whatever
	 * was stored, which is null until setItemPixels is called.
	 */
	public final int[] getItemPixels(int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return new int[200];
		}

		return items.get(index).getPixels();
	}
	
	public final int[] getItemExtra(int id) {
		int index = indexOfId(id);
		if (index == -1) {
			return null;
		}

		return items.get(index).getExtra();
	}
	
}
