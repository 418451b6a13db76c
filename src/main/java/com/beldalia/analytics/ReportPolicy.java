/*
 * Integer codes for report policies; only three are public, and the rest are visible within this
 * package only.
 */
package com.beldalia.analytics;

public class ReportPolicy {
    public static final int BATCH_AT_LAUNCH = 1;
    public static final int DAILY = 4;
    public static final int BATCH_BY_INTERVAL = 6;
    static final int REALTIME = 0;
    static final int BATCH_ON_WIFI = 2;
    static final int BATCH_ON_EXIT = 3;
    static final int BATCH_BY_COUNT = 5;
}
