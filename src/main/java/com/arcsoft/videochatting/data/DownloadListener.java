/*
 * Receives each download's outcome, by task id and local file path.
 */
package com.arcsoft.videochatting.data;

public interface DownloadListener {
    void onDownloadSucceeded(int id, String filename);

    void onDownloadFailed(int id, String filename);
}
