package com.galvafen.sdk.p.utlis;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Lays a state view (type 0: nothing to show) over a page's content, and takes it away again.
 */
public final class FragmentOverlay {

    private static final String TAG = "FragmentOverlay";
    private static final String DEFAULT_TEXT = "暂无数据";

    private FragmentOverlay() {
    }

    public static void addFunctionView(Fragment fragment, int type, boolean landscape) {
        addFunctionViewWithText(fragment, type, landscape, DEFAULT_TEXT);
    }

    /**
     * Replaces an overlay already shown, so repeated calls leave one. The text is larger in
     * landscape, where the page is wider.
     */
    public static void addFunctionViewWithText(Fragment fragment, int type, boolean landscape, String text) {
        View root = fragment == null ? null : fragment.getView();
        // With no fragment, no view yet, or a view that isn't a container, nothing is shown.
        if (!(root instanceof ViewGroup)) return;
        // Removing first keeps one overlay per page, since the lookup by tag finds only the first
        // match.
        removeFunctionView(fragment);
        TextView overlay = new TextView(root.getContext());
        // removeFunctionView finds the overlay by this tag.
        overlay.setTag(TAG);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.GRAY);
        overlay.setTextSize(landscape ? 16 : 14);
        overlay.setText(text == null ? DEFAULT_TEXT : text);
        // Clickable, so touches stop at the overlay and don't reach the content beneath it.
        overlay.setClickable(true);
        ((ViewGroup) root).addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void removeFunctionView(Fragment fragment) {
        View root = fragment == null ? null : fragment.getView();
        if (!(root instanceof ViewGroup)) return;
        // Searches the root and all its descendants.
        View overlay = root.findViewWithTag(TAG);
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
