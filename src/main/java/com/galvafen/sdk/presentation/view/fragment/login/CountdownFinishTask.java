/*
 * Resets sendCodeButton when the countdown ends: label back to "获取验证码", pressed look cleared, and
 * the enabled and clickable flags that startCountdown turned off are restored.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

class CountdownFinishTask implements Runnable {
    final CodeCountDownTimer timer;

    CountdownFinishTask(CodeCountDownTimer codeCountDownTimer) {
        this.timer = codeCountDownTimer;
    }

    @Override
    public void run() {
        timer.fragment.sendCodeButton.setText("获取验证码");
        timer.fragment.sendCodeButton.setPressed(false);
        timer.fragment.sendCodeButton.setEnabled(true);
        timer.fragment.sendCodeButton.setClickable(true);
    }
}
