/*
 * Runs DownLoadManager against a local HTTP server that serves a fixed 200 KiB byte pattern. The
 * server honours Range requests and logs every Range header it receives. A Recorder collects the
 * download callbacks and notes any that arrive off the main thread. The test downloads the whole
 * file, then cuts it to 1000 bytes and downloads again, expecting a resumed request and identical
 * bytes both times.
 */
package com.galvafen.sdk.common.manager.download;

import static com.galvafen.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade download (UpgradeFragment): onStart(total), rising progress up to 1, then
 * onSuccess(path) with the whole file, every callback on the main thread; a partly downloaded
 * file is continued with a Range request.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    private HttpServer server;
    /**
     * The patterned bytes let a byte-by-byte comparison catch any data written at the wrong offset
     * on resume.
     */
    private final byte[] apk = new byte[200 * 1024];
    private final List<String> ranges = new ArrayList<>();

    private String serve() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // The product is truncated to its low byte, e.g. i = 9 gives 279, stored as 23.
            apk[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free loopback port; the chosen port goes into the
        // returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf turns an absent header into "null", so the log records plain requests
            // as well as ranged ones.
            ranges.add(String.valueOf(range));
            // Stripping non-digits turns "bytes=1000-" into 1000; only the open-ended "bytes=N-"
            // form yields the offset this way.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and only the remaining bytes, e.g. 204800 - 1000 = 203800;
            // a plain request gets 200 and the whole file.
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    static class Recorder implements DownLoader.DownLoadCallback {
        final List<String> events = new ArrayList<>();
        float lastProgress;
        boolean offMain;
        String path;

        private void check() {
            // Once any callback has run off the main thread this stays true, because it is ORed
            // and never cleared.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override
        public void onStart(long totalSize) {
            check();
            events.add("start:" + totalSize);
        }

        @Override
        public void onProgress(float progress) {
            check();
            // Progress may repeat a value but must never go down.
            assertTrue(progress >= lastProgress);
            lastProgress = progress;
        }

        @Override
        public void onSuccess(String absolutePath) {
            check();
            path = absolutePath;
            events.add("success");
        }

        @Override
        public void onFail() {
            check();
            events.add("fail");
        }
    }

    private Recorder download(String url, File file) throws InterruptedException {
        Recorder recorder = new Recorder();
        DownLoadConfig config = new DownLoadConfig();
        config.setDownloadUrl(url);
        config.setSavePath(file.getAbsolutePath());
        config.setDownloadCallback(recorder);
        DownLoadManager.getInstance().init(RuntimeEnvironment.getApplication());
        DownLoadManager.getInstance().startDownload(config);
        // Waits until one of the two final callbacks has fired, for at most 10000 ms.
        idleUntil(() -> recorder.path != null || recorder.events.contains("fail"), 10000);
        return recorder;
    }

    @Test
    public void downloadsWholeFileThenContinuesPartialOne() throws Exception {
        String url = serve();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Download");
        File file = new File(dir, "game_2.apk");

        Recorder first = download(url, file);
        // onStart reports the full file length, not the remaining part.
        assertEquals("[start:" + apk.length + ", success]", first.events.toString());
        assertEquals(1f, first.lastProgress, 0f);
        assertEquals(file.getAbsolutePath(), first.path);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Overwrites the finished file with only its first 1000 bytes, leaving a partly downloaded
        // file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk, 0, 1000);
        }
        Recorder second = download(url, file);
        // Even when resuming, onStart still reports the full length.
        assertEquals("[start:" + apk.length + ", success]", second.events.toString());
        // The second download asked the server to resume at byte 1000, the size of the partial
        // file.
        assertTrue(ranges.contains("bytes=1000-"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Checked for both runs: no callback arrived on any thread but the main one.
        assertTrue(!first.offMain && !second.offMain);
    }
}
