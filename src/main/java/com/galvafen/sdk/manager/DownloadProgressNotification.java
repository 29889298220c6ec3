/*
 * Shows an upgrade download's progress as one ongoing notification. It is updated in place through
 * a fixed id.
 */
package com.galvafen.sdk.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The progress notification of a background upgrade download.
 */
class DownloadProgressNotification {

    private static final String CHANNEL_ID = "xy_download";
    private static final int NOTIFICATION_ID = 1001;
    private final NotificationManager manager;
    private final Notification.Builder builder;

    DownloadProgressNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification must belong to a channel, so the channel is created
        // before the builder that names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载更新")
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    void updateProgress(int max, int progress, boolean indeterminate) {
        // When indeterminate is false, max must be above zero, because the percentage divides by
        // it. For example, progress 30 of max 200 reads "15%".
        builder.setProgress(max, progress, indeterminate)
                .setContentText(indeterminate ? "" : progress * 100 / max + "%");
        // The same id replaces the earlier notification rather than adding another.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    void cancel() {
        manager.cancel(NOTIFICATION_ID);
    }
}
