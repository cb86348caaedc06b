/*
 * Declares no methods; implementing it adds only the type.
 */
package com.arcsoft.widget;

public interface Marker {
}
