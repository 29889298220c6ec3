/*
 * Recycler adapter for the exercise red-packet list, filled page by page through PageAdapter's
 * setData and clearData. Item views come from a shared ViewPool when it holds any; otherwise they
 * are inflated from the activity, which is held only weakly. bindItemHolder maps each record to
 * its amount, intro and optional count limit. It also sets a state-driven action button, optional
 * remaining-days text and a type-driven background. Every bound button carries its record as a tag
 * and shares one click listener built with this adapter.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.ui.widget.ViewPool;
import com.galvafen.sdk.ui.widget.load.PageAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExerciseAdapter extends PageAdapter {

    /**
     * Records accumulate across setData calls until clearData empties them; adapter positions
     * index straight into this list.
     */
    private List<ExerciseEntity.Record> records = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the activity alive; inflation and the state-1 color
     * lookup dereference it, so they need the activity to still exist.
     */
    private WeakReference<Activity> activityRef;
    private ViewPool viewPool;

    File storageDir = Environment.getExternalStorageDirectory();
    OnRecordActionListener callback;

    int mode = 1;

    private View.OnClickListener clickListener = new ExerciseItemClickListener(this);

    public ExerciseAdapter(Activity activity, OnRecordActionListener callback, ViewPool viewPool) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.viewPool = viewPool;
    }


    @Override
    public void setData(List list) {
        // Appends rather than replaces, so loading page 2 after page 1 extends the list; no change
        // notification is sent from here.
        records.addAll(list);
    }

    @Override
    public void clearData() {
        records.clear();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ExerciseViewHolder) holder, position);
    }

    @NonNull
    public ExerciseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // A null pool or an empty one falls back to inflating a fresh row.
        if (viewPool != null && viewPool.getPoolSize() > 0) {
            itemView = viewPool.acquire();
        } else {
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            // Inflated with a null parent, so the row root's layout attributes are not turned into
            // RecyclerView layout params at inflation time.
            itemView = inflater.inflate(ResourceHelper.getResourceId(R.id.async), null);
        }
        return new ExerciseViewHolder(this, itemView);
    }

    public void bindItemHolder(@NonNull ExerciseViewHolder holder, int position) {
        // The position must be within the current record count, since it indexes the list
        // directly.
        ExerciseEntity.Record record = records.get(position);

        //项目一：金额+介绍
        holder.amountView.setText(record.getAmount() + "元");
        holder.introView.setText(record.getIntro());

        //项目二：限额和剩余个数HTML转码
        boolean isNumberLimit = record.isNumberLimit();
        if (isNumberLimit) {
            holder.limitContainer.setVisibility(View.VISIBLE);
            // The remaining count is highlighted with inline HTML; for example, 3 left of 10
            // renders as 剩余个数3/10 with the 3 colored.
            String html = String.format("剩余个数<font color='#E84A2D'>%d</font>/%d", record.getRemainCount(), record.getTotalCount());
            holder.remainView.setText(Html.fromHtml(html));
        } else {
            holder.limitContainer.setVisibility(View.GONE);
        }

        //项目三：按钮设置
        holder.actionButton.setVisibility(View.VISIBLE);
        // Every bind first resets the button to a disabled grey default and hides the check mark,
        // because holders are reused and would otherwise keep the previous record's look.
        holder.checkView.setVisibility(View.GONE);
        holder.actionButton.setTextColor(Color.parseColor("#D7D7D7"));
        holder.actionButton.setBackgroundResource(ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.dimen.abc_list_item_padding_horizontal_material));
        holder.actionButton.setEnabled(false);
        // Only state 1 enables the button and gives it active colors. States 2, 4 and 5 stay
        // disabled with their own labels, and state 3 swaps the button for the check mark. Any
        // other state keeps the grey default and whatever text the holder last had.
        switch (record.getState()) {
            case 1:
                holder.actionButton.setText("领取");
                holder.actionButton.setEnabled(true);
                holder.actionButton.setTextColor(activityRef.get().getResources().getColorStateList(ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.bool.abc_action_bar_embed_tabs)));
                holder.actionButton.setBackgroundResource(ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.dimen.abc_dialog_list_padding_bottom_no_buttons));
                break;
            case 2:
                holder.actionButton.setText("领取");
                break;
            case 3:
                holder.actionButton.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.actionButton.setText("已结束");
                break;
            case 5:
                holder.actionButton.setText("待审核");
                break;
        }

        //项目四：时间效果
        boolean isTimeLimit = record.isTimeLimit();
        if (isTimeLimit) {
            // Time-limited records show remaining days unless the state is 4 or 5. For example,
            // state 1 with 7 days shows 剩余7天 and stays enabled. In state 3 the text lands on the
            // hidden button.
            if (record.getState() != 4 && record.getState() != 5) {
                int remainTime = record.getRemainTime();
                holder.actionButton.setText(String.format("剩余%d天", remainTime));
            }
        }

        //项目五：背景显示
        if (record.getType() == 1) {
            // Type 1 gets the first background; every other type value gets the second.
            holder.itemBackground.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.subtitle_corner_radius));
        } else {
            holder.itemBackground.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.notification_top_pad_large_text));
        }

        //绑定数据
        holder.actionButton.setTag(record);
        // The record travels as the button's tag so the single shared listener can tell which row
        // was tapped.
        holder.actionButton.setOnClickListener(clickListener);
    }
}
