package com.arcsoft.videochatting.ui.popui;

/**
 * Coordinate pair; the AnimationKey sample shows negative values occur.
 */
public  class GlobeDefinition$Point {
public long x;
public long y;
}
