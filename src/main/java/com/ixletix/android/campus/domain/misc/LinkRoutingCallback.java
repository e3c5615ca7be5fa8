package com.ixletix.android.campus.domain.misc;

import com.ixletix.android.campus.model.LinkRoutingContainer;

/**
 * Receives the links clicked in a text handled by CustomLinkMovementMethod.
 */
public interface LinkRoutingCallback {

    /**
     * A link to an LMS page that the app can show natively.
     */
    void onLinkClicked(LinkRoutingContainer route);

    void onEmailLinkClicked(String email);

    void onUnsupportedLinkClicked(String url);
}
