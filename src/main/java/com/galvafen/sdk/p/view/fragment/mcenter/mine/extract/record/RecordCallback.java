/*
 * Handles responses to withdrawal-record page requests for a WithdrawalRecordFragment.
 * resultSuccess first pre-inflates one item view per returned record into the fragment's viewPool,
 * then defers to SDKCallback. onSuccess shows the empty overlay or appends the records to
 * pageLoader. onFinish recomputes whether load-more is allowed.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.ArrayUtils;
import com.galvafen.sdk.p.utlis.FragmentOverlay;
import com.galvafen.sdk.p.utlis.ResourceHelper;

class RecordCallback extends SDKCallback<WithdrawalRecordEntity> {

  final WithdrawalRecordFragment fragment;

  RecordCallback(WithdrawalRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(WithdrawalRecordEntity data) {
    handleRecords(data);
  }

  @Override
  public void resultSuccess(WithdrawalRecordEntity result) {
    handleResult(result);
  }

  public void handleResult(WithdrawalRecordEntity result) {
    int itemLayoutId = ResourceHelper.getResourceId(R.id.barrier);
    int childCount = result.getRecords().size();
    // With 10 records, 10 views are pooled, and the adapter then acquires them instead of
    // inflating.
    fragment.viewPool.inflateViews(itemLayoutId, fragment.getContext(), childCount);
    super.resultSuccess(result);
  }

  public void handleRecords(WithdrawalRecordEntity data) {
    if (ArrayUtils.isEmpty(data.getRecords())) {
      // An empty page shows the overlay only while the loader is idle; otherwise the list already
      // shown stays as it is.
      if (fragment.pageLoader.isIdle()) {
        FragmentOverlay.addFunctionView(fragment, 0, false);
      }
    } else {
      // The overlay is removed before the records are appended, so a list that was empty before
      // does not stay covered.
      FragmentOverlay.removeFunctionView(fragment);
      fragment.pageLoader.addPageData(data.getRecords());
    }
  }

  @Override
  public void onFail(int code, String errorMessage) {
    // A failure shows the overlay while idle; otherwise it keeps the list and shows the server
    // message in a toast.
    if (fragment.pageLoader.isIdle()) {
      FragmentOverlay.addFunctionView(fragment, 0, false);
    } else {
      Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onFinish() {
    fragment.updateLoadMoreState();
    // Only stops the footer's load-more animation when a load-more was actually running.
    if (!fragment.pageLoader.isIdle() && fragment.pageLoader.isLoading()) {
      fragment.refreshLayout.finishLoadMore();
    }
  }
}
