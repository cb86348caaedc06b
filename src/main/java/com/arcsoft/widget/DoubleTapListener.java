/*
 * Declares an interface with no methods, giving implementers only a type.
 */
package com.arcsoft.widget;

public abstract interface DoubleTapListener
{
}
