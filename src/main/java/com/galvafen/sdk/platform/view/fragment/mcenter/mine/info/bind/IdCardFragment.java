/*
 * Form where the user enters a real name and ID number for real-name verification. Submit
 * validates both fields with FormValidator and posts uid, real_name and idcard. IdCardBindCallback
 * handles the result. Both the on-screen back control and the system back key pop straight to
 * InfoFragment rather than one level.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.view.View;
import android.widget.EditText;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class IdCardFragment extends FragmentSync implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private EditText nameInput;
    @ViewInject(viewId = R.drawable.abc_seekbar_track_material)
    private EditText idNumberInput;
    @ViewInject(viewId = R.drawable.abc_btn_switch_to_on_mtrl_00012, clickable = true)
    private View submitView;
    @ViewInject(viewId = R.drawable.abc_cab_background_top_mtrl_alpha, clickable = true)
    private View backView;

    @Override
    public int getLayoutId() {
        return R.id.account_balance;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceHelper.getResourceId(R.drawable.abc_cab_background_top_mtrl_alpha)) {
            // Popping to the named InfoFragment entry also removes a VerifyPhoneFragment that may
            // have been stacked before this form.
            getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_switch_to_on_mtrl_00012)) {
            String realName = nameInput.getText().toString();
            String idCard = idNumberInput.getText().toString();
            // The ID number is checked only if the real name passes; any failure sends nothing.
            if (FormValidator.validateRealName(getActivity(), realName) && FormValidator.validateIdCard(getActivity(), idCard)) {
                bindIdCard(realName, idCard);
            }

        }
    }

    private void bindIdCard(String realName, String idCard) {
        Map params = new CommonRequestParam();
        // Unlike AccountFragment, this reads the uid through getSdkUserId() on the session itself.
        params.put("uid", UserSession.getInstance().getSdkUserId());
        params.put("real_name", realName);
        params.put("idcard", idCard);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ADDICTION, params, new IdCardBindCallback(this));
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true after popping, so the host does not also handle the back press.
        getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        return true;
    }
}
