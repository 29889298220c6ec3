/*
 * Drives the resend countdown on the send-code button. Each tick and the final finish wrap their
 * work in a TickRunnable or FinishRunnable and hand it to AndroidUiExecutorUtils.execute. The
 * runnables reach the button through the fragment kept here.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class CodeCountDownTimer extends CountDownTimer {

    final VerifyPhoneFragment fragment;

    CodeCountDownTimer(VerifyPhoneFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        AndroidUiExecutorUtils.execute(new TickRunnable(this, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        AndroidUiExecutorUtils.execute(new FinishRunnable(this));
    }
}
