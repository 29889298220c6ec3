/*
 * Drives the SDK's pay entry under Robolectric and checks what the game's calls list receives.
 * Each test starts from a logged-in game with an emptied calls list. It calls CoreInnerSDK pay
 * with params built here, then clicks views by id in the activity started with action 203
 * (checkout) or 208 (recharge prompt). PayTask's static paid flag is shared across tests, and
 * tearDown resets it. Results end through confirmResult, which waits for the result page and
 * checks that back does not close it.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.entity.PayParams;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.galvafen.sdk.p.view.fragment.authentication.AuthenticationFragment;
import com.galvafen.sdk.view.h5pay.H5PayManager;
import com.qld.hccjh.galvafen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the game's pay call -> checkout (203) -> Alipay stand-in or web pay -> result; cancel; the
 * restricted-recharge prompt (208); the H5 pay page for an extension with a url.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * View id clicked to submit a checkout. After it the flow moves to the result page, or to the
     * web pay page when a web type is selected.
     */
    private static final int CONFIRM = android.support.v4.R.drawable.notification_bg_low_pressed;

    /**
     * Game made in setUp, and replaced by the test that needs a different pay-type config; its
     * calls list holds entries such as "pay 1000010".
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = login(gameSetUp(null), "payer01");
        // Drops whatever login added, so each test compares calls only with the pay results it
        // causes.
        game.calls.clear();
    }

    @After
    public void tearDown() {
        // PayTask's paid flag is static, so a test that sets it to true would otherwise make
        // checkouts in later tests come back paid.
        PayTask.setPaidForTest(false);
    }

    /**
     * Builds a fixed order whose price of 648 shows as ￥6.48 on checkout, so the price is in
     * hundredths of the shown unit. The extension JSON picks the path: "{}" goes to checkout,
     * fcmRecharge to the prompt and url to the H5 page.
     */
    private static PayParams params(String extension) {
        PayParams params = new PayParams();
        params.setOrderID("cp-1001");
        params.setPrice(648);
        params.setProductName("60元宝");
        params.setProductDesc("充值60元宝");
        params.setServerID("1");
        params.setServerName("1服");
        params.setExtension(extension);
        return params;
    }

    /**
     * Starts pay with an empty extension object and returns the activity that was launched with
     * action 203.
     */
    private static FragmentActivity checkout() throws Exception {
        CoreInnerSDK.getInstance().pay(params("{}"));
        return openStarted(203);
    }

    /**
     * Reads the text of the view with this id. It throws ClassCastException if that view is not a
     * TextView, and NullPointerException if no such view exists.
     */
    private static String text(FragmentActivity activity, int key) {
        return ((TextView) activity.findViewById(key)).getText().toString();
    }

    private static void confirmResult(FragmentActivity activity) throws Exception {
        // Waits for the result page to be on top, and checks that back leaves the activity running
        // before clicking the button that closes it.
        await(() -> top(activity) instanceof PayResultFragment);
        activity.onBackPressed();
        assertFalse("the result is left only through confirm", activity.isFinishing());
        activity.findViewById(R.drawable.abc_btn_radio_to_on_mtrl_000).performClick();
    }

    @Test
    public void checkoutWithAlipayEndsUnpaid_andPaidOnlyWhereTheTestSaysSo() throws Exception {
        FragmentActivity activity = checkout();
        // 648 shown with two decimals after dividing by 100 gives ￥6.48.
        assertEquals("￥6.48", text(activity, android.support.v4.R.drawable.notification_bg_normal));
        assertEquals("商品名称：60元宝", text(activity, R.drawable.xy_account_center_customer_qq));
        // The Alipay option starts out selected when the config offers it.
        assertTrue(activity.findViewById(R.drawable.abc_btn_colored_material).isSelected());

        activity.findViewById(CONFIRM).performClick();
        confirmResult(activity);
        // The order string handed to PayTask carries a biz_content field, which shows the Alipay
        // path was taken.
        assertTrue(PayTask.getLastOrderInfo().contains("biz_content="));
        // With the paid flag off, the game gets exactly one result, 1000010, and the activity
        // finishes after confirm.
        assertEquals(List.of("pay 1000010"), game.calls);
        assertTrue(activity.isFinishing());

        // Same flow with the flag on; the new entry, 100009, is appended after the first one.
        PayTask.setPaidForTest(true);
        FragmentActivity second = checkout();
        second.findViewById(CONFIRM).performClick();
        confirmResult(second);
        assertEquals(List.of("pay 1000010", "pay 100009"), game.calls);
    }

    @Test
    public void webPayLoadsTheOrderPage_andItsReturnUrlShowsTheResult() throws Exception {
        FragmentActivity activity = checkout();
        // Selects the web pay option, which is the one shown selected by default when Alipay is
        // not offered.
        activity.findViewById(R.drawable.xy_bkgd_e02020_c4c4c4_radius_22).performClick();
        activity.findViewById(CONFIRM).performClick();
        await(() -> top(activity) instanceof WebPayFragment);
        WebView webView = activity.findViewById(R.drawable.xy_bkgd_e02020_c4c4c4_fill_radius_22);
        String page = shadowOf(webView).getLastLoadedUrl();
        // The order page comes from the gateway with an order_no that begins with SO. Mixed
        // content is blocked, and the pay site's mobile page is sent as the Referer.
        assertTrue(page, page.startsWith("https://apigateway.gameplatform.example/api/pay/h5?order_no=SO"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("http://pay.paysite.example/mobile/mobilesdk.html", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // a pay app's link opens by intent; the pay site's return page shows the result
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        // A link with a non-http scheme is not loaded in the WebView; it is started as an activity
        // with that URI as its data.
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The pay site's return URL leads to the result page, and after confirm the game receives
        // 1000011.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://paygateway.paysite.example/return?order_no=1");
        confirmResult(activity);
        assertEquals(List.of("pay 1000011"), game.calls);
    }

    @Test
    public void withoutAlipayOfferedTheFirstOfferedTypeIsTheDefault() throws Exception {
        // Sets up again with only a WeChat H5 type and logs in a second user, replacing the setUp
        // game so calls are recorded on the new one.
        game = login(gameSetUp("{\"payType\":[{\"icon\":\"wechat\",\"name\":\"微信支付\",\"value\":\"wechat_h5\"}]}"), "payer02");
        FragmentActivity activity = checkout();
        // The Alipay option is hidden and the offered web type is selected, so confirm goes
        // straight to the web pay page.
        assertEquals(View.GONE, activity.findViewById(R.drawable.abc_btn_colored_material).getVisibility());
        assertTrue(activity.findViewById(R.drawable.xy_bkgd_e02020_c4c4c4_radius_22).isSelected());
        activity.findViewById(CONFIRM).performClick();
        await(() -> top(activity) instanceof WebPayFragment);
    }

    @Test
    public void cancelAsksFirst_thenReports1000012() throws Exception {
        FragmentActivity activity = checkout();
        // Back does not cancel at once; it pushes a confirm page. Idling the main looper lets that
        // fragment transaction run.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof CancelFragment);
        // Declining returns to checkout and nothing is reported to the game.
        activity.findViewById(R.drawable.abc_ic_commit_search_api_mtrl_alpha).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PayFragment);
        assertTrue(game.calls.isEmpty());

        // Opening the cancel page again and confirming reports 1000012 once and finishes the
        // activity.
        activity.findViewById(R.drawable.abc_btn_radio_material).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.drawable.abc_control_background_material).performClick();
        assertEquals(List.of("pay 1000012"), game.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restrictedRechargeShowsThePrompt_leadingToRealName() throws Exception {
        // With showTips 1, the game is told 1000010 at once, before any page, and action 208 is
        // started showing the message.
        CoreInnerSDK.getInstance().pay(params("{\"fcmRecharge\":{\"showTips\":1,\"message\":\"未实名用户暂不能充值\"}}"));
        assertEquals(List.of("pay 1000010"), game.calls);
        FragmentActivity activity = openStarted(208);
        assertEquals("未实名用户暂不能充值", text(activity, R.drawable.xy_account_center_customer_vip));
        // The prompt's button leads to AuthenticationFragment.
        activity.findViewById(android.support.v4.R.drawable.notification_tile_bg).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof AuthenticationFragment);
    }

    @Test
    public void anExtensionWithAUrlOpensTheH5PayPage() {
        // A url in the extension skips checkout: there is no 203 start. Instead a dialog opens
        // whose WebView loads the url appended to Constant.DomainUniSDK.
        CoreInnerSDK.getInstance().pay(params("{\"url\":\"api/pay/h5?order_no=SO1\"}"));
        assertNull(started(203));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        assertEquals(Constant.DomainUniSDK + "api/pay/h5?order_no=SO1", shadowOf(webView).getLastLoadedUrl());

        // Clearing the H5 manager dismisses the dialog.
        H5PayManager.getInstance().clear();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView in child order, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
