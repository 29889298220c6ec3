/*
 * Drives the VIP query form from the account centre's Customer service tab. A seven-digit phone is
 * refused and the form stays open. A fresh phone is then submitted and reaches the vip add
 * endpoint, and the tip page's button returns to the same CustomerFragment instance.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job: Customer service -> VIP query: the stand-in asks for details, so the form shows; a bad phone
 * is refused; after submitting, the tip shows, and leaving it returns to Customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class VipQueryTest {

    /**
     * Keys by which the helpers find the form's phone and QQ fields and its submit button.
     */
    private static final int MOBILE = R.drawable.tooltip_frame_dark;
    private static final int QQ = R.drawable.xy_account_center_extract_background;
    private static final int SUBMIT = android.support.v4.R.drawable.notification_tile_bg;

    @Test
    public void vipQueryShowsTheForm_refusesABadPhone_andShowsTheTipAfterSubmit() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        CustomerFragment customer = centreTab(centre.get(), R.id.xy_account_center_tab_customer, CustomerFragment.class);
        click(customer, R.drawable.xy_bkgd_back_selector);

        PerfectVipFragment form = top(centre.get(), PerfectVipFragment.class);
        // Seven digits is too short for a phone number, so the submit shows the wrong-number
        // toast.
        setText(form, MOBILE, "1380000");
        setText(form, QQ, "12345678");
        click(form, SUBMIT);
        assertToast("手机号有误");
        assertSame(form, top(centre.get(), PerfectVipFragment.class));

        String phone = newPhone();
        // Only the phone is replaced; the QQ number typed before stays in the same form instance.
        setText(form, MOBILE, phone);
        click(form, SUBMIT);
        VipTipFragment tip = top(centre.get(), VipTipFragment.class);
        assertEquals("提交成功，专属客服将尽快联系您", text(tip, R.drawable.xy_an_adtin_pet_sys));
        assertEquals(phone, lastReceived("/api/sdk-web/sdk/customer/vip/add").getString("mobile"));

        click(tip, R.drawable.xy_agreement_checkbox_chencked);
        // It is the same instance, so leaving the tip pops back to the existing page rather than
        // building a new one.
        assertSame(customer, top(centre.get(), CustomerFragment.class));
        close(centre);
    }
}
