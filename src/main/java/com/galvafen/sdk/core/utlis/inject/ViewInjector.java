package com.galvafen.sdk.core.utlis.inject;

import android.view.View;

import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.utlis.ResourceHelper;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields of a target from a view tree.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * Only views found under root are assigned, so one target can be filled from several roots
     * (a fragment and its pager pages) without wiping what an earlier call set. Fields of the
     * target's superclasses are filled too.
     */
    public static void injectViews(Object target, View root) {
        // A null target or root makes this a no-op.
        if (target == null || root == null) return;
        for (Class<?> clz = target.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                // An id that has no view under this root leaves the field as it was.
                View view = root.findViewById(ResourceHelper.getResourceId(inject.viewId()));
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    // A field that cannot be set is logged and skipped, and its view gets no click
                    // listener.
                    LogUtils.e(e);
                    continue;
                }
                // The clickable flag is ignored when the target is not an OnClickListener.
                if (inject.clickable() && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
