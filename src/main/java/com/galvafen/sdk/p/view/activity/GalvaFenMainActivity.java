/*
 * Hosts the channel's screens in one activity. For the account centre, it lays out three tabs and
 * shows one root page at a time, each on a fresh back stack. For every other action, it adds the
 * single matching page once. The fragment navigator is bound to this activity's fragment manager
 * before any page is built. On back, the top visible page gets the first chance to consume the key
 * before the default pop.
 */
package com.galvafen.sdk.p.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;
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

import java.util.List;

/**
 * Host of the channel's screens. The intent extra MAIN_ACTION_MAKE picks the first page; the
 * pages read their other extras from this activity's intent.
 */
public class GalvaFenMainActivity extends FragmentActivity implements View.OnClickListener {

    public static final String MAIN_ACTION_MAKE = "MAIN_ACTION_MAKE";

    public static final int ACTION_ACCOUNT_CENTER = 201;
    public static final int ACTION_LOGIN = 202;
    public static final int ACTION_PAY = 203;
    public static final int ACTION_AUTHENTICATION = 204;
    public static final int ACTION_BIND_ID_CARD = 205;
    public static final int ACTION_BIND_PHONE = 206;
    public static final int ACTION_EXIT = 207;
    public static final int ACTION_PAY_PROMPT = 208;
    public static final int ACTION_LUCK_DRAW = 209;

    private int containerId;
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is bound first so that pages created below can navigate with this manager.
        FragmentNavigator.getInstance().attach(getSupportFragmentManager());
        // A missing extra yields 0. Zero matches no case, so the activity logs it and closes.
        int action = getIntent().getIntExtra(MAIN_ACTION_MAKE, 0);
        if (action == ACTION_ACCOUNT_CENTER) {
            setContentView(R.layout.xy_activity_account_center);
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The container id is resolved through ResourceHelper from a key chosen by the current
            // orientation.
            containerId = ResourceHelper.getResourceId(landscape ? R.drawable.abc_edit_text_material : R.drawable.abc_action_bar_item_background_material);
            // Tab order matters: showRootPage maps MineFragment to index 0, GiftFragment to 1 and
            // anything else to 2.
            tabs = new View[]{findViewById(R.id.xy_account_center_tab_mine), findViewById(R.id.xy_account_center_tab_gift),
                    findViewById(R.id.xy_account_center_tab_customer)};
            for (View tab : tabs) {
                tab.setOnClickListener(this);
            }
            // After a recreation, the fragment manager restores its pages. Adding the root again
            // would stack a duplicate.
            if (savedInstanceState == null) {
                showRootPage(MineFragment.class);
            }
            return;
        }
        setContentView(R.layout.xy_activity_galvafen_main);
        containerId = ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector);
        // The same rule applies here: a restored activity already holds its page.
        if (savedInstanceState != null) return;
        Fragment fragment = createFragment(action);
        if (fragment == null) {
            LogUtils.e("GalvaFenMainActivity: unknown MAIN_ACTION_MAKE " + action);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * There is no case for ACTION_ACCOUNT_CENTER (201), because onCreate handles it before calling
     * here. Passing 201 returns null.
     */
    static Fragment createFragment(int action) {
        switch (action) {
            case ACTION_LOGIN:
                return new LoginFragment();
            case ACTION_PAY:
                return new PayFragment();
            case ACTION_AUTHENTICATION:
                return new AuthenticationFragment();
            case ACTION_BIND_ID_CARD:
                return new UserCardFragment();
            case ACTION_BIND_PHONE:
                return new PhoneFragment();
            case ACTION_EXIT:
                return new ExitFragment();
            case ACTION_PAY_PROMPT:
                return new PayPromptFragment();
            case ACTION_LUCK_DRAW:
                return new LuckDrawFragment();
            default:
                return null;
        }
    }

    /**
     * Account centre: a root page replaces whatever the centre shows, on an emptied back stack,
     * and is itself kept on the stack under its class name so that pages may pop back to it.
     */
    void showRootPage(Class<? extends Fragment> rootClass) {
        // Call this only in the account-centre layout, because it uses tabs, which is null
        // otherwise.
        FragmentManager fm = getSupportFragmentManager();
        // Pops every entry, so pages opened from the previous root do not remain under the new
        // one.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment root;
        try {
            // newInstance needs a public no-argument constructor. If it fails, the stack is
            // already cleared and nothing replaces it.
            root = rootClass.newInstance();
        } catch (Exception e) {
            LogUtils.e(e);
            return;
        }
        fm.beginTransaction()
                .replace(containerId, root)
                .addToBackStack(rootClass.getName())
                .commitAllowingStateLoss();
        for (View tab : tabs) {
            tab.setSelected(false);
        }
        tabs[rootClass == MineFragment.class ? 0 : rootClass == GiftFragment.class ? 1 : 2].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does not rebuild its page.
        if (v.isSelected()) return;
        int id = v.getId();
        if (id == R.id.xy_account_center_tab_mine) {
            showRootPage(MineFragment.class);
        } else if (id == R.id.xy_account_center_tab_gift) {
            showRootPage(GiftFragment.class);
        } else if (id == R.id.xy_account_center_tab_customer) {
            showRootPage(CustomerFragment.class);
        }
    }

    /**
     * The page on top (the last added one still shown) handles back first.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The scan runs from the end of the list, and only the first visible page is asked. The
        // loop stops there whether or not that page is a BaseFragment.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
                    return;
                }
                break;
            }
        }
        // Reached when no page consumed back, so the default pops the back stack or closes the
        // activity.
        super.onBackPressed();
    }
}
