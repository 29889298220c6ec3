/*
 * Shows the dead end of password recovery for an account with no bound phone. It reads the account
 * name that ForgetPasswordCallback stored in the Activity's Intent and shows it, coloured, inside
 * a message asking the user to contact customer service. The contact button shows the loading
 * dialog and opens the support chat URL from the SDK's remote settings. Both the back button and
 * system back clear the whole fragment back stack rather than going back one step.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.QqHelper;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class ContactCustomerFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.abc_ic_clear_material, clickable = true)
    private View contactButton;

    @ViewInject(viewId = R.drawable.abc_ic_menu_selectall_mtrl_alpha)
    private TextView accountMessage;

    @Override
    public int getLayoutId() {
        return R.id.alert_root;
    }

    @Override
    public void onViewReady() {
        // The HTML indents the text with two em spaces and colours the account name; a missing
        // extra is formatted as the text null.
        String message = String.format("&emsp;&emsp;账号<font color='#ff7b39'>%s</font>未绑定手机，请联系客服找回密码",
                getActivity().getIntent().getStringExtra(FindAccountExtras.EXTRA_ACCOUNT_NAME));
        accountMessage.setText(Html.fromHtml(message));
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Click ids are compared with ResourceHelper.getResourceId of the same constants the
        // fields are injected with, so changing an injection id means changing it here too.
        if(id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)){
            FragmentManager fragmentManager = getFragmentManager();
            //清空整个返回栈
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if(id == ResourceHelper.getResourceId(R.drawable.abc_ic_clear_material)){
            //联系客服
            LoadingDialogManager.getInstance().showDialog(getActivity());
            QqHelper.openQqUrl(getActivity(), CoreInnerSDK.getInstance().getRemoteSetting().getSupport().getCustomerChatUrl());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the loading dialog the contact button showed once this fragment resumes, for
        // example after returning from the chat link.
        LoadingDialogManager.getInstance().hideDialog(getActivity());
    }


    @Override
    public boolean handleBackPressed() {
        // System back does the same as the back button, so the whole recovery flow unwinds.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }
}
