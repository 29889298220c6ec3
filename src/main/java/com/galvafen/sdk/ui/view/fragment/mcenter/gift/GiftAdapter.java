/*
 * RecyclerView adapter for the gift list. Each row shows a gift's name and intro and a claim
 * button whose look and enabled state follow the gift's status. Rows are taken from a ViewPool
 * when it has views and are otherwise inflated. One GiftClickListener handles clicks on rows and
 * buttons, finds the row position in tag -3, and either calls receiveGift or opens
 * GiftInfoFragment. The constructor registers a GiftEntity listener with EventDispatcher that
 * redraws every row, and unregisterListener must later remove it, as GiftFragment does in
 * onDestroy.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class GiftAdapter extends RecyclerView.Adapter {

    /**
     * The list passed to the constructor is used directly; GiftClickListener indexes it by the
     * tagged position, and addGifts appends to it.
     */
    List<GiftEntity> gifts;

    private ViewPool viewProvider;

    /**
     * Held weakly so the adapter does not keep the activity reachable; the methods below call
     * get() directly, so they expect the activity to still exist.
     */
    WeakReference<Activity> activityRef;

    /**
     * One instance per adapter; the same instance must be given to unregister in
     * unregisterListener.
     */
    private EventListener<GiftEntity> listener = new GiftChangeObserver(this);

    private View.OnClickListener clickListener = new GiftClickListener(this);

    public GiftAdapter(Activity activity,
                       List<GiftEntity> gifts, ViewPool viewProvider) {
        this.gifts = gifts;
        this.viewProvider = viewProvider;
        this.activityRef = new WeakReference<>(activity);

        // Registration happens at construction, so every adapter that is created needs a matching
        // unregisterListener call.
        EventDispatcher.getInstance().register(GiftEntity.class, listener);
    }

    public void addGifts(List<GiftEntity> giftEntities) {
        // Only appends to the list; RecyclerView is not notified, so the caller has to call a
        // notify method afterwards.
        gifts.addAll(giftEntities);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public GiftViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // A pooled view is used first; when the pool is null or empty, a row is inflated with no
        // parent, so no parent layout params are applied at inflation.
        if (viewProvider != null && viewProvider.getPoolSize() > 0) {
            itemView = viewProvider.acquire();

        } else {
            itemView = LayoutInflater.from(activityRef.get())
                    .inflate(ResourceHelper.getResourceId(R.id.back), null, false);
        }
        return new GiftViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((GiftViewHolder) holder, position);
    }

    public void bindItemViewHolder(@NonNull GiftViewHolder holder, int position) {
        GiftEntity giftEntity = gifts.get(position);
        holder.titleView.setText(giftEntity.getGiftName());

        holder.subtitleView.setText(giftEntity.getGiftIntro());

        holder.actionButton.setOnClickListener(clickListener);
        // Stores the position at bind time under key -3 for GiftClickListener; rebinding after the
        // list changes overwrites it.
        holder.actionButton.setTag(-3, position);

        // Status 0 gives an enabled claim button; any other status gives a disabled grey button
        // labelled as already claimed.
        if (giftEntity.getStatus() == 0) {
            holder.actionButton.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.abc_search_view_preferred_width));
            holder.actionButton.setTextColor(activityRef.get().getResources().getColorStateList(ResourceHelper.getResourceId(2130903048)));
            holder.actionButton.setText("领取");
            holder.actionButton.setEnabled(true);

        } else {
            holder.actionButton.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.abc_edit_text_inset_bottom_material));
            holder.actionButton.setTextColor(Color.parseColor("#c4c4c4"));
            holder.actionButton.setText("已领取");
            holder.actionButton.setEnabled(false);
        }

        if (giftEntity.getStatus() == 0) {
        }

        // The row itself gets the same listener and position tag, so a click outside the button
        // opens the detail screen.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(-3, position);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Sends a signed claim request for one gift; GiftCodeCallback receives this adapter and the
     * gift to handle the reply.
     */
    void receiveGift(GiftEntity giftEntity) {
        Map<String, Object> params = new TreeMap<>();
        params.put("channel_user_id", UserSession.getInstance().getSdkUserId());
        params.put("channel_id", CachedDeviceUtils.MASTER_ID());
        params.put("app_id", CachedDeviceUtils.xyAppId());
        // Whole seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);

        params.put("gift_id", giftEntity.getGiftId());

        // Signing runs after gift_id is added, so the gift id is part of what gets signed.
        SignUtils.sign(params);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.GIFT_RECEIVE, params,
                new GiftCodeCallback(this, giftEntity));
    }

    /**
     * Reads the orientation each time it is called, so the container matches the screen's current
     * orientation; it uses the same landscape and portrait pair as the other screens.
     */
    @IdRes
    final int getContainerId() {
        int orientation = activityRef.get().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material)
                : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
    }

    /**
     * GiftFragment calls this in onDestroy so the dispatcher drops this adapter's listener.
     */
    public void unregisterListener() {
        EventDispatcher.getInstance().unregister(GiftEntity.class, listener);
    }
}
