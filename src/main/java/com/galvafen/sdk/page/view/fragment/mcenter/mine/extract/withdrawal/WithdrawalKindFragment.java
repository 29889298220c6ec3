/*
 * Shows the normal and flash balances and lets the user open the withdrawal screen for either
 * kind. It registers for balance-changed events from creation to destruction, so a successful
 * withdrawal reaches its listener. Each button needs a bound WeChat account and a non-empty gear
 * list before WithdrawalFragment is added to the container chosen for the screen's orientation.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.ArrayUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2.WdGear;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

import java.util.ArrayList;

/**
 * Title:WithdrawalKindFragment
 * Description:
 * 选择提现金额
 */
public class WithdrawalKindFragment extends FragmentSync implements View.OnClickListener {
    @ViewInject(viewId = R.drawable.ic_launcher)
    TextView normalBalanceText;
    @ViewInject(viewId = R.drawable.abc_list_pressed_holo_dark)
    TextView flashBalanceText;
    @ViewInject(viewId = R.drawable.lebian_main_background_normal1)
    private View normalBadge;
    @ViewInject(viewId = R.drawable.abc_list_pressed_holo_light)
    private View expiringBadge;
    @ViewInject(viewId = R.drawable.xy_bkgd_ededed_white_fill_selector, clickable = true)
    private View normalGearButton;
    @ViewInject(viewId = R.drawable.xy_bkgd_e61212_radius_3, clickable = true)
    private View flashGearButton;
    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;
    /**
     * Built with the fragment and registered in onCreate, before the views exist, so events can
     * arrive while the views are not yet set up.
     */
    private EventListener<UserExtend2> eventListener = new WithdrawalBalanceListener(WithdrawalKindFragment.this);

    private int containerId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the dispatcher stops calling into this
        // fragment.
        EventDispatcher.getInstance().register(ViewIds.EVENT_BALANCE_CHANGED, eventListener);
    }

    @Override
    public void onViewReady() {
        // The container for the withdrawal screen depends on orientation and is set here, so the
        // buttons only work after the view is ready.
        this.containerId = isLandscape() ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material) :
                ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
        UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
        // Balances show two decimals, so 12.5 becomes 12.50 元.
        this.normalBalanceText.setText(String.format("%.2f 元", userExtend2.getNormalBalance()));
        this.flashBalanceText.setText(String.format("%.2f 元", userExtend2.getFlashBalance()));
        // An expire-in value of 86399 shows both badges and 86400 hides them; one flag drives
        // both.
        boolean expiringFlag = userExtend2.getExpireIn() < 86400;
        expiringBadge.setVisibility(expiringFlag ? View.VISIBLE : View.GONE);
        normalBadge.setVisibility(expiringFlag ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.id.action_context_bar;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
        // Every click but back is blocked by this check until a WeChat account is bound.
        if (!userExtend2.isBindWx() && vId != ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            Toast.makeText(getActivity(), "未绑定微信提现账号，请绑定后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The normal and flash branches differ only in the gear list and the account type passed
        // on, which becomes account_type in the withdrawal request.
        if (vId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_ededed_white_fill_selector)) {
            ArrayList<WdGear> normalWdGear = userExtend2.getNormalWdGear();
            // An empty list shows a toast instead of opening a screen, which keeps
            // WithdrawalFragment from reading the first gear of an empty list.
            if (ArrayUtils.isEmpty(normalWdGear)) {
                Toast.makeText(getActivity(), "未配置提现！", Toast.LENGTH_SHORT).show();
            } else {
                FragmentNavigator.getInstance().addFragment(WithdrawalFragment.newInstance(normalWdGear, WithdrawalKind.TYPE_NORMAL), containerId);
            }
        } else if (vId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_e61212_radius_3)) {
            ArrayList<WdGear> flashWdGear = userExtend2.getFlashWdGear();
            if (ArrayUtils.isEmpty(flashWdGear)) {
                Toast.makeText(getActivity(), "未配置提现！", Toast.LENGTH_SHORT).show();
            } else {
                FragmentNavigator.getInstance().addFragment(WithdrawalFragment.newInstance(flashWdGear, WithdrawalKind.TYPE_FLASH), containerId);
            }
        } else if (vId == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreate.
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_BALANCE_CHANGED, eventListener);
        super.onDestroy();
    }


    @Override
    public boolean handleBackPressed() {
        // Pops this fragment and returns true so the back press goes no further.
        getFragmentManager().popBackStack();
        return true;
    }
}
