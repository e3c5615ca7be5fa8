package com.zalnevex.autobundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is passed through an Intent's extras or a Fragment's arguments. The
 * *AutoBundle helper of the class holds the builder, bind and pack code for these fields.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface AutoBundleField {

    /**
     * A required field must be present when binding and non-null when packing.
     */
    boolean required() default true;

    /**
     * Converter used to store a type that a Bundle cannot hold directly.
     */
    Class<? extends AutoBundleConverter> converter() default AutoBundleConverter.class;
}
