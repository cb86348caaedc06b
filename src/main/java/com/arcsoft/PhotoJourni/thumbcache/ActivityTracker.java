package com.arcsoft.PhotoJourni.thumbcache;

public final class ActivityTracker {
}
