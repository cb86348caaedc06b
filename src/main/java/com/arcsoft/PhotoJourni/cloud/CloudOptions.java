/*
 * Mutable holder for cloud settings; host and token are package-private.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class CloudOptions {
    public String appKey;
    public String secret;
    public int type;
    public int width;
    public int height;
    String host;
    String token;
}
