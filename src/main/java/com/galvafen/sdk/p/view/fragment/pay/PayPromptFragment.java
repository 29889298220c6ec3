/*
 * Shows a payment prompt message taken from the host activity's intent and offers two ways out.
 * The auth button swaps the content container to AuthenticationFragment.newInstance(false), and
 * the close button finishes the activity. Back is swallowed, so the user must choose one of the
 * two.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.fragment.authentication.AuthenticationFragment;

public class PayPromptFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_text_select_handle_middle_mtrl_light, clickable = true)
    private View closeButton;
    @ViewInject(viewId = android.support.v4.R.drawable.notification_tile_bg, clickable = true)
    private View authButton;
    @ViewInject(viewId = R.drawable.xy_account_center_customer_vip)
    private TextView messageText;

    public static final String PAY_PROMPT_MSG_KEY = "PAY_PROMPT_MSG";

    @Override
    public int getLayoutId() {
        return R.id.alert_line_01;
    }

    @Override
    public void onViewReady() {
        Intent intent = getActivity().getIntent();
        String message = intent.getStringExtra(PAY_PROMPT_MSG_KEY);

        // A missing extra yields null, which TextView shows as empty text.
        messageText.setText(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(android.support.v4.R.drawable.notification_tile_bg)) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Uses replace without addToBackStack, so back cannot return to this prompt.
            transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector),
                    AuthenticationFragment.newInstance(false));
            transaction.commitAllowingStateLoss();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_text_select_handle_middle_mtrl_light)) {
            // Finishing ends the activity without reporting a result from here.
            getActivity().finish();
        }
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto sizing is on only in portrait.
        return !isLandscape();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true without any action, so back does nothing on this screen.
        return true;
    }
}
