package com.ixletix.android.campus.domain.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Empty view settings of a fragment, read by BaseFragment.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EmptyScreenLayout {

    /**
     * True when the fragment adds its empty view itself.
     */
    boolean skipAttachLoader() default false;
}
