/*
 * Confirms that the user wants to abandon a payment. Confirm reports result code 1000012 with the
 * message "pay cancel!" to CoreInnerSDK and finishes the host activity. The back button and the
 * back key instead pop this fragment, returning to the screen it was added over.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class CancelFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_ic_commit_search_api_mtrl_alpha, clickable = true)
    private View backButton;
    @ViewInject(viewId = R.drawable.abc_control_background_material, clickable = true)
    private View confirmButton;

    @Override
    public int getLayoutId() {
        return R.id.alert_known;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto sizing is on only in portrait.
        return !isLandscape();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_control_background_material)) {
            CoreInnerSDK.getInstance().onResult(1000012, "pay cancel!");
            // Finishing the activity ends the whole pay flow, not just this fragment.
            getActivity().finish();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_ic_commit_search_api_mtrl_alpha)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }
}
