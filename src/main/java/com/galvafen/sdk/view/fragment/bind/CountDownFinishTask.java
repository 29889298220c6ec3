/*
 * Restores the send-code button to its idle label and re-enables it once the countdown ends,
 * undoing what startCountDown and each tick set.
 */
package com.galvafen.sdk.view.fragment.bind;

class CountDownFinishTask implements Runnable {
    final PhoneCountDownTimer timer;

    CountDownFinishTask(PhoneCountDownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.fragment.sendCodeButton.setText("获取验证码");
        timer.fragment.sendCodeButton.setPressed(false);
        timer.fragment.sendCodeButton.setEnabled(true);
        timer.fragment.sendCodeButton.setClickable(true);
    }
}
