package com.arcsoft.PhotoJourni.util2;

public final class Statistics {
}
