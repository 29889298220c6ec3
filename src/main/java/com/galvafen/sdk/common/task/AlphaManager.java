/*
 * Collects Projects and starts them in batches. Each start call hands every Project registered so
 * far to its own start and empties the list.
 */
package com.galvafen.sdk.common.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务管理：addProject 登记，start 启动已登记且未启动的 Project。
 */
public final class AlphaManager {

    private static AlphaManager sInstance;

    private final List<Project> mProjects = new ArrayList<>();

    private AlphaManager() {
    }

    /**
     * The context is not used; one shared instance is created lazily under the class lock.
     */
    public static synchronized AlphaManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlphaManager();
        }
        return sInstance;
    }

    public synchronized void addProject(Project project) {
        mProjects.add(project);
    }

    public void start() {
        List<Project> projects;
        synchronized (this) {
            // Copy and clear under the lock, then start outside it, so a Project added meanwhile
            // waits for the next start call.
            projects = new ArrayList<>(mProjects);
            mProjects.clear();
        }
        for (Project project : projects) {
            project.start();
        }
    }
}
