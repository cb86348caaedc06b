/*
 * Loads one downloaded style list into the makeup engine. The list text and its sample image both
 * live in download/list/<listName>/ under the sdcard path.
 */
package com.arcsoft.perfect365;

import com.arcsoft.tool.DeviceUtils;

final class DownloadListTask implements Runnable {
	
	final InitGetDataService service;
	final String listName;
	
	DownloadListTask(InitGetDataService service, String listName) {
		this.service = service;
		this.listName = listName;
	}
	
	@Override
	public final void run() {
	    String des = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + listName + "/" + listName + ".txt";
	    String src;
	    // Large screens use the '_l' sample: listName 'a' gives 'a_l.png' instead of 'a.png'.
	    if (DeviceUtils.isLargeScreen()) {
	        src = listName + "_l.png";
	    }
	    else {
	        src = listName + ".png";
	    }
	    String sample = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + listName + "/" + src;
	    MakeupApp.makeupEngine.loadStyle(des, sample, listName);
	}
}
