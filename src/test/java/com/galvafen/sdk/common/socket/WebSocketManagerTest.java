/*
 * Checks WebSocketManager against a minimal WebSocket server built on a ServerSocket. Each
 * accepted socket is queued in connections and served on its own thread. That thread completes the
 * handshake, reports the User header and unmasks text frames into received. The test waits for a
 * connection, checks the header and one sent message, then closes the server side of the socket.
 * It expects the manager to notice the drop, connect again with the header, and stay down after
 * disConnect.
 */
package com.galvafen.sdk.common.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stats socket (SocketConnectTask -> SocketClientManager): the "User" header reaches the
 * server, messages are sent once connected, and a dropped connection is opened again after the
 * reconnect interval.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    private ServerSocket server;
    /**
     * Filled from the session threads and read with timed polls, so the test fails instead of
     * hanging if nothing arrives.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Accepted sockets in order, so the test can close the current connection from the server
     * side.
     */
    private final BlockingQueue<Socket> connections = new LinkedBlockingQueue<>();

    /** A bare WebSocket server: handshake, then text frames into `received`. */
    private String serve() throws Exception {
        // Port 0 and the loopback address: a free local port, with a backlog of 5 pending
        // connections.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            // Ends when the socket is closed in stop, because accept then throws.
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    new Thread(() -> session(socket)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return "ws://127.0.0.1:" + server.getLocalPort() + "/wss/notify";
    }

    private void session(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Reads one byte at a time until the blank line that ends the headers; ISO-8859-1 maps
            // each byte to one char, so the check works on raw bytes.
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            String key = null;
            for (String line : head.toString("UTF-8").split("\r\n")) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    // 18 is the length of "sec-websocket-key:". That name is matched in any case,
                    // while "User:" must match exactly.
                    key = line.substring(18).trim();
                } else if (line.startsWith("User:")) {
                    received.add("header " + line.substring(5).trim());
                }
            }
            // The RFC 6455 accept value: SHA-1 of the client key followed by the fixed GUID,
            // Base64-encoded.
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            while (true) {
                // The low four bits of the first byte are the opcode: 1 (text) is kept, and any
                // other, such as close (8), ends the session.
                int op = in.read() & 0x0f;
                // The mask bit is dropped. A length of 126 means the real length follows as two
                // big-endian bytes, e.g. 0x01 0x2C gives 300.
                int len = in.read() & 0x7f;
                if (len == 126) {
                    len = (in.read() << 8) | in.read();
                }
                // Client frames carry a four-byte mask, which is XORed over the payload in turn:
                // byte i uses mask[i % 4].
                byte[] mask = in.readNBytes(4);
                byte[] payload = in.readNBytes(len);
                for (int i = 0; i < len; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (op == 1) {
                    received.add(new String(payload, StandardCharsets.UTF_8));
                } else {
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private static boolean waitFor(WebSocketManager manager, boolean connected) throws InterruptedException {
        // Polls every 10 ms, at most 500 times (about 5 s), until the connection state matches.
        for (int i = 0; i < 500 && manager.isConnect() != connected; i++) {
            Thread.sleep(10);
        }
        return manager.isConnect() == connected;
    }

    @Test
    public void connectsWithHeaderSendsAndReconnectsAfterDrop() throws Exception {
        WebSocketSetting setting = new WebSocketSetting();
        setting.setConnectUrl(serve());
        setting.setConnectTimeout(15 * 1000);
        setting.setReconnectFrequency(300);
        setting.setHttpHeaders(Collections.singletonMap("User", "{\"route\":\"log,sdk-statistics\"}"));
        WebSocketManager manager = WebSocketHandler.init(setting);
        manager.start();

        assertTrue(waitFor(manager, true));
        assertEquals("header {\"route\":\"log,sdk-statistics\"}", received.poll(5, TimeUnit.SECONDS));
        manager.send("{\"op_type\":10200}");
        assertEquals("{\"op_type\":10200}", received.poll(5, TimeUnit.SECONDS));

        // Closing the server side of the first connection simulates a dropped link.
        connections.take().close();
        assertTrue(waitFor(manager, false));
        assertTrue(waitFor(manager, true));
        // The header arriving a second time proves a fresh handshake was made on reconnect.
        assertEquals("header {\"route\":\"log,sdk-statistics\"}", received.poll(5, TimeUnit.SECONDS));

        manager.disConnect();
        // After disConnect the manager reports false at once, without waiting.
        assertFalse(manager.isConnect());
    }
}
