package com.ralvenor.huanling.application;

import android.content.Context;

import com.ralvenor.huanling.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the third-party services of the shell: the Bugly crash reports.
 */
public class UpSdkData {

    static final String BUGLY_APP_ID = "tz-huanling";

    public static void BuglyInit(Context context) {
        // The third argument is Bugly's debug switch, on only in debug builds.
        CrashReport.initCrashReport(context, BUGLY_APP_ID, BuildConfig.DEBUG);
    }
}
