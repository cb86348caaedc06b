package com.arcsoft.PhotoJourni.cloud;

/**
 * Constant names match the lowercase file_type values the queries filter on.
 */
public enum TableFile$FILE_TYPE {
		PHOTO, VIDEO, AUDIO, OTHER
}
