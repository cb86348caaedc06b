package com.arcsoft.mirror.ui;

/**
 * Used by menu items.
 *
 */
public interface ItemCallback {
}
