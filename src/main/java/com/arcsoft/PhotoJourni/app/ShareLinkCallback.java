package com.arcsoft.PhotoJourni.app;

/**
 * Gets one call per requested link: the link and a status code checked with ErrorMapper.isSucceed.
 */
public interface ShareLinkCallback {
    void onLinkReady(String str, int i);
}
