/*
 * Lets the user pick a withdrawal amount from a grid of gears and submit it. The gear list and
 * account type arrive as arguments from newInstance; the grid adapter and click listener share the
 * list and keep selectedGear in step with the grid's tag. Submitting posts the chosen gear, and
 * WithdrawCallback handles the response.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2.WdGear;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

import java.util.ArrayList;

/**
 * Title:WithdrawalFragment
 * Description:
 * 提现额度
 */
public class WithdrawalFragment extends FragmentSync implements View.OnClickListener {

    public final static String WD_GEAR_KEY = "WD_GEAR";

    @ViewInject(viewId = R.drawable.xy_bkgd_e61212_c4c4c4_radius_3)
    GridView gearGrid;
    @ViewInject(viewId = R.drawable.xy_bkgd_e3e3e3_fill_radius_2, clickable = true)
    // 提交
    private View submitButton;
    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    // 返回按钮
    private View backButton;
    @ViewInject(viewId = R.drawable.xy_bkgd_side_bar_hide_selector)
    private TextView nicknameText;
    /**
     * Set to the first gear when the view is ready and replaced by GearItemClickListener on each
     * tap.
     */
    WdGear selectedGear;

    /**
     * The account type is stored under WITHDRAWAL_MAKE and sent back unchanged as account_type
     * when submitting.
     */
    public static Fragment newInstance(ArrayList<WdGear> gears, int withdrawalMake) {

        WithdrawalFragment fragment = new WithdrawalFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(WD_GEAR_KEY, gears);
        arguments.putInt("WITHDRAWAL_MAKE", withdrawalMake);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return android.support.v4.R.id.action_container;
    }

    @Override
    public void onViewReady() {
        // The same list instance goes to the adapter and the listener, so positions index the same
        // gears in both.
        ArrayList<WdGear> gears = getArguments().getParcelableArrayList(WD_GEAR_KEY);
        GearAdapter gearAdapter = new GearAdapter(getActivity(), gears);
        gearGrid.setAdapter(gearAdapter);
        gearGrid.setOnItemClickListener(new GearItemClickListener(WithdrawalFragment.this, gears));
        // Needs a non-empty list; WithdrawalKindFragment opens this screen only after checking the
        // list is not empty.
        this.selectedGear = gears.get(0);
        UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
        nicknameText.setText(userExtend2.getWxNickName());
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // View ids are resolved through ResourceHelper so they match the ids the injected views
        // carry.
        if (vId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_e3e3e3_fill_radius_2)) {
            submitWithdraw();
        } else if (vId == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Builds the request from the session id, the selected gear's id, the account type argument
     * and a fixed receive type of 1, then posts it to the withdraw endpoint.
     */
    public void submitWithdraw() {
        // 提现请求
        UserRequestParam userRequestParam = new UserRequestParam();
        userRequestParam.put("role_id", UserSession.getInstance().getSessionId());
        userRequestParam.put("level_id", selectedGear.getId());
        userRequestParam.put("account_type", getArguments().getInt("WITHDRAWAL_MAKE"));
        userRequestParam.put("receive_type", 1);
        com.galvafen.sdk.utils.http.HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.WITHDRAW, userRequestParam, callback);
    }

    /**
     * Created with the fragment, so it is ready for the first submit.
     */
    SDKCallback<JSONObject> callback = new WithdrawCallback(WithdrawalFragment.this); // 提现回调

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

}
