/*
 * Makes one MD5 session id per process on first request and reuses it, and supplies fresh UUIDs
 * without dashes.
 */
package com.galvafen.sdk.common.utils;

import com.galvafen.sdk.common.encryption.MD5;

import java.util.UUID;

public class GeneralUtils {

    private static String mSessionId = "";

    public static String getSessionId() {
        if (mSessionId == null || "".equals(mSessionId)) {
            mSessionId = sidCreator();
        }
        return mSessionId;
    }

    private static String sidCreator() {
        String uuid = UUID.randomUUID().toString();
        // A six-digit number from 100000 to 999999, appended to the UUID before hashing.
        int random = (int) ((Math.random() * 9 + 1) * 100000);
        return MD5.md5(uuid + random);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }
}
