/*
 * Checks how SDKCallback turns an HTTP response into callbacks. Each test hands a built Response
 * to onResponse, or an IOException to onFailure, on a separate thread and waits for it. It then
 * drains the Robolectric main looper so that posted callbacks run. Each subclass appends event
 * strings that record the order of the calls and whether each ran on the main thread. The type
 * argument, passed on through the generic Base class, decides what type the envelope's data is
 * read into.
 */
package com.galvafen.sdk.common.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.utils.okhttp.MediaType;
import com.galvafen.sdk.utils.okhttp.Protocol;
import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.Response;
import com.galvafen.sdk.utils.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The envelope rules every SDK request rests on: status 200 -> data typed -> resultSuccess ->
 * onSuccess then onFinish on the main thread; anything else -> onFail(status, msg, data) then onFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKCallbackTest {

    /**
     * Target element type for the data array in the success case; the assertion below checks that
     * the list really holds instances of it.
     */
    public static class Item {
        public String name;
    }

    /** A generic step between the concrete callback and SDKCallback, as the login callbacks have. */
    abstract static class Base<T> extends SDKCallback<T> {
        /**
         * Every callback appends one tag here, and the tests compare the list's toString, so the
         * order of appends is exactly the order asserted.
         */
        final List<String> events = new ArrayList<>();
        Object data;

        @Override
        public void onFail(int code, String msg) {
            // The trailing boolean is true only when the call runs on the main looper, so ":true"
            // in an expectation means the failure was posted to the main thread.
            events.add("fail2:" + code + ":" + msg + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    static class ListCallback extends Base<List<Item>> {
        @Override
        public void resultSuccess(List<Item> result) {
            events.add("result:" + (Looper.myLooper() == Looper.getMainLooper()));
            super.resultSuccess(result);
        }

        @Override
        public void onSuccess(List<Item> items) {
            data = items;
            events.add("success:" + items.get(0).name + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    /**
     * Extends the raw Base with no type argument; the first test shows that data then arrives as a
     * fastjson JSONObject.
     */
    static class RawCallback extends Base {
        @Override
        public void onSuccess(Object o) {
            data = o;
            events.add("success");
        }
    }

    static class ThreeArgCallback extends Base<JSONObject> {
        @Override
        public void onSuccess(JSONObject o) {
        }

        /**
         * Overriding the three-argument onFail takes the place of the two-argument one for this
         * callback: the expected events hold a "fail3" entry and no "fail2" entry.
         */
        @Override
        public void onFail(int code, String msg, String data) {
            events.add("fail3:" + code + ":" + msg + ":" + data);
        }
    }

    /**
     * Only the HTTP code and the body change between cases; request, protocol and message are the
     * same for every response.
     */
    private static Response response(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("https://api.test.example/x").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /** Delivers the response on a worker thread, as OkHttp does, then runs the main looper. */
    private static void deliver(final SDKCallback<?> cb, final Response response) throws Exception {
        // OkHttp delivers on its own thread, so the callback is driven from a worker to test the
        // hop to the main thread; the IOException is wrapped because Runnable.run cannot throw
        // checked exceptions.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cb.onResponse(null, response);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        t.start();
        // Joining ensures onResponse has returned and queued its main-thread posts before the
        // looper is drained.
        t.join();
        // Runs the tasks queued on the main looper; without this, no main-thread callback would
        // fire during the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void success_typesDataByGenericAndCallsBackOnMainThreadInOrder() throws Exception {
        ListCallback cb = new ListCallback();
        deliver(cb, response(200, "{\"status\":200,\"msg\":\"ok\",\"data\":[{\"name\":\"gift\"}]}"));
        // "result:false" shows resultSuccess runs on the worker, and the entries after it show
        // that onSuccess and onFinish then run on the main thread, in that order.
        assertEquals("[result:false, success:gift:true, finish]", cb.events.toString());
        // The element being an Item and not a JSONObject proves the type argument was resolved
        // through Base.
        assertSame(Item.class, ((List<?>) cb.data).get(0).getClass());

        RawCallback raw = new RawCallback();
        deliver(raw, response(200, "{\"status\":200,\"data\":{\"url\":\"u\"}}"));
        assertEquals("u", ((JSONObject) raw.data).getString("url"));
    }

    @Test
    public void failure_passesStatusMessageAndDataThenFinishes() throws Exception {
        ThreeArgCallback three = new ThreeArgCallback();
        // HTTP 200 with an envelope status other than 200 still counts as a failure; status, msg
        // and data are passed through unchanged.
        deliver(three, response(200, "{\"status\":10000000,\"msg\":\"no vip\",\"data\":\"x\"}"));
        assertEquals("[fail3:10000000:no vip:x, finish]", three.events.toString());

        RawCallback two = new RawCallback();
        deliver(two, response(200, "{\"status\":10000031,\"msg\":\"closed\",\"data\":null}"));
        assertEquals("[fail2:10000031:closed:true, finish]", two.events.toString());
        // onSuccess never ran, so data keeps its initial null.
        assertNull(two.data);

        RawCallback broken = new RawCallback();
        deliver(broken, response(502, "<html>bad gateway</html>"));
        // With a non-JSON body the code reported is the HTTP status 502, and the message is a
        // fixed text rather than anything taken from the body.
        assertEquals("[fail2:502:数据解析异常:true, finish]", broken.events.toString());
    }

    @Test
    public void transportFailure_reportsUnknown104() throws Exception {
        final RawCallback cb = new RawCallback();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // A transport failure goes through onFailure; the test expects code 104 with a
                // fixed message, delivered on the main thread and followed by onFinish.
                cb.onFailure(null, new IOException("timeout"));
            }
        });
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail2:104:网络异常，请稍后重试:true, finish]", cb.events.toString());
    }
}
