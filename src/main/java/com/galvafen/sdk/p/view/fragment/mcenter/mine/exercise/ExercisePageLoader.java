/*
 * Requests one page of exercise records and hands the response to the fragment's listCallback. The
 * post carries the page number, a fixed size of 15, the exercise type from the fragment's
 * arguments and the session id as role_id.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.ui.widget.load.PageLoader;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * 名称：修炼分页加载器<br/>
 * 类型：PageLoader<br/>
 */
class ExercisePageLoader extends PageLoader<ExerciseEntity.Record> {

    final ExerciseListFragment fragment;

    ExercisePageLoader(ExerciseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new UserRequestParam();
        params.put("page", page);
        params.put("size", 15);
        // The fragment must have arguments, or this throws; a missing type key reads as 0.
        params.put("type", fragment.getArguments().getInt(ExerciseTypes.KEY_TYPE));
        params.put("role_id", UserSession.getInstance().getSessionId());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_ALL, params, fragment.listCallback);
    }
}
