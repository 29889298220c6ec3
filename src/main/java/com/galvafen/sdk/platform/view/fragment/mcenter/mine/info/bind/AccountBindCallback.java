/*
 * HTTP callback for the account-bind request sent by AccountFragment. A loading dialog is shown in
 * onPrepare and hidden in onFinish around the request. On success it writes the bound username
 * into the session, announces the change, and closes the form. On failure it only toasts the
 * server message.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.ViewIds;

class AccountBindCallback extends SDKCallback {
    final AccountFragment fragment;

    AccountBindCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        handleBindResult((JSONObject) data);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    /**
     * The username defaults to "" when the response has no "username" key, so the session is still
     * marked bound. The order matters: update the session, persist the name, dispatch
     * EVENT_USER_INFO_CHANGED so InfoFragment re-renders, then pop this form.
     */
    public void handleBindResult(JSONObject jsonObject) {
        String username = "";
        if (jsonObject.containsKey("username")) {
            username = jsonObject.getString("username");
        }
        UserEntity.UserExtend entity = UserSession.getInstance().getUserExtend();
        entity.setIsBind(1);
        entity.setUserName(username);
        UserSession.getInstance().saveUsername(username);
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_USER_INFO_CHANGED, entity);
        Toast.makeText(fragment.getActivity(), "绑定成功!", Toast.LENGTH_SHORT).show();
        fragment.getFragmentManager().popBackStack();
    }

    @Override
    public void onFail(int errno, String errmsg) {
        Toast.makeText(fragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}
