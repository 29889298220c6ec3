/*
 * Keeps one WebSocket open to the configured URL and reopens it after it closes or fails. start
 * clears the stopped flag, connects and may register a connectivity receiver. Listener callbacks
 * lead to onClosed, which drops the socket and schedules the next connect on a single-thread
 * scheduler. The socket, the pending reconnect and the flags are touched from caller threads,
 * OkHttp callbacks, the scheduler and the receiver, so changes to the socket and the pending
 * reconnect are made under the instance lock. disConnect undoes start, and start works again after
 * it.
 */
package com.galvafen.sdk.common.socket;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.socket.util.LogUtil;
import com.galvafen.sdk.utils.okhttp.OkHttpClient;
import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.Response;
import com.galvafen.sdk.utils.okhttp.WebSocket;
import com.galvafen.sdk.utils.okhttp.WebSocketListener;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 基于 OkHttp WebSocket 的长连接：断开后按 reconnectFrequency 重连，
 * reconnectWithNetworkChanged 时网络变化立即重连。
 */
public class WebSocketManager {

    private static final String TAG = "xy_socket";

    private final WebSocketSetting setting;
    private final OkHttpClient client;
    /**
     * One thread, so scheduled reconnects run one at a time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null from the moment connect creates a socket, including while it is still opening,
     * until onClosed or disConnect clears it.
     */
    private WebSocket webSocket;
    private ScheduledFuture<?> reconnectFuture;
    private BroadcastReceiver networkReceiver;
    private Application application;
    private volatile boolean connected;
    /**
     * Starts true so that nothing connects before start.
     */
    private volatile boolean stopped = true;

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
        // The connect timeout is read once here, so a later change to the setting does not reach
        // this manager.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * connect runs first, so a connectivity broadcast that fires as soon as the receiver is
     * registered finds a socket already opening, and connect returns early.
     */
    public void start() {
        stopped = false;
        connect();
        registerNetworkReceiver();
    }

    public void disConnect() {
        // Set before taking the lock so that a reconnect already queued on the scheduler, or a
        // broadcast arriving now, finds stopped and does nothing.
        stopped = true;
        synchronized (this) {
            if (reconnectFuture != null) {
                reconnectFuture.cancel(false);
                reconnectFuture = null;
            }
            if (webSocket != null) {
                // Clearing webSocket right after close makes the listener's later onClosed for
                // this socket look stale, so no reconnect is scheduled; 1000 is the normal-closure
                // code.
                webSocket.close(1000, "disconnect");
                webSocket = null;
            }
        }
        connected = false;
        if (networkReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // that case is ignored here.
                application.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            networkReceiver = null;
        }
    }

    public boolean isConnect() {
        return connected;
    }

    public void send(String msg) {
        // The field is read once so a concurrent disConnect cannot null it between the check and
        // the call; with no socket, the message is dropped.
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send(msg);
        }
    }

    private synchronized void connect() {
        // Returns early when stopped, when already open, or when a socket is still opening, so
        // repeated triggers never make a second socket.
        if (stopped || connected || webSocket != null) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(setting.getConnectUrl());
        Map<String, String> headers = setting.getHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        LogUtil.i(TAG, "connect " + setting.getConnectUrl());
        webSocket = client.newWebSocket(builder.build(), new Listener());
    }

    private synchronized void scheduleReconnect(long delayMs) {
        // A pending reconnect absorbs new requests, so several closes in a row give one connect; a
        // cancelled future counts as done and can be replaced. Example: with the default
        // reconnectFrequency of 60000, a close at time t leads to a connect at t + 60 s.
        if (stopped || (reconnectFuture != null && !reconnectFuture.isDone())) {
            return;
        }
        reconnectFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private synchronized void onClosed(WebSocket socket) {
        // Ignores callbacks from a socket that was replaced or cleared by disConnect.
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        connected = false;
        scheduleReconnect(setting.getReconnectFrequency());
    }

    /**
     * The network-change reconnect needs a receiver; it is registered on the SDK's application.
     */
    private void registerNetworkReceiver() {
        application = CoreInnerSDK.getInstance().getApplication();
        if (!setting.isReconnectWithNetworkChanged() || application == null || networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only while not connected and when the broadcast does not report a loss of
                // all connectivity. The delayed reconnect is cancelled so that
                // scheduleReconnect(0) can replace it with an immediate one.
                if (!connected && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    synchronized (WebSocketManager.this) {
                        if (reconnectFuture != null) {
                            reconnectFuture.cancel(false);
                        }
                    }
                    scheduleReconnect(0);
                }
            }
        };
        application.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (WebSocketManager.this) {
                // True only for the current socket, so a replaced socket that opens late cannot
                // mark the manager connected.
                connected = socket == webSocket;
            }
            LogUtil.i(TAG, "connected");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            LogUtil.i(TAG, "receive message:" + text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Echoes the peer's close code so the close handshake completes and OkHttp goes on to
            // onClosed.
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            LogUtil.i(TAG, "closed " + code + " " + reason);
            WebSocketManager.this.onClosed(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            LogUtil.e(TAG, "failure", t);
            // A failure is handled like a close: the socket is dropped and a reconnect is
            // scheduled.
            WebSocketManager.this.onClosed(socket);
        }
    }
}
