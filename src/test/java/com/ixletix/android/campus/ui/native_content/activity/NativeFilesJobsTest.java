/*
 * Tests a segment's file answer, the list of an element's submissions, and saving a guided module
 * offline. The upload test answers the segment's elements in order to reach the file element, then
 * checks the server's file record byte for byte and the DownloadManager request that a tap builds.
 * The offline test downloads the module, waits for the OfflineMode queue to drain, turns the
 * network off and saves. The module must then be queued for synchronization, with an RTC_WAKEUP
 * alarm one hour later that posts a notification titled with the module's name.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.navigation.fragment.course.CourseJobsTest;
import com.ixletix.android.campus.view.native_content.CounterInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/** A segment's file answer uploaded and downloaded, an element's submissions, and a guided module saved offline. */
public class NativeFilesJobsTest extends AppTest {

    private void openSegment(String user, String password) {
        openCoursework(user, password);
        device.click("Unit 3: Practice activities").click("Segment: Antibiotic stewardship");
    }

    /**
     * The last matching submission wins; null is returned when the user has none for that element.
     */
    private JsonNode submission(String userUuid, int elementId) {
        JsonNode found = null;
        for (JsonNode submission : servers.list("segment_submissions")) {
            if (submission.path("user_uuid").asText().equals(userUuid) && submission.path("element_id").asInt() == elementId) {
                found = submission;
            }
        }
        return found;
    }

    @Test
    public void uploadsAFileAnswerAndDownloadsTheAnsweredFile() throws Exception {
        openSegment("amy", "campus7");
        // The test passes the reading element, then answers the choice and the text elements, to
        // reach the file element.
        device.click("continue_button").click("next");
        device.click("Penicillin V").click("submit_button").click("next");
        ((CounterInputLayout) device.find("edit_text")).getEditText().setText("Last week after a negative culture");
        device.settle().click("submit_button").click("next");

        // The file is written to the app's cache directory so that a file Uri to it can be read.
        File sheet = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audit-sheet.pdf");
        Files.write(sheet.toPath(), "%PDF-1.4 my audit".getBytes(StandardCharsets.UTF_8));
        device.click("upload_button");
        // The upload button starts a chooser intent, which the device records; answer() then
        // returns the file as the chooser's result.
        assertEquals(Intent.ACTION_CHOOSER, device.external.get(device.external.size() - 1).getAction());
        device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sheet)));
        assertTrue(device.text(), device.text().contains("audit-sheet.pdf"));
        device.click("submit_button");

        assertEquals("the reading element is complete", 1,
                submission("7a1c0f3e-0007-4d2b-9a11-000000000007", 8101).path("completed").asInt());
        JsonNode answered = submission("7a1c0f3e-0007-4d2b-9a11-000000000007", 8104);
        String uuid = answered.path("value").asText().replace("files://", "");
        assertEquals(1, answered.path("completed").asInt());
        JsonNode file = servers.find("files", "uuid", uuid);
        assertTrue(file.path("uploaded").asBoolean());
        // The server keeps the file's bytes base64-encoded.
        assertEquals("%PDF-1.4 my audit", new String(Base64.getDecoder().decode(file.path("data").asText()), StandardCharsets.UTF_8));

        device.click("download_icon");
        DownloadManager.Request request = CourseJobsTest.lastDownload();
        // The download URL is the server base, the files path, the uuid and label=original, and
        // the request's title is the original file name.
        assertEquals(servers.base + "/content/files-api/files/" + uuid + "?label=original", shadowOf(request).getUri().toString());
        assertEquals("audit-sheet.pdf", shadowOf(request).getTitle().toString());
        // fetch reads back the bytes that the request downloads.
        assertEquals("%PDF-1.4 my audit", CourseJobsTest.fetch(request));
    }

    @Test
    public void listsTheSubmissionsOfAnElementAndDownloadsAnotherUsersFile() throws Exception {
        // Ben and Tom have answered the shared last element; Ben's segment is complete.
        openSegment("ben", "campus9");
        // Tapping the element opens the list of its submissions.
        device.click("File upload");
        String text = device.text();
        // User 9's own submission is listed before user 3's.
        assertTrue(text, text.contains("stewardship-audit-ben") && text.contains("Ben Ortiz")
                && text.indexOf("Ben Ortiz") < text.indexOf("Tom Reed"));
        // Users who have not answered do not appear in the list.
        assertFalse("amy has not answered", text.contains("Amy Lee"));

        device.click("Tap to download the attached file");
        DownloadManager.Request request = CourseJobsTest.lastDownload();
        // The request is for user 3's file, not the viewer's own.
        assertEquals(servers.base + "/content/files-api/files/audit-tom-601?label=original", shadowOf(request).getUri().toString());
        assertEquals("%PDF-1.4 Stewardship audit (Tom)", CourseJobsTest.fetch(request));
    }

    @Test
    public void savesTheModuleOfflineAndRemindsAnHourLater() throws Exception {
        // Ben has answered every card but the last; he takes the module offline and saves it without the network.
        openCoursework("ben", "campus9");
        // The module is downloaded from its row in the unit.
        device.click("Unit 3: Practice activities").click("download_container", "Guided practice: Prescribing");
        OfflineMode offline = OfflineMode.getInstance(RuntimeEnvironment.getApplication());
        // Polls in one-second steps for up to 30 s of real time until the offline queue is empty;
        // if items remain, the later assertions fail.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && offline.getQueueSize() > 0; ) {
            device.waitFor(1000);
        }
        // With the network off, continue resumes at the submit card, whose button reads "Save".
        device.network(false).click("Guided practice: Prescribing").click("continue_button");
        assertEquals("Save", ((Button) device.find("submit_button")).getText().toString());
        // The time is taken just before the click, so the alarm can be checked against it.
        long before = System.currentTimeMillis();
        device.click("submit_button");

        OfflineModule module = offline.getContentController().load(201, 3, 5301);
        List<OfflineModule> toSync = NativeContentHelper.getInstance().getOfflineModulesForSynchronization();
        // The saved module must be the only one waiting for synchronization.
        assertEquals(1, toSync.size());
        assertEquals(module.getId(), toSync.get(0).getId());
        // Saving offline sends nothing, so the server's submitted flag stays false.
        assertFalse("nothing reached the server", stored(9).path("submitted").asBoolean());
        // Once saved, the button is disabled.
        assertFalse(device.find("submit_button").isEnabled());

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm must fall within 60 s of one hour (3,600,000 ms) after the save.
        assertTrue(Math.abs(alarm.triggerAtTime - before - 3600000) < 60000);
        // Advancing an hour lets the alarm fire and post its notification.
        device.waitFor(3600000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Guided practice: Prescribing", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Finds the user's record for module gd-practice-601, or returns null when there is none.
     */
    private JsonNode stored(int userId) {
        for (JsonNode answers : servers.list("guided_discussion_answers")) {
            if (answers.path("id").asText().equals("gd-practice-601") && answers.path("userid").asInt() == userId) {
                return answers;
            }
        }
        return null;
    }
}
