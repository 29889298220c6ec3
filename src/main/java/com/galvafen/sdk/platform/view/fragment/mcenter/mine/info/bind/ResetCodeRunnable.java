/*
 * Restores PhoneFragment's send-code button when the countdown ends: the original label, not
 * pressed, and enabled and clickable again.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

class ResetCodeRunnable implements Runnable {

	final CodeCountDownTimer timer;

	ResetCodeRunnable(CodeCountDownTimer timer) {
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
