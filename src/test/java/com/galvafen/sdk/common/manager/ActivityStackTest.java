/*
 * Runs Robolectric activities through their lifecycle to check ActivityStack after it has been
 * registered with the application. The top activity is the most recently created one that is still
 * alive, and it falls back to an earlier one when the top is destroyed. Exit finishes every
 * remaining activity, clears the top and kills the process.
 */
package com.galvafen.sdk.common.manager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/**
 * GalvaFenApplication.onCreate registers ActivityStack (init is idempotent); PermissionManager reads
 * TopActivity and CoreInnerSDK.killProcess calls Exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void tracksTopActivity_andExitFinishesAllAndKillsProcess() {
        // Registered before any activity is built, so the tracker sees every activity created
        // after this point.
        ActivityStack.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityStack.TopActivity());

        // Destroying the newest activity makes the one created before it the top again.
        second.pause().stop().destroy();
        assertSame(first.get(), ActivityStack.TopActivity());

        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        ActivityStack.Exit();
        assertTrue(first.get().isFinishing());
        assertTrue(third.get().isFinishing());
        assertNull(ActivityStack.TopActivity());
        // Robolectric's ShadowProcess records the kill for this pid instead of ending the test
        // JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
