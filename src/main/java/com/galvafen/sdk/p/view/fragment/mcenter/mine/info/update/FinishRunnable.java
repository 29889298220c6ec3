/*
 * Puts the send-code button back once the countdown ends, undoing what startCountDown and each
 * tick set: original label, not pressed, enabled and clickable again.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

class FinishRunnable implements Runnable {

    final CodeCountDownTimer timer;

    FinishRunnable(CodeCountDownTimer timer) {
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
