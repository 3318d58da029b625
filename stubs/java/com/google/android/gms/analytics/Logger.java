// Stand-in for Google Analytics' Logger (Play services, not on any reachable registry).
package com.google.android.gms.analytics;

public class Logger {

    public enum LogLevel { VERBOSE }

    public void setLogLevel(LogLevel level) {
        // the stand-in's trackers log every hit, whatever the level
    }
}
