/*
 * Builds its container in code, opens the one page chosen by the launch intent's extras, and
 * finishes at once when no page matches. On a back press, the page in the container decides first
 * whether the press is swallowed.
 */
package com.galvafen.sdk.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.view.fragment.UpgradeFragment;
import com.galvafen.sdk.view.fragment.privacy.PrivacyPolicyFragment;

/**
 * Host of the pages shown before the channel is ready, chosen by extra MAIN_ACTION_MAKE:
 * 1001 upgrade (BUNDLE_UPGRADE), 1003 privacy policy (BUNDLE_PRIVACY_POLICY_URL or _HTML).
 */
public class MainActivity extends FragmentActivity {

    static final int ACTION_UPGRADE = 1001;
    static final int ACTION_PRIVACY_POLICY = 1003;

    /**
     * Resolved by name at runtime. It is used both to add the page and to find it again on back.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed id lets the FragmentManager put restored pages back into the same container
        // after the activity is recreated.
        containerId = GalvaFenResourceUtils.getId(this, "xy_main_view");
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container);
        // On recreation the FragmentManager restores the page itself, and adding it again would
        // stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment = null;
        // A missing extra reads as 0, reaches the default branch and leaves fragment null.
        switch (getIntent().getIntExtra("MAIN_ACTION_MAKE", 0)) {
            case ACTION_UPGRADE:
                VariableSetting.Upgrade upgrade = getIntent().getParcelableExtra("BUNDLE_UPGRADE");
                fragment = UpgradeFragment.newInstance(upgrade);
                break;
            case ACTION_PRIVACY_POLICY:
                fragment = PrivacyPolicyFragment.newInstance(getIntent().getStringExtra("BUNDLE_PRIVACY_POLICY_URL"),
                        getIntent().getStringExtra("BUNDLE_PRIVACY_POLICY_HTML"));
                break;
            default:
                break;
        }
        if (fragment == null) {
            finish();
            return;
        }
        // No back stack entry is added, so a back press the page does not consume finishes the
        // activity.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(containerId);
        // Pages that are not BaseFragment always get the default back behaviour.
        if (top instanceof BaseFragment && ((BaseFragment) top).shouldConsumeBack()) {
            return;
        }
        super.onBackPressed();
    }
}
