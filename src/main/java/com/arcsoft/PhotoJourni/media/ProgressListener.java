/*
 * Declares no methods, so implementing it requires no code.
 */
package com.arcsoft.PhotoJourni.media;

public interface ProgressListener {
}
