/*
 * Receives a download's response text, which is null if fetching threw.
 */
package com.arcsoft.httpclient;

public interface DownloadCallback { 
    void onResult(String responseJSON);
}
