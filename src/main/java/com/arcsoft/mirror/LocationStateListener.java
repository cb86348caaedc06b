package com.arcsoft.mirror;

/**
 * Marks the screen that a location tracker serves.
 */
interface LocationStateListener
{
}
