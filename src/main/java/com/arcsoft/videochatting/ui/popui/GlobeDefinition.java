package com.arcsoft.videochatting.ui.popui;

public final class GlobeDefinition {

	/**
	 * Starts at -1, outside every PluginID value.
	 */
	public static int selectedPlugin   = -1;

	public static boolean enabled=false;

	/**
	 * These are boxed, so compare them with equals rather than ==.
	 */
	public static final Integer MODE_OFF = 0;
	public static final Integer MODE_ON  = 1;

	public GlobeDefinition() {}

}
