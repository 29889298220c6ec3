/*
 * Wraps one request made for the exercise list. A loading dialog covers it from onPrepare to
 * onFinish, success reloads the list and the user info, and failure shows the server's message in
 * a short toast.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.widget.Toast;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.UserRequests;
import com.galvafen.sdk.p.view.ViewIds;

/**
 * 类型：SDKCallback<br/>
 */
class ExerciseSubmitCallback extends SDKCallback {
    final ExerciseListFragment fragment;

    ExerciseSubmitCallback(ExerciseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        // Unlike the list callback, this shows the dialog for every request.
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    /**
     * On success, reloads the list from the start, refetches user info and broadcasts the result
     * under EVENT_RECORDS_CHANGED.
     */
    @Override
    public void onSuccess(Object data) {
        fragment.loadHelper.refresh();
        UserRequests.fetchUserInfo();
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_RECORDS_CHANGED, data);
    }

    @Override
    public void onFail(int errorCode, String defaultMsg) {
        // defaultMsg is shown as given; nothing else changes on failure, so the list keeps its
        // current rows.
        Toast.makeText(fragment.getActivity(), defaultMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }
}
