// Stand-in for Google Analytics (Play services, not on any reachable registry): makes the trackers, whose hits go to
// the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;
    private final Context mContext;
    private final Logger mLogger = new Logger();

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        // The tracking id is the resource's entry name, not its XML setting.
        return new Tracker(mContext.getResources().getResourceEntryName(configResId));
    }

    public Logger getLogger() {
        return mLogger;
    }
}
