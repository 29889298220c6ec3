/*
 * Creates the five init tasks with their names and blocking flags, a new instance on each call;
 * the upgrade and plugin tasks are blocking, and the socket task uses its base default.
 */
package com.galvafen.sdk;

import android.app.Activity;

import com.galvafen.sdk.common.task.Task;

public class TaskFactory {

    public static Task createRemoteConfigTask() {
        return new RemoteConfigTask("InitRemoteConfig", false);
    }

    public static Task createUpgradeTask(Activity activity) {
        return new UpgradeCheckTask("CheckUpgrade", true, activity);
    }

    public static Task createSocketTask() {
        return new SocketConnectTask("ConnSocketTask");
    }

    public static Task createPluginTask(Activity activity) {
        return new PluginInitTask("InitSDKPlugin", true, activity);
    }

    public static Task createAgeNoteTask(Activity activity) {
        return new AgeNoteTask("AgeNoteInitTask", false, activity);
    }

}
