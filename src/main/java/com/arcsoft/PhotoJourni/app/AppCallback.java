package com.arcsoft.PhotoJourni.app;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public abstract interface AppCallback {}
