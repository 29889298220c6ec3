package com.ralvenor.huanling.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The phone's model, Android version and CPU name, as sent to the game page and the shell server.
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The CPU's name from /proc/cpuinfo (its "Hardware", "model name" or "Processor" line, the
     * first found), or null when none can be read.
     */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            // The first matching line wins, and later lines are not read.
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, such as blank separators, are skipped.
                if (colon < 0) {
                    continue;
                }
                // Keys are trimmed because cpuinfo pads them with tabs. For example, "Hardware\t:
                // X1" gives "X1".
                String key = line.substring(0, colon).trim();
                if ("Hardware".equals(key) || "model name".equals(key) || "Processor".equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // Any read error gives null, the same as finding no matching line.
            return null;
        } finally {
            // Closed on every path, including the early return above.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
