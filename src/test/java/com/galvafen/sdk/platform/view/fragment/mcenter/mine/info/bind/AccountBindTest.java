/*
 * A guest opens the user centre and binds a named account through Mine, then account info, then
 * bind account. A two-letter name is refused by the 6-20 character rule before a name built from
 * nanoTime is accepted. The info page stays the same instance, is updated in place, and hides the
 * bind row. The bound name is then checked by a direct login POST.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Job: a guest opens Mine -> account info -> bind account, names the account; the info page shows
 * the name, the bind row is gone, and the named account logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    @Test
    public void guestBindsANamedAccount_andCanLogInWithIt() throws Exception {
        // The true argument opens the centre as a guest.
        ActivityController<GalvaFenMainActivity> centre = openCentre(true);
        click(top(centre.get(), MineFragment.class), R.drawable.abc_btn_borderless_material);
        InfoFragment info = top(centre.get(), InfoFragment.class);
        // Before binding, the bind row is visible.
        assertEquals(View.VISIBLE, view(info, R.drawable.xy_bkgd_2795fa_c4c4c4_fill_radius_22).getVisibility());

        click(info, R.drawable.xy_bkgd_2795fa_c4c4c4_radius_12);
        AccountFragment account = top(centre.get(), AccountFragment.class);
        setText(account, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22, "ab");
        setText(account, android.support.v4.R.drawable.notification_action_background, PASSWORD);
        click(account, R.drawable.abc_ic_arrow_drop_right_black_24dp);
        assertToast("账号为6-20位字母、数字或下划线");
        // The name is mcb plus up to nine digits of nanoTime, at most 12 characters, and changes
        // from run to run.
        String name = "mcb" + System.nanoTime() % 1000000000L;
        setText(account, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22, name);
        click(account, R.drawable.abc_ic_arrow_drop_right_black_24dp);

        assertToast("绑定成功!");
        assertSame(info, top(centre.get(), InfoFragment.class));
        assertEquals(name, text(info, R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22));
        assertEquals(View.GONE, view(info, R.drawable.xy_bkgd_2795fa_c4c4c4_fill_radius_22).getVisibility());

        // Posts the name and the MD5 of the password to ACCOUNT_LOGIN; the reply's userName must
        // be the bound name.
        Map<String, Object> login = new CommonRequestParam<>();
        login.put("username", name);
        login.put("password", MD5.md5(PASSWORD));
        assertEquals(name, post(Constant.SDK.URL.ACCOUNT_LOGIN, login).getString("userName"));
        close(centre);
    }
}
