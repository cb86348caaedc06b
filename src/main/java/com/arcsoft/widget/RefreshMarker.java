package com.arcsoft.widget;

/**
 * Marker interface with no methods.
 */
public interface RefreshMarker {
	// Just a Marker interface
}
