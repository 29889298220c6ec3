/*
 * Holds the options that WebSocketManager reads. Each field has a plain getter and setter with no
 * checks, and the defaults apply until a setter runs.
 */
package com.galvafen.sdk.common.socket;

import java.util.Map;

/**
 * WebSocket 连接配置。
 */
public class WebSocketSetting {

    private String connectUrl;
    /** 连接超时，毫秒 */
    private int connectTimeout = 15 * 1000;
    /** 断开后重连间隔，毫秒 */
    private int reconnectFrequency = 60 * 1000;
    /**
     * False by default, which leaves the network receiver unregistered.
     */
    private boolean reconnectWithNetworkChanged;
    /**
     * Null means no extra headers; the map is read again on every connect.
     */
    private Map<String, String> httpHeaders;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Read only when WebSocketManager is constructed, as milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    /**
     * Read each time a socket closes, so a change applies to the next reconnect.
     */
    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }
}
