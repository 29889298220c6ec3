/*
 * Callback for an action on an exercise record, given by id and type.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

// 修炼操作接口
public interface OnRecordActionListener {
    void onRecordAction(int id, int type);
}
