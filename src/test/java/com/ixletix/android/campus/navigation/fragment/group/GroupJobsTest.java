/*
 * Exercises the groups screens end to end: the tabs of the user's own groups, browsing and
 * searching community groups, joining and leaving, posting on a wall, and the members, info and
 * live session tabs. Each test starts at the groups screen through openGroups. It then checks the
 * screen's text dump, where view ids appear with a leading #, or the fake server's records.
 * isMember reads a group's member list straight from those records.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.Device;
import com.ixletix.android.campus.navigation.activity.profile.ProfileActivity;

import org.junit.Test;

public class GroupJobsTest extends AppTest {

    private Device openGroups() {
        // Logs in with the fixture account, user 7 in the server records, and taps the navigation
        // item that opens groups.
        return logIn("amy", "campus7").click("toolbar_navigation_friends");
    }

    private boolean isMember(int groupId, int userId) {
        // Looks the group up by its id as text; path yields an empty node when members is absent,
        // so such a group reports no members.
        for (JsonNode member : servers.find("groups", "groupid", String.valueOf(groupId)).path("members")) {
            if (member.asInt() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsListTheUsersOwnAcademicAndCommunityGroups() {
        String working = openGroups().text();
        assertTrue(working, working.contains("Clinical practice council"));
        // Groups the user has not joined stay off the tab.
        assertFalse(working, working.contains("Evidence-based practice journal club"));
        String social = device.click("SOCIAL GROUPS").text();
        assertTrue(social, social.contains("Pharmacology study group"));
        assertFalse(social, social.contains("Night shift nurses"));
    }

    @Test
    public void searchFiltersFromThreeLettersAndMarksTheUsersGroups() {
        openGroups().click("SOCIAL GROUPS").click("browse_all_container");
        // Fewer than three letters search for nothing: all the community groups stay listed.
        for (String query : new String[] {"", "ni"}) {
            String all = device.type("search_field", query).text();
            assertTrue(all, all.contains("Night shift nurses") && all.contains("Pharmacology study group")
                    && all.contains("Running club"));
            assertFalse(all, all.contains("Clinical practice council"));
            // Splitting at #check_mark and subtracting one counts the markers, so exactly one
            // listed group is marked as the user's.
            assertEquals(all, 1, all.split("#check_mark").length - 1);
        }
        // At three letters the list narrows to matching names.
        String found = device.type("search_field", "nig").text();
        assertTrue(found, found.contains("Night shift nurses"));
        assertFalse(found, found.contains("Pharmacology study group") || found.contains("Running club"));
        assertTrue(device.type("search_field", "xyz").text().contains("your search did not return any results"));

        device.type("search_field", "pharm").click("Pharmacology study group");
        // Opening a joined group shows the member notice instead of a join prompt.
        assertTrue(device.text(), device.text().contains("You are a member of this group."));
    }

    @Test
    public void joiningAGroupThenLeavingIt() {
        openGroups().click("SOCIAL GROUPS").click("browse_all_container").type("search_field", "night")
                .click("Night shift nurses");
        String outside = device.text();
        assertTrue(outside, outside.contains("Join Night shift nurses to see its wall and members."));
        assertTrue(outside, outside.contains("You must be a member to read this wall."));
        // Non-members see no member rows in the Members tab.
        assertFalse(device.click("Members").text().contains("#fullname"));

        device.click("join_button");
        // The server now lists user 7 in group 402, the one just joined.
        assertTrue(isMember(402, 7));
        assertTrue(device.text(), device.text().contains("You are a member of this group."));
        // Two steps back returns to the user's groups, which now include the joined group.
        assertTrue(device.back().back().text().contains("Night shift nurses"));

        device.click("Night shift nurses").click("leave_group_view");
        assertFalse(isMember(402, 7));
        // The join button is offered again after leaving.
        assertTrue(device.text(), device.text().contains("#join_button"));
        assertFalse(device.back().text().contains("Night shift nurses"));
    }

    @Test
    public void aMemberPostsOnTheGroupWall() {
        openGroups().click("Clinical practice council").click("New post")
                .type("text_input", "Survey results are in").click("toolbar_post");
        assertTrue(device.text(), device.text().contains("Survey results are in"));
        JsonNode stored = servers.find("posts", "post_text", "Survey results are in");
        // The post is stored on the group's academic wall, with 411 as its wall context.
        assertEquals("academic_group", stored.path("wall_type").asText());
        assertEquals(411, stored.path("wall_context_id").asInt());
    }

    @Test
    public void membersListTeachersFirstAndOpenAProfile() {
        openGroups().click("Clinical practice council").click("Members");
        String list = device.text();
        // Teachers come first, then the other members; positions found by indexOf in the text give
        // the order.
        assertTrue(list, list.indexOf("Tom Reed") < list.indexOf("Amy Lee") && list.indexOf("Amy Lee") < list.indexOf("Ben Ortiz"));
        device.click("Ben Ortiz");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Raleigh"));
    }

    @Test
    public void infoShowsWhoShouldJoinAndTheOwnerWhoseProfileOpens() {
        openGroups().click("SOCIAL GROUPS").click("Pharmacology study group").click("Info");
        String info = device.text();
        // The text dump prints a view's id followed by its quoted text.
        assertTrue(info, info.contains("#group_who \"Anyone taking NURS 601 who wants company while studying.\""));
        assertTrue(info, info.contains("#owner_name \"Ben Ortiz\""));
        device.click("owner_name");
        assertEquals(ProfileActivity.class, device.activity().getClass());
        assertTrue(device.text(), device.text().contains("Raleigh"));
    }

    @Test
    public void liveSessionsTabListsTheGroupsSessions() {
        String sessions = openGroups().click("Clinical practice council").click("Live sessions").text();
        assertTrue(sessions, sessions.contains("Council monthly meeting"));
        // Sessions of other groups are not listed.
        assertFalse(sessions, sessions.contains("Pharmacology case review"));
    }
}
