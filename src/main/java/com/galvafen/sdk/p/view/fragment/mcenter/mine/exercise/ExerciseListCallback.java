/*
 * Handles each page response for the exercise list and keeps the list's loading UI in step with
 * it. The state of the fragment's loadHelper picks the path. While it reports loading, onFinish
 * only finishes the load-more footer. Otherwise the dialog shown in onPrepare is hidden in
 * onFinish, together with the end of the pull refresh. When idle, an empty or failed result covers
 * the fragment with an overlay.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.support.v4.R;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.ArrayUtils;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.FragmentOverlay;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.ViewIds;

/**
 * 名称：修炼列表回调<br/>
 * 类型：SDKCallback<br/>
 */
class ExerciseListCallback extends SDKCallback<ExerciseEntity> {
    final ExerciseListFragment fragment;

    ExerciseListCallback(ExerciseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ExerciseEntity data) {
        handleExpireAndRecords(data);
    }

    @Override
    public void resultSuccess(ExerciseEntity data) {
        handleResult(data);
    }

    @Override
    public void onPrepare() {
        if (!fragment.loadHelper.isLoading()) {
            LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
        }
    }

    public void handleResult(ExerciseEntity entity) {
        // Pre-inflates one item view per record into the fragment's pool before the base class
        // continues, e.g. 15 records give 15 views.
        int itemLayoutId = ResourceHelper.getResourceId(R.id.async);
        int count = entity.getRecords().size();
        fragment.viewPool.inflateViews(itemLayoutId, fragment.getContext(), count);
        super.resultSuccess(entity);
    }

    public void handleExpireAndRecords(ExerciseEntity data) {
        // Stores an absolute deadline: now() at 1000 plus expireIn 500 stores 1500.
        fragment.expireTime = CachedDeviceUtils.now() + data.getExpireIn();
        if (fragment.loadHelper.isIdle()) {
            if (ArrayUtils.isEmpty(data.getRecords())) {
                FragmentOverlay.addFunctionView(fragment, 0, false);
            }
            // The countdown event carries the relative expireIn, not expireTime.
            if (fragment.isVisible()) {
                EventDispatcher.getInstance().dispatch(ViewIds.EVENT_EXERCISE_COUNTDOWN, data.getExpireIn());
            }
        }
        // Records are appended in every loadHelper state, not only when idle.
        if (!ArrayUtils.isEmpty(data.getRecords())) {
            fragment.loadHelper.addPageData(data.getRecords());
        }
    }

    @Override
    public void onFail(int errorCode, String defaultMsg) {
        super.onFail(errorCode, defaultMsg);
        if (fragment.loadHelper.isIdle()) {
            // Code 10000031 puts the server message on the overlay; any other code shows the plain
            // one.
            if (errorCode == 10000031) {
                FragmentOverlay.addFunctionViewWithText(fragment, 0, false, defaultMsg);
            } else {
                FragmentOverlay.addFunctionView(fragment, 0, false);
            }
        }
    }

    @Override
    public void onFinish() {
        if (fragment.loadHelper.isLoading()) {
            fragment.refreshLayout.finishLoadMore();
        } else {
            fragment.refreshLayout.finishRefreshing();
            LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
        }
    }
}
