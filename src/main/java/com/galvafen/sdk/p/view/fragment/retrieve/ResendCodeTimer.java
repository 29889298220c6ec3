/*
 * Counts down the SMS resend wait for VerifyPhoneNumberFragment. Each tick, and the final call,
 * wraps its button change in a runnable passed to AndroidUiExecutorUtils.execute. Those runnables
 * edit the fragment's send button through the fragment field.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class ResendCodeTimer extends CountDownTimer {

    final VerifyPhoneNumberFragment fragment;

    ResendCodeTimer(VerifyPhoneNumberFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AndroidUiExecutorUtils.execute(new UpdateCountdownRunnable(this, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        AndroidUiExecutorUtils.execute(new ResetCodeButtonRunnable(this));
    }
}
