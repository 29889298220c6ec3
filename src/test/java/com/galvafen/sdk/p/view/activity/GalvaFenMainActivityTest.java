/*
 * Checks how GalvaFenMainActivity picks its first page from the int extra MAIN_ACTION_MAKE. A
 * table maps actions 202 to 209, each with an optional extra, to one fragment class placed in the
 * same container view. Action 0 finishes the activity, and 201 opens the account centre, whose
 * tabs swap root pages. setUp puts a logged-in user in UserSession before each activity is built,
 * and one test clears it to check that the login page holds back while logged out.
 */
package com.galvafen.sdk.p.view.activity;

import static com.galvafen.sdk.SdkTestSupport.*;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.view.fragment.authentication.AuthenticationFragment;
import com.galvafen.sdk.p.view.fragment.exit.ExitFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.customer.CustomerFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.pay.PayFragment;
import com.galvafen.sdk.p.view.fragment.pay.PayPromptFragment;
import com.galvafen.sdk.presentation.view.fragment.login.LoginFragment;
import com.galvafen.sdk.presentation.view.fragment.prize.LuckDrawFragment;
import com.galvafen.sdk.ui.view.fragment.mcenter.gift.GiftFragment;
import com.galvafen.sdk.view.fragment.bind.PhoneFragment;
import com.galvafen.sdk.view.fragment.bind.UserCardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalvaFenMainActivityTest {

    @Before
    public void setUp() throws Exception {
        hostSetUp();
        // A minimal session user: id, open id, token and a user name, with the second extend
        // object set to an empty instance rather than left null.
        UserEntity user = new UserEntity();
        user.setSdkUserID("100001");
        user.setOpenId("open-100001");
        user.setToken("t");
        UserEntity.UserExtend extend = new UserEntity.UserExtend();
        extend.setUserName("player");
        user.setUserExtend(extend);
        user.setUserExtend2(new UserEntity.UserExtend2());
        UserSession.getInstance().setUserEntity(user);
    }


    /**
     * Builds the intent and drives the activity through setup(), which runs it to resumed before
     * the page is read. The extra is put only when a key is given, so actions that need none get a
     * bare intent.
     */
    private static FragmentActivity open(int action, String key, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvaFenMainActivity.class);
        intent.putExtra("MAIN_ACTION_MAKE", action);
        if (key != null) intent.putExtra(key, value);
        return Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup().get();
    }

    @Test
    public void eachActionOpensItsPage() {
        PayParams pay = new PayParams();
        pay.setPrice(600);
        pay.setProductName("60 钻石");
        // Each row holds the action, the extra key or null, the extra value and the expected page
        // class. Rows 203, 208 and 209 carry a pay object, a prompt message and a draw URL.
        Object[][] table = {
                {202, null, null, LoginFragment.class},
                {203, "XY_PAY_PARAM", pay, PayFragment.class},
                {204, null, null, AuthenticationFragment.class},
                {205, null, null, UserCardFragment.class},
                {206, null, null, PhoneFragment.class},
                {207, null, null, ExitFragment.class},
                {208, "PAY_PROMPT_MSG", "未成年人限制充值", PayPromptFragment.class},
                {209, "BUNDLE_LUCK_DRAW_URL", "https://apps.gamecenter.example/luck", LuckDrawFragment.class},
        };
        for (Object[] row : table) {
            // The cast needs row[2] to be Serializable, so PayParams must implement it for the 203
            // row to pass.
            FragmentActivity activity = open((Integer) row[0], (String) row[1], (java.io.Serializable) row[2]);
            Fragment page = lastIdled(activity);
            assertEquals("action " + row[0], row[3], page.getClass());
            // Every page's root view hangs directly off the one container, so a page added
            // anywhere else fails here.
            assertEquals(activity.findViewById(R.drawable.xy_bkgd_withdrawal_amount_state_selector), page.getView().getParent());
        }
    }

    @Test
    public void unknownActionFinishes() {
        // 0 is not one of the handled actions, so the activity finishes without showing a page.
        assertTrue(open(0, null, null).isFinishing());
    }

    @Test
    public void accountCentreSwitchesRootPagesAndBackCloses() throws Exception {
        FragmentActivity activity = open(201, null, null);
        assertEquals(MineFragment.class, lastIdled(activity).getClass());
        activity.findViewById(R.id.xy_account_center_tab_gift).performClick();
        Fragment gifts = lastIdled(activity);
        assertEquals(GiftFragment.class, gifts.getClass());
        // the gift list reply (a refusal, or the list when an earlier test made this user) lands before the tab changes
        await(() -> ShadowToast.getLatestToast() != null
                || ((android.support.v7.widget.RecyclerView.Adapter<?>) get(gifts, GiftFragment.class, "adapter")).getItemCount() > 0);
        activity.findViewById(R.id.xy_account_center_tab_customer).performClick();
        assertEquals(CustomerFragment.class, lastIdled(activity).getClass());
        // After two tab clicks only one back-stack entry exists, named for the current page, so
        // tab switches do not pile up entries.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(CustomerFragment.class.getName(), activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        // Back on a root page closes the whole activity instead of popping that entry.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnLoginIsHeldWhileLoggedOut() {
        // With the session user cleared, the login page does not let back close it, and the
        // activity stays open.
        UserSession.getInstance().setUserEntity(null);
        FragmentActivity activity = open(202, null, null);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
