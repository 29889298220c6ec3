package com.galvafen.sdk.ui.widget;

/**
 * One second of the countdown: takes one second off the view's time (it stops at 0).
 */
class TickRunnable implements Runnable {
    final DownTimerTextView view;

    TickRunnable(DownTimerTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Each run removes exactly one second. Scheduling the next tick is not done here.
        this.view.setDownTime(this.view.downTime - 1);
    }
}
