/*
 * Restores the captcha button when the countdown ends, undoing what startCaptchaCountdown set:
 * default label, no pressed look, enabled and clickable again.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

class CaptchaFinishRunnable implements Runnable {
    final CaptchaCountDownTimer timer;

    CaptchaFinishRunnable(CaptchaCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.fragment.captchaButton.setText("获取验证码");
        timer.fragment.captchaButton.setPressed(false);
        timer.fragment.captchaButton.setEnabled(true);
        timer.fragment.captchaButton.setClickable(true);
    }
}
