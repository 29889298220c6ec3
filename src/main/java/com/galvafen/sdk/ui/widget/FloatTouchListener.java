/*
 * Moves a floating view by touch and turns a short tap into a launch. A press records start
 * points, each move places the window under the finger, and a release either ends a drag or, if
 * the finger stayed within clickSlop, opens GalvaFenMainActivity with the entrance URL. All touch
 * state lives in shared controller fields, so DOWN must come before MOVE and UP for the distances
 * to mean anything.
 */
package com.galvafen.sdk.ui.widget;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;

class FloatTouchListener implements View.OnTouchListener {
    final LuckDrawWidget controller;

    FloatTouchListener(LuckDrawWidget controller) {
        this.controller = controller;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.controller.cancelAutoHide();
                this.controller.menuView.setX(0.0f);
                this.controller.downX = (int) event.getRawX();
                // Y is shifted up by statusBarOffset here and in MOVE, so press and move points
                // use the same frame.
                this.controller.downY = (int) (event.getRawY() - this.controller.statusBarOffset);
                this.controller.moveX = (int) event.getRawX();
                this.controller.moveY = (int) (event.getRawY() - this.controller.statusBarOffset);
                // The finger's spot inside the view; MOVE subtracts it so the view keeps that grip
                // instead of jumping its corner under the finger.
                this.controller.touchOffsetX = (int) event.getX();
                this.controller.touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.controller.scheduleAutoHide();
                // Straight-line distance from press to last move: a 3 px by 4 px shift gives 5,
                // which is a click when clickSlop is 5 or more.
                float offsetX = this.controller.downX - this.controller.moveX;
                float offsetY = this.controller.downY - this.controller.moveY;
                // Moved farther than the slop: treat as a drag, not a click
                if (Math.sqrt(Math.pow(offsetX, 2.0d) + Math.pow(offsetY, 2.0d)) > this.controller.clickSlop) {
                    this.controller.windowManager.updateViewLayout(this.controller.floatView, this.controller.layoutParams);
                    break;
                }
                String drawUrl = this.controller.luckDrawData.getString("entrance");
                Intent intent = new Intent(this.controller.context, GalvaFenMainActivity.class);
                intent.putExtra("MAIN_ACTION_MAKE", 209);
                intent.putExtra("BUNDLE_LUCK_DRAW_URL", drawUrl);
                this.controller.context.startActivity(intent);
                break;
            case MotionEvent.ACTION_MOVE:
                this.controller.moveX = (int) event.getRawX();
                this.controller.moveY = (int) (event.getRawY() - this.controller.statusBarOffset);
                // Corner equals finger position minus in-view offset; a finger at raw x 300
                // gripping 40 px in puts layoutParams.x at 260.
                this.controller.layoutParams.x = this.controller.moveX - this.controller.touchOffsetX;
                this.controller.layoutParams.y = this.controller.moveY - this.controller.touchOffsetY;
                this.controller.windowManager.updateViewLayout(this.controller.floatView, this.controller.layoutParams);
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture,
        // including MOVE and UP.
        return true;
    }
}
