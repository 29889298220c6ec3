/*
 * Drives the resend countdown for PhoneFragment's send-code button. Each tick and the finish event
 * are wrapped in a Runnable and handed to AndroidUiExecutorUtils, which in turn touches the
 * fragment's button through the timer's fragment field.
 */
package com.galvafen.sdk.view.fragment.bind;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class PhoneCountDownTimer extends CountDownTimer {
    final PhoneFragment fragment;

    PhoneCountDownTimer(PhoneFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AndroidUiExecutorUtils.execute(new CountDownTickTask(this, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        AndroidUiExecutorUtils.execute(new CountDownFinishTask(this));
    }
}
