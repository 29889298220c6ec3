package com.galvafen.bq.socket;

import com.galvafen.bq.common.IBQPlugin;

/**
 * Keeps the tracking plugin that was started, for the socket side of the tracking SDK.
 */
public class SocketHolder {

    private static SocketHolder instance;
    private IBQPlugin plugin;

    public static synchronized SocketHolder get() {
        if (instance == null) {
            instance = new SocketHolder();
        }
        return instance;
    }

    public void init(IBQPlugin plugin) {
        this.plugin = plugin;
    }
}
