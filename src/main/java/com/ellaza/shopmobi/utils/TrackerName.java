package com.ellaza.shopmobi.utils;

/**
 * Keys for the per-instance tracker cache in TrackAnalytics.
 */
public enum TrackerName {
    APP_TRACKER, // Tracker used only in this app.
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
