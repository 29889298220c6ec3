/*
 * Drives the AgeIconWindow singleton on a Robolectric activity with synthetic touch events. Rating
 * 2 must show the art for that rating, docked at the right edge. A short press and release shows a
 * dialog with the tip text. A drag moves the window with the finger, keeping the grab offset, and
 * releasing it snaps the window to the nearer side while the vertical move is kept.
 */
package com.galvafen.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The age icon the AGE_NOTE rating shows: its art by rating, a tap shows the tip, a drag moves it
 * and it settles at the nearer side.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeIconTest {

    @Test
    public void icon_byRating_tapShowsTip_dragSnapsToSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgeIconWindow icon = AgeIconWindow.getInstance();
        icon.attachToActivity(activity);
        // Rating 2 must select the drawable named xy_age_12; its colour is compared because the
        // drawable is a ColorDrawable.
        icon.showAgeIcon(2, "本游戏适合12岁以上的玩家");
        assertEquals(activity.getColor(activity.getResources().getIdentifier("xy_age_12", "drawable",
                activity.getPackageName())), ((ColorDrawable) icon.iconView.getDrawable()).getColor());
        // The docked x is the screen width minus the icon size, which places the icon flush with
        // the right edge.
        int right = icon.screenSize[0] - icon.iconSize;
        assertEquals(right, icon.layoutParams.x);

        touch(icon.iconView, MotionEvent.ACTION_DOWN, right + 10, 200);
        // Pressing alone shows nothing; the tip appears only on release.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Released 1 px away from where it was pressed, which still counts as a tap.
        touch(icon.iconView, MotionEvent.ACTION_UP, right + 11, 201);
        assertEquals("本游戏适合12岁以上的玩家",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        int y = icon.layoutParams.y;
        touch(icon.iconView, MotionEvent.ACTION_DOWN, right + 10, 200);
        touch(icon.iconView, MotionEvent.ACTION_MOVE, 40, 240);
        // The finger went down 10 px inside the icon (right + 10), so moving it to x = 40 puts the
        // window at 40 - 10 = 30.
        assertEquals(30, icon.layoutParams.x);
        touch(icon.iconView, MotionEvent.ACTION_UP, 40, 240);
        // Released at x = 30, nearer the left edge than the right, so the window snaps to 0.
        assertEquals(0, icon.layoutParams.x);
        // The vertical drag of 240 - 200 = 40 px is kept after the snap.
        assertEquals(y + 40, icon.layoutParams.y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, and meta state is 0; the event is recycled after
        // dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
