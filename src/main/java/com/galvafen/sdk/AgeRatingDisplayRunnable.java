/*
 * Runs on the UI executor: attaches the age icon window to the owning task's activity, then shows
 * the rating level with its text.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.manager.AgeIconWindow;

class AgeRatingDisplayRunnable implements Runnable {
    final AgeNoteTask owner;
    final int ratingLevel;
    final String ratingContent;

    AgeRatingDisplayRunnable(AgeNoteTask owner, int ratingLevel, String ratingContent) {
        this.owner = owner;
        this.ratingLevel = ratingLevel;
        this.ratingContent = ratingContent;
    }

    @Override
    public void run() {
        AgeIconWindow.getInstance().attachToActivity(owner.activity);
        AgeIconWindow.getInstance().showAgeIcon(ratingLevel, ratingContent);
    }
}
