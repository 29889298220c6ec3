/*
 * Drives the register page reached from the SDK's login screen under Robolectric three ways: by
 * account name, by phone with its SMS code, and with the agreement unticked and a wrong code.
 * openRegister and submit share the view ids that reach the page and press its submit button. Each
 * test fills fields, ticks the agreement box, submits, then waits for a SuccessFragment on top.
 * results, set by hostSetUp before each test, gathers the result codes the host receives; each
 * success path expects code 100003 and then logs in with the credentials the success page shows.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobads.action.BaiduAction;
import com.galvafen.bq.BQSDK;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.event.UserSession;
import static com.galvafen.sdk.SdkTestSupport.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: registering from the login screen, by account name and by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    /**
     * Replaced before every test, so codes from an earlier test never leak into the list sizes
     * asserted below.
     */
    private Results results;

    @Before
    public void setUp() throws Exception {
        results = hostSetUp();
    }

    /**
     * Login screen, register link, then the register page on the given tab (0 phone, 1 account).
     */
    private static FragmentActivity openRegister(int tab) {
        FragmentActivity activity = open(202).get();
        activity.findViewById(R.drawable.xy_account_center_id_card_icon2).performClick();
        // The click's fragment transaction is posted to the main looper; idling runs it so
        // last(activity) returns the RegisterFragment and not the login page.
        shadowOf(Looper.getMainLooper()).idle();
        RegisterFragment register = (RegisterFragment) last(activity);
        ((ViewPager) register.getView().findViewById(R.drawable.abc_switch_track_mtrl_alpha)).setCurrentItem(tab);
        // Idles again so the pager's page change settles before the caller types into the chosen
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void submit(FragmentActivity activity) {
        // The id that opened the register page from the login screen is clicked again, now on
        // whichever fragment is on top, which acts as submit.
        last(activity).getView().findViewById(R.drawable.xy_account_center_id_card_icon2).performClick();
    }


    @Test
    public void registerByAccountNameThenItLogsIn() throws Exception {
        String name = unique("newbie");
        FragmentActivity activity = openRegister(1);
        BQSDK.getInstance().init(activity, new JSONObject());
        RegisterFragment register = (RegisterFragment) last(activity);
        type(register.getView(), R.drawable.abc_btn_check_material, name);
        // Ticks the agreement box; without it submit is refused with the agreement toast, as
        // untickedAgreementAndWrongCodeAreRefused checks.
        register.getView().findViewById(R.drawable.abc_btn_check_to_on_mtrl_015).performClick();
        submit(activity);
        await(() -> last(activity) instanceof SuccessFragment);

        // The success page shows the name in the same field id it was typed into, and shows the
        // generated password, which is read here so a real login can check it below.
        assertEquals(name, ((TextView) last(activity).getView().findViewById(R.drawable.abc_btn_check_material)).getText().toString());
        String password = ((TextView) last(activity).getView().findViewById(android.support.v4.R.drawable.notification_action_background)).getText().toString();
        assertEquals(List.of(100003), results.codes);
        assertEquals(name, UserSession.getInstance().getUsername());
        // The last recorded Baidu action must be the register event for this name: type and
        // outer_action_id joined, so a name n must give "REGISTER" + n.
        BaiduAction.Action tracked = BaiduAction.actions.get(BaiduAction.actions.size() - 1);
        assertEquals("REGISTER" + name, tracked.type + tracked.param.getString("outer_action_id"));
        assertEquals(200, (int) accountLogin(name, password).getInteger("status"));
        // the account page saves its own screenshot to the gallery
        SuccessFragment success = (SuccessFragment) last(activity);
        // The save hint may appear only after the screenshot is written, so it is awaited rather
        // than read at once.
        await(() -> success.saveHintView.getVisibility() == android.view.View.VISIBLE);
        assertEquals("账号截图已保存到相册", success.saveHintView.getText().toString());
    }

    @Test
    public void registerByPhoneWithItsCode() throws Exception {
        String phone = newPhone();
        FragmentActivity activity = openRegister(0);
        RegisterFragment register = (RegisterFragment) last(activity);
        type(register.getView(), R.drawable.tooltip_frame_dark, phone);
        register.getView().findViewById(R.drawable.abc_list_selector_disabled_holo_dark).performClick();
        // The code button disabling itself shows the SMS request went out, so the code that
        // smsCode reads next exists.
        await(() -> !register.getView().findViewById(R.drawable.abc_list_selector_disabled_holo_dark).isEnabled());
        // The code is looked up under the key "register:" followed by the phone.
        type(register.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, smsCode("register:" + phone));
        register.getView().findViewById(R.drawable.abc_btn_check_to_on_mtrl_015).performClick();
        submit(activity);
        await(() -> last(activity) instanceof SuccessFragment);
        assertEquals(phone, UserSession.getInstance().getUsername());
        assertEquals(List.of(100003), results.codes);
        String password = ((TextView) last(activity).getView().findViewById(android.support.v4.R.drawable.notification_action_background)).getText().toString();
        assertEquals(200, (int) accountLogin(phone, password).getInteger("status"));
        // next start: the saved token logs in without a screen
        com.galvafen.sdk.presentation.view.fragment.login.AutoLogin.verifyLoginToken(activity, UserSession.getInstance().getToken());
        // The token check reports to the host asynchronously; a second code 100003 means the saved
        // token was accepted.
        await(() -> results.codes.size() == 2);
        assertEquals(100003, (int) results.codes.get(1));
    }

    @Test
    public void untickedAgreementAndWrongCodeAreRefused() throws Exception {
        FragmentActivity activity = openRegister(0);
        RegisterFragment register = (RegisterFragment) last(activity);
        type(register.getView(), R.drawable.tooltip_frame_dark, newPhone());
        // "654321" was never requested for this phone, so once the agreement is ticked the server
        // refuses it.
        type(register.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, "654321");
        submit(activity);
        // With the box unticked, submit stops at the agreement toast before anything reaches the
        // host.
        assertEquals("请阅读并同意《用户服务协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());

        register.getView().findViewById(R.drawable.abc_btn_check_to_on_mtrl_015).performClick();
        submit(activity);
        // Any newer toast is taken as the refusal; the page must stay and no result code may reach
        // the host.
        await(() -> !"请阅读并同意《用户服务协议》及《隐私政策》".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(last(activity) instanceof RegisterFragment);
        assertTrue(results.codes.isEmpty());
    }
}
