/*
 * Counts down the resend delay for PhoneFragment's send-code button. Each tick and the finish are
 * handed to AndroidUiExecutorUtils as a TickRunnable or a ResetCodeRunnable, and those runnables
 * change the button.
 */
package com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.bind;

import android.os.CountDownTimer;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

class CodeCountDownTimer extends CountDownTimer{

	final PhoneFragment fragment;

	CodeCountDownTimer(PhoneFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		AndroidUiExecutorUtils.execute(new TickRunnable(this, millisUntilFinished));
	}

	@Override
	public void onFinish() {
		AndroidUiExecutorUtils.execute(new ResetCodeRunnable(this));
	}
}
