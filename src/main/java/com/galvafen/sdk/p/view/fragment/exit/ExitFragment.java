/*
 * Exit confirmation screen with a close view and a confirm view. Closing finishes the host
 * activity. Confirming reports result code -1 with an exit message to CoreInnerSDK.
 */
package com.galvafen.sdk.p.view.fragment.exit;

import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;

public class ExitFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_cab_background_top_mtrl_alpha, clickable = true)
    private View closeButton;
    @ViewInject(viewId = R.drawable.xy_agreement_checkbox_chencked, clickable = true)
    private View confirmButton;

    @Override
    public int getLayoutId() {
        return R.id.agreement_body;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto-sizing is on only in portrait.
        return !isLandscape();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each id is resolved through ResourceHelper from the same constant given in the field's
        // ViewInject.
        if (id == ResourceHelper.getResourceId(R.drawable.abc_cab_background_top_mtrl_alpha)) {
            getActivity().finish();
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_agreement_checkbox_chencked)) {
            // Confirm does not finish the activity itself; it only hands -1 and the message to the
            // SDK.
            CoreInnerSDK.getInstance().onResult(-1, "exit success!");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Always true, whatever the screen state.
        return true;
    }
}
