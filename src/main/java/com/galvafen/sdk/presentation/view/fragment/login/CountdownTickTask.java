/*
 * Runs on each tick and relabels sendCodeButton with the remaining seconds.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

class CountdownTickTask implements Runnable {
    final long millisUntilFinished;
    final CodeCountDownTimer timer;

    CountdownTickTask(CodeCountDownTimer codeCountDownTimer, long millisUntilFinished) {
        this.timer = codeCountDownTimer;
        this.millisUntilFinished = millisUntilFinished;
    }

    @Override
    public void run() {
        timer.fragment.sendCodeButton.setPressed(true);
        // Integer division truncates, so 59400 ms shows as "59s后重新发送".
        timer.fragment.sendCodeButton.setText(String.format("%ds后重新发送", millisUntilFinished / 1000));
    }
}
