/*
 * Backs the water-record RecyclerView: holds the records the page loader hands over, creates rows
 * from a shared view pool or by inflation, and binds each record's description, formatted time and
 * signed, colored amount.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.ui.widget.load.PageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Title:WaterRecordAdapter
 * Description:
 * 提现记录流数据适配器
 */
public class WaterRecordAdapter extends PageAdapter {


    /**
     * Grows across pages; rows are bound straight from this list by position.
     */
    private ArrayList<WaterRecordEntity.Record> records = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the context alive; it is used only when the row
     * pool is empty.
     */
    private WeakReference<Context> contextRef;
    private ViewPool rowPool;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((WaterRecordViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public WaterRecordAdapter(Context context, ViewPool rowPool) {
        this.contextRef = new WeakReference<>(context);
        this.rowPool = rowPool;
    }

    @Override
    public void clearData() {
        records.clear();
    }

    /**
     * Appends rather than replaces, so a reload must call clearData first or the old rows stay in
     * front of the new ones.
     */
    @Override
    public void setData(List data) {
        records.addAll(data);
    }

    @NonNull
    public WaterRecordViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView;
        // Reuses a row pre-inflated by the callback when the pool has one, and otherwise inflates
        // a new row with no parent.
        if (rowPool != null && rowPool.getPoolSize() > 0) {
            itemView = rowPool.acquire();
        } else {
            itemView = LayoutInflater.from(contextRef.get()).inflate(ResourceHelper.getResourceId(R.id.back_game), null, false);
        }
        return new WaterRecordViewHolder(this, itemView);
    }

    /**
     * The create time is multiplied by 1000 before formatting, so a value of 1700000000 becomes
     * 1700000000000 milliseconds and is shown as yyyy-MM-dd HH:mm.
     */
    public void bindHolder(@NonNull WaterRecordViewHolder holderWater, int position) {
        WaterRecordEntity.Record record = records.get(position);
        // 设置提现描述
        holderWater.descText.setText(record.getChangeDesc());
        // 设置提现时间
        String dateString = DataFormatUtils.formatTimeStamp(record.getCreateTime() * 1000l, "yyyy-MM-dd HH:mm");
        holderWater.timeText.setText(dateString);
        // 设置金额
        String money;
        // A change type of 2 shows a gray plus sign; every other type shows an orange minus sign
        // before the balance, rendered through Html.fromHtml.
        if (record.getChangeType() == 2) {// 收入
            money = String.format("<font color='%s'>%s%s</font>", "#404040", "+", record.getBalance());
        } else {
            money = String.format("<font color='%s'>%s%s</font>", "#FF7B39", "−", record.getBalance());
        }
        holderWater.amountText.setText(Html.fromHtml(money));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
