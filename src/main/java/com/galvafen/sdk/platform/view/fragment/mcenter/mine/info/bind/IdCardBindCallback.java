/*
 * HTTP callback for the real-name/ID-card request sent by IdCardFragment. A loading dialog wraps
 * the request. On success it reports an age-bracket code to CoreInnerSDK, stores fcm and id_card
 * in the session, and dispatches a user-info change. It then pops back to InfoFragment. An
 * age_scope of 0 counts as a failed verification.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;

class IdCardBindCallback extends SDKCallback {
    final IdCardFragment fragment;

    IdCardBindCallback(IdCardFragment fragment) {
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

    public void handleBindResult(JSONObject jsonObject) {

        // 按年龄段把结果回调给SDK
        int ageScope = jsonObject.getIntValue("age_scope");
        // Scopes 1 to 4 map to result codes 1000051 to 1000054; for example, 3 sends 1000053.
        // fastjson's getIntValue yields 0 for a missing key, so a response without age_scope takes
        // the failure branch. Any other value skips the SDK callback but is still stored as a
        // success.
        switch (ageScope) {
            case 1:
                CoreInnerSDK.getInstance().onResult(1000051, "user juvenile");
                break;
            case 2:
                CoreInnerSDK.getInstance().onResult(1000052, "user teenagers");
                break;
            case 3:
                CoreInnerSDK.getInstance().onResult(1000053, "user teenagers");
                break;
            case 4:
                CoreInnerSDK.getInstance().onResult(1000054, "user teenagers");
                break;
            case 0:
                Toast.makeText(fragment.getActivity(), "认证失败请重新认证", Toast.LENGTH_SHORT).show();
                // This return leaves the session untouched, dispatches no event, and keeps the
                // form open for another try.
                return;
            default:
                break;
        }
        Toast.makeText(fragment.getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
        UserEntity.UserExtend entity = UserSession.getInstance().getUserExtend();
        entity.setFcm(jsonObject.getIntValue("fcm"));
        entity.setIdCard(jsonObject.getString("id_card"));
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_USER_INFO_CHANGED, entity);
        // Pops every entry above the one named after InfoFragment, including any
        // VerifyPhoneFragment step, and keeps InfoFragment itself. This relies on that back-stack
        // entry being named with InfoFragment's class name.
        fragment.getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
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
