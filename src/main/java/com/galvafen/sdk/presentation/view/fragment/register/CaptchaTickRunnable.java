/*
 * Rewrites the captcha button label with the whole seconds left on each countdown tick.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

class CaptchaTickRunnable implements Runnable {
    final CaptchaCountDownTimer timer;
    final long millisRemaining;

    CaptchaTickRunnable(CaptchaCountDownTimer timer, long millisRemaining) {
        this.timer = timer;
        this.millisRemaining = millisRemaining;
    }

    @Override
    public void run() {
        timer.fragment.captchaButton.setPressed(true);
        // Integer division truncates, so 59400 ms left shows 59s and 800 ms would show 0s.
        timer.fragment.captchaButton.setText(String.format("%ds后重新发送", millisRemaining / 1000));
    }
}
