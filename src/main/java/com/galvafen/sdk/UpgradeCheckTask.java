/*
 * Blocking task run after remote config: when the stored setting carries upgrade info, it reports
 * the version name as an update event and opens MainActivity with that upgrade data and action
 * code 1001; otherwise it does nothing.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.view.MainActivity;

final class UpgradeCheckTask extends ExceptionTask {
    final Activity activity;

    UpgradeCheckTask(String name, boolean block, Activity activity) {
        super(name, block);
        this.activity = activity;
    }

    @Override
    public void IgnoreExceptionRun() {
        // Read straight from the field; if the config request failed, this is still the default
        // setting.
        VariableSetting setting = CoreInnerSDK.getInstance().variableSetting;

        if (setting.getUpgrade() == null) {
            return;
        }

        GameDataSDK.getInstance().addUpdateEvent(setting.getUpgrade().getVersionName());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("BUNDLE_UPGRADE", setting.getUpgrade());
        intent.putExtra("MAIN_ACTION_MAKE", 1001);
        activity.startActivity(intent);
    }

}
