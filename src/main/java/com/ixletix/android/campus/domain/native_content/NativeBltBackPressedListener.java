package com.ixletix.android.campus.domain.native_content;

/**
 * A card that may consume the back press of NativeContentActivity.
 */
public interface NativeBltBackPressedListener {

    /**
     * @return true if the back press was handled
     */
    boolean onBackButtonPressed();
}
