/*
 * When the observed activity is destroyed, clears the static LuckDrawWidget.instance and the
 * widget's stored context, then calls cancelAutoHide on it.
 */
package com.galvafen.sdk.ui.widget;

import com.galvafen.sdk.adatper.IActivityLifeCycleAdapter;

class FloatLifecycleAdapter extends IActivityLifeCycleAdapter {
    final LuckDrawWidget controller;

    FloatLifecycleAdapter(LuckDrawWidget controller) {
        this.controller = controller;
    }

    public void onDestroy() {
        LuckDrawWidget.instance = null;
        this.controller.context = null;
        this.controller.cancelAutoHide();
    }
}
