/*
 * Loads the water-record list: feeds each page of records from the server into the fragment's page
 * loader, shows an empty overlay or a toast on failure, and updates the refresh layout when a
 * request finishes. Row views are inflated into the fragment's shared pool, one per record, before
 * the base class handles the result.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.ArrayUtils;
import com.galvafen.sdk.p.utlis.FragmentOverlay;
import com.galvafen.sdk.p.utlis.ResourceHelper;

class RecordCallback extends SDKCallback<WaterRecordEntity> {
    final WaterRecordFragment fragment;
    RecordCallback (WaterRecordFragment fragment){
        this.fragment = fragment ;
    }

    @Override
    public void onSuccess(WaterRecordEntity data) {
       onRecordsLoaded(data);
    }

    @Override
    public void resultSuccess(WaterRecordEntity result) {
        onResult(result);
    }

    /**
     * Pre-inflates one row view per record into the fragment's rowPool, so the adapter can take
     * rows from the pool instead of inflating them; for 5 records, 5 views are added.
     */
    public void onResult(WaterRecordEntity result) {
        int rowLayoutId = ResourceHelper.getResourceId(R.id.back_game);
        int size = result.getRecords().size();
        fragment.rowPool.inflateViews(rowLayoutId, fragment.getContext(), size);
        super.resultSuccess(result);
    }

    public void onRecordsLoaded(WaterRecordEntity data) {
        // An empty page shows the empty overlay only when the loader is idle; an empty page while
        // it is not idle changes nothing.
        if (ArrayUtils.isEmpty(data.getRecords())) {
            // 加入空View
            if (fragment.pageLoader.isIdle()) {
                FragmentOverlay.addFunctionView(fragment, 0, false);
            }
        } else {
            // Takes down any empty overlay left by an earlier empty or failed load before the
            // records are appended.
            FragmentOverlay.removeFunctionView(fragment);
            fragment.pageLoader.addPageData(data.getRecords());
        }
    }

    @Override
    public void onFail(int code, String message) {
        // 加入空View
        if (fragment.pageLoader.isIdle()) {
            // A failure while the loader is idle shows the empty overlay; a failure while it is
            // not idle keeps the rows already shown and toasts the server message.
            FragmentOverlay.addFunctionView(fragment, 0, false);
        } else { // 翻页加载不成功时，提示
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        // 更新是否可加载更多
        fragment.updateLoadMoreState();
        // 结束刷新
        if (!fragment.pageLoader.isIdle() && fragment.pageLoader.isLoading()) {
            // The load-more footer is closed only while a load-more is in progress, after the
            // load-more state has been recomputed from the new item count.
            fragment.refreshLayout.finishLoadMore();
        }
    }
}
