/*
 * Holds one process-wide WebSocket manager and exposes connect state, sending and disconnecting on
 * it. init builds and starts the manager from the given settings unless the state flag is 0 or the
 * settings are null. It then notifies every listener added so far; listeners added later are not
 * called back. Until init succeeds, send and isConnect both return false.
 */
package com.galvafen.sdk.common.socket;

import com.galvafen.sdk.common.socket.util.LogUtil;

import java.util.ArrayList;

/**
 * Socket连接
 */

public class SocketClientManager {
    private static SocketClientManager instance;
    private WebSocketManager wsManager;
    private static final int SOCKET_DISABLE = 0;
    private ArrayList<SocketInitListener> socketInitListeners = new ArrayList<>();

    public interface SocketInitListener {
        void initComplete();
    }

    private SocketClientManager() {

    }

    public static synchronized SocketClientManager get() {
        if (instance == null) {
            instance = new SocketClientManager();
        }
        return instance;
    }

    public void init(int wsState, WebSocketSetting webSocketSetting) {
        if (wsState == SOCKET_DISABLE || webSocketSetting == null) {
            return;
        }
        // This replaces any manager from an earlier init.
        wsManager = WebSocketHandler.init(webSocketSetting);
        wsManager.start();
        for (SocketInitListener socketInitListener : socketInitListeners) {
            socketInitListener.initComplete();
        }

    }

    public void disconnection() {
        if (wsManager != null) {
            wsManager.disConnect();
        }
    }

    public boolean isConnect() {
        return wsManager != null && wsManager.isConnect();
    }

    /**
     * The attempt is logged before any check. True only means the message was passed to the
     * manager while it reported a connection; when not connected, the message is dropped rather
     * than queued.
     */
    public boolean send(String msg) {
        LogUtil.i("xy_socket", "send message:" + msg);
        boolean isSend = false;
        if (wsManager == null) {
            return false;
        }
        if (wsManager.isConnect()) {
            wsManager.send(msg);
            isSend = true;
        }
        return isSend;
    }

    public WebSocketManager getWsManager() {
        return wsManager;
    }

    public void addSocketInitListener(SocketInitListener socketInitListener) {
        socketInitListeners.add(socketInitListener);
    }
}
