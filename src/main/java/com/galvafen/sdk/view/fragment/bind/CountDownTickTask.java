/*
 * Shows the seconds left on the send-code button during the countdown, keeping it in the pressed
 * look.
 */
package com.galvafen.sdk.view.fragment.bind;

class CountDownTickTask implements Runnable {
    final PhoneCountDownTimer timer;
    final long remainingMillis;

    CountDownTickTask(PhoneCountDownTimer timer, long millisUntilFinished) {
        this.timer = timer;
        this.remainingMillis = millisUntilFinished;
    }

    @Override
    public void run() {
        timer.fragment.sendCodeButton.setPressed(true);
        // Integer division drops the fraction, so 59400 ms left shows "59s后重新发送" and the last tick
        // before finish can show 0.
        timer.fragment.sendCodeButton.setText(String.format("%ds后重新发送", remainingMillis / 1000L));
    }
}
