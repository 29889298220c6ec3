/*
 * Handles the reply to the phone-bind request sent by PhoneFragment, showing a loading dialog for
 * its duration. On success it stores a masked form of the phone in the session, notifies
 * AuthBinder and closes the activity. On failure it toasts the server message and notifies
 * AuthBinder with the value used when the user backs out.
 */
package com.galvafen.sdk.view.fragment.bind;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.compliance.AuthBinder;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;

class BindPhoneCallback extends SDKCallback {
    final PhoneFragment fragment;
    final String phone;

    BindPhoneCallback(PhoneFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    @Override
    public void onSuccess(Object result) {
        // The phone comes from the constructor, not from the reply, so it is the number the user
        // typed and passed validation.
        UserSession.getInstance().getUserExtend().setAuthPhone(DataFormatUtils.secretPhoneFormat(phone));
        AuthBinder.getInstance().notifyBindResult(2097155);
        fragment.getActivity().finish();
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
        // The activity is not finished here, so the user can correct the code and submit again.
        AuthBinder.getInstance().notifyBindResult(2097156);
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}
