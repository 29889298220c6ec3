/*
 * Requests one page of withdrawal records. Each loadPage posts the user request parameters plus
 * the page number to the withdrawal-record URL, and the fragment's recordCallback handles the
 * reply.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.ui.widget.load.PageLoader;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

class RecordPageLoader extends PageLoader<WithdrawalRecordEntity.Record> {

  private final WithdrawalRecordFragment fragment;

  RecordPageLoader(WithdrawalRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void loadPage(int page) {
    Map params = new UserRequestParam();
    params.put("page", page);
    HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.WITHDRAWAL_RECORD, params,
      fragment.recordCallback);
  }
}
