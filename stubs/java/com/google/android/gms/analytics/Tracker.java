// Stand-in for Google Analytics' Tracker (Play services, not on any reachable registry): each hit is written to the
// log under the tag "GAv4" with the screen name it was sent for.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("GAv4", mTrackingId + " " + params + " screen=" + mScreenName);
    }
}
