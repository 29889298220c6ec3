package com.galvafen.sdk.view.fragment.privacy;

import android.view.View;

import com.galvafen.sdk.common.manager.ActivityStack;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.view.BaseFragment;

/**
 * Shown over the privacy policy when the user declines it: go back to the policy, or leave the
 * app, which cannot be used without agreeing.
 */
public class ConfirmFragment extends BaseFragment implements View.OnClickListener {

    private View backButton;
    private View exitButton;

    @Override
    public int getLayoutId() {
        return GalvaFenResourceUtils.getLayout(getContext(), "xy_privacy_confirm");
    }

    @Override
    public void initView(View view) {
        // Both ids must exist in the layout: findViewById returns null for a missing one and the
        // next lines fail.
        backButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "read_again"));
        exitButton = view.findViewById(GalvaFenResourceUtils.getId(getContext(), "exit"));
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the views kept in initView, so only these two buttons act.
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == exitButton) {
            ActivityStack.Exit();
        }
    }
}
