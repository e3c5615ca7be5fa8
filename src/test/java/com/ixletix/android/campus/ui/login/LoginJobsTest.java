/*
 * Covers log-in, the silent start on a later launch, logout, session expiry, links from the login
 * screen, a missing configuration and single sign-on. Each test drives the screens through device
 * and checks the current activity, the screen text and the servers' count of twotor_user_login
 * calls. That count is how the tests tell whether a credential login really happened. Session
 * storage is cleared or read directly through LoginDataStorageImpl.
 */
package com.ixletix.android.campus.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.data.login.LoginDataStorageImpl;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.activity.SupportPageActivity;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;
import com.ixletix.android.campus.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;

/** Log-in and the start (jobs.md §1). */
public class LoginJobsTest extends AppTest {

    @Test
    public void logInOpensTheHomeWallWithTheUsersFeed() {
        logIn("amy", "campus7");
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Anyone up for a study group"));
    }

    @Test
    public void aWrongPasswordGetsTheErrorAndAnEmptyFieldDoesNothing() {
        // With the password left empty, no login call is made. getOrDefault reads 0 because the
        // key is still absent.
        device.launch().type("username", "amy").click("login_button");
        assertEquals(0, (int) servers.hits.getOrDefault("twotor_user_login", 0));
        assertFalse(device.text().contains("Error"));

        // Both fields now filled, the call goes out and the server rejects it.
        device.type("password", "wrong").click("login_button");
        assertTrue(device.text(), device.text().contains("The username or password is incorrect"));
        assertEquals(LoginActivity.class, device.activity().getClass());
    }

    @Test
    public void theNextStartLogsInSilentlyWithTheStoredSessionThenWithStoredCredentials() throws Exception {
        logIn("amy", "campus7");
        // get is enough here because logIn has already made at least one login call.
        int logins = servers.hits.get("twotor_user_login");

        // With the session kept, a restart reaches home without a new login call.
        restartApp();
        device.launch();
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertEquals(logins, (int) servers.hits.get("twotor_user_login"));

        // Clears only the session. The stored credentials remain, so the next start makes exactly
        // one new login call.
        new LoginDataStorageImpl(RuntimeEnvironment.getApplication()).clearSession();
        restartApp();
        device.launch();
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertEquals(logins + 1, (int) servers.hits.get("twotor_user_login"));
    }

    @Test
    public void aMissingConfigurationGetsItsErrorAndClosesTheScreen() {
        // Removes the settings object from the bucket, so the start cannot download the
        // configuration.
        servers.state.with("bucket").with("campus-config").remove("lms/mobile/campus-android.json");
        device.launch();
        assertTrue(device.text(), device.text().contains("The campus settings could not be downloaded"));
        device.click("OK");
        // A null or finishing activity both count as the screen having closed.
        assertTrue(device.activity() == null || device.activity().isFinishing());
    }

    @Test
    public void loginLinksOpenTheConfiguredPagesAndSupport() {
        device.launch().click("forgot_password").click("terms_and_conditions").click("privacy_statement")
                .click("program_site");
        String base = "http://127.0.0.1:" + campusservers.CampusServers.PORT;
        // External intents are compared by index in the order the links were clicked.
        String[] expected = {base + "/login/forgot_password.php", base + "/terms", base + "/privacy", base + "/about"};
        for (int i = 0; i < expected.length; i++) {
            Intent intent = device.external.get(i);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected[i], intent.getDataString());
        }
        // Contact us opens an in-app support screen rather than an external intent.
        device.click("contact_us");
        assertEquals(SupportPageActivity.class, device.activity().getClass());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        logIn("amy", "campus7").click("Log out").click("Ok");
        assertEquals(LoginActivity.class, device.activity().getClass());
        assertTrue(device.find("username").isShown());
        assertEquals(null, new LoginDataStorageImpl(RuntimeEnvironment.getApplication()).getSession());
    }

    @Test
    public void anExpiredSessionLogsInAgainAndReplaysTheRequest() {
        logIn("amy", "campus7");
        // The next request fails its session. The app logs in again, which is the second login,
        // and replays the profile request, whose data then shows.
        servers.expireSessions();
        device.click("Profile");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        assertEquals(2, (int) servers.hits.get("twotor_user_login"));
        assertTrue(device.text(), device.text().contains("Durham"));
    }

    @Test
    public void singleSignOnLogsInWithThePagesSessionCookie() {
        LoginActivity login = (LoginActivity) device.launch().activity();
        // A server-side session for user 9, set as the cookie a sign-on page would leave. The
        // presenter is called directly with it.
        HttpCookie cookie = new HttpCookie("session_id", servers.newSession(9));
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        login.getPresenter().onSSOLogin(cookie);
        device.settle();
        assertEquals(HomeActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Anyone up for a study group"));
    }
}
