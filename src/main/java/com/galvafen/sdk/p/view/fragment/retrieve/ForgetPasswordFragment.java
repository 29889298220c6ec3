/*
 * First step of password recovery: the user types an account name, and FormValidator checks it. A
 * POST to the account-status URL then sends the name with a ForgetPasswordCallback, which chooses
 * the next screen. A contact button opens the support chat from the remote settings behind a
 * loading dialog, which onResume later hides. Back, by button or system key, pops only the top
 * back-stack entry.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.view.View;
import android.widget.EditText;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.QqHelper;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 找回密码，输入账号界面
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_btn_check_material)
    private EditText accountInput;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.acc_pwd, clickable = true)
    private View nextButton;

    @ViewInject(viewId = R.drawable.abc_list_selector_background_transition_holo_dark, clickable = true)
    private View contactButton;

    @Override
    public int getLayoutId() {
        return R.id.alert_sure;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            //返回上一个界面
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.acc_pwd)) {
            //下一步查询账号状态
            String account = accountInput.getText().toString();
            // Only a name that passes validateUsername is sent; otherwise no request is made.
            if (FormValidator.validateUsername(getActivity(), account)) {
                queryAccountStatus(account);
            }
        } else if(id == ResourceHelper.getResourceId(R.drawable.abc_list_selector_background_transition_holo_dark)) {
            //联系客服
            LoadingDialogManager.getInstance().showDialog(getActivity());
            QqHelper.openQqUrl(getActivity(), CoreInnerSDK.getInstance().getRemoteSetting().getSupport().getCustomerChatUrl());
        }
    }

    /**
     * The request map is a CommonRequestParam with username added. The same account string goes
     * into the callback, which stores it in the Intent for the later steps.
     */
    private void queryAccountStatus(String account) {
        Map params = new CommonRequestParam();
        params.put("username", account);
        HttpUtils.getInstance().httpPost(
                Constant.SDK.URL.PasswordFind.QUERY_ACCOUNT_STATUS,
                params,
                new ForgetPasswordCallback(this, account));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading dialog the contact button showed once the user is back on this screen.
        LoadingDialogManager.getInstance().hideDialog(getActivity());
    }


    @Override
    public boolean handleBackPressed() {
        // System back behaves like the back button: one back-stack entry is popped and true is
        // returned.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto-sizing is used in portrait only.
        return !isLandscape();
    }
}
