/*
 * Tests the login screen opened by action 202 and the silent token check in AutoLogin. hostSetUp
 * gives each test a fresh Results whose codes and messages record what the game was told. A
 * successful login shows up as a single 100003 and a finished activity. The tests then read the
 * UserSession singleton, and for password login they check that the reported message works as a
 * sid for the OAuth token call. The phone tab and number entered are restored the next time the
 * screen opens.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.galvafen.sdk.presentation.view.fragment.register.SuccessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: login by password on the login screen (action 202), and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Codes and messages from the game's result callback, renewed before each test.
     */
    private Results results;

    @Before
    public void setUp() throws Exception {
        results = hostSetUp();
    }

    /**
     * Opens the login screen, fills the password tab and clicks login; it returns without waiting
     * for the reply.
     */
    private static FragmentActivity submit(String account, String password) {
        FragmentActivity activity = open(202).get();
        type(activity, R.drawable.abc_btn_check_material, account);
        type(activity, android.support.v4.R.drawable.notification_action_background, password);
        activity.findViewById(R.drawable.abc_textfield_search_default_mtrl_alpha).performClick();
        return activity;
    }

    @Test
    public void loginByPassword() throws Exception {
        String name = newAccount("player", "secret88");
        FragmentActivity activity = submit(name, "secret88");
        await(activity::isFinishing);

        String token = UserSession.getInstance().getToken();
        assertFalse(token.isEmpty());
        // After a password login the channel token equals the session token.
        assertEquals(token, UserSession.getInstance().getChannelToken());
        assertEquals(name, UserSession.getInstance().getUsername());
        assertEquals(List.of(100003), results.codes);
        assertEquals(token, JSON.parseObject(results.messages.get(0)).getString("token"));
        // what ChannelResultHandler sends on 100003: the stand-in knows the user by that message
        String sid = android.util.Base64.encodeToString(results.messages.get(0).getBytes(), android.util.Base64.NO_WRAP);
        String reply = form(Constant.SDK.URL.T_OAUTH_TOKEN, java.util.Map.of("sid", sid));
        assertFalse(JSON.parseObject(reply).getJSONObject("data").getString("openid").isEmpty());
    }

    @Test
    public void loginByPhoneCodeAndTabIsRememberedNextTime() throws Exception {
        String phone = newPhone();
        // Registers the phone over the gateway with the code read back under register:<phone>, so
        // the account exists before the screen is used.
        form(GATEWAY + "send_register_code", java.util.Map.of("mobile", phone));
        form(GATEWAY + "mobile_register", java.util.Map.of("mobile", phone,
                "password", "e14fcd72fc01736928c70c08a0328de5", "code", smsCode("register:" + phone)));

        FragmentActivity activity = open(202).get();
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Page 1 of the pager is the phone-code tab.
        login.viewPager.setCurrentItem(1);
        type(activity, R.drawable.tooltip_frame_dark, phone);
        login.sendCodeButton.performClick();
        // The send button's text becomes a countdown ending in s后重新发送, and the button stays
        // disabled while it runs.
        await(() -> login.sendCodeButton.getText().toString().endsWith("s后重新发送"));
        assertFalse(login.sendCodeButton.isEnabled());
        type(activity, R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, smsCode("login:" + phone));
        activity.findViewById(R.drawable.abc_textfield_search_default_mtrl_alpha).performClick();
        await(activity::isFinishing);
        assertEquals(List.of(100003), results.codes);

        // Opening the screen again restores tab 1 and the phone number.
        LoginFragment again = (LoginFragment) open(202).get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, again.viewPager.getCurrentItem());
        assertEquals(phone, ((TextView) again.getView().findViewById(R.drawable.tooltip_frame_dark)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndScreenStays() throws Exception {
        String name = newAccount("player", "secret88");
        FragmentActivity activity = submit(name, "wrongpass9");
        await(() -> ShadowToast.getLatestToast() != null);
        // A refused login keeps the screen open, reports nothing and leaves the session token
        // empty.
        assertFalse(activity.isFinishing());
        assertTrue(results.codes.isEmpty());
        assertTrue(UserSession.getInstance().getToken().isEmpty());
    }

    @Test
    public void savedTokenLogsInWithoutScreenAndBadTokenOpensIt() throws Exception {
        String name = newAccount("player", "secret88");
        await(submit(name, "secret88")::isFinishing);
        String token = UserSession.getInstance().getToken();
        // Clears the first login's 100003 so the token checks below are counted on their own.
        results.codes.clear();

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A valid saved token reports 100003 without starting any activity.
        AutoLogin.verifyLoginToken(game, token);
        await(() -> !results.codes.isEmpty());
        assertEquals(List.of(100003), results.codes);
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // An unknown token instead starts GalvaFenMainActivity with MAIN_ACTION_MAKE set to 202,
        // the login screen.
        AutoLogin.verifyLoginToken(game, "no-such-token");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        android.content.Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GalvaFenMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("MAIN_ACTION_MAKE", 0));
    }

    @Test
    public void guestLoginShowsTheNewAccount() throws Exception {
        FragmentActivity activity = open(202).get();
        activity.findViewById(R.drawable.abc_scrubber_primary_mtrl_alpha).performClick();
        // Guest login reports 100003 and shows the success page with the channel user's generated
        // name in the account field, while the session username stays empty.
        await(() -> last(activity) instanceof SuccessFragment);
        assertEquals(List.of(100003), results.codes);
        String name = UserSession.getInstance().getChannelUser().getUserName();
        assertEquals(name, ((TextView) activity.findViewById(R.drawable.abc_btn_check_material)).getText().toString());
        assertEquals("", UserSession.getInstance().getUsername());
    }

}
