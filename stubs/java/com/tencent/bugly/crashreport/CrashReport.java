/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crash reporting, not available
 * here). It reports nothing; it keeps the settings it was started with.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Tencent Bugly crash-report service: it reports nothing and only keeps the
 * settings it was started with.
 */
public class CrashReport {

    public static Context context;
    public static String appId;
    public static boolean debug;

    public static void initCrashReport(Context ctx, String id, boolean isDebug) {
        context = ctx;
        appId = id;
        debug = isDebug;
    }
}
