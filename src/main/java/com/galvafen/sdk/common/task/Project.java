/*
 * Groups Tasks between two anchor tasks. Starting the Project finishes the start anchor at once,
 * which starts each task added without after. Every added task is a predecessor of the finish
 * anchor, whose completion calls Project.onFinished and starts the Project's own successors, so a
 * Project can nest inside another.
 */
package com.galvafen.sdk.common.task;

/**
 * 一组有先后关系的任务，本身也是任务（可嵌进别的 Project）。
 * 没有 after 的任务在 Project 开始时开始；所有任务完成后 Project 才算完成。
 */
public class Project extends Task {

    private final AnchorTask mStartTask = new AnchorTask("ProjectStart");
    private final AnchorTask mFinishTask;

    private Project() {
        super("Project");
        mFinishTask = new AnchorTask("ProjectFinish") {
            @Override
            void onFinished() {
                super.onFinished();
                Project.this.onFinished();
            }
        };
    }

    /**
     * start is overridden, so the task machinery does not call this.
     */
    @Override
    public void run() {
    }

    @Override
    void start() {
        mStartTask.start();
    }

    /**
     * 空任务，在触发它的线程上立即完成。
     */
    private static class AnchorTask extends Task {
        AnchorTask(String name) {
            super(name);
        }

        @Override
        public void run() {
        }

        @Override
        void start() {
            // Finishes on the calling thread without posting, so no executor hop separates an
            // anchor from the tasks it starts.
            onFinished();
        }
    }

    public static class Builder {
        private final Project mProject = new Project();
        private Task mCacheTask;
        private boolean mHasPosition;

        /**
         * 添加任务；随后的 after 作用于它。
         */
        public Builder add(Task task) {
            // Commits the previous task before replacing it. Example:
            // add(A).add(B).after(A).create() links start to A, A to B, and both A and B to
            // finish, so finish waits for both.
            commit();
            mCacheTask = task;
            mHasPosition = false;
            task.addSuccessor(mProject.mFinishTask);
            return this;
        }

        /**
         * 上一个添加的任务在 task 完成后才开始。
         */
        public Builder after(Task task) {
            // Needs a prior add; several after calls give the last added task several
            // predecessors, and it starts only when all of them have finished.
            task.addSuccessor(mCacheTask);
            mHasPosition = true;
            return this;
        }

        public Project create() {
            // With no tasks added, the finish anchor has no predecessor, and nothing triggers it.
            commit();
            mCacheTask = null;
            return mProject;
        }

        private void commit() {
            if (mCacheTask != null && !mHasPosition) {
                mProject.mStartTask.addSuccessor(mCacheTask);
            }
        }
    }
}
