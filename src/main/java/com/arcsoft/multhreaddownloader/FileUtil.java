package com.arcsoft.multhreaddownloader;

import java.io.File;

final class FileUtil {
	/** Makes the folder and its parents; true when it exists afterwards. */
	static boolean mkdirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
