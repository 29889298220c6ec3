/*
 * Checks AuthBinder against the SDK's bind pages in a Robolectric run. Each test starts logged in,
 * calls bind or queryAuthStatus, drives the page that opens through its views, and compares the
 * listener calls recorded in heard. Both listeners write into the one list, so the order of bind
 * and query replies is part of what is asserted.
 */
package com.galvafen.sdk.p.compliance;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.view.fragment.bind.UserCardFragment;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.qld.hccjh.galvafen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 11: AuthBinder.bind opens the phone page (206, SMS code with countdown) and the ID card page
 * (205), each reporting to the caller's listener; queryAuthStatus reports what is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthBinderTest {

    /**
     * Holds each listener call in arrival order, as "bind <code>" or "query <code> <value>". JUnit
     * builds a new test instance for each test, so every test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();
    private final AuthUser.IAuthBindListener bindListener = code -> heard.add("bind " + code);
    private final AuthUser.IAuthQueryListener queryListener = (code, value) -> heard.add("query " + code + " " + value);

    @Before
    public void setUp() throws Exception {
        // Every test runs logged in as binder01, with no config JSON passed to gameSetUp.
        login(gameSetUp(null), "binder01");
    }

    @Test
    public void bindsAPhoneThroughItsCode_andAnIdCard() throws Exception {
        AuthBinder.getInstance().bind(CoreInnerSDK.getInstance().getContext(), 1, bindListener);
        FragmentActivity phone = openStarted(206);
        String number = newPhone();
        type(phone, R.drawable.tooltip_frame_dark, number);
        TextView send = phone.findViewById(R.drawable.abc_list_selector_disabled_holo_dark);
        send.performClick();
        // The code request is answered asynchronously. The send button turns disabled only once
        // the countdown starts, and its label then ends in the seconds-until-resend suffix.
        await(() -> !send.isEnabled());
        assertTrue(send.getText().toString().endsWith("s后重新发送"));
        // The SMS code typed is the one smsCode hands back for the key "bind:" plus this number.
        type(phone, R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4, smsCode("bind:" + number));
        phone.findViewById(R.drawable.abc_btn_switch_to_on_mtrl_00012).performClick();
        // The listener has fired by the time the page finishes, so one "bind 2097155" is the whole
        // record after a completed phone bind.
        await(phone::isFinishing);
        assertEquals(List.of("bind 2097155"), heard);

        AuthBinder.getInstance().bind(CoreInnerSDK.getInstance().getContext(), 2, bindListener);
        FragmentActivity card = openStarted(205);
        // a reply of age scope 0 is a failed check: reported as such, the form stays for another try
        Constructor<?> failed = Class.forName("com.galvafen.sdk.view.fragment.bind.AuthCardCallback").getDeclaredConstructor(UserCardFragment.class);
        failed.setAccessible(true);
        Method handle = failed.getDeclaringClass().getDeclaredMethod("handleAuthResult", JSONObject.class);
        handle.setAccessible(true);
        handle.invoke(failed.newInstance(top(card, UserCardFragment.class)), JSON.parseObject("{\"age_scope\":0}"));
        assertFalse(card.isFinishing());
        assertEquals(List.of("bind 2097155", "bind 2097156"), heard);
        // The same form takes a valid name and ID number after the failure, and finishing then
        // appends 2097155.
        type(card, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22, "张三");
        type(card, R.drawable.abc_seekbar_track_material, "11010519800101001X");
        card.findViewById(R.drawable.abc_btn_switch_to_on_mtrl_00012).performClick();
        await(card::isFinishing);
        assertEquals(List.of("bind 2097155", "bind 2097156", "bind 2097155"), heard);

        AuthBinder.getInstance().queryAuthStatus(1048577, queryListener);
        // The query reply is asynchronous, so the test waits for the fourth entry before reading
        // it. The value is checked only by its "139" prefix.
        await(() -> heard.size() == 4);
        assertTrue(heard.get(3), heard.get(3).startsWith("query 2097154 139"));
        AuthBinder.getInstance().bind(CoreInnerSDK.getInstance().getContext(), 3, bindListener);
        // No page is opened and there is no wait, so bind type 3 must call the listener before it
        // returns.
        assertEquals("both bound: answered at once", "bind 2097155", heard.get(4));
    }

    @Test
    public void leavingABindPageReportsFailure() throws Exception {
        // Backing out of the ID card page without submitting finishes it and reports 2097156, the
        // same code as a failed check.
        AuthBinder.getInstance().bind(CoreInnerSDK.getInstance().getContext(), 2, bindListener);
        FragmentActivity card = openStarted(205);
        card.onBackPressed();
        assertTrue(card.isFinishing());
        assertEquals(List.of("bind 2097156"), heard);
    }
}
