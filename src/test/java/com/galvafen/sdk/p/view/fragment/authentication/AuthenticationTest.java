/*
 * Runs the real-name flow with checkRealName set to 2 in the config. realNamePage logs a user in
 * and opens the page started for action 204, and submit fills the name and ID fields and confirms.
 * The tests check that the page cannot be closed, that the reported code depends on the age read
 * from the ID number, that a malformed number is refused, and that no page is started when the
 * check is off.
 */
package com.galvafen.sdk.p.view.fragment.authentication;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galvafen.sdk.core.event.UserSession;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.qld.hccjh.galvafen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 11: with real names required, login -> queryUser -> ANTI_ADDICTION -> host action 204 ->
 * AuthenticationFragment -> ADDICTION; the age scope is reported to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * The game helper whose calls list holds each callback the SDK makes as a string, such as
     * "auth 1000054".
     */
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = gameSetUp("{\"checkRealName\":2}");
    }

    private FragmentActivity realNamePage(String user) throws Exception {
        login(game, user);
        // Clears what login reported, so the tests see only what the page triggers.
        game.calls.clear();
        FragmentActivity activity = openStarted(204);
        assertTrue(top(activity) instanceof AuthenticationFragment);
        return activity;
    }

    /**
     * Types the name and the ID number into their fields, then taps confirm; callers wait for the
     * outcome themselves.
     */
    private static void submit(FragmentActivity activity, String name, String idNumber) {
        type(activity, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22, name);
        type(activity, R.drawable.abc_seekbar_track_material, idNumber);
        activity.findViewById(R.drawable.abc_btn_switch_to_on_mtrl_00012).performClick();
    }

    @Test
    public void newUserIsSentToRealName_anAdultReports1000054AndPlays() throws Exception {
        FragmentActivity activity = realNamePage("realname01");
        assertTrue(game.calls.isEmpty());
        assertEquals("forced: no close", View.GONE, activity.findViewById(R.drawable.abc_ic_ab_back_material).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        submit(activity, "张三", "11010519800101001X");
        await(activity::isFinishing);
        assertEquals(List.of("auth 1000054"), game.calls);
        // A successful submit also stores the ID card in the session's user extend.
        assertFalse(UserSession.getInstance().getUserExtend().getIdCard().isEmpty());
    }

    @Test
    public void withRealNamesNotRequiredTheUserPlaysAtOnce() throws Exception {
        game = login(gameSetUp("{\"checkRealName\":0}"), "realname03");
        // Only membership is checked, not the full list of calls that login produced.
        assertTrue(game.calls.toString(), game.calls.contains("auth 1000054"));
        assertNull(started(204));
    }

    @Test
    public void aMinorReportsItsCode_aMalformedNumberIsRefused() throws Exception {
        FragmentActivity activity = realNamePage("realname02");
        // The birth date sits after the six-digit prefix. Here it reads month 13, day 45, so the
        // number is refused with a toast and nothing is reported.
        submit(activity, "李四", "110105198013451234");
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertTrue(game.calls.isEmpty());

        // The holder is born on 1 January ten years before the current year, so has turned 10
        // whatever today's date is.
        int year = java.time.LocalDate.now().getYear() - 10;
        submit(activity, "李四", "110105" + year + "0101001X");
        await(activity::isFinishing);
        assertEquals(List.of("auth 1000052"), game.calls);
    }
}
