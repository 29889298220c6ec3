/*
 * Tests password recovery that starts from the login screen (action 202). The forget page takes an
 * account name. The verify page shows the bound phone masked and checks an SMS code. The reset
 * page sets the new password. Accounts are created beforehand over the gateway by
 * accountWithPhone, and the outcome is checked by logging in over the network rather than through
 * the UI.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.galvafen.sdk.presentation.view.fragment.login.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 7: password recovery from the login screen through the bound phone's code.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Before
    public void setUp() throws Exception {
        // Resets the host before each test; the two tests share nothing else.
        hostSetUp();
    }


    /**
     * Looks the id up inside the fragment's own view, so an id that other pages on the stack also
     * use resolves to this page.
     */
    private static void click(Fragment page, int key) {
        page.getView().findViewById(key).performClick();
    }

    /**
     * Logs in over the network and returns the reply's status; the tests expect 200 on success and
     * 401 for a wrong password.
     */
    private static int login(String name, String password) throws Exception {
        return accountLogin(name, password).getIntValue("status");
    }

    /** Login screen -> forget password for that account -> the verify page. */
    private static Fragment verifyPage(FragmentActivity activity, String name) throws Exception {
        activity.findViewById(R.drawable.abc_list_selector_background_transition_holo_light).performClick();
        Fragment forget = lastIdled(activity);
        assertTrue(forget instanceof ForgetPasswordFragment);
        type(forget.getView(), R.drawable.abc_btn_check_material, name);
        click(forget, R.drawable.acc_pwd);
        // The verify page appears only after the server answers, so the test waits for it instead
        // of reading it at once.
        await(() -> lastIdled(activity) instanceof VerifyPhoneNumberFragment);
        return lastIdled(activity);
    }

    /**
     * A named account with a bound phone, made with the stand-in as another device would.
     */
    private static void accountWithPhone(String name, String phone) throws Exception {
        // Registers the account with oldpass1 and keeps its token. The send call and then the save
        // call bind the phone, using the code read back under the key bind:<phone>.
        String token = registerAccount(name, "oldpass1").getJSONObject("data").getString("token");
        form(GATEWAY + "send", Map.of("token", token, "phone", phone));
        form(GATEWAY + "save", Map.of("token", token, "phone", phone, "code", smsCode("bind:" + phone)));
    }

    @Test
    public void resetThroughPhoneCode() throws Exception {
        String name = unique("forget");
        String phone = newPhone();
        accountWithPhone(name, phone);

        FragmentActivity activity = open(202).get();
        Fragment verify = verifyPage(activity, name);
        String shownPhone = ((TextView) verify.getView().findViewById(R.drawable.tooltip_frame_dark)).getText().toString();
        // The shown phone keeps the first three digits but differs from the real number, so it is
        // masked.
        assertTrue(shownPhone, shownPhone.startsWith(phone.substring(0, 3)) && !shownPhone.equals(phone));
        View send = verify.getView().findViewById(R.drawable.abc_list_selector_disabled_holo_dark);
        send.performClick();
        // Sending disables the button; waiting for that means the send has gone out before the
        // reset code is looked up.
        await(() -> !send.isEnabled());
        type(verify.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, smsCode("reset:" + phone));
        click(verify, R.drawable.acc_pwd);
        await(() -> lastIdled(activity) instanceof ResetPasswordFragment);

        Fragment reset = lastIdled(activity);
        type(reset.getView(), android.support.v4.R.drawable.notification_action_background, "newpass2");
        type(reset.getView(), android.support.v4.R.drawable.notification_bg, "newpass2");
        click(reset, R.drawable.xy_account_center_logo);
        // Success returns to the login page. The isVisible check waits until that page is shown,
        // not merely on the stack.
        await(() -> lastIdled(activity) instanceof LoginFragment && lastIdled(activity).isVisible());

        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new password logs in and the old one is refused with 401.
        assertEquals(200, login(name, "newpass2"));
        assertEquals(401, login(name, "oldpass1"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String name = unique("forget");
        accountWithPhone(name, newPhone());

        FragmentActivity activity = open(202).get();
        Fragment verify = verifyPage(activity, name);
        // A code the server never sent is refused: a toast appears and the verify page stays on
        // top.
        type(verify.getView(), R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, "000000");
        click(verify, R.drawable.acc_pwd);
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(lastIdled(activity) instanceof VerifyPhoneNumberFragment);
        // The password is unchanged after the refused code.
        assertEquals(200, login(name, "oldpass1"));
    }
}
