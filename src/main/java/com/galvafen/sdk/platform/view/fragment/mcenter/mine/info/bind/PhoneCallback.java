/*
 * Handles the reply to PhoneFragment's send-code request. A loading dialog covers the request.
 * Success starts the fragment's countdown. Failure only shows the server's message, so no
 * countdown starts.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;

class PhoneCallback extends SDKCallback<String> {
	
	final PhoneFragment fragment;

	PhoneCallback(PhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPrepare() {
		LoadingDialogManager.getInstance()
				.showDialog(fragment.getActivity());
	}

	@Override
	public void onSuccess(String data) {
		fragment.startCountdown();
	}

	@Override
	public void onFinish() {
		LoadingDialogManager.getInstance()
				.hideDialog(fragment.getActivity());
	}

	@Override
	public void onFail(int errorCode, String errorMsg) {
		Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_SHORT)
				.show();
	}
	
}
