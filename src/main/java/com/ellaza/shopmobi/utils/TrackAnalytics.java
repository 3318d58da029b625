/*
 * Sends Google Analytics screen views. trackScreen stores the context, turns on verbose library
 * logging, gets the app tracker through getTracker, sets the screen name and sends one app-view
 * hit. getTracker caches one Tracker per TrackerName in an instance map.
 */
package com.ellaza.shopmobi.utils;

import android.content.Context;

import com.ellaza.shopmobi.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class TrackAnalytics {
    private Context mContext;
    private Tracker tracker;
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * Sends a view of the named screen. It sets mContext, so it must be called before getTracker
     * is used.
     */
    public void trackScreen(Context context, String screenName){
        mContext = context;
        GoogleAnalytics.getInstance(mContext).newTracker(PROPERTY_ID);
        GoogleAnalytics.getInstance(mContext).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        tracker = getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Synchronized on the instance so two threads cannot both create a tracker for one name;
     * ECOMMERCE_TRACKER takes the else branch and is built from the same XML as GLOBAL_TRACKER,
     * though cached under its own key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            Tracker tracker;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }
}
