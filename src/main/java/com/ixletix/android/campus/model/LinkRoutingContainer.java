package com.ixletix.android.campus.model;

import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;

/**
 * A clicked link to an LMS page and the page type it leads to.
 */
public class LinkRoutingContainer {

    private final String mUrl;
    private final CustomLinkMovementMethod.LMSPageContainer mType;

    public LinkRoutingContainer(String url, CustomLinkMovementMethod.LMSPageContainer type) {
        mUrl = url;
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public CustomLinkMovementMethod.LMSPageContainer getType() {
        return mType;
    }
}
