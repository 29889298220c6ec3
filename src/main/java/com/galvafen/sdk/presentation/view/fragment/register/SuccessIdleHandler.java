/*
 * Runs once when the message queue goes idle to save the success screenshot and reveal the hint,
 * swapping its text for a warning when saving failed.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.os.MessageQueue;
import android.view.View;

class SuccessIdleHandler implements MessageQueue.IdleHandler {
    final SuccessFragment fragment;

    SuccessIdleHandler(SuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean queueIdle() {
        boolean result = fragment.saveScreenshot(fragment.getView());
        fragment.saveHintView.setVisibility(View.VISIBLE);
        if (!result) {
            fragment.saveHintView.setText("账号截图保存失败，为了您的账号信息安全，请自行截图保存！");
        }
        // Returning false removes the handler from the queue, so the screenshot is taken only
        // once.
        return false;
    }
}
