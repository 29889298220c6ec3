package com.galvafen.sdk.common.socket;

/**
 * 创建 WebSocketManager。
 */
final class WebSocketHandler {

    private WebSocketHandler() {
    }

    static WebSocketManager init(WebSocketSetting setting) {
        return new WebSocketManager(setting);
    }
}
