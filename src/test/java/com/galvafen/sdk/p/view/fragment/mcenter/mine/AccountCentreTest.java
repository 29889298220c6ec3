package com.galvafen.sdk.p.view.fragment.mcenter.mine;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: a logged-in user opens the account centre (action 201): it opens on Mine with the stand-in's
 * user (name, balance, avatar through the Picasso stand-in), and back on a root page closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    @Test
    public void centreOpensOnMineWithTheUser_andBackClosesIt() throws Exception {
        UserEntity user = login(false);
        ActivityController<GalvaFenMainActivity> centre = openCentre();

        MineFragment mine = top(centre.get(), MineFragment.class);
        assertEquals(user.getUserExtend().getUserName(), text(mine, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22));
        // A new user's balance is zero, shown with two decimals.
        assertEquals("￥0.00", text(mine, android.support.v4.R.drawable.notify_panel_notification_icon_bg));
        assertEquals(View.VISIBLE, view(mine, R.drawable.abc_vector_test).getVisibility());
        ImageView avatar = view(mine, R.drawable.xy_bkgd_1fc53d_radius_3);
        // The avatar loads asynchronously, so the test polls for up to 10 s instead of checking
        // once.
        assertTrue("avatar loaded", idleUntil(() -> avatar.getDrawable() != null, 10000));

        // Mine is a root page, so back finishes the activity.
        centre.get().onBackPressed();
        assertTrue(centre.get().isFinishing());
        close(centre);
    }
}
