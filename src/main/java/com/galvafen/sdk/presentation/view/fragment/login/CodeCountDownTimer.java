/*
 * Timer for the code-resend button. Each tick and the finish are passed to AndroidUiExecutorUtils
 * as Runnables that update the fragment's sendCodeButton.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class CodeCountDownTimer extends CountDownTimer {
    final LoginFragment fragment;

    CodeCountDownTimer(LoginFragment loginFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = loginFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
       // The remaining millis go to the tick task, which turns them into the label.
       AndroidUiExecutorUtils.execute(new CountdownTickTask(this,millisUntilFinished));
    }


    @Override
    public void onFinish() {
        AndroidUiExecutorUtils.execute(new CountdownFinishTask(this));
    }
}
