package com.galvafen.gamedata.socket;

import com.galvafen.sdk.common.socket.SocketClientManager;

/**
 * Sends the analytics messages over the SDK's stats socket; a message is dropped while the socket
 * is not connected.
 */
public class SocketSender {

    private static SocketSender instance;

    public static synchronized SocketSender getInstance() {
        if (instance == null) {
            instance = new SocketSender();
        }
        return instance;
    }

    public boolean send(String message) {
        return SocketClientManager.get().send(message);
    }

    public void close() {
        SocketClientManager.get().disconnection();
    }
}
