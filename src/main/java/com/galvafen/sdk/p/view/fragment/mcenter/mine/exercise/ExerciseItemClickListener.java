/*
 * Reports the clicked row's record, taken from the view tag, to the adapter's callback by id and
 * type.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;

/**
 * 类型：View.OnClickListener<br/>
 */
class ExerciseItemClickListener implements View.OnClickListener {

    final ExerciseAdapter adapter;

    ExerciseItemClickListener(ExerciseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Rows must carry their Record as the tag, or this cast fails.
        ExerciseEntity.Record record = (ExerciseEntity.Record) v.getTag();
        if (adapter.callback != null) {
            adapter.callback.onRecordAction(record.getId(), record.getType());
        }
    }
}
