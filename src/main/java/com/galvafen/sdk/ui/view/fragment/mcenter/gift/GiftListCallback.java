/*
 * Receives the gift list for GiftFragment, with a loading dialog shown from onPrepare to onFinish.
 * resultSuccess first inflates one row view per gift into the fragment's view provider, then hands
 * the list to the base class. onSuccess shows an empty-state overlay for a null or empty list;
 * otherwise it gives the gifts to the adapter and refreshes it.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.p.utlis.FragmentOverlay;
import com.galvafen.sdk.p.utlis.ResourceHelper;

import java.util.List;

class GiftListCallback extends SDKCallback<List<GiftEntity>> {

    final GiftFragment fragment;

    GiftListCallback(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<GiftEntity> gifts) {
        loadGifts(gifts);
    }

    @Override
    public void resultSuccess(List<GiftEntity> gifts) {
        showGifts(gifts);
    }

    @Override
    public void onPrepare() {
        LoadingDialogManager.getInstance().showDialog(fragment.getActivity());
    }

    public void showGifts(List<GiftEntity> giftEntities) {
        int rowLayoutId = ResourceHelper.getResourceId(R.id.back);
        int size = giftEntities.size();
        // Pre-inflates one row per gift, for example 5 rows for 5 gifts, before the base class
        // continues its handling.
        fragment.viewProvider.inflateViews(rowLayoutId, fragment.getContext(), size);
        super.resultSuccess(giftEntities);
    }

    public void loadGifts(List<GiftEntity> giftEntities) {
        if (giftEntities == null || giftEntities.size() == 0) {
            // A null or empty result shows an overlay on the fragment instead of an empty list,
            // with 0 passed as the function-view argument.
            FragmentOverlay.addFunctionView(fragment, 0, fragment.isLandscape());
        } else {
            // The gifts are handed to the adapter, then the whole list is redrawn.
            fragment.adapter.addGifts(giftEntities);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.getInstance().hideDialog(fragment.getActivity());
    }

}
