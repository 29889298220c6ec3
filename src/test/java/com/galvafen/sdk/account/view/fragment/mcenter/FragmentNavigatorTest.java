package com.galvafen.sdk.account.view.fragment.mcenter;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The account centre's navigation: a page opened as a root (landscape info page, balance page)
 * takes the place of the pages over the root tab yet stays reachable by name, so its bind pages
 * pop back to it; a portrait balance page switches back to Mine.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    /**
     * The land qualifier is what makes the info page open as a root.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeInfoPageIsARoot_itsBindPageReturnsToIt_andBackClosesTheCentre() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        MineFragment mine = top(centre.get(), MineFragment.class);
        click(mine, R.drawable.abc_btn_borderless_material);
        InfoFragment info = top(centre.get(), InfoFragment.class);
        // A root page takes the place of the pages over the root tab, so Mine is hidden.
        assertFalse(mine.isVisible());

        click(info, R.drawable.splash1);
        click(top(centre.get(), PhoneFragment.class), R.drawable.abc_cab_background_top_mtrl_alpha);
        // The same InfoFragment instance, not a new one: the bind page pops back to the root by
        // name.
        assertSame(info, top(centre.get(), InfoFragment.class));

        // Back on a root page closes the centre instead of returning to Mine.
        centre.get().onBackPressed();
        assertTrue(centre.get().isFinishing());
        close(centre);
    }

    @Test
    public void portraitBalancePageSwitchesBackToMine() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        MineFragment mine = top(centre.get(), MineFragment.class);
        click(mine, R.drawable.progress_close);
        // Fully qualified, because this InfoFragment is a different class from the imported one.
        top(centre.get(), com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class);

        centre.get().onBackPressed();
        // The switch back to Mine is posted, so the looper must run before checking.
        idle();
        // Mine is shown again as the same instance, not recreated.
        assertSame(mine, top(centre.get(), MineFragment.class));
        assertFalse(centre.get().isFinishing());
        close(centre);
    }
}
