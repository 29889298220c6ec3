/*
 * Checks the AlphaManager start-up graph built with Project.Builder. Each Step sleeps, then logs
 * its name with the thread it ran on, and runUntil drains the main looper so that UI-flagged tasks
 * get a chance to run. The first test chains four tasks after an ExceptionTask that throws and a
 * fifth after one of them. It checks that the ordering holds, that the UI flag picks the thread,
 * and that the failure does not stop the tasks after it. The second checks that a task placed
 * after a nested project waits for every task inside it.
 */
package com.galvafen.sdk.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start-up graph (CoreInnerSDK.init, GalvaFenGameData.init): a task starts only after the
 * tasks it comes `after`, a project nested in a project finishes only when all its tasks have,
 * the flag puts a task on the UI thread, and an ExceptionTask's failure does not stop the graph.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskGraphTest {

    /**
     * Synchronized because tasks append from worker threads and from the main thread at the same
     * time.
     */
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    class Step extends Task {
        final long sleepMs;

        Step(String name, boolean ui, long sleepMs) {
            super(name, ui);
            this.sleepMs = sleepMs;
        }

        @Override
        public void run() {
            sleep(sleepMs);
            // The "@ui" or "@worker" suffix shows which thread ran the task, which is how the UI
            // flag is tested.
            log.add(mName + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@worker"));
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Pumps the main looper every 5 ms until count entries are logged or 5 s pass; UI tasks would
     * never run without this.
     */
    private void runUntil(int count) {
        long end = System.currentTimeMillis() + 5000;
        while (log.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    @Test
    public void initGraph_honoursAfterOrderAndUiFlag() {
        Task config = new ExceptionTask("config", false) {
            @Override
            public void IgnoreExceptionRun() {
                // The delay makes sure dependants would run too early if they did not wait for
                // this task.
                sleep(50);
                log.add("config");
                // The throw happens after logging; the test expects the tasks that come after this
                // one to run anyway.
                throw new IllegalStateException("server down");
            }
        };
        Task socket = new Step("socket", false, 50);
        Task age = new Step("age", false, 0);
        Task upgrade = new Step("upgrade", true, 0);
        Task plugin = new Step("plugin", true, 0);
        Project project = new Project.Builder()
                .add(config)
                .add(socket).after(config)
                .add(age).after(config)
                .add(upgrade).after(config)
                .add(plugin).after(socket)
                .create();
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).addProject(project);
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).start();
        runUntil(5);

        assertEquals(5, log.size());
        // config is logged first because every other task waits for it.
        assertEquals("config", log.get(0));
        assertTrue(log.contains("socket@worker"));
        assertTrue(log.contains("age@worker"));
        assertTrue(log.contains("upgrade@ui"));
        // plugin waits for socket, which sleeps 50 ms after config, while age and upgrade take no
        // time, so plugin logs last.
        assertEquals("plugin@ui", log.get(4));
    }

    @Test
    public void nestedProject_successorWaitsForAllInnerTasks() {
        // The three inner tasks have no order among themselves; time sleeps longest, at 80 ms.
        Project inner = new Project.Builder()
                .add(new Step("time", false, 80))
                .add(new Step("gpu", true, 0))
                .add(new Step("ip", false, 20)).create();
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).addProject(
                new Project.Builder()
                        .add(inner)
                        .add(new Step("result", false, 0)).after(inner)
                        .create());
        AlphaManager.getInstance(RuntimeEnvironment.getApplication()).start();
        runUntil(4);

        assertEquals(4, log.size());
        // result is logged last, after the 80 ms task, so it waited for the whole inner project
        // and not just its first task.
        assertEquals("result@worker", log.get(3));
    }
}
