package com.ixletix.android.campus.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.navigation.activity.HomeActivity;

import org.junit.Test;

public class LoginJobsTest extends AppTest {

    @Test
    public void logInOpensTheHomeWallWithTheUsersFeed() {
        logIn("amy", "campus7");
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Finished my first clinical rotation week!"));
    }
}
