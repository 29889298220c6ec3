/*
 * Checks the exit flow in Robolectric. Each back press on the game activity must start
 * GalvaFenMainActivity with action 207. Robolectric records the started intents without launching
 * them, so the test builds each exit page from its recorded intent and taps its buttons by their
 * text.
 */
package com.galvafen.sdk;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job: back on the game's main activity -> IXLEREX.onBackPressed -> GalvaFenGameSDK.exit(), routed to
 * the core and then the channel -> exit page (GalvaFenMainActivity 207). "Continue" closes only the
 * page; "exit" reports -1 -> onExitResult(1) -> killProcess() -> every activity ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void back_opensExitPage_closeKeepsPlaying_confirmEndsEveryActivity() throws Exception {
        // The mark is stored before the game activity is built, so the wait below looks for the
        // login page 202 rather than a policy page.
        GalvaFenSharedPUtils.putBoolean(RuntimeEnvironment.getApplication(), "PRIVACY_POLICY_MARK", true);
        // Drops intents from earlier tests so that started() sees only this test's.
        clearStarted();
        Activity game = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();
        assertTrue(idleUntil(() -> started(GalvaFenMainActivity.class, 202) != null, 20000));

        game.onBackPressed();
        Intent exit = started(GalvaFenMainActivity.class, 207);
        assertNotNull("exit routed to the channel", exit);

        Activity page = Robolectric.buildActivity(GalvaFenMainActivity.class, exit).setup().get();
        // Tapping "继续游戏" must finish only the page and leave the game running.
        findText(page, "继续游戏").performClick();
        assertTrue(page.isFinishing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        // The second back press starts a new 207 intent, and started() returns the last match,
        // which is that fresh intent.
        page = Robolectric.buildActivity(GalvaFenMainActivity.class, started(GalvaFenMainActivity.class, 207)).setup().get();
        findText(page, "退出游戏").performClick();
        assertTrue(game.isFinishing());
        assertTrue(page.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert
        // it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
