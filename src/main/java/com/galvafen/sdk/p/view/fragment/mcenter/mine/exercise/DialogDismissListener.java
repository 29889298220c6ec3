/*
 * Closes the tip dialog it was built with when the view it is attached to is clicked.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;

/**
 * 类型：View.OnClickListener<br/>
 */
class DialogDismissListener implements View.OnClickListener {
    final ExerciseTipDialog dialog;

    DialogDismissListener(ExerciseTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
