package com.ixletix.android.campus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletix.android.campus.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    /** The LMS session cookie outlives the app's process, so module pages and downloads stay signed in. */
    @Test
    public void cookiesSurviveANewStoreAndCanBeCleared() {
        URI site = URI.create("http://127.0.0.1:8089/");
        HttpCookie cookie = new HttpCookie("session_id", "abc");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).add(site, cookie);

        PersistentCookieStore next = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        assertEquals("abc", next.get(site).get(0).getValue());
        next.removeAll();
        assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());
    }

    /** The home wall's update row compares the app's version with the configured minimum. */
    @Test
    public void versionsCompareByNumberPerPart() {
        assertEquals(-1, Utils.versionCompare("4.4.9", "4.4.20"));
        assertEquals(0, Utils.versionCompare("4.4", "4.4.0"));
        assertEquals(1, Utils.versionCompare("5", "4.99.99"));
    }
}
