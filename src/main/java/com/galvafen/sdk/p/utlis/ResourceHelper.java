package com.galvafen.sdk.p.utlis;

import android.app.Application;

/**
 * Hands out the resource ids the SDK's screens use. The keys the code passes are the resources
 * themselves, so an id is returned as it is given.
 */
public class ResourceHelper {

    private static ResourceHelper instance;

    private Application application;

    public static ResourceHelper getInstance() {
        if (instance == null) {
            synchronized (ResourceHelper.class) {
                if (instance == null) {
                    instance = new ResourceHelper();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public static int getResourceId(int key) {
        return key;
    }
}
