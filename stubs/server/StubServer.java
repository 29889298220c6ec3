/*
 * Stand-in for the game server (not part of the app): one JDK-only program that answers every
 * endpoint the app calls under the *.example hosts, over https (443) and http (80) on 127.0.0.1,
 * plus the stats web socket. State lives in memory (see GameApi). This file holds the plumbing:
 * a small HTTP/1.1 server over plain and TLS server sockets (the JDK's com.sun.net.httpserver
 * refuses request paths that start with "//", which AGE_NOTE's URL has, and has no protocol
 * upgrade for the web socket), routing, the JSON reader/writer, the web socket, the admin
 * endpoints under /_stub/ and what the stand-in received. Started by stubs/server/start.sh.
 */
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    interface Handler { Object handle(Req q) throws Exception; }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Everything received, newest last (analytics uploads, socket frames, API calls). */
    static final List<Map<String, Object>> RECEIVED = new ArrayList<>();
    static final Object LOCK = new Object();
    static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void main(String[] a) throws Exception {
        String ks = a[0], pass = a[1];
        int https = a.length > 2 ? Integer.parseInt(a[2]) : 443, http = a.length > 3 ? Integer.parseInt(a[3]) : 80;
        GameApi.reset();
        GameApi.routes(ROUTES);
        adminRoutes();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, pass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        listen(ssl.getServerSocketFactory().createServerSocket(https, 50, local));
        listen(new ServerSocket(http, 50, local));
        System.out.println("stub server on 127.0.0.1:" + https + " (https) and :" + http + " (http)");
    }

    static void listen(ServerSocket ss) {
        new Thread(() -> {
            while (true) {
                try { Socket s = ss.accept(); POOL.execute(() -> connection(s)); }
                catch (IOException e) { e.printStackTrace(); }
            }
        }).start();
    }

    /** One keep-alive connection: requests in turn until the client closes or upgrades to a web socket. */
    static void connection(Socket s) {
        try (s) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                Req q = read(line, in);
                if ("websocket".equalsIgnoreCase(q.headers.get("upgrade"))) {
                    s.setSoTimeout(0);
                    webSocket(q, in, out);
                    return;
                }
                Object res;
                synchronized (LOCK) {
                    if (!q.path.startsWith("/_stub/")) record(q, q.method, q.json != null ? q.json : q.p);
                    res = answer(q);
                }
                Raw r = res instanceof Raw ? (Raw) res : Raw.text("application/json; charset=utf-8", Json.write(res));
                // Any status other than 200, 206 and 404 gets the reason phrase "Unavailable", so
                // a 503 goes out as "503 Unavailable" instead of the standard "Service
                // Unavailable", and a 500 would also read "Unavailable".
                out.write(("HTTP/1.1 " + r.http + (r.http == 200 ? " OK" : r.http == 206 ? " Partial Content" : r.http == 404 ? " Not Found" : " Unavailable")
                        + "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.bytes.length + "\r\n" + r.header + "\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                if (!q.method.equals("HEAD")) out.write(r.bytes);
                out.flush();
                if ("close".equalsIgnoreCase(q.headers.get("connection")) || line.endsWith("HTTP/1.0")) return;
            }
        } catch (IOException ignored) {
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    static Object answer(Req q) {
        Handler h = ROUTES.get(q.host + q.path);
        if (h == null) h = ROUTES.get(q.path);
        if (h == null) h = ROUTES.get(q.host + "/*");
        if (h == null) return new Raw(404, "application/json; charset=utf-8",
                Json.write(env(404, "no such endpoint: " + q.path, null)).getBytes(StandardCharsets.UTF_8));
        Object down = GameApi.cfg.get("down");
        if (down instanceof Map && ((Map<?, ?>) down).get(q.path) != null) return new Raw(503, "text/plain", new byte[0]);
        try {
            Object fail = GameApi.cfg.get("fail");
            Map<?, ?> forced = fail instanceof Map ? (Map<?, ?>) ((Map<?, ?>) fail).get(q.path) : null;
            if (forced != null && !q.path.startsWith("/_stub/"))
                throw new Fail(((Number) forced.get("status")).intValue(), String.valueOf(forced.get("msg")));
            Object data = h.handle(q);
            return data instanceof Raw ? data : env(200, "success", data);
        } catch (Fail f) {
            return env(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return env(500, "server error: " + e, null);
        }
    }

    static Map<String, Object> env(int status, String msg, Object data) {
        return Json.obj("status", status, "msg", msg, "data", data);
    }

    /** Request line, headers and body (Content-Length or chunked); "//" in paths counts as "/". */
    static Req read(String line, InputStream in) throws IOException {
        Req q = new Req();
        String[] parts = line.split(" ");
        q.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        if (target.matches("https?://.*")) target = target.replaceFirst("https?://[^/]*", "");
        int qm = target.indexOf('?');
        q.path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("/{2,}", "/");
        if (qm >= 0) form(target.substring(qm + 1), q.p);
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) q.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
        }
        q.host = q.headers.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(q.headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
                body.write(in.readNBytes(n));
            while (!readLine(in).isEmpty()) { } // trailers
        } else if (q.headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(q.headers.get("content-length"))));
        }
        q.body = body.toString(StandardCharsets.UTF_8);
        String type = q.headers.getOrDefault("content-type", "");
        if (type.contains("json") || q.body.startsWith("{") || q.body.startsWith("[")) {
            try {
                q.json = Json.parse(q.body);
                if (q.json instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) q.json).entrySet())
                    q.p.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
            } catch (RuntimeException ignored) { q.json = null; }
        } else if (type.contains("boundary=")) { // multipart: text parts as params, files as "<name>" -> "file:<filename>:<bytes>"
            String b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.toString(StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (h < 0 || !m.find()) continue;
                String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                q.p.put(m.group(1), m.group(3) != null ? "file:" + m.group(3) + ":" + v.length()
                        : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(q.body, q.p);
        }
        return q;
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void record(Req q, String method, Object what) {
        RECEIVED.add(Json.obj("time", System.currentTimeMillis(), "host", q.host, "method", method, "path", q.path, "params", what));
        if (RECEIVED.size() > 2000) RECEIVED.remove(0);
    }

    // ---------------------------------------------------------------- admin (/_stub/...)

    static void adminRoutes() {
        ROUTES.put("/_stub/config", q -> {
            if (q.json instanceof Map) merge(GameApi.cfg, (Map<?, ?>) q.json);
            return GameApi.cfg;
        });
        ROUTES.put("/_stub/received", q -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : RECEIVED)
                if ((q.s("path").isEmpty() || q.s("path").equals(m.get("path"))) && (Long) m.get("time") >= q.l("since", 0)) out.add(m);
            return out;
        });
        ROUTES.put("/_stub/ping", q -> "pong");
        ROUTES.put("/_stub/shutdown", q -> { new Thread(() -> { sleep(300); System.exit(0); }).start(); return "bye"; });
        // config back to the start and received cleared; users, tokens and orders stay unless all=1
        ROUTES.put("/_stub/reset", q -> {
            if (q.s("all").equals("1")) GameApi.reset(); else GameApi.cfg = GameApi.defaultConfig();
            RECEIVED.clear();
            return GameApi.cfg;
        });
        ROUTES.put("/_stub/state", q -> GameApi.state());
        ROUTES.put("/_stub/wx_scan", GameApi::wxScan);
        ROUTES.put("/_stub/pay", GameApi::payOrder);
        ROUTES.put("/_stub/seed", GameApi::seed);
    }

    static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException ignored) { } }

    /** Deep merge of the admin body into the config; a null value removes the key. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> into, Map<?, ?> from) {
        for (Map.Entry<?, ?> e : from.entrySet()) {
            String k = String.valueOf(e.getKey());
            Object old = into.get(k), v = e.getValue();
            if (v == null) into.remove(k);
            else if (old instanceof Map && v instanceof Map) merge((Map<String, Object>) old, (Map<?, ?>) v);
            else into.put(k, v);
        }
    }

    // ---------------------------------------------------------------- web socket (RFC 6455, minimal)

    /** Minimal RFC 6455 server side: text frames are recorded, pings answered, close echoed. */
    static void webSocket(Req q, InputStream in, OutputStream out) throws IOException {
        MessageDigest sha1;
        try { sha1 = MessageDigest.getInstance("SHA-1"); } catch (Exception e) { throw new IOException(e); }
        String accept = Base64.getEncoder().encodeToString(sha1
                .digest((q.headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        synchronized (LOCK) { record(q, "WS-OPEN", Json.obj("User", q.headers.get("user"))); }
        DataInputStream d = new DataInputStream(in);
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        try {
            while (true) {
                // Opcodes 0 (continuation), 1 (text) and 2 (binary) all reach the message buffer,
                // so binary messages are decoded as UTF-8 and recorded like text, whereas RFC 6455
                // keeps opcode 2 as raw binary data.
                int b0 = d.readUnsignedByte(), b1 = d.readUnsignedByte(), op = b0 & 15;
                long len = b1 & 127;
                if (len == 126) len = d.readUnsignedShort(); else if (len == 127) len = d.readLong();
                byte[] mask = new byte[4];
                // An unmasked client frame is accepted here and read with an all-zero mask,
                // whereas RFC 6455 requires the server to close the connection when a client frame
                // is not masked.
                if ((b1 & 128) != 0) d.readFully(mask);
                byte[] data = new byte[(int) len];
                d.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                if (op == 8) { frame(out, 8, data); break; }
                if (op == 9) { frame(out, 10, data); continue; }
                if (op == 10) continue;
                msg.write(data);
                if ((b0 & 128) != 0) {
                    String text = msg.toString(StandardCharsets.UTF_8);
                    msg.reset();
                    synchronized (LOCK) { record(q, "WS", text); }
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (LOCK) { record(q, "WS-CLOSE", null); }
        }
    }

    static void frame(OutputStream out, int op, byte[] data) throws IOException {
        out.write(128 | op);
        out.write(data.length); // control frames carry at most 125 bytes
        out.write(data);
        out.flush();
    }
}

/** One request as the handlers see it: params merged from the query and a form or JSON body. */
final class Req {
    String host, method, path, body = "";
    final Map<String, String> headers = new HashMap<>(), p = new LinkedHashMap<>();
    Object json;

    String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    long l(String k, long def) { try { return Long.parseLong(s(k)); } catch (Exception e) { return def; } }
}

/** A refusal: answered as {"status":code,"msg":msg,"data":null}. */
final class Fail extends RuntimeException {
    final int code;
    Fail(int code, String msg) { super(msg); this.code = code; }
}

/** A reply that is not the JSON envelope (pages, plain numbers, images). */
final class Raw {
    final int http; final String type; final byte[] bytes;
    String header = ""; // extra header lines, each ending in CRLF
    Raw(int http, String type, byte[] bytes) { this.http = http; this.type = type; this.bytes = bytes; }
    static Raw text(String type, String s) { return new Raw(200, type, s.getBytes(StandardCharsets.UTF_8)); }
}

// ---------------------------------------------------------------- JSON

final class Json {
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

    static void write(Object o, StringBuilder b) {
        // Numbers are appended with their Java toString, so a Double NaN or Infinity is written as
        // a bare NaN or Infinity, which standard JSON does not allow.
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) o) { if (!first) b.append(','); first = false; write(e, b); }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static Object parse(String s) {
        int[] at = {0};
        Object v = value(s, at);
        ws(s, at);
        if (at[0] != s.length()) throw new IllegalArgumentException("trailing text");
        return v;
    }

    static void ws(String s, int[] at) { while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++; }

    static Object value(String s, int[] at) {
        ws(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            ws(s, at);
            if (s.charAt(at[0]) == '}') { at[0]++; return m; }
            while (true) {
                ws(s, at);
                String k = (String) value(s, at);
                ws(s, at);
                // The character after a key is skipped without checking that it is a colon, so
                // {"a"x1} parses here although a standard JSON parser rejects it.
                at[0]++; // ':'
                m.put(k, value(s, at));
                ws(s, at);
                // Any character other than the closer counts as a separator, so {"a":1;"b":2} and
                // [1;2] are accepted here, where standard JSON allows only a comma.
                if (s.charAt(at[0]++) == '}') return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            ws(s, at);
            if (s.charAt(at[0]) == ']') { at[0]++; return l; }
            while (true) {
                l.add(value(s, at));
                ws(s, at);
                if (s.charAt(at[0]++) == ']') return l;
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch == '\\') {
                    ch = s.charAt(++at[0]);
                    if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16); at[0] += 4; }
                    else if (ch == 'n') ch = '\n'; else if (ch == 't') ch = '\t'; else if (ch == 'r') ch = '\r';
                    else if (ch == 'b') ch = '\b'; else if (ch == 'f') ch = '\f';
                }
                b.append(ch);
            }
            at[0]++;
            return b.toString();
        }
        int st = at[0];
        while (at[0] < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String w = s.substring(st, at[0]);
        if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
        if (w.equals("null")) return null;
        if (w.matches("-?\\d+")) return Long.valueOf(w);
        // Bare words that are not true, false, null or a plain integer go to Double.valueOf, which
        // also takes forms JSON forbids, such as "NaN", "Infinity", "+1" or "1.". A run of digits
        // too long for a long makes Long.valueOf throw instead of giving a number, and read() then
        // leaves q.json null.
        return Double.valueOf(w);
    }
}
