/*
 * Screen for real-name verification with a name and ID-card number, with a switch to the
 * phone-bind screen. Submitting validates both fields, then posts them with the session's user id;
 * AuthCardCallback handles the reply, updating the session and closing the activity on a passed
 * check. Backing out by the back view or the system back key notifies AuthBinder and finishes the
 * activity. The phone switch is offered only in the default bind mode while no phone is bound yet.
 */
package com.galvafen.sdk.view.fragment.bind;

import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.p.compliance.AuthBinder;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

public class UserCardFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private EditText nameEdit;
    @ViewInject(viewId = R.drawable.abc_seekbar_track_material)
    private EditText idCardEdit;
    @ViewInject(viewId = R.drawable.xy_account_center_customer_tips_icon)
    private TextView tipsView;
    @ViewInject(viewId = R.drawable.abc_ic_ab_back_material, clickable = true)
    private View backView;
    @ViewInject(viewId = R.drawable.abc_btn_switch_to_on_mtrl_00012, clickable = true)
    private View submitView;
    @ViewInject(viewId = R.drawable.selector_dialog_bg, clickable = true)
    private View phoneButton;

    @Override
    public int getLayoutId() {
        return R.id.activity_chooser_view_content;
    }

    @Override
    public void onViewReady() {
        tipsView.setText(Html.fromHtml("按照政府部门关于<font color='#ff7b39'>实名注册</font>的要求，请您及时绑定有效身份证信息，敬请谅解。"));
        // Without the BIND_MAKE extra the default bind type is assumed, the only mode that can
        // show the phone switch.
        int bindType = getActivity().getIntent().getIntExtra(BindConstants.BIND_MAKE_KEY, BindConstants.BIND_TYPE_DEFAULT);
        UserEntity.UserExtend extend = UserSession.getInstance().getUserExtend();
        // The phone button hides for any non-default bind type, or when the session already holds
        // an authenticated phone.
        if (bindType != BindConstants.BIND_TYPE_DEFAULT || !StringUtils.isEmpty(extend.getAuthPhone())) {
            phoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // A system back press is consumed and treated as cancelling the flow: AuthBinder is told
        // and the activity closes.
        AuthBinder.getInstance().notifyBindResult(2097156);
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Injected view ids are resolved through ResourceHelper at runtime, so comparisons go
        // through it too.
        if (viewId == ResourceHelper.getResourceId(R.drawable.abc_ic_ab_back_material)) {
            AuthBinder.getInstance().notifyBindResult(2097156);
            getActivity().finish();
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_switch_to_on_mtrl_00012)) {
            String name = nameEdit.getText().toString();
            String card = idCardEdit.getText().toString();
            // && short-circuits, so the ID card is only checked once the name passes.
            boolean isValid = FormValidator.validateRealName(getActivity(), name) && FormValidator.validateIdCard(getActivity(), card);
            if (!isValid) {
                return;
            }
            // The request is made only when both fields pass; otherwise the form stays as it is.
            submitRealName(name, card);
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.selector_dialog_bg)) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The phone form replaces this fragment in the same container, mirroring
            // PhoneFragment's switch back to this screen.
            transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector), new PhoneFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    private void submitRealName(String name, String card) {
        Map param = new CommonRequestParam();
        param.put("uid", UserSession.getInstance().getUserEntity().getSdkUserID());
        param.put("real_name", name);
        param.put("idcard", card);
        // The user id comes from the current session, so a logged-in user entity must exist before
        // submitting.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.ADDICTION, param, new AuthCardCallback(this));
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto-sizing applies only in portrait.
        return !isLandscape();
    }
}
