package com.arcsoft.PhotoJourni.config;

/**
 * Settings of the analytics the upload service reports to. No key is shipped: the analytics
 * library in this build is a stand-in that sends nothing.
 */
public final class AnalyticsConfig {
    public static final String FLURRY_API_KEY = "";

    private AnalyticsConfig() {
    }
}
