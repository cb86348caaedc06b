package com.arcsoft.videochatting.jni;

import com.arcsoft.perfect365.MakeupApp;

/**
 * Where the plug-in templates live on the SD card. A feature's archive is saved in its template
 * folder and unzipped there into "t<plugin>_<feature>/".
 */
public class VCCommen {

	/**
	 * The template folder of one feature, ending in "/".
	 */
	public static String getTemplatePath(int pluginId, int featureId) {
		return MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/plugin/" + pluginId + "/" + featureId + "/";
	}

	/**
	 * The unzipped template of one feature, ending in "/".
	 */
	public static String getTemplate(int pluginId, long featureId) {
		return getTemplatePath(pluginId, (int) featureId) + "t" + pluginId + "_" + featureId + "/";
	}
}
