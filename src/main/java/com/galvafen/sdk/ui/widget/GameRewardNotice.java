package com.galvafen.sdk.ui.widget;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the player, on a role report, that the level rewards of the role's level can be claimed in
 * the account centre. A level that could not be read (0) shows nothing.
 */
public class GameRewardNotice {
    private static GameRewardNotice instance;

    public static GameRewardNotice getInstance() {
        if (instance == null) {
            synchronized (GameRewardNotice.class) {
                if (instance == null) {
                    instance = new GameRewardNotice();
                }
            }
        }
        return instance;
    }

    public void show(final Activity activity, int roleLevel) {
        // A null activity or a level of 0 or below shows nothing.
        if (activity == null || roleLevel <= 0) {
            return;
        }
        // Built before posting, so the runnable only needs the final string.
        final String text = "角色已达" + roleLevel + "级，可到账号中心领取等级奖励";
        // Toast is made on the UI thread, so show may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
