/*
 * A countdown that keeps a button disabled and shows the whole seconds left on each tick, then
 * re-enables it with retry text when the time runs out.
 */
package com.hyphenate.chatuidemo.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中不可点击
 */
public class CountDownTimerUtils extends CountDownTimer {
	private Button mButton;

	public CountDownTimerUtils(Button button, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		// Rounds up to whole seconds: 59,400 ms gives (59400+999)/1000 = 60, and 1 ms gives 1, so
		// a running countdown never shows 0.
		mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mButton.setText("重新获取验证码");
		mButton.setEnabled(true);
	}
}
