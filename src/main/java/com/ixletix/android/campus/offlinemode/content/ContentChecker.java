/*
 * Runs HTML through a fixed set of IContentChecker classes, feeding each checker's output into the
 * next, and returns the result. A fresh checker is made by reflection on every call, so checkers
 * need a public no-argument constructor. Null or empty input is returned unchanged. A checker that
 * cannot be instantiated is logged and skipped.
 */
package com.ixletix.android.campus.offlinemode.content;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.offlinemode.content.checker.KalturaPlayButtonChecker;

import java.util.HashSet;
import java.util.Set;

public class ContentChecker
{
    /**
     * Holds classes, not instances; HashSet gives no fixed order, so checkers must not depend on
     * running before one another.
     */
    private static final Set<Class<? extends IContentChecker>> CHECKERS;

    private static ContentChecker _instance;

    static
    {
        CHECKERS = new HashSet<>();

        CHECKERS.add(KalturaPlayButtonChecker.class);
    }

    public static ContentChecker getInstance()
    {
        if (_instance == null)
        {
            _instance = new ContentChecker();
        }

        return _instance;
    }

    private ContentChecker()
    {

    }

    public String checkContent(@Nullable String html)
    {
        // TextUtils.isEmpty treats null and "" alike, so both skip every checker.
        if (!TextUtils.isEmpty(html))
        {
            for (Class clazz : CHECKERS)
            {
                try
                {
                    // The raw Class cast goes unchecked at compile time; the set's element type
                    // ensures each entry implements IContentChecker.
                    IContentChecker checker = (IContentChecker) clazz.newInstance();
                    html = checker.onCheckContent(html);
                }
                catch (InstantiationException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return html;
    }
}
