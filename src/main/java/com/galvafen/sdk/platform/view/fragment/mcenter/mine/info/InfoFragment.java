/*
 * Shows the signed-in user's profile: username, account, phone, ID card and WeChat binding, read
 * from the UserSession singleton. It opens the matching bind fragment in a container that depends
 * on orientation. onViewReady renders once and then registers infoListener under the user-info
 * changed and refresh events. When a bind callback dispatches one of those events,
 * InfoRefreshListener calls refreshInfo again. onDestroy unregisters both keys, so the
 * registration lives only as long as the fragment.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.BindingChecker;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind.AccountFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx.WxFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update.VerifyPhoneFragment;

public class InfoFragment extends FragmentSync implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.abc_spinner_textfield_background_material, clickable = true)
    private View idCardBindView;
    @ViewInject(viewId = R.drawable.splash1, clickable = true)
    private View phoneBindView;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_c4c4c4_radius_12, clickable = true)
    private View accountBindView;
    @ViewInject(viewId = R.drawable.xy_bkgd_paymethod_state_selector, clickable = true)
    private View wxBindView;
    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;
    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private TextView phoneText;
    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private TextView usernameText;
    @ViewInject(viewId = R.drawable.abc_seekbar_track_material)
    private TextView idCardText;
    @ViewInject(viewId = R.drawable.xy_bkgd_password_selector)
    private TextView wxNicknameText;
    @ViewInject(viewId = R.drawable.xy_bkgd_2795fa_c4c4c4_fill_radius_22)
    private View accountStatusView;
    private int containerId;
    /**
     * One listener instance is registered under both event keys, so onDestroy must unregister that
     * same instance from each key.
     */
    private EventListener infoListener = new InfoRefreshListener(this);

    @Override
    public int getLayoutId() {
        return R.id.action_mode_bar;
    }

    @Override
    public void onViewReady() {
        // Renders from the session before subscribing, so the first values do not depend on any
        // event arriving.
        refreshInfo();
        // The container that child bind fragments are shown in; it is picked by orientation and
        // read by every navigation branch in onClick.
        containerId = isLandscape() ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material) : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
        EventDispatcher.getInstance().register(ViewIds.EVENT_USER_INFO_CHANGED, infoListener);
        EventDispatcher.getInstance().register(ViewIds.EVENT_USER_INFO_REFRESH, infoListener);
    }

    /**
     * Rebuilds every field from the two session objects. It is called both at startup and from
     * InfoRefreshListener, so it must work on an already filled view.
     */
    final void refreshInfo() {
        UserEntity.UserExtend entity = UserSession.getInstance().getUserExtend();
        UserEntity.UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
        usernameText.setText(entity.getUserName());

        // The account entry is clickable only for an unbound account with user type 1. In every
        // other case it is disabled and the status view is removed from the layout.
        if (entity.getIsBind() == 0 && entity.getUserType() == 1) {
            accountBindView.setEnabled(true);
        } else {
            accountBindView.setEnabled(false);
            accountStatusView.setVisibility(View.GONE);
        }
        // An empty auth phone shows the 未绑定 ("not bound") placeholder instead of a blank field;
        // the ID card and WeChat fields below do the same.
        if (StringUtils.isEmpty(entity.getAuthPhone())) {
            phoneText.setText("未绑定");
        } else {
            phoneText.setText(entity.getAuthPhone());
        }
        if (StringUtils.isEmpty(entity.getIdCard())) {
            idCardText.setText("未绑定");
        } else {
            idCardText.setText(entity.getIdCard());
        }
        if (userExtend2.isBindWx()) {
            wxNicknameText.setText(userExtend2.getWxNickName());
        } else {
            wxNicknameText.setText("未绑定");
        }
        // The WeChat entry is shown only when isExpireAward() is true and is otherwise removed
        // with GONE.
        wxBindView.setVisibility(userExtend2.isExpireAward() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view id with ids resolved through ResourceHelper from
        // the same constants used in the @ViewInject fields.
        int viewId = v.getId();
        UserSession.getInstance().getUserExtend();
        if (viewId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_2795fa_c4c4c4_radius_12)) {
            FragmentNavigator.getInstance().showFragment(AccountFragment.class, containerId);
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.splash1)) {
            // When isProfileComplete(1) holds, the phone editor is wrapped in VerifyPhoneFragment
            // and opens only after that step; otherwise PhoneFragment opens directly.
            if (BindingChecker.isProfileComplete(1)) {
                FragmentNavigator.getInstance().showFragment(VerifyPhoneFragment.newInstance(PhoneFragment.class), containerId);
            } else {
                FragmentNavigator.getInstance().showFragment(PhoneFragment.class, containerId);
            }
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_spinner_textfield_background_material)) {
            // For the ID card there are three outcomes. Check 2 false opens IdCardFragment
            // directly. Check 2 true with check 1 true goes through VerifyPhoneFragment. Check 2
            // true with check 1 false only shows a toast and navigates nowhere.
            if (BindingChecker.isProfileComplete(2)) {
                if (BindingChecker.isProfileComplete(1)) {
                    FragmentNavigator.getInstance().showFragment(VerifyPhoneFragment.newInstance(IdCardFragment.class), containerId);
                } else {
                    Toast.makeText(getActivity(), "未绑定手机号！", Toast.LENGTH_SHORT).show();
                }
            } else {
                FragmentNavigator.getInstance().showFragment(IdCardFragment.class, containerId);
            }
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_paymethod_state_selector)) {
            // When check 3 holds, a toast says WeChat rebinding is not supported; otherwise
            // WxFragment opens.
            if (BindingChecker.isProfileComplete(3)) {
                Toast.makeText(getActivity(), "暂不支持换绑微信，如有需要请联系客服！", Toast.LENGTH_SHORT).show();
            } else {
                FragmentNavigator.getInstance().showFragment(WxFragment.class, containerId);
            }
        } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // In landscape the whole activity is closed; in portrait only this fragment is popped.
        // Returning true marks the back press as handled.
        if (isLandscape()) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering both keys stops the dispatcher from calling refreshInfo on a destroyed
        // fragment's views.
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_USER_INFO_CHANGED, infoListener);
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_USER_INFO_REFRESH, infoListener);
        super.onDestroy();

    }
}
