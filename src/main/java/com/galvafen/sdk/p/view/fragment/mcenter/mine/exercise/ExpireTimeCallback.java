/*
 * Applies each pushed remaining time to the fragment's countdown view. It shows the expiry tip
 * once, then stores a shared-preferences flag that stops it from showing again.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.core.event.EventListener;

/**
 * 类型：EventListener<br/>
 */
class ExpireTimeCallback implements EventListener<Long> {
    final ExerciseFragment fragment;

    ExpireTimeCallback(ExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Long time) {
        // The string literal is interned, so every instance shares this lock.
        synchronized ("com:galvafen:sdk:exercise:expire:make") {
            fragment.countdownView.setDownTime(time);
            boolean expireTip = GalvaFenSharedPUtils.getBoolean(fragment.getContext(), "com:galvafen:sdk:exercise:expire:make", false);
            // The tip shows only for times from 1 to 86399 while the flag is unset: 3600 opens it,
            // but 0 or 86400 do not.
            if (time > 0 && time < 60 * 60 * 24 && !expireTip) {
                ExerciseTipDialog dialog = new ExerciseTipDialog(fragment.getContext(), fragment.containerId);
                dialog.show();
                GalvaFenSharedPUtils.putBoolean(fragment.getContext(), "com:galvafen:sdk:exercise:expire:make", true);
            }
        }
    }
}
