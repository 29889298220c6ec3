package com.galvafen.gamedata;

import android.app.Activity;

import com.galvafen.gamedata.database.CollectDatabase;
import com.galvafen.gamedata.report.ContextModule;
import com.galvafen.gamedata.report.job.SupplyJob;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs once the clock, GPU and IP tasks are done: records the install event, then starts the
 * reporter, which checks the stored rows every REPORT_PERIOD_SECONDS on its own thread.
 */
class InitResultTask extends Task {

    static final long REPORT_PERIOD_SECONDS = 3;

    final GalvaFenGameData gameData;

    InitResultTask(GalvaFenGameData gameData, String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
        this.gameData = gameData;
    }

    @Override
    public void run() {
        gameData.addInstallEvent();

        final SupplyJob supplyJob = new SupplyJob();
        ScheduledExecutorService reportExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "GalvaFenGameDataReport");
                thread.setDaemon(true);
                return thread;
            }
        });
        reportExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Activity activity = ContextModule.getInstance().getActivity();
                try {
                    if (activity != null) {
                        supplyJob.report(activity, CollectDatabase.getInstance().query());
                    }
                } catch (Exception e) {
                    // A failed pass must not end the schedule; the rows stay for the next one.
                    LogUtils.e(e);
                }
            }
        }, REPORT_PERIOD_SECONDS, REPORT_PERIOD_SECONDS, TimeUnit.SECONDS);
    }
}
