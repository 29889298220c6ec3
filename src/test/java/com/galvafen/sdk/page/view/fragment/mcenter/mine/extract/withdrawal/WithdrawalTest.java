/*
 * Walks the withdrawal flow in the user centre: balance page, withdrawal kind page, gear page,
 * then submit. seed(0, 0, 600) sets a balance of 600, shown as ￥6.00, so amounts are in hundredths
 * of a yuan. Submitting one gear lowers the balance to 5.00 on both pages still on the stack. It
 * also adds a record of -1, under review, at the top of the records tab. Without bindWeChat, the
 * submit click only shows a toast.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record.WithdrawalRecordFragment;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: with WeChat bound, Mine -> balance -> withdraw -> normal balance -> a gear: the shown
 * balances drop and the withdrawal is listed. Without WeChat the withdrawal is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /**
     * The same id submits on both the balance page and the gear page.
     */
    private static final int SUBMIT = R.drawable.xy_bkgd_e3e3e3_fill_radius_2;
    /**
     * Id of the normal balance amount on the kind page.
     */
    private static final int NORMAL_BALANCE = R.drawable.ic_launcher;

    @Test
    public void withdrawalOfAGear_lowersTheShownBalances_andIsListed() throws Exception {
        login(false);
        bindWeChat();
        seed(0, 0, 600);
        ActivityController<GalvaFenMainActivity> centre = openCentre();
        InfoFragment balance = openBalance(centre.get());
        assertEquals("￥6.00", text(balance, R.drawable.abc_ab_share_pack_mtrl_alpha));
        // The records list is taken before withdrawing, so the later row check sees the same list
        // after it updates.
        RecyclerView records = view(tab(balance, WithdrawalRecordFragment.class, 0), R.drawable.abc_ic_menu_paste_mtrl_am_alpha);

        click(balance, SUBMIT);
        WithdrawalKindFragment kind = top(centre.get(), WithdrawalKindFragment.class);
        assertEquals("6.00 元", text(kind, NORMAL_BALANCE));
        click(kind, R.drawable.xy_bkgd_ededed_white_fill_selector);
        WithdrawalFragment gears = top(centre.get(), WithdrawalFragment.class);
        // The gear page shows mcwx for the bound WeChat account.
        assertEquals("mcwx", text(gears, R.drawable.xy_bkgd_side_bar_hide_selector));
        click(gears, SUBMIT);

        assertToast("提现成功");
        // 600 - 100 = 500, shown as 5.00 元 on the kind page and ￥5.00 on the balance page, both
        // still alive behind the gear page.
        assertEquals("5.00 元", text(kind, NORMAL_BALANCE));
        assertEquals("￥5.00", text(balance, R.drawable.abc_ab_share_pack_mtrl_alpha));
        View listed = row(records, 0);
        // The newest record, row 0, shows the amount -1 and the status 审核中.
        assertEquals("-1", ((TextView) listed.findViewById(ResourceHelper.getResourceId(R.drawable.xy_bkgd_e8e7e7_radius_half_b_10))).getText().toString());
        assertEquals("审核中", ((TextView) listed.findViewById(ResourceHelper.getResourceId(R.drawable.xy_bkgd_exercise_introduction_click))).getText().toString());
        close(centre);
    }

    @Test
    public void withdrawalWithoutWeChat_isRefused() throws Exception {
        login(false);
        seed(0, 0, 600);
        ActivityController<GalvaFenMainActivity> centre = openCentre();
        InfoFragment balance = openBalance(centre.get());
        click(balance, SUBMIT);
        assertToast("请绑定微信后提现！");
        // The withdrawal is refused: the same balance page instance stays on top.
        assertSame(balance, top(centre.get(), InfoFragment.class));
        close(centre);
    }

    /**
     * Opens the balance page from Mine; MineFragment must be on top of the centre.
     */
    private static InfoFragment openBalance(GalvaFenMainActivity centre) throws Exception {
        click(top(centre, MineFragment.class), R.drawable.progress_close);
        return top(centre, InfoFragment.class);
    }
}
