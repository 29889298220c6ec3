package com.ralvenor.huanling.application;

import com.ixlerex.tzchannellibrary.util.AssetProperty;

/**
 * The shell's settings: the game page and the ids it is opened with. init() reads them from the
 * asset CONFIG_FILE; a key that is not there keeps the value below.
 */
public class Constants {

    static final String CONFIG_FILE = "tz_channel_config.properties";

    public static String WEB_GAME_URL = "https://h5.gameservice.example/huanling/index.html";
    public static String APP_ID = "";
    public static String CHANNEL_ID = "";

    public static void init() {
        AssetProperty property = new AssetProperty(MyApplication.getAppContext(), CONFIG_FILE);
        // getConfig falls back to the current value, so a missing key keeps the default; run init
        // before these fields are read.
        WEB_GAME_URL = property.getConfig("WEB_GAME_URL", WEB_GAME_URL);
        APP_ID = property.getConfig("APP_ID", APP_ID);
        CHANNEL_ID = property.getConfig("CHANNEL_ID", CHANNEL_ID);
    }
}
