package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.p.widget.refreshlayout.RefreshListener;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;

/**
 * 名称：修炼刷新监听器<br/>
 * 类型：RefreshListener<br/>
 */
class ExerciseRefreshListener extends RefreshListener {
    final ExerciseListFragment fragment;

    ExerciseRefreshListener(ExerciseListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A pull down reloads the first page; a pull up at the bottom loads the next one.
     */
    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        fragment.loadHelper.refresh();
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        fragment.loadHelper.loadMore();
    }
}
