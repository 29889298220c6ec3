/*
 * HTTP callback for the phone-bind request sent by PhoneFragment. A loading dialog wraps the
 * request. On success it stores the masked phone in the session and dispatches a user-info change
 * so InfoFragment refreshes. It then returns to InfoFragment.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;

class PhoneBindCallback extends SDKCallback {
    final PhoneFragment phoneFragment;
    /**
     * The number the user submitted, kept here because onSuccess does not read the response
     * payload.
     */
    final String phone;

    PhoneBindCallback(PhoneFragment fragment, String phone) {
        phoneFragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(phoneFragment.getActivity());
    }

    @Override
    public void onSuccess(Object data) {
        UserEntity.UserExtend entity = UserSession.getInstance().getUserExtend();
        // The session holds the output of secretPhoneFormat rather than the raw number, and that
        // is what InfoFragment then displays.
        entity.setAuthPhone(DataFormatUtils.secretPhoneFormat(phone));
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_USER_INFO_CHANGED, entity);
        Toast.makeText(phoneFragment.getActivity(), "绑定成功！", Toast.LENGTH_SHORT).show();
        phoneFragment.getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
    }

    @Override
    public void onFail(int errno, String errmsg) {
        Toast.makeText(phoneFragment.getActivity(), errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(phoneFragment.getActivity());
    }
}
