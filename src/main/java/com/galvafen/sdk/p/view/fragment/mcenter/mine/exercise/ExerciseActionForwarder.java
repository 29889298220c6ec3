/*
 * Passes each record action on to the list fragment's join call, swapping the arguments so type
 * comes before id.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

/**
 * 类型：OnRecordActionListener<br/>
 */
class ExerciseActionForwarder implements OnRecordActionListener {

    final ExerciseListFragment fragment;

    ExerciseActionForwarder(ExerciseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordAction(int id, int type) {
        fragment.joinExercise(type, id);
    }
}
