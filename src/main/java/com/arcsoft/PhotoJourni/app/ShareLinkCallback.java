package com.arcsoft.PhotoJourni.app;

/**
 * Gets one call per requested link: the link and a status code checked with CloudStatus.isSuccess.
 */
public interface ShareLinkCallback {
    void onLinkReady(String str, int i);
}
