/*
 * Form for binding a username and password to the current SDK user. Back pops the fragment, and
 * the eye toggle switches the password between hidden and visible text. Submit validates both
 * fields and posts uid, username and the MD5 digest of the password. The result is handled by
 * AccountBindCallback.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class AccountFragment extends FragmentSync implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.abc_list_focused_holo, clickable = true)
    private View passwordToggleView;
    @ViewInject(viewId = R.drawable.abc_cab_background_top_mtrl_alpha, clickable = true)
    private View backView;
    @ViewInject(viewId = R.drawable.abc_ic_arrow_drop_right_black_24dp, clickable = true)
    private View submitView;
    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private EditText usernameInput;
    @ViewInject(viewId = android.support.v4.R.drawable.notification_action_background)
    private EditText passwordInput;

    @Override
    public int getLayoutId() {
        return R.id.SYM;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceHelper.getResourceId(R.drawable.abc_cab_background_top_mtrl_alpha)) {
            getFragmentManager().popBackStack();
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_list_focused_holo)) {
            // The toggle's selected state records whether the password is currently visible. Each
            // click flips the input type to the opposite mode and then flips the selected state to
            // match.
            boolean passwordVisible = v.isSelected();
            passwordInput.setInputType(passwordVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            v.setSelected(!passwordVisible);
            String content = passwordInput.getText().toString();
            // Moves the cursor back to the end of the text after the input type change.
            passwordInput.setSelection(content.length());
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_ic_arrow_drop_right_black_24dp)) {
            // 提交
            String name = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The && short-circuits: if the username fails, the password is not validated and no
            // request is sent.
            if (FormValidator.validateUsername(getActivity(), name) && FormValidator.validatePassword(getActivity(), password)) {
                bindAccount(name, password);
            }
        }
    }

    /**
     * The uid comes from the session user entity. Only the MD5 digest of the password leaves the
     * device.
     */
    private void bindAccount(String name, String password) {
        Map params = new CommonRequestParam();
        params.put("uid", UserSession.getInstance().getUserEntity().getSdkUserID());
        params.put("username", name);
        params.put("password", MD5.md5(password));
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ACCOUNT_BIND, params, new AccountBindCallback(this));
    }
}
