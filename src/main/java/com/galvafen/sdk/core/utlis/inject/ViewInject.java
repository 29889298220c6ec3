package com.galvafen.sdk.core.utlis.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that ViewInjector fills from the inflated root. viewId is the key that
 * ResourceHelper.getResourceId maps to the view's id; clickable sets the target as its click
 * listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

    int viewId();

    /**
     * Takes effect only when the target implements View.OnClickListener.
     */
    boolean clickable() default false;
}
