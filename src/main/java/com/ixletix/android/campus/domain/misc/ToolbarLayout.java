/*
 * Marks an activity class with the layout resource of its toolbar; runtime retention lets the
 * annotation be read by reflection.
 */
package com.ixletix.android.campus.domain.misc;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Toolbar layout of an activity, read by AbstractToolbarActivity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ToolbarLayout {

    /**
     * Has no default, so every use must name a layout resource.
     */
    @LayoutRes int value();
}
