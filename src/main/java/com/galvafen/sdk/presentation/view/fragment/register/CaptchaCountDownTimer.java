/*
 * Counts down the captcha resend delay for RegisterFragment, handing each tick and the end to
 * AndroidUiExecutorUtils as small runnables that update the fragment's captchaButton.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class CaptchaCountDownTimer extends CountDownTimer {

    final RegisterFragment fragment;

    CaptchaCountDownTimer(RegisterFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished is passed on unchanged; CaptchaTickRunnable turns it into whole
        // seconds.
        AndroidUiExecutorUtils.execute(new CaptchaTickRunnable(this, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        AndroidUiExecutorUtils.execute(new CaptchaFinishRunnable(this));
    }
}
