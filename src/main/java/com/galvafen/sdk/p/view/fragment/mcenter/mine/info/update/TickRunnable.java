/*
 * Shows the seconds left on the send-code button for one tick and keeps the button drawn as
 * pressed.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

class TickRunnable implements Runnable {

    final CodeCountDownTimer timer;
    final long millisUntilFinished;

    TickRunnable(CodeCountDownTimer timer, long millisUntilFinished) {
        this.timer = timer;
        this.millisUntilFinished = millisUntilFinished;
    }

    @Override
    public void run() {
        timer.fragment.sendCodeButton.setPressed(true);
        // Integer division floors the seconds, so 42700 ms left shows 42.
        timer.fragment.sendCodeButton.setText(String.format("%ds后重新发送", millisUntilFinished / 1000));
    }
}
