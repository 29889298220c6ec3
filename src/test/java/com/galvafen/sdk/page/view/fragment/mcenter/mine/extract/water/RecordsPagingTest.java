/*
 * Checks paging on the balance page's income log and withdrawal records. seed(12, 13, 0) gives
 * twelve income rows and thirteen records. The first load shows ten of each, and startLoadMore
 * adds the rest, reaching 12 and 13. startRefresh on the log drops it back to the first ten. Each
 * wait idles with a 10000 ms limit.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record.WithdrawalRecordFragment;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: the balance page's income log and withdrawal records load ten rows a page; a pull-up brings
 * the next page and a pull down on the log reloads the first.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsPagingTest {

    @Test
    public void incomeLogAndWithdrawalRecords_pageByTen() throws Exception {
        login(false);
        seed(12, 13, 0);
        ActivityController<GalvaFenMainActivity> centre = openCentre();
        click(top(centre.get(), MineFragment.class), R.drawable.progress_close);
        InfoFragment balance = top(centre.get(), InfoFragment.class);

        WaterRecordFragment log = tab(balance, WaterRecordFragment.class, 0);
        RecyclerView logList = view(log, R.drawable.abc_ic_menu_paste_mtrl_am_alpha);
        // Row 9 is the tenth, the last row of the first page.
        row(logList, 9);
        assertEquals(10, logList.getAdapter().getItemCount());
        TwinklingRefreshLayout logLayout = view(log, R.drawable.xy_account_center_id_card_icon);
        logLayout.startLoadMore();
        assertTrue(idleUntil(() -> logList.getAdapter().getItemCount() == 12, 10000));
        // The last of the twelve rows is 测试收入 1, so the second page is appended after the first
        // rather than replacing it.
        assertEquals("测试收入 1", ((TextView) row(logList, 11).findViewById(ResourceHelper.getResourceId(R.drawable.xy_bkgd_close_click))).getText().toString());
        logLayout.startRefresh();
        // A pull down reloads only the first page, so the count drops from 12 back to 10.
        assertTrue(idleUntil(() -> logList.getAdapter().getItemCount() == 10, 10000));

        WithdrawalRecordFragment records = tab(balance, WithdrawalRecordFragment.class, 0);
        RecyclerView recordList = view(records, R.drawable.abc_ic_menu_paste_mtrl_am_alpha);
        row(recordList, 9);
        assertEquals(10, recordList.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) view(records, R.drawable.xy_account_center_id_card_icon)).startLoadMore();
        // Thirteen records are ten from the first page plus the remaining three.
        assertTrue(idleUntil(() -> recordList.getAdapter().getItemCount() == 13, 10000));
        close(centre);
    }
}
