/*
 * Shows one countdown tick on the send button as the remaining whole seconds, keeping the button
 * pressed. For example, 42800 ms left is shown as 42s.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

class UpdateCountdownRunnable implements Runnable {

    final ResendCodeTimer timer;
    final long millisUntilFinished;

    UpdateCountdownRunnable(ResendCodeTimer timer, long millisUntilFinished) {
        this.timer = timer;
        this.millisUntilFinished = millisUntilFinished;
    }

    public void run() {
        timer.fragment.sendCodeButton.setPressed(true);
        timer.fragment.sendCodeButton.setText(String.format("%ds后重新发送", millisUntilFinished / 1000));
    }
}
