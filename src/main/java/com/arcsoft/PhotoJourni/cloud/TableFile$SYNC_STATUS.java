package com.arcsoft.PhotoJourni.cloud;

public enum TableFile$SYNC_STATUS {
		/**
		 * Ordinals follow declaration order, so reordering constants changes their ordinal values.
		 */
		ADD, DELETE, UNKNOWN, END 
}
