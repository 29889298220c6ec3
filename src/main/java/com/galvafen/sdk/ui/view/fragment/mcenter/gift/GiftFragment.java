/*
 * Gift list screen. It posts a signed list request, which GiftListCallback handles, and sets up a
 * RecyclerView backed by a GiftAdapter that starts with an empty list and a new ViewPool. Back
 * finishes the hosting activity, and onDestroy unregisters the adapter's event listener.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class GiftFragment extends FragmentSync {

    @Override
    public int getLayoutId() {
        return android.support.v4.R.id.action_image;
    }

    @ViewInject(viewId = R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
    private RecyclerView recyclerView;

    ViewPool viewProvider;

    /**
     * Created in onViewReady and null before that, which onDestroy checks for.
     */
    GiftAdapter adapter;

    @Override
    public void onViewReady() {
        // The list request goes out before the view pool and adapter are built.
        requestGiftList();

        viewProvider = new ViewPool();
        // Starts empty; this list becomes the adapter's own list.
        adapter = new GiftAdapter(getActivity(), new ArrayList<GiftEntity>(), viewProvider);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
    }

    public void requestGiftList() {
        Map<String, Object> params = new TreeMap<>();
        params.put("channel_user_id", UserSession.getInstance().getSdkUserId());
        params.put("channel_id", CachedDeviceUtils.MASTER_ID());
        params.put("app_id", CachedDeviceUtils.xyAppId());
        // Whole seconds since the epoch.
        params.put("time", System.currentTimeMillis() / 1000);

        SignUtils.sign(params);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.GIFT_LIST, params,
                new GiftListCallback(this));
    }

    @Override
    public boolean handleBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // adapter is null if onViewReady never ran.
        if (adapter != null) {
            adapter.unregisterListener();
        }
        // The listener is removed before super so the dispatcher no longer holds the adapter once
        // this fragment is gone.
        super.onDestroy();
    }
}
