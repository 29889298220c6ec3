/*
 * Covers binding WeChat from the account info page. Plan 1 shows a bind code and copies it to the
 * clipboard, and plan 2 offers a QR image to save. After the server is told the code was scanned,
 * leaving the WeChat page returns to the same InfoFragment, which then shows the nickname. A
 * second test leaves the page before its request's reply is handled.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: account info -> bind WeChat: plan 1 shows the bind code and copies it, plan 2 loads the QR
 * image; once WeChat is bound (the stand-in's scan) and the page is left, the user info is fetched
 * again and the info page shows the WeChat name.
 */
@RunWith(RobolectricTestRunner.class)
public class WxBindTest {

    @Test
    @SuppressWarnings("deprecation")
    public void bindCodeCopied_qrLoaded_andTheInfoPageShowsWeChatOnceBound() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        click(top(centre.get(), MineFragment.class), R.drawable.abc_btn_borderless_material);
        InfoFragment info = top(centre.get(), InfoFragment.class);
        // The WeChat row reads "未绑定" (not bound) before the flow starts.
        assertEquals("未绑定", text(info, R.drawable.xy_bkgd_password_selector));
        click(info, R.drawable.xy_bkgd_paymethod_state_selector);

        WxFragment wx = top(centre.get(), WxFragment.class);
        Plan1Fragment plan1 = tab(wx, Plan1Fragment.class, 0);
        String code = text(plan1, R.drawable.abc_cab_background_internal_bg);
        assertTrue(text(plan1, R.drawable.abc_tab_indicator_material).contains("搜索公众号“游戏福利服务号”"));
        click(plan1, R.drawable.abc_ic_go_search_api_material);
        assertToast("已复制！");
        // The deprecated ClipboardManager.getText is why this test suppresses deprecation
        // warnings.
        assertEquals(code, ((ClipboardManager) centre.get().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Plan2Fragment plan2 = tab(wx, Plan2Fragment.class, 0);
        // The test waits for the save button's tag to turn TRUE before saving the QR image; its
        // label then reads "save to album".
        assertTrue(idleUntil(() -> Boolean.TRUE.equals(plan2.saveButton.getTag()), 10000));
        assertEquals("保存到相册", plan2.saveButton.getText().toString());
        plan2.saveButton.performClick();
        assertToast("保存成功！");

        // Registers the server reply that marks this bind code as scanned with the nickname mcwx,
        // before the page is left.
        stub("/_stub/wx_scan?bind_code=" + code + "&nickname=mcwx", "{}");
        click(wx, R.drawable.abc_btn_radio_material);
        assertSame(info, top(centre.get(), InfoFragment.class));
        // The info text changes only after the user info is fetched again, so the test waits for
        // it.
        assertTrue(idleUntil(() -> "mcwx".equals(text(info, R.drawable.xy_bkgd_password_selector)), 10000));
        close(centre);
    }

    @Test
    public void backBeforeTheBindReplyReturnsToTheInfoPage() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        click(top(centre.get(), MineFragment.class), R.drawable.abc_btn_borderless_material);
        InfoFragment info = top(centre.get(), InfoFragment.class);
        // the page opens and its request goes out; its reply waits for the main looper
        view(info, R.drawable.xy_bkgd_paymethod_state_selector).performClick();
        // Runs the pending fragment add now, so top returns the WxFragment before its reply is
        // handled.
        centre.get().getSupportFragmentManager().executePendingTransactions();
        // handleBackPressed returns true, meaning the page handled back itself.
        assertTrue(((WxFragment) top(centre.get())).handleBackPressed());
        assertSame(info, top(centre.get(), InfoFragment.class));
        // The late reply then runs with the page already gone.
        idle();
        close(centre);
    }
}
