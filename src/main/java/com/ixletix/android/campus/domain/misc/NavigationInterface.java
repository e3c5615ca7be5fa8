package com.ixletix.android.campus.domain.misc;

/**
 * Fragments that may consume the back press of their activity.
 */
public interface NavigationInterface {

    boolean shouldOverrideBackPress();
}
