// Stand-in for Google Analytics' Logger (Play services, not on any reachable registry).
package com.google.android.gms.analytics;

public class Logger {

    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    private LogLevel mLogLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        mLogLevel = level;
    }
}
