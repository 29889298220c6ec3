/*
 * Updates the send-code button on each countdown tick, keeping it pressed and showing the seconds
 * left.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

class TickRunnable implements Runnable {
	final CodeCountDownTimer timer; final long millisUntilFinished;

	TickRunnable(CodeCountDownTimer timer,
				 long millisUntilFinished) {
		this.timer = timer;
		this.millisUntilFinished = millisUntilFinished;
	}

	@Override
	public void run() {
		timer.fragment.sendCodeButton.setPressed(true);
		// Integer division drops the remainder, so 59,600 ms shows as 59s.
		timer.fragment.sendCodeButton
				.setText(String.format("%ds后重新发送", millisUntilFinished / 1000));
	}
}
