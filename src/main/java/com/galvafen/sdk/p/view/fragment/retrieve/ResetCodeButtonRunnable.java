/*
 * Runs when the resend countdown ends: it restores the send button's original label and makes the
 * button enabled, clickable and unpressed again, undoing startResendCountdown.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

class ResetCodeButtonRunnable implements Runnable {

    final ResendCodeTimer timer;

    ResetCodeButtonRunnable(ResendCodeTimer timer) {
        this.timer = timer;
    }

    public void run() {
        timer.fragment.sendCodeButton.setText("获取验证码");
        timer.fragment.sendCodeButton.setPressed(false);
        timer.fragment.sendCodeButton.setEnabled(true);
        timer.fragment.sendCodeButton.setClickable(true);
    }
}
