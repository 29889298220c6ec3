/*
 * Binds a phone and an ID card from the account info page, then rebinds the phone. sendCode waits
 * up to 10000 ms for the code, which is read back by key (bind:<phone> or rebind:<phone>). A phone
 * is shown as its first three digits, four asterisks and the digits from index 7, so 13800001234
 * shows as 138****1234. gameAuthResults collects the codes given to the game; after the adult ID
 * card it holds only 1000054.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update.VerifyPhoneFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * Job: from the account info page the user binds a phone (SMS code) and an ID card; both show
 * masked there; the phone rebinds after the old phone's code.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneIdCardBindTest {

    /**
     * These ids are shared by the phone, verify and info pages, so the same constant reads or
     * fills the phone field on each.
     */
    private static final int PHONE = R.drawable.tooltip_frame_dark;
    private static final int CODE = R.drawable.xy_bkgd_2795fa_e2e2e2_radius_4;
    private static final int SEND = R.drawable.abc_list_selector_disabled_holo_dark;

    @Test
    public void phoneAndIdCardBind_showMasked_andThePhoneRebindsAfterTheOldPhonesCode() throws Exception {
        login(false);
        List<Integer> game = gameAuthResults();
        ActivityController<GalvaFenMainActivity> centre = openCentre();
        click(top(centre.get(), MineFragment.class), R.drawable.abc_btn_borderless_material);
        InfoFragment info = top(centre.get(), InfoFragment.class);
        assertEquals("未绑定", text(info, PHONE));

        String phone = newPhone();
        click(info, R.drawable.splash1);
        bindPhone(centre.get(), phone);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(top(centre.get(), InfoFragment.class), PHONE));

        click(info, R.drawable.abc_spinner_textfield_background_material);
        IdCardFragment idCard = top(centre.get(), IdCardFragment.class);
        // a reply of age scope 0 is a failed check: the page stays for another try
        new IdCardBindCallback(idCard).handleBindResult(JSON.parseObject("{\"age_scope\":0}"));
        assertToast("认证失败请重新认证");
        assertSame(idCard, top(centre.get(), IdCardFragment.class));
        // A real bind with a name and an 18-digit number; it is shown back with the first 3 and
        // last 4 digits kept and the middle starred.
        setText(idCard, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22, "张三");
        setText(idCard, R.drawable.abc_seekbar_track_material, "110101199001011234");
        click(idCard, R.drawable.abc_btn_switch_to_on_mtrl_00012);
        assertToast("绑定成功");
        String shown = text(top(centre.get(), InfoFragment.class), R.drawable.abc_seekbar_track_material);
        assertTrue(shown, shown.startsWith("110") && shown.endsWith("1234") && shown.contains("*"));
        assertEquals("an adult is reported to the game", Arrays.asList(1000054), game);

        // A bound phone is changed only after the old phone's code.
        click(info, R.drawable.splash1);
        VerifyPhoneFragment verify = top(centre.get(), VerifyPhoneFragment.class);
        // The verify page shows the same masked phone as the info page.
        assertEquals(text(info, PHONE), text(verify, PHONE));
        sendCode(verify, "rebind:" + phone);
        click(verify, R.drawable.acc_pwd);
        assertToast("验证成功！");
        String newPhone = newPhone();
        // After the old phone's code is accepted, the phone page opens for the new number.
        bindPhone(centre.get(), newPhone);
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), text(info, PHONE));
        close(centre);
    }

    /**
     * Fills the phone page, sends and enters its code, submits, and expects the info page on top
     * again; PhoneFragment must be on top when it is called.
     */
    private static void bindPhone(GalvaFenMainActivity centre, String phone) throws Exception {
        PhoneFragment page = top(centre, PhoneFragment.class);
        setText(page, PHONE, phone);
        sendCode(page, "bind:" + phone);
        click(page, R.drawable.abc_ic_arrow_drop_right_black_24dp);
        assertToast("绑定成功！");
        top(centre, InfoFragment.class);
    }

    /** Sends the code and enters the one the stand-in sent. */
    private static void sendCode(android.support.v4.app.Fragment page, String key) throws Exception {
        click(page, SEND);
        // The code exists only after the send request is answered, so the looper is idled until it
        // can be read.
        assertTrue(idleUntil(() -> smsCode(key) != null, 10000));
        setText(page, CODE, smsCode(key));
    }
}
