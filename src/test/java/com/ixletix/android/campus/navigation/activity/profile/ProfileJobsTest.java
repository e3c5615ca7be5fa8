/*
 * Exercises the profile and contact screens against the fake servers: one's own profile against
 * others', the About section, basic and full edits, contact requests and approvals, and the paged
 * Media portfolio with upload, delete and viewing. Tests change servers.state or install request
 * handlers before logging in, drive the app through device, then check the screen text and the
 * server's recorded hits or stored lists. Small helpers open a profile by user id, read tab titles
 * and texts, pick availability times and reset the contact link between amy and tom.
 */
package com.ixletix.android.campus.navigation.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Gallery;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.navigation.activity.wall.WallPostAttachmentDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import campusservers.CampusServers;

/** Profile and contacts (jobs.md §8). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

    @Test
    public void ownProfileHasFourTabsAndOthersOnlyWhatTheContactAllows() {
        logIn("amy", "campus7").click("Profile");
        assertEquals("[Wall, About me, Media, Contacts]", tabs());
        assertTrue(device.text(), device.text().contains("\"Amy Lee\"") && device.text().contains("\"Durham, NC\"")
                && device.text().contains("\"United States\""));
        assertTrue(device.find("edit_basic_info").isShown());
        assertNull(device.findOrNull("add_contact_button"));

        // Opens user 3's profile, Tom Reed, by id on top of amy's own profile.
        open(3);
        assertEquals("[About]", tabs());
        assertTrue(device.text().contains("\"Tom Reed\""));
        assertNull(device.findOrNull("edit_basic_info"));
    }

    @Test
    public void aContactsProfileWallShowsTheirPosts() {
        // Tapping the poster's name on that wall post opens its author's profile; as the author is
        // amy's contact it shows Wall and Contacts besides About.
        logIn("amy", "campus7").click("poster_fullname", "Anyone up for a study group before the pharmacology exam?");
        assertEquals("[Wall, About, Contacts]", tabs());
        assertTrue(device.text().contains("\"Ben Ortiz\""));
        assertTrue(device.text().contains("Anyone up for a study group before the pharmacology exam?"));
    }

    @Test
    public void aboutShowsContactsAvailabilityAndTheInformationSections() {
        logIn("amy", "campus7").click("Profile").click("About me");
        String about = device.text();
        for (String shown : new String[] {"+1 555 0107", "amy@campus.example", "amy.lee.rn",
                "MON WED, 9:00 AM – 11:00 AM", "Pharmacology study group", "Personal information", "Employer",
                "Duke Regional Hospital", "Educational information", "BSN, UNC Chapel Hill"}) {
            // Each value is checked on its own, and the failure message names the missing value
            // before the full dump.
            assertTrue(shown + "\n" + about, about.contains(shown));
        }
        open(3);
        // Availability rows are joined with a newline, which the text dump shows escaped, so the
        // expected string holds a literal backslash and n.
        assertTrue(device.text(), device.text().contains("TUE THU, 1:00 PM – 3:00 PM\\nFRI, 10:00 AM – 11:00 AM"));
        assertTrue(device.text().contains("tom-reed-np"));
    }

    @Test
    public void basicInfoEditsAreKeptAndAnEmptyLastNameGetsTheError() {
        logIn("amy", "campus7").click("Profile").click("edit_basic_info");
        device.type("first_name_field", "Amelia").type("city_field", "Chapel Hill").click("toolbar_save");
        assertTrue(device.text(), device.text().contains("\"Amelia Lee\"") && device.text().contains("\"Chapel Hill, NC\""));

        // Reopening Profile from the main screen checks that the edit outlived the screen that
        // made it.
        device.back().click("Profile");
        assertTrue(device.text(), device.text().contains("\"Amelia Lee\"") && device.text().contains("\"Chapel Hill, NC\""));

        // The save call's hit count is read before the empty-name save, so the last assertion
        // proves no request was sent.
        int saves = servers.hits.get("twotor_user_post_profile_data");
        device.click("edit_basic_info").type("last_name_field", "").click("toolbar_save");
        assertEquals("The last name cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(BasicInfoEditActivity.class, device.activity().getClass());
        assertEquals(saves, (int) servers.hits.get("twotor_user_post_profile_data"));
    }

    @Test
    public void contactDetailsInformationAndAvailabilityEditsAreKept() {
        logIn("amy", "campus7").click("Profile").click("About me").click("edit_about_info");
        device.type("phone_field", "+1 555 0199").type("field_value", "UNC Rex Hospital");
        View preferred = device.find("preferred_availability_select");
        // Days are toggled through the view tagged with the day, so the preferred row grows from
        // MON WED to MON WED FRI and SAT starts the additional row.
        preferred.findViewWithTag("FRI").performClick();
        View additional = device.find("additional_availability_select");
        additional.findViewWithTag("SAT").performClick();
        // Times are picked inside the additional week view, so its own from and to spinners are
        // set, not the preferred ones.
        pick(additional, "from_spinner", "8:00 AM");
        pick(additional, "to_spinner", "12:00 PM");
        device.click("toolbar_save");
        // The preferred row keeps its 9:00 AM – 11:00 AM range; the additional row shows SAT with
        // the picked range.
        String expected = "MON WED FRI, 9:00 AM – 11:00 AM\\nSAT, 8:00 AM – 12:00 PM";
        assertTrue(device.text(), device.text().contains(expected) && device.text().contains("+1 555 0199"));

        device.back().click("Profile").click("About me");
        assertTrue(device.text(), device.text().contains(expected) && device.text().contains("+1 555 0199")
                && device.text().contains("UNC Rex Hospital"));
    }

    @Test
    public void aContactRequestIsSentThenApprovedByTheOtherUser() {
        logIn("ben", "campus9");
        // User 3 is tom; ben sees no link yet, so the button offers Add contact.
        open(3);
        assertEquals("Add contact", text("add_contact_text"));
        device.click("add_contact_button");
        assertEquals("Request sent", text("add_contact_text"));
        assertFalse(device.find("add_contact_button").isEnabled());

        // Logging out and in as tom shows the same request from the receiving side on ben's
        // profile, user 9.
        device.back().click("Log out").click("Ok");
        device.type("username", "tom").type("password", "campus3").click("login_button");
        open(9);
        assertEquals("Approve request", text("add_contact_text"));
        device.click("add_contact_button");
        assertEquals("Contact", text("add_contact_text"));
        device.back();
        // After approval a reload of ben's profile gives tom the contact tabs instead of About
        // alone.
        open(9);
        assertEquals("[Wall, About, Contacts]", tabs());
    }

    @Test
    public void theContactsTabListsContactsAndOpensOne() {
        logIn("amy", "campus7").click("Profile").click("Contacts").click("Ben Ortiz");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        assertEquals("Ben Ortiz", text("name"));
    }

    @Test
    public void thePortfolioLoadsPageByPageAsItScrolls() {
        logIn("amy", "campus7").click("Profile").click("Media");
        assertTrue(device.text().contains("Skills lab poster"));
        // The last item appears only after scrolling has loaded the second page.
        assertTrue(device.scrollTo("Pharmacology mind map") != null);
        // 21 items: a full page of 20, then the rest, each asked for once.
        assertEquals(21, ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount());
        // Two requests for 21 items: a page of 20 and a page of one, so no page was asked for
        // twice while scrolling.
        assertEquals(2, (int) servers.hits.get("GET /api/users/7/all_media/created/desc"));
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedToThePortfolioWithItsTitle() throws Exception {
        Gallery.add("DCIM/Camera", "ward.jpg", false);
        logIn("amy", "campus7").click("Profile").click("Media").click("upload_media")
                .click("Choose a photo from the gallery")
                .answer("DCIM/Camera/ward.jpg");
        // The title can show in the list before the server has stored the upload, hence the
        // polling below.
        device.type("file_title", "Ward round notes").click("toolbar_post").await("Ward round notes");

        // Polls the server's media list every 200 ms for up to 20 seconds; if nothing arrives
        // uploaded() stays null and the next line throws a NullPointerException.
        for (long end = System.currentTimeMillis() + 20000; uploaded() == null && System.currentTimeMillis() < end; ) {
            device.waitFor(200);
        }
        assertEquals("photo", uploaded().path("media_type").asText());
        // Pulling to refresh reloads the list from the server, so the title now comes from the
        // stored item.
        device.pull("recycler_view");
        assertTrue(device.text(), device.text().contains("Ward round notes"));
    }

    @Test
    public void aPortfolioItemIsDeletedAfterConfirming() {
        logIn("amy", "campus7").click("Profile").click("Media").click("media_remove", "Skills lab poster").click("Yes");
        assertFalse(device.text(), device.text().contains("Skills lab poster"));
        // The deleted item's server record, looked up by its context_id, must be gone, not only
        // hidden on screen.
        assertTrue(servers.find("media", "context_id", "9101") == null);

        // With the server out of reach the delete fails: the item stays and the failure shows.
        servers.stop();
        device.click("media_remove", "Wound care checklist").click("Yes");
        assertTrue(device.text(), device.text().contains("Wound care checklist"));
        // The toast is compared with the app's own string resource, so a change of wording doesn't
        // break the test.
        assertEquals(device.activity().getString(R.string.alert_something_wrong),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortfolioItemOpensInTheAttachmentViewer() {
        logIn("amy", "campus7").click("Profile").click("Media").click("Wound care checklist");
        assertEquals(WallPostAttachmentDetailsActivity.class, device.activity().getClass());
        // The default of true in getBooleanExtra makes the false assertion prove the is_video
        // extra was set to false, not just left out.
        assertEquals("0_pf2", device.activity().getIntent().getStringExtra("entry_id"));
        assertFalse(device.activity().getIntent().getBooleanExtra("is_video", true));
    }

    /** Basic info sends the names and places only; the full edit adds the rest but never the country. */
    @Test
    public void eachEditSendsItsOwnFields() throws Exception {
        // Records a copy of each request's params in call order and replies with an empty JSON
        // object, so saves succeed without touching the server's profile.
        List<Map<String, String>> sent = new ArrayList<>();
        servers.lms("twotor_user_post_profile_data", r -> {
            sent.add(new LinkedHashMap<>(r.params));
            return CampusServers.JSON.createObjectNode();
        });
        // With the session's profile_edit_lastname set to "0" the basic edit shows no last name
        // field, and neither save is expected to send lastname.
        servers.state.with("session").put("profile_edit_lastname", "0");
        logIn("amy", "campus7").click("Profile").click("edit_basic_info");
        assertNull(device.findOrNull("last_name_field"));
        // Both saves are made without edits, so each request carries the profile's stored values:
        // first the basic one, then the About one.
        device.click("toolbar_save").click("About me").click("edit_about_info").click("toolbar_save");

        Map<String, String> basic = sent.get(0);
        assertEquals("Amy|Durham|NC|US", basic.get("firstname") + "|" + basic.get("city") + "|" + basic.get("state")
                + "|" + basic.get("country"));
        for (String absent : new String[] {"lastname", "contact_phone", "gender", "picture", "personalinfo0",
                "contact_availability"}) {
            assertFalse(absent, basic.containsKey(absent));
        }
        Map<String, String> full = sent.get(1);
        assertFalse(full.containsKey("country") || full.containsKey("lastname"));
        // Seven fields joined with | let one assertion show every value on failure.
        assertEquals("+1 555 0107|2|0_amy|Duke Regional Hospital|Staff nurse|BSN, UNC Chapel Hill|2019",
                full.get("contact_phone") + "|" + full.get("gender") + "|" + full.get("picture") + "|"
                        + full.get("personalinfo0") + "|" + full.get("personalinfo1") + "|" + full.get("eduinfo0")
                        + "|" + full.get("eduinfo1"));
        // Compared as parsed JSON trees, so key order and spacing in the sent string don't matter;
        // the stored availability has only a preferred week.
        assertEquals(CampusServers.JSON.readTree("{\"preferred\":{\"days\":[\"MON\",\"WED\"],"
                + "\"time_start\":\"9:00 AM\",\"time_end\":\"11:00 AM\"}}"),
                CampusServers.JSON.readTree(full.get("contact_availability")));
    }

    /** The button follows the request state; only "not contact" and "approve" send an action. */
    @Test
    public void theContactButtonFollowsTheRequestState() {
        logIn("amy", "campus7");
        // Each case is {requester id, approved, button text, button enabled}, with 3 as tom and 7
        // as amy: approved from tom is a contact, pending from amy shows Request sent, pending
        // from tom asks amy to approve, and no link offers Add contact.
        Object[][] cases = {{3, true, "Contact", false}, {7, false, "Request sent", false},
                {3, false, "Approve request", true}, {0, false, "Add contact", true}};
        for (Object[] state : cases) {
            linkAmyAndTom((int) state[0], (boolean) state[1]);
            open(3);
            assertEquals(state[2], text("add_contact_text"));
            assertEquals((String) state[2], state[3], device.find("add_contact_button").isEnabled());
            // The button is clicked in every case, including disabled ones, and going back lets
            // the next case reload the profile.
            device.click("add_contact_button").back();
        }
        // Two actions: only the approve and add cases send one.
        assertEquals(2, (int) servers.hits.get("twotor_social_post_contact_action"));
    }

    /** Replaces the link between amy and tom: asked by from (0: none), approved or not. */
    private void linkAmyAndTom(int from, boolean approved) {
        // Drops every contact link that involves user 3, not only the one with amy, so each case
        // starts from a single known link or none.
        for (Iterator<JsonNode> it = servers.list("contacts").iterator(); it.hasNext(); ) {
            JsonNode link = it.next();
            if (link.path("from").asInt() == 3 || link.path("to").asInt() == 3) {
                // Removal goes through the iterator so the list can shrink while it is walked.
                it.remove();
            }
        }
        if (from != 0) {
            // A from of 3 gives a link from 3 to 7; any other from links it to 3, e.g. from 7 to
            // 3.
            servers.list("contacts").addObject().put("from", from).put("to", from == 3 ? 7 : 3).put("approved", approved);
        }
    }

    private void open(int userId) {
        RoutingManager.openProfile(device.activity(), userId);
        // Settling lets the started profile finish loading before the caller reads its text or
        // views.
        device.settle();
    }

    private String tabs() {
        // Joins the pager's page titles into a list string, e.g. [Wall, About me, Media,
        // Contacts], for one-line comparison.
        PagerAdapter adapter = ((ViewPager) device.find("pager")).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        return titles.toString();
    }

    private String text(String idName) {
        return ((android.widget.TextView) device.find(idName)).getText().toString();
    }

    private static void pick(View week, String spinnerId, String time) {
        // The spinner is looked up by resource name inside the given week view, so that week's
        // spinner is used even when another has the same id.
        Spinner spinner = (Spinner) week.findViewById(week.getResources().getIdentifier(spinnerId, "id", week.getContext().getPackageName()));
        // The loop doesn't stop at a match, so a repeated time ends on its last position; an
        // absent time leaves the selection unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (time.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    private JsonNode uploaded() {
        // Null until the server stores media titled Ward round notes; the upload test polls on
        // this.
        return servers.find("media", "title", "Ward round notes");
    }
}
