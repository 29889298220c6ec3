/*
 * Stand-in for the copied pull-to-refresh library (see RefreshListenerAdapter): its footers. LoadingView
 * is the plain bottom view TwinklingRefreshLayout shows while a load-more runs.
 */
package com.galvafen.sdk.p.widget.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class Footer {

    private Footer() {
    }

    public static class LoadingView extends TextView {
        public LoadingView(Context context) {
            super(context);
            setText("加载中...");
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
        }
    }
}
