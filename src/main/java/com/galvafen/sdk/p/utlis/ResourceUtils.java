package com.galvafen.sdk.p.utlis;

/**
 * Resource look-ups for the channel's fragment host.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The id of the host's fragment container for the given key.
     */
    public static int getContainerId(int key) {
        // Returns the key unchanged when ResourceHelper is not initialised or the key is no
        // reference.
        return ResourceHelper.getResourceId(key);
    }
}
