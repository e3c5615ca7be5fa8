/*
 * Checks that the login storage keeps a session, credentials and a server configuration where a
 * new storage object on the same context finds them, that clearing is seen the same way, and which
 * sessions, accounts and credentials the validation helpers accept. Each read goes through a fresh
 * LoginDataStorageImpl, so a value that lived only in one object's fields would fail the checks.
 */
package com.ixletix.android.campus.data.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The silent log-in at start rests on what the storage kept, and on the session checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginStorageTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void storageKeepsSessionCredentialsAndConfigurationAcrossStarts() {
        LoginResponse session = new LoginResponse();
        session.id = 7;
        session.username = "amy";
        ServerConfiguration configuration = new ServerConfiguration();
        configuration.setServicesUrl("http://127.0.0.1:8089/webservice/rest/server.php");
        LoginDataStorageImpl storage = new LoginDataStorageImpl(mContext);
        storage.saveSession(session);
        storage.saveCredentials(new CredentialsDTO("amy", "secret"));
        storage.saveConfiguration(configuration);

        // A second object stands for the next start: it must give back id 7, the password and the
        // services URL that were written through the first object.
        LoginDataStorageImpl next = new LoginDataStorageImpl(mContext);
        assertEquals(7, next.getSession().id);
        assertEquals("secret", next.getCredentials().password);
        assertEquals(configuration.getServicesUrl(), next.getServerConfiguration().getServicesUrl());

        // Clearing through one object must reach the stored values, since the null checks read
        // through objects made afterwards; the configuration is not cleared here.
        next.clearSession();
        next.clearCredentials();
        assertNull(new LoginDataStorageImpl(mContext).getSession());
        assertNull(new LoginDataStorageImpl(mContext).getCredentials());
    }

    @Test
    public void onlyASessionWithAUserOrAnAccountUuidIsValid() {
        LoginResponse session = new LoginResponse();
        assertFalse(ValidationUtils.isValidSession(null));
        // A bare LoginResponse fails, and setting only its id makes it pass; for the account the
        // uuid decides, and an empty password fails the credentials check.
        assertFalse(ValidationUtils.isValidSession(session));
        session.id = 7;
        assertTrue(ValidationUtils.isValidSession(session));
        GreenlightDTO account = new GreenlightDTO();
        assertFalse(ValidationUtils.isValidGreenLightSession(account));
        account.uuid = "u-7";
        assertTrue(ValidationUtils.isValidGreenLightSession(account));
        assertFalse(ValidationUtils.areValidCredentials("amy", ""));
    }
}
