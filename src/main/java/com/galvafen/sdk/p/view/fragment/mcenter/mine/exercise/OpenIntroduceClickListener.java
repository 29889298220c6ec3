package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;

import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;

/**
 * 类型：View.OnClickListener<br/>
 */
class OpenIntroduceClickListener implements View.OnClickListener {
    final ExerciseTipDialog dialog;

    OpenIntroduceClickListener(ExerciseTipDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Opens the introduce page in the dialog's container before closing the tip.
     */
    @Override
    public void onClick(View v) {
        FragmentNavigator.getInstance().showFragment(IntroduceFragment.class, dialog.containerId);
        dialog.dismiss();
    }
}
