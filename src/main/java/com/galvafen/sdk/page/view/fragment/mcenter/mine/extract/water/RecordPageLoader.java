/*
 * Fetches one page of water records by posting the page number to the water-record endpoint; the
 * response goes to the fragment's shared callback, which appends the records or shows the empty or
 * error state.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.ui.widget.load.PageLoader;
import com.galvafen.sdk.utils.http.HttpUtils;

class RecordPageLoader extends PageLoader<WaterRecordEntity.Record>{
    final WaterRecordFragment fragment;

    RecordPageLoader (WaterRecordFragment fragment){
        this.fragment = fragment ;
    }
    @Override
    public void loadPage(int targetPage) {
        UserRequestParam param = new UserRequestParam();
        param.put("page", targetPage);
        // The callback is read from the fragment at call time, so the fragment's callback field
        // must be set before the first page is requested.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.WATER_RECORD, param, fragment.callback);
    }
}
