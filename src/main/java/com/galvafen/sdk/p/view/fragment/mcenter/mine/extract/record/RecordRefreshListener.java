/*
 * Forwards pull-up load-more gestures from the refresh layout to the fragment's pageLoader; the
 * other refresh callbacks keep RefreshListenerAdapter's behaviour.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import com.galvafen.sdk.p.widget.refreshlayout.RefreshListenerAdapter;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;

class RecordRefreshListener extends RefreshListenerAdapter {

  final WithdrawalRecordFragment fragment;

  RecordRefreshListener(WithdrawalRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    fragment.pageLoader.loadMore();
  }
}
