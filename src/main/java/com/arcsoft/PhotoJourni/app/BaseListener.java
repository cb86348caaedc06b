/*
 * Empty marker interface with no methods, so implementors take on no obligations.
 */
package com.arcsoft.PhotoJourni.app;

public interface BaseListener {
}
