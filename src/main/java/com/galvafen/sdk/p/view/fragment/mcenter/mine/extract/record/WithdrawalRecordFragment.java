/*
 * Shows the paged list of withdrawal records in a pull-to-refresh layout. onViewReady wires the
 * pieces in order: pool, loader, adapter bound to both the list and the loader, footer and
 * load-more listener. It then requests page 1 and registers for records-changed events.
 * Package-private fields let RecordCallback, RecordRefreshListener and RecordEventListener reach
 * the loader, pool and layout.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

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

public class WithdrawalRecordFragment extends FragmentSync {
    @ViewInject(viewId = R.drawable.xy_account_center_id_card_icon)
    TwinklingRefreshLayout refreshLayout;
    @ViewInject(viewId = R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
    private RecyclerView recyclerView;
    private WithdrawalRecordAdapter recordAdapter;

    /**
     * Created in onViewReady and null before that; the callback and listeners all use it.
     */
    PageLoader<WithdrawalRecordEntity.Record> pageLoader;

    private EventListener eventListener = new RecordEventListener(this);

    @Override
    public int getLayoutId() {
        return android.support.v4.R.id.action_divider;
    }

    /**
     * Must exist before the adapter and before any response arrives, since both use it.
     */
    ViewPool viewPool ;
    @Override
    public void onViewReady() {
        viewPool = new ViewPool();
        pageLoader = new RecordPageLoader(this);
        recordAdapter = new WithdrawalRecordAdapter(getContext(), viewPool);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pageLoader.setAdapter(recordAdapter);

        LoadingView footView = new LoadingView(getActivity());
        refreshLayout.setBottomView(footView);
        refreshLayout.setOnRefreshListener(new RecordRefreshListener(this));
        refreshLayout.setNestedScrollingEnabled(false);
        // Paging starts at 1; the reply goes to recordCallback.
        pageLoader.loadPage(1);

        // Registered after the loader exists, so a records-changed event can refresh it straight
        // away.
        EventDispatcher.getInstance().register(ViewIds.EVENT_RECORDS_CHANGED, eventListener);
    }

    public void updateLoadMoreState() {
        // Fewer than 10 items turns load-more off, e.g. 7 records disable it and 10 enable it.
        if (recordAdapter.getItemCount() < 10) {
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableLoadmore(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewReady.
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_RECORDS_CHANGED, eventListener);
        super.onDestroy();
    }

    /**
     * A field initializer, so the callback exists before onViewReady triggers the first request.
     */
    SDKCallback<WithdrawalRecordEntity> recordCallback = new RecordCallback(this);
}
