/*
 * Shows a tip string passed in through newInstance. Any click or back press returns to
 * CustomerFragment. The tip travels in the fragment's arguments Bundle under TIP_KEY, which
 * Android keeps when the fragment is re-created.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class VipTipFragment extends FragmentSync implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.id.action_bar_container;
    }

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.xy_an_adtin_pet_sys)
    private TextView tipText;

    @ViewInject(viewId = R.drawable.xy_agreement_checkbox_chencked, clickable = true)
    private View confirmButton;

    public static final String TIP_KEY = "tip";

    @Override
    public void onViewReady() {
        // Expects the fragment to have been created by newInstance; if it has no arguments, this
        // line throws.
        tipText.setText(getArguments().getString(TIP_KEY));
    }

    /**
     * Use this instead of the constructor so the tip is in place before onViewReady reads it.
     */
    public static Fragment newInstance(String tip) {
        Bundle bundle = new Bundle();
        bundle.putString(TIP_KEY, tip);
        VipTipFragment fragment = new VipTipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Any click, from either button, pops the back stack down to the entry named after
        // CustomerFragment's class and keeps that entry (flags 0); if no entry has that name,
        // nothing is popped.
        getFragmentManager().popBackStack(CustomerFragment.class.getName(), 0);
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack(CustomerFragment.class.getName(), 0);
        return true;
    }
}
