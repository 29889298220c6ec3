/*
 * Shows the paged water-record list: sets up the RecyclerView, adapter, page loader and
 * pull-to-refresh layout, requests page 1, and reloads when a records-changed event is dispatched.
 * The loader, callback, refresh listener and change listener all reach back into this fragment's
 * package-visible fields.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.ui.widget.load.PageLoader;
import com.galvafen.sdk.p.widget.refreshlayout.Footer.LoadingView;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;

/**
 * Title:WaterRecordFragment
 * Description:
 * 提现流水记录页面
 */
public class WaterRecordFragment extends FragmentSync {
    @ViewInject(viewId = R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
    private RecyclerView recyclerView;
    /**
     * Shared by the callback, which fills it, and the adapter, which takes rows from it.
     */
    ViewPool rowPool;

    private WaterRecordAdapter adapter;
    /**
     * Read by the callback, refresh listener and change listener to check loader state and to
     * refresh or load more.
     */
    PageLoader<WaterRecordEntity.Record> pageLoader;

    @ViewInject(viewId = R.drawable.xy_account_center_id_card_icon)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Registered at the end of onViewReady and unregistered in onDestroy, so refreshes stop once
     * the fragment is destroyed.
     */
    private EventListener eventListener = new RecordChangeListener(WaterRecordFragment.this);

    @Override
    public int getLayoutId() {
        return R.id.action_bar_title;
    }

    @Override
    public void onViewReady() {

        // The pool and loader must exist before the adapter and callbacks use them; the first page
        // is requested only after the adapter and refresh listener are wired up.
        rowPool = new ViewPool();
        pageLoader = new RecordPageLoader(WaterRecordFragment.this);
        // 创建数据适配器
        adapter = new WaterRecordAdapter(getContext(), rowPool);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //加载 adapter
        pageLoader.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // 加载更多控件
        LoadingView loadingView = new LoadingView(getActivity());
        refreshLayout.setBottomView(loadingView);
        // 刷新事件监听
        refreshLayout.setOnRefreshListener(new RecordRefreshListener(WaterRecordFragment.this));
        // Turning off nested scrolling keeps the refresh layout from passing scroll events to an
        // enclosing parent.
        refreshLayout.setNestedScrollingEnabled(false);
        // 启动页面加载
        pageLoader.loadPage(1);
        // 注册事件监听
        EventDispatcher.getInstance().register(ViewIds.EVENT_RECORDS_CHANGED, eventListener);
    }

    /**
     * 更新加载更多状态
     */
    public void updateLoadMoreState() {// 是否可加载更多，当列表项不少于10个时才可加载更多
        // With 9 items load-more is turned off, and with 10 or more it is turned on, so a first
        // page with fewer than 10 rows is treated as the whole list.
        if (adapter.getItemCount() < 10) {
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableLoadmore(true);
        }
    }

    @Override
    public void onDestroy() {
        // 解除事件监听
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_RECORDS_CHANGED, eventListener);
        super.onDestroy();
    }

    /**
     * Used by RecordPageLoader for every page request.
     */
    SDKCallback<WaterRecordEntity> callback = new RecordCallback(WaterRecordFragment.this);
}
