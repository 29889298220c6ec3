package com.galvafen.gamedata.utils;

/**
 * Prepares the shared helpers before the init tasks start; the device parameters are filled here
 * once, so the tasks running side by side all write into the same instance.
 */
public class UtilsInitializer {

    private static UtilsInitializer instance;

    public static synchronized UtilsInitializer getInstance() {
        if (instance == null) {
            instance = new UtilsInitializer();
        }
        return instance;
    }

    public void init() {
        DeviceParams.getInstance();
    }
}
