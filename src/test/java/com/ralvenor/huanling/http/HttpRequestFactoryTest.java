/*
 * Tests that send real HTTP requests through HttpRequestFactory and HttpRequest to the local
 * server at STUB's host, then ask that server which requests it recorded in order to check their
 * params. Each Recorder logs its callbacks in arrival order, and await polls until onAfter has
 * run. The first test tags every request with a fresh uuid so received() finds this run's entry.
 * The second switches on a failure through the server's config endpoint and clears it in finally,
 * then checks the HTTP 404 and connection-failure paths. The server must already be running.
 */
package com.ralvenor.huanling.http;


import com.ralvenor.huanling.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import static com.galvafen.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shell's requests against the game server's stand-in (stubs/server, must be running).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HttpRequestFactoryTest {

    /**
     * Base of the server's control endpoints, config and received, which the tests call directly
     * rather than through the code under test.
     */
    static final String STUB = "http://sdk.gameservice.example/_stub/";

    /** Records what reaches it, in order. */
    static class Recorder extends HttpRequestCallback {
        final List<String> calls = new ArrayList<>();
        boolean done;
        JSONObject data;

        @Override
        public void onFailure(String msg) {
            super.onFailure(msg);
            calls.add("failure:" + msg);
        }

        @Override
        public void onSuccess(boolean isSuccess, String msg, JSONObject data) {
            super.onSuccess(isSuccess, msg, data);
            calls.add("success:" + isSuccess + ":" + msg);
            this.data = data;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            done = true;
        }

        /**
         * Fails with no answer unless onAfter runs before idleUntil gives up at 10000, and returns
         * this so calls can chain, as in refused.await().calls.
         */
        Recorder await() throws InterruptedException {
            assertTrue("no answer", idleUntil(() -> done, 10000));
            return this;
        }
    }

    /**
     * Sends the body as UTF-8 JSON when it is not null; the \A delimiter makes the Scanner return
     * the whole reply as one token, and an empty reply gives the empty string.
     */
    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // For status 400 and above, getInputStream would throw, so the error stream is read and
        // the error body is returned instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The params of the last request the stand-in received on path that contains text. */
    static JSONObject received(String path, String text) throws Exception {
        // Scans the recorded list from the end so the newest matching request wins; matching is a
        // plain substring test on each entry's JSON text.
        JSONArray all = new JSONObject(http("GET", STUB + "received?path=" + path, null)).getJSONArray("data");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).toString().contains(text)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("stand-in did not receive " + text + " on " + path);
    }

    @Test
    public void requestsReachTheStandInAndTheirRepliesTheCallbacks() throws Exception {
        // A fresh uuid sets this run's requests apart from any the server recorded before.
        String uuid = UUID.randomUUID().toString();
        Recorder version = new Recorder();
        HttpRequestFactory.getVersion(uuid, version);
        version.await();
        // Success with an empty message and no failure entry.
        assertEquals("[success:true:]", version.calls.toString());
        JSONObject get = received("/v1/api/android/version", uuid);
        assertEquals("GET", get.getString("method"));
        assertTrue(get.toString().contains("1000"));

        // A three-byte temp file is enough, since only the multipart field name photoFile and the
        // file name are checked.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Recorder upload = new Recorder();
        HttpRequestFactory.upLoadFile(uuid, photo, upload);
        upload.await();
        assertEquals("[success:true:success]", upload.calls.toString());
        String multipart = received("/uploadPhoto", uuid).toString();
        assertTrue(multipart, multipart.contains("photoFile") && multipart.contains(photo.getName()));

        // apply() updates the in-memory preferences at once, so updateErr already sees e1 e2 and
        // sends both, along with 10001.
        Preferences.getPrefer().edit().putString("LOAD_ERROR", "e1 e2").apply();
        Recorder err = new Recorder();
        HttpRequestFactory.updateErr(uuid, "boom-" + uuid, err);
        err.await();
        assertEquals("[success:true:]", err.calls.toString());
        JSONObject errBody = received("/v1/log/err/client", "boom-" + uuid);
        String errText = errBody.toString();
        assertTrue(errText, errText.contains("e1") && errText.contains("e2") && errText.contains("10001"));

        // upGGData takes no callback, so its request is only looked up after the two awaited calls
        // below have finished.
        HttpRequestFactory.upGGData("aid-" + uuid, "oaid", "mac", uuid, "ua");
        Recorder info = new Recorder();
        HttpRequestFactory.updateInfo(null, "ext-" + uuid, "imei", info);
        info.await();
        Recorder click = new Recorder();
        HttpRequestFactory.updateReq("oaid", "click-" + uuid, 7, click);
        click.await();
        assertTrue(received("/v1/log/tt", "aid-" + uuid).toString().contains("\"os\""));
        assertTrue(received("/v1/log/button/ext_info", "ext-" + uuid).toString().contains("client_only"));
        assertTrue(received("/v1/log/button/click", "click-" + uuid).toString().contains("button_id"));
    }

    @Test
    public void resultRuleRefusalAndHttpErrors() throws Exception {
        // Makes the server answer /uploadPhoto with status 500 and msg full; the finally block
        // clears this with null so later requests are not refused.
        http("POST", STUB + "config", "{\"fail\":{\"/uploadPhoto\":{\"status\":500,\"msg\":\"full\"}}}");
        try {
            Recorder refused = new Recorder();
            HttpRequestFactory.upLoadFile("13800000000", File.createTempFile("photo", ".png"), refused);
            // The refusal arrives as onSuccess with false and the server's msg, not as onFailure,
            // and data stays null.
            assertEquals("[success:false:full]", refused.await().calls.toString());
            assertNull(refused.data);
        } finally {
            http("POST", STUB + "config", "{\"fail\":{\"/uploadPhoto\":null}}");
        }

        Recorder missing = new Recorder();
        // A path with no host ends in onFailure with HTTP 404 when nothing is found there, and no
        // success entry follows.
        new HttpRequest(missing).post("/v1/not-there").param("a", 1).execute();
        assertEquals("[failure:HTTP 404]", missing.await().calls.toString());

        Recorder down = new Recorder();
        // setHaveBaseUrl(false) sends to the URL as given; nothing is expected to listen on port
        // 9, so exactly one failure entry arrives, whose text varies and is checked only by
        // prefix.
        new HttpRequest(down).get("http://127.0.0.1:9/none").setHaveBaseUrl(false).execute();
        assertEquals(1, down.await().calls.size());
        assertTrue(down.calls.get(0).startsWith("failure:"));
        assertFalse(down.calls.get(0).contains("success"));
    }
}
