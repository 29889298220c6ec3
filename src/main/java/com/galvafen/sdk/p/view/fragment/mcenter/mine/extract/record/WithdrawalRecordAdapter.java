/*
 * Feeds withdrawal records to a RecyclerView, with the page loader supplying data through
 * clearData and setData. Item views are taken from a ViewPool that RecordCallback fills ahead of
 * time, and a view is inflated only when the pool is empty. Each holder finds its four text views
 * through annotations. Binding shows the title, the creation time, the amount with a leading
 * minus, and a coloured status label for states 1 to 6.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.ui.widget.load.PageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WithdrawalRecordAdapter extends PageAdapter {
    /**
     * Holds every loaded page in order; only clearData empties it.
     */
    private List<WithdrawalRecordEntity.Record> records = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the context alive on its own.
     */
    private WeakReference<Context> contextRef;
    private ViewPool viewPool;

    public WithdrawalRecordAdapter(Context context, ViewPool viewPool) {
        this.contextRef = new WeakReference<>(context);
        this.viewPool = viewPool;
    }
    @Override
    public void clearData() {
        records.clear();
    }

    @Override
    public void setData(List data) {
        // Appends rather than replaces: two pages of 10 give 20 rows until clearData is called.
        records.addAll(data);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
    @NonNull
    public ViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // 优先使用预先加载好的条目视图
        if (viewPool != null && viewPool.getPoolSize() > 0) {
            view = viewPool.acquire();
        } else {
            // Falls back to inflating the same item layout that RecordCallback pools, with no
            // parent and without attaching.
            view = LayoutInflater.from(contextRef.get()).inflate(ResourceHelper.getResourceId(R.id.barrier), null, false);
        }
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(viewId = R.drawable.xy_bkgd_ff0000_fill_radius_1)
        TextView titleText;
        @ViewInject(viewId = R.drawable.xy_bkgd_f1f1f1_radius_30)
        TextView timeText;
        @ViewInject(viewId = R.drawable.xy_bkgd_e8e7e7_radius_half_b_10)
        TextView amountText;
        @ViewInject(viewId = R.drawable.xy_bkgd_exercise_introduction_click)
        TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated text fields from the item view, so the fields are ready before
            // any bind.
            ViewInjector.injectViews(this, itemView);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRecord((ViewHolder) holder, position);
    }

    public void bindRecord(@NonNull ViewHolder holder, int position) {
        WithdrawalRecordEntity.Record bean = records.get(position);
        holder.titleText.setText(bean.getTitle());
        // createTime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
        // the product cannot overflow an int.
        String time = DataFormatUtils.formatTimeStamp(bean.getCreateTime() * 1000L, "yyyy-MM-dd HH:mm");
        holder.timeText.setText(time);
        // Withdrawals are shown as outflows, so an amount of 5.00 appears as -5.00.
        holder.amountText.setText("-"+bean.getAmount());
        // States map to labels and colours: 1 under review and 4 transferring in orange, 2
        // approved and 6 transferred in green, 3 review failed and 5 transfer failed in red. Any
        // other value leaves the status view as it was, so a reused holder keeps its earlier
        // label.
        if (bean.getState() == 1){
            holder.statusText.setText("审核中");
            holder.statusText.setTextColor(Color.parseColor("#FF7B39"));
        }else if (bean.getState() == 2){
            holder.statusText.setText("审核成功");
            holder.statusText.setTextColor(Color.parseColor("#52C41A"));
        }else if (bean.getState() == 3){
            holder.statusText.setText("审核失败");
            holder.statusText.setTextColor(Color.parseColor("#E02020"));
        }else if (bean.getState() == 4){
            holder.statusText.setText("转账中");
            holder.statusText.setTextColor(Color.parseColor("#FF7B39"));
        }else if (bean.getState() == 5){
            holder.statusText.setText("转账失败");
            holder.statusText.setTextColor(Color.parseColor("#E02020"));
        }else if (bean.getState() == 6){
            holder.statusText.setText("转账成功");
            holder.statusText.setTextColor(Color.parseColor("#52C41A"));
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
