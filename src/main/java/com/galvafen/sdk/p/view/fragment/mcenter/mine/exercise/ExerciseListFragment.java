/*
 * Shows one tab page of the exercise list, created by newInstance with an exercise type stored in
 * its arguments. onViewReady builds a ViewPool and passes it to an ExerciseAdapter, which it hands
 * to an ExercisePageLoader. It then hooks up the RecyclerView and pull-to-refresh layout and loads
 * page 1. Whenever the page becomes visible, it dispatches the time left until expireTime on
 * EVENT_EXERCISE_COUNTDOWN. joinExercise posts a join request only after checking that phone and
 * ID card are bound.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.BindingChecker;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.ui.widget.load.PageLoader;
import com.galvafen.sdk.p.widget.refreshlayout.Footer.LoadingView;
import com.galvafen.sdk.p.widget.refreshlayout.RefreshListener;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;

/**
 * description: 显示练习红包
 */
public class ExerciseListFragment extends FragmentSync {

    @ViewInject(viewId = R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
    private RecyclerView recyclerView;

    @ViewInject(viewId = R.drawable.xy_account_center_id_card_icon)
    TwinklingRefreshLayout refreshLayout;

    PageLoader loadHelper;
    /**
     * While this is still 0, the countdown dispatched on visibility is 0 minus now, a negative
     * value.
     */
    long expireTime = 0;
    ViewPool viewPool;
    private RefreshListener refreshListener = new ExerciseRefreshListener(this);
    SDKCallback listCallback = new ExerciseListCallback(this);
    private OnRecordActionListener adapterCallback = new ExerciseActionForwarder(this);

    @Override
    public int getLayoutId() {
        return R.id.bind;
    }


    public static Fragment newInstance(int category) {
        Fragment fragment = new ExerciseListFragment();
        Bundle bundle = new Bundle();
        // The type goes into the arguments bundle under ExerciseTypes.KEY_TYPE rather than a
        // field, so it is kept with the fragment's arguments.
        bundle.putInt(ExerciseTypes.KEY_TYPE, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // For example, with expireTime 1000000 and now 940000, listeners receive 60000, in
            // whatever time unit both values share.
            long countdown = expireTime - CachedDeviceUtils.now();
            EventDispatcher.getInstance().dispatch(ViewIds.EVENT_EXERCISE_COUNTDOWN, countdown);
        }
    }

    @Override
    public void onViewReady() {
        //初始化加载项
        viewPool = new ViewPool();
        loadHelper = new ExercisePageLoader(this);
        ExerciseAdapter adapter = new ExerciseAdapter(getActivity(), adapterCallback, viewPool);
        // The loader gets the adapter before the first page load below, so loaded pages have
        // somewhere to go.
        loadHelper.setAdapter(adapter);

        //设置列表项
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LoadingView footView = new LoadingView(getActivity());
        // A LoadingView is used as the refresh layout's bottom view for load-more feedback.
        refreshLayout.setBottomView(footView);

        //设置各种监听
        refreshLayout.setOnRefreshListener(refreshListener);

        // Starts from page 1; since setData appends, the adapter is empty at this point and the
        // first page fills it.
        loadHelper.loadPage(1);
    }

    //加入挑战
    final void joinExercise(int type, int id) {
        // Both the ID card and phone must be bound; otherwise a toast asks the user to bind them
        // and no request is sent.
        boolean bind = BindingChecker.isProfileComplete(BindingChecker.ID_CARD, BindingChecker.PHONE);
        if (!bind) {
            Toast.makeText(getActivity(), "请绑定手机号和身份证后重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        Map params = new UserRequestParam();
        // role_id is filled from the session id.
        params.put("role_id", UserSession.getInstance().getSessionId());
        params.put("type", type);
        params.put("activity_id", id);
        // receive_type is always 1 on this path, while type and activity_id come from the caller.
        params.put("receive_type", 1);

        // The response is handled by an ExerciseSubmitCallback holding this fragment.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_JOIN, params, new ExerciseSubmitCallback(this));
    }
}
