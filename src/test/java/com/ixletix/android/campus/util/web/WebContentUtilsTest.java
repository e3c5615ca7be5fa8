package com.ixletix.android.campus.util.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The module page's type decides how a module opens (native guided discussion, form, flipbook, video…). */
@RunWith(RobolectricTestRunner.class)
public class WebContentUtilsTest {

    @Test
    public void contentTypeTakesTheFirstMatchAndDefaultsToPage() {
        assertEquals("page", WebContentUtils.getContentTypeFrom(null));
        assertEquals("blt", WebContentUtils.getContentTypeFrom("<div class='gd guided-discussion'></div>"));
        assertEquals("flipbook", WebContentUtils.getContentTypeFrom("<div class='flipbook-header'><a href='a.mp4'>"));
        assertEquals("video", WebContentUtils.getContentTypeFrom("<video src='x.webm'>"));
        assertEquals("page", WebContentUtils.getContentTypeFrom("<p>text</p>"));
    }

    @Test
    public void parametersKeepOnlyPairsWithValues() {
        Map<String, String> params = WebContentUtils.parseParametersFrom("a/b?x=1&y=&z&w=a=b");
        assertEquals(2, params.size());
        assertEquals("1", params.get("x"));
        assertEquals("a", params.get("w"));
        assertEquals("a/b", WebContentUtils.getUrlWithoutParams("a/b?x=1"));
    }
}
