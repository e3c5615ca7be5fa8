package com.ixletix.android.campus.domain.misc;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Loading screen of an activity or fragment.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LoadingScreenLayout {

    /**
     * Layout of the loading screen; 0 means the default one.
     */
    @LayoutRes int value() default 0;

    /**
     * True when the screen adds its loading view itself.
     */
    boolean skipAttachLoader() default false;
}
