/*
 * Blocking task that runs after the socket task: it calls GameDataSDK.init a second time after
 * CoreInnerSDK.init, attaches LoginHelper to the activity, initialises the channel SDK and then
 * all plugins.
 */
package com.galvafen.sdk;

import android.app.Activity;

import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.component.PluginManager;

final class PluginInitTask extends Task {
    final Activity activity;

    PluginInitTask(String name, boolean block, Activity activity) {
        super(name, block);
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtils.d("call PluginTask start");

        // 初始化 第三方SDK
        GameDataSDK.getInstance().init();
        // The activity is attached before the channel SDK and plugins are initialised.
        LoginHelper.getInstance().attach(activity);
        LoginHelper.getChannelSdk().init();
        PluginManager.getInstance().initPlugins();

        LogUtils.d("call PluginTask end");
    }
}
