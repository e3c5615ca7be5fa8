/*
 * Checks the Support screen for amy: the contacts it shows, the privacy and terms pages it opens,
 * and how contacts fall back to the support text in the campus configuration when the api/support
 * reply is missing or partial. The second test edits servers.state before logging in, so the app
 * reads the changed configuration from its first load.
 */
package com.ixletix.android.campus.navigation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixletix.android.campus.AppTest;

import org.junit.Test;

public class SupportJobsTest extends AppTest {

    @Test
    public void theSupportPageShowsTheContactsAndOpensPrivacyAndTerms() {
        logIn("amy", "campus7").click("Support");
        assertEquals(SupportPageActivity.class, device.activity().getClass());
        // The quotes make the match cover the contact's whole text value rather than a substring
        // of a longer one.
        assertTrue(device.text(), device.text().contains("\"studentsupport@campus.example\""));
        assertTrue(device.text(), device.text().contains("\"+1 555 0199\""));

        device.click("support_privacy").click("support_terms");
        // Privacy is clicked before terms, so their launched intents sit in device.external at
        // index 0 and 1 in that order.
        assertEquals(servers.base + "/privacy", device.external.get(0).getDataString());
        assertEquals(servers.base + "/terms", device.external.get(1).getDataString());
    }

    /**
     * The support text is a JSON string under the bucket's campus/android object; the ObjectNode
     * cast needs that object to exist, since Jackson's path returns a missing node otherwise and
     * the cast would throw.
     */
    @Test
    public void contactsMissingFromApiSupportComeFromTheConfigurationsSupportText() {
        ((ObjectNode) servers.state.path("bucket").path("campus-config").path("lms/mobile/campus-android.json")
                .path("campus").path("android"))
                .put("support", "{\"Help desk\":{\"phone\":\"+1 555 0111\",\"email\":\"desk@campus.example\"}}");
        servers.state.remove("support");

        // api/support fails: both contacts come from the text.
        logIn("amy", "campus7").click("Support");
        // A fallback contact is shown as its key in the support text, a spaced colon, then the
        // value, e.g. "Help desk : +1 555 0111".
        assertTrue(device.text(), device.text().contains("Help desk : +1 555 0111"));
        assertTrue(device.text(), device.text().contains("Help desk : desk@campus.example"));

        // api/support has only a phone: the e-mail comes from the text.
        servers.state.putObject("support").put("phone", "+1 555 0199");
        // Leaving and reopening Support loads the screen again, so it sees the phone-only support
        // entry added just before.
        device.back().click("Support");
        assertTrue(device.text(), device.text().contains("\"+1 555 0199\""));
        assertTrue(device.text(), device.text().contains("Help desk : desk@campus.example"));
    }
}
