/*
 * Handles the withdrawal request: shows a loading dialog while it runs, writes the returned
 * balances into the session user data, notifies other screens, and toasts the result.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.ViewIds;

class WithdrawCallback extends SDKCallback<JSONObject> {
    final WithdrawalFragment fragment;

    WithdrawCallback(WithdrawalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject data) {
        applyBalances(data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    /**
     * Copies the three returned balances into the session object, then dispatches events so
     * screens showing them redraw.
     */
    public void applyBalances(JSONObject data) {
        // 设置新余额
        float totalBalance = data.getFloat("total_balance");
        float normalBalance = data.getFloat("normal_balance");
        float flashBalance = data.getFloat("flash_balance");
        UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
        userExtend2.setTotalBalance(totalBalance);
        userExtend2.setNormalBalance(normalBalance);
        userExtend2.setFlashBalance(flashBalance);
        // The balance event goes to WithdrawalKindFragment's listener, and the records event makes
        // RecordChangeListener reload the water-record list.
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_BALANCE_CHANGED, userExtend2);
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_RECORDS_CHANGED, userExtend2);
        Toast.makeText(fragment.getActivity(), "提现成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(int code, String message) {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}
