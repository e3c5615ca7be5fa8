package com.ixletix.android.campus.offlinemode.content;

import android.support.annotation.Nullable;

/**
 * One pass of {@link ContentChecker} over module HTML. Implementations need a public no-arg
 * constructor, since the checker creates them by reflection.
 */
public interface IContentChecker {

    /**
     * @param html module HTML
     * @return the HTML after this checker's changes
     */
    String onCheckContent(@Nullable String html);
}
