package com.galvafen.sdk.p.utlis;

import android.app.Application;
import android.util.TypedValue;

/**
 * Hands out the resource ids the SDK's screens use. The keys the code passes are the resources
 * themselves: a key is returned as it is given, unless its resource refers to another resource
 * (a layout, a style, a drawable), in which case the resource it refers to is returned.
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
        // Before init, every key is returned unchanged.
        Application app = getInstance().application;
        if (app != null) {
            TypedValue value = new TypedValue();
            try {
                // With resolveRefs false, value.data is the id the key refers to directly, one
                // step only.
                app.getResources().getValue(key, value, false);
                // Only a reference with a nonzero target is followed. Any other value type leaves
                // the key as it is.
                if (value.type == TypedValue.TYPE_REFERENCE && value.data != 0) {
                    return value.data;
                }
            } catch (Exception ignored) {
                // not a resource of this app: the key is the id
            }
        }
        return key;
    }
}
