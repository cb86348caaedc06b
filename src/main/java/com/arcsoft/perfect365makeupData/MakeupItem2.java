package com.arcsoft.perfect365makeupData;

import com.arcsoft.perfect365.MakeupApp;

import java.io.File;

/**
 * One effect of the mirror's effect bar: an animation with its icon, sold by its code unless free,
 * that is downloaded as a zip and unpacked under download/mirrorAnimations/<id>/<dirName>/.
 */
public final class MakeupItem2 {
	private int id;
	private String name;
	private String code;
	private String category;
	private String subfolder;
	private String dirName;
	private String iconUrl;
	private String downloadUrl;
	private boolean free;
	private String store;
	private String alipay;

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getCode() {
		return code;
	}

	public final String getCategory() {
		return category;
	}

	public final String getSubfolder() {
		return subfolder;
	}

	public final String getDirName() {
		return dirName;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final boolean isFree() {
		return free;
	}

	public final String getStore() {
		return store;
	}

	public final String getAlipay() {
		return alipay;
	}

	/**
	 * Makes the effect's folder, where its downloaded zip is moved and unpacked.
	 */
	public final void prepare() {
		new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/" + id + "/").mkdirs();
	}
}
