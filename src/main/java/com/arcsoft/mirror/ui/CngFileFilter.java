package com.arcsoft.mirror.ui;

import java.io.File;
import java.io.FilenameFilter;

// This class is a file filter that accepts files ending with ".cng".
/* package */final class CngFileFilter implements FilenameFilter {
	final MenuBar menuBar;

	CngFileFilter(final MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	// Tests whether or not the specified abstract pathname should be included
	// in a pathname list.
	public final boolean accept(final File dir, final String name) {
		// Directories are rejected even when their names end with the suffix. The match ignores
		// case, so "A.CNG" passes.
		return (!new File(dir, name).isDirectory() && name.toLowerCase().endsWith(".cng"));
	}
}
