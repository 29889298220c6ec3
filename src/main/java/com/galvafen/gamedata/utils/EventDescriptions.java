package com.galvafen.gamedata.utils;

import android.util.SparseArray;

/**
 * Text for each monitor tag number the SDK records; an unknown number has none.
 */
public class EventDescriptions {

    private static final SparseArray<String> DESCRIPTIONS = new SparseArray<>();

    static {
        DESCRIPTIONS.put(1000, "app start");
        DESCRIPTIONS.put(1050, "sdk init called");
        DESCRIPTIONS.put(1051, "sdk init start");
        DESCRIPTIONS.put(1101, "data init");
        DESCRIPTIONS.put(1104, "install event start");
        DESCRIPTIONS.put(1105, "install event end");
        DESCRIPTIONS.put(1150, "channel init");
        DESCRIPTIONS.put(1200, "channel init success");
        DESCRIPTIONS.put(2100, "login token request");
        DESCRIPTIONS.put(2150, "login token success");
        DESCRIPTIONS.put(2200, "login success");
        DESCRIPTIONS.put(3000, "server list request");
        DESCRIPTIONS.put(3050, "server list success");
        DESCRIPTIONS.put(4000, "pay start");
        DESCRIPTIONS.put(9001, "activity create");
        DESCRIPTIONS.put(9002, "activity start");
        DESCRIPTIONS.put(9003, "activity resume");
        DESCRIPTIONS.put(9004, "activity pause");
        DESCRIPTIONS.put(9005, "activity stop");
        DESCRIPTIONS.put(9006, "activity destroy");
    }

    public static String describe(int tag) {
        return DESCRIPTIONS.get(tag);
    }
}
