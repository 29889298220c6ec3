/*
 * Last step of password recovery: the user enters and confirms a new password, and each field has
 * its own show/hide toggle. On submit, both entries must pass FormValidator.validatePassword and
 * must match. The account name from the Activity's Intent and the MD5 hash of the password are
 * then posted to the reset URL with a ResetPasswordCallback. Back, by button or system key, clears
 * the whole back stack.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.support.v4.R;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 重置密码，设置新密码
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    /**
     * The toggle's selected state records whether the new password is currently shown as plain
     * text.
     */
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_list_focused_holo, clickable = true)
    private View showNewPasswordToggle;

    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_list_longpressed_holo, clickable = true)
    private View showConfirmPasswordToggle;

    @ViewInject(viewId = R.drawable.notification_action_background)
    private EditText newPasswordInput;

    @ViewInject(viewId = R.drawable.notification_bg)
    private EditText confirmPasswordInput;

    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.xy_account_center_logo, clickable = true)
    private View submitButton;

    @Override
    public int getLayoutId() {
        return com.qld.hccjh.galvafen.R.id.alert_sure_cancel;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_material)) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_list_focused_holo)) {
            // Selected means the text is shown. 129 is TYPE_CLASS_TEXT (1) plus
            // TYPE_TEXT_VARIATION_PASSWORD (128), which masks the text, while 145 uses the
            // visible-password variation (144) instead. Each click therefore flips between the
            // two, and the selected flag follows.
            boolean selected = view.isSelected();
            newPasswordInput.setInputType(selected ? 129 : 145);
            view.setSelected(!selected);

            String newPasswordText = newPasswordInput.getText().toString();
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            newPasswordInput.setSelection(newPasswordText.length());
        } else if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_list_longpressed_holo)) {
            boolean selected = view.isSelected();
            // Same toggle as above, applied to the confirmation field with its own selected state.
            confirmPasswordInput.setInputType(selected ? 129 : 145);
            view.setSelected(!selected);

            String confirmPasswordText = confirmPasswordInput.getText().toString();
            confirmPasswordInput.setSelection(confirmPasswordText.length());
        } else if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.xy_account_center_logo)) {
            String password = newPasswordInput.getText().toString();
            String rePassword = confirmPasswordInput.getText().toString();
            // Because && short-circuits, the confirmation is validated only when the first entry
            // passes.
            if (FormValidator.validatePassword(getActivity(), password) && FormValidator.validatePassword(getActivity(), rePassword)) {
                // Equality is checked on the raw text, before hashing.
                if (!password.equals(rePassword)) {
                    Toast.makeText(getActivity(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                } else {
                    // The account comes from the extra that ForgetPasswordCallback stored; only
                    // the MD5 hash of the password is passed on.
                    resetPassword(getActivity().getIntent().getStringExtra(FindAccountExtras.EXTRA_ACCOUNT_NAME), MD5.md5(password));
                }
            }
        }
    }

    private void resetPassword(String account, String password) {
        Map params = new CommonRequestParam();
        params.put("username", account);
        // password and rePassword carry the same hash, since the two entries were already found
        // equal.
        params.put("password", password);
        params.put("rePassword", password);
        HttpUtils.getInstance().httpPost(
                Constant.SDK.URL.PasswordFind.RESET_PASSWORD,
                params,
                new ResetPasswordCallback(this, account));
    }


    @Override
    public boolean isAutoSizeEnabled() {
        return !isLandscape();
    }

    @Override
    public boolean handleBackPressed() {
        // System back also abandons the whole flow, matching the back button.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }
}
