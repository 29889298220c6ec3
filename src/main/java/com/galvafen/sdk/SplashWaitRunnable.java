/*
 * Waits in the background for both splash latch counts, then enters the main screen.
 */
package com.galvafen.sdk;

class SplashWaitRunnable implements Runnable {
    final GalvaFenSplashActivity activity;

    SplashWaitRunnable(GalvaFenSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.readyLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        activity.enterMain();
    }
}
