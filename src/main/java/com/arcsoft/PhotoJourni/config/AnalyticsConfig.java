package com.arcsoft.PhotoJourni.config;

public final class AnalyticsConfig {
}
