/*
 * Robolectric tests that build WebViewActivity and drive it as the page and the SDK would. A login
 * loads the game URL. Messages sent through the JavaScript bridge reach the clipboard, a toast,
 * the collection database and the pay screen. A load error shows the error view until a tap
 * reloads. Each test gets a fresh activity from start(), but nothing here resets CollectDatabase
 * or the SDK singletons, so rows and bindings from earlier tests can remain. The main looper is
 * paused, so work the activity posts runs only when idle() or idleUntil is called.
 */
package com.ralvenor.huanling.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.database.CollectDatabase;
import com.galvafen.gamedata.database.table.CollectData;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.i.IChannel;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.View.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galvafen.sdk.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen of the shell. The SDK init it starts talks to the game server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewActivityTest {

    /**
     * Kept so a test can move the activity through later lifecycle steps, as the first test does
     * with pause and stop.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private MyBridgeWebView web;

    @Before
    public void start() {
        // Granted before setup(), which runs the activity's create, start and resume, so the
        // permission already holds during those calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webview);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Runs every task queued on the paused main looper; without it, anything the activity posted
     * to the main thread would still be pending when asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MyBridgeWebView.Bridge bridge() {
        // Gets the object the activity registered under JS_NAME, so a test can call its methods
        // directly, the way page JavaScript would.
        return (MyBridgeWebView.Bridge) shadowOf(web).getJavascriptInterface(MyBridgeWebView.JS_NAME);
    }

    /**
     * Queries every row, keeps those whose data type equals type and parses each one's JSON data
     * map; rows from any earlier write of that type are included, and no match gives an empty
     * list.
     */
    private static List<Map> rowsOf(int type) {
        List<Map> list = new ArrayList<>();
        for (CollectData row : CollectDatabase.getInstance().query()) {
            if (row.getDataType() == type) {
                list.add(JSON.parseObject(row.getDataMap()));
            }
        }
        return list;
    }

    @Test
    public void startShowsTheGamePageForTheLoggedInUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Before any login the splash covers the page and the error view is hidden, not gone.
        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.web_error_ll).getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(((MyWebView) view(R.id.pay_webview)).getSettings().getJavaScriptEnabled());

        // The arguments land in the URL as uuid=open-1, accountName=tok-1, ext=ext-1 and pid=3, as
        // the next assertion shows.
        activity.LoginSuccess("open-1", "tok-1", "ext-1", 3);
        idle();
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Only a prefix is compared because the value after phone_model= is not fixed; under
        // Robolectric both inset heights come out as 0.
        assertTrue(url.toString().startsWith(Constants.WEB_GAME_URL + "?platform=android&tz_app_id=10001&channel_id=1000"
                + "&notch_height=0&bottom_height=0&accountName=tok-1&uuid=open-1&ext=ext-1&pid=3&phone_model="));
        assertTrue(url.getQueryParameterNames().contains("cpu_name"));

        // Robolectric loads no real page, so the finish callback is called by hand; that call is
        // what hides the splash.
        shadowOf(web).getWebViewClient().onPageFinished(web, url.toString());
        assertEquals(View.GONE, view(R.id.web_splash).getVisibility());

        controller.pause().stop();
        assertTrue(shadowOf(web).wasOnPauseCalled());
    }

    @Test
    public void pageMessagesReachTheSdkAndTheClipboard() throws Exception {
        // actionCopy puts its param on the clipboard; the unknown type must pass without throwing,
        // or the test would stop here.
        bridge().DataListener("{\"type\":\"actionCopy\",\"param\":\"code-42\"}");
        bridge().DataListener("{\"type\":\"noSuchType\",\"param\":\"other\"}");
        bridge().ToastListener("hello page");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hello page", ShadowToast.getTextOfLatestToast());

        // The role object has no closing brace; each message below closes it itself, the first
        // after adding is_reg 1 inside param, the second directly.
        String role = "{\"server_id\":\"55\",\"server_name\":\"S55\",\"role_id\":\"r55\",\"role_nick\":\"Bob\",\"level\":\"7\","
                + "\"create_role_time\":1700000000,\"has_gold\":\"9\",\"vip_level\":\"1\",\"fight_value\":\"100\"";
        bridge().DataListener("{\"type\":\"reportRoleInfo\",\"param\":" + role + ",\"is_reg\":1}}");
        bridge().DataListener("{\"type\":\"roleUpgrade\",\"param\":" + role + "}}");
        idle();
        List<String> types = new ArrayList<>();
        // Filtering on rid r55 drops rows left by other roles or tests; the report with is_reg 1
        // was stored as type 2 and the upgrade after it as type 1, in that order.
        for (Map row : rowsOf(1000)) {
            if ("r55".equals(row.get("rid"))) {
                types.add(row.get("type") + "/" + row.get("sid"));
            }
        }
        assertEquals("[2/55, 1/55]", types.toString());
        // The role messages also leave a type 1001 row, and the newest one must carry rid r55;
        // rowsOf runs its query twice here.
        assertEquals("r55", rowsOf(1001).get(rowsOf(1001).size() - 1).get("rid"));

        // pay: the page's ratio reaches the SDK's pay screen once the SDK has attached its channel
        idleUntil(() -> LoginHelper.getInstance().getActivity() != null, 10000);
        // pay_param is itself a JSON string inside the message, hence the doubled escaping; it
        // asks for product 1 at ratio 10 and price 600.
        bridge().DataListener("{\"type\":\"actionPayFun\",\"param\":{\"url\":{\"pay_param\":\"{\\\"productId\\\":1,"
                + "\\\"productName\\\":\\\"Gem\\\",\\\"ratio\\\":10,\\\"price\\\":600,\\\"buyNum\\\":1,\\\"orderId\\\":\\\"SDK1\\\"}\"}}}");
        idle();
        // the channel starts the pay screen from the activity it was bound to (in a long test run, an earlier test's)
        Object instrumentation = Shadow.extract(ReflectionHelpers.getField(IChannel.mActivity, "mInstrumentation"));
        PayParams payParams = null;
        // Drains the intents started through that instrumentation, oldest first, until it returns
        // null, keeping the last one that carries XY_PAY_PARAM.
        for (Intent started; (started = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity")) != null; ) {
            if (started.hasExtra("XY_PAY_PARAM")) {
                payParams = (PayParams) started.getSerializableExtra("XY_PAY_PARAM");
            }
        }
        // If no started intent had the extra, payParams is still null and the test fails here with
        // a NullPointerException.
        assertEquals(10, payParams.getRatio());
        assertEquals(600, payParams.getPrice());
    }

    @Test
    public void aLoadErrorShowsTheErrorViewAndATapReloads() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        final String url = "https://h5.gameservice.example/huanling/index.html";
        // The request and error are built by hand to describe a main-frame GET of url that failed
        // host lookup.
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        // A finish that follows a failed load leaves the splash up and shows the error view
        // instead.
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, view(R.id.web_error_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());

        // A tap on the error text hides the error view and reloads the web view exactly once,
        // while the splash stays until the next finish.
        view(R.id.web_error_text).performClick();
        assertEquals(View.INVISIBLE, view(R.id.web_error_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.web_splash).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // This finish follows no error, so the splash goes away.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, view(R.id.web_splash).getVisibility());
    }
}
