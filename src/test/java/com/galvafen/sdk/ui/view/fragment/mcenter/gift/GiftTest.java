/*
 * Walks the member centre's gift tab in one test. It claims the first gift from its row button,
 * reads the code on the SuccessFragment and copies it, then returns to find the row marked claimed
 * and disabled. It then opens the row's GiftInfoFragment and copies the same code again. clipboard
 * reads the system clipboard, so both copies are compared with one code string.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: the Gift tab lists the gifts; one is claimed from its row, the code page shows its code and
 * copies it; back on the list the row is claimed, and its details page copies the same code.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void giftIsClaimed_andItsCodeCopied() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        GiftFragment gifts = centreTab(centre.get(), R.id.xy_account_center_tab_gift, GiftFragment.class);
        RecyclerView list = view(gifts, R.drawable.abc_ic_menu_paste_mtrl_am_alpha);
        // The row's button id goes through ResourceHelper.getResourceId, while the other views use
        // R ids directly.
        Button claim = row(list, 0).findViewById(ResourceHelper.getResourceId(R.drawable.xy_account_center_gift_icon));
        assertEquals("领取", claim.getText().toString());

        claim.performClick();
        SuccessFragment success = top(centre.get(), SuccessFragment.class);
        String code = text(success, R.drawable.abc_list_selector_holo_light);
        assertFalse(code.isEmpty());
        click(success, R.drawable.abc_ic_menu_copy_mtrl_am_alpha);
        assertToast("已复制！");
        assertEquals(code, clipboard(centre.get()));

        click(success, R.drawable.abc_btn_radio_material);
        top(centre.get(), GiftFragment.class);
        // The row is looked up again after returning, because the rebound row carries the new
        // claimed state and the old reference may not.
        claim = row(list, 0).findViewById(ResourceHelper.getResourceId(R.drawable.xy_account_center_gift_icon));
        assertEquals("已领取", claim.getText().toString());
        assertFalse(claim.isEnabled());

        row(list, 0).performClick();
        idle();
        GiftInfoFragment details = top(centre.get(), GiftInfoFragment.class);
        assertEquals(code, text(details, R.drawable.abc_list_selector_holo_light));
        assertEquals("复制礼包码", text(details, R.drawable.abc_scrubber_control_off_mtrl_alpha));
        ((ClipboardManager) centre.get().getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        click(details, R.drawable.abc_scrubber_control_off_mtrl_alpha);
        assertEquals(code, clipboard(centre.get()));
        close(centre);
    }

    @SuppressWarnings("deprecation")
    private static String clipboard(Context context) {
        // Reads through the deprecated text API, hence the warning suppression on this method.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }
}
