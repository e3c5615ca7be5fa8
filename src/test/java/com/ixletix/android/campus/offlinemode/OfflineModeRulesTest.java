package com.ixletix.android.campus.offlinemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixletix.android.campus.AppTest;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.SyncRequest;
import com.ixletix.android.campus.offlinemode.content.checker.KalturaPlayButtonChecker;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that offline preparation, the download queue and the replay on reconnect rest on. */
public class OfflineModeRulesTest extends AppTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedHtmlPointsAtLocalFilesAndUnsupportedContentStaysOnline() throws Exception {
        logIn("amy", "campus7");

        // A player embed becomes a play image linking the video, which is fetched from the session's CDN and stored
        // under a Kaltura name; a second pass leaves the page alone.
        String page = new KalturaPlayButtonChecker().onCheckContent("<p>Lecture</p><script src=\"https://cdnapisec.kaltura"
                + ".com/p/100/sp/10000/embedIframeJs/uiconf_id/2300/partner_id/100?autoembed=true&entry_id=0_pharm101&x=1\"></script>");
        assertTrue(page, page.contains("watch_video_default.png") && !page.contains("<script"));
        assertEquals(page, new KalturaPlayButtonChecker().onCheckContent(page));
        HtmlLink video = HtmlLink.createFrom(mApp, Jsoup.parse(page).selectFirst("a"), "/m");
        assertEquals(servers.base + "/kaltura/p/100/sp/10000/playManifest/entryId/0_pharm101/flavorId/2300/format/url"
                + "/protocol/http/a.mp4", video.getUrl());
        assertEquals("/m/kaltura_0_pharm101_a.mp4", video.getLocalPath());
        // The entry id may be the embed's last parameter.
        String last = new KalturaPlayButtonChecker().onCheckContent("<script src=\"https://cdnapisec.kaltura.com/p/100/sp/10000"
                + "/embedIframeJs/uiconf_id/2300/partner_id/100?autoembed=true&entry_id=0_pharm101\"></script>");
        assertEquals(video.getUrl(), HtmlLink.createFrom(mApp, Jsoup.parse(last).selectFirst("a"), "/m").getUrl());

        // A relative link takes the content base; without one it is left online.
        Element image = Jsoup.parse("<img src=\"theme/logo.png\">").selectFirst("img");
        assertEquals("/m/logo.png", HtmlLink.createFrom(mApp, image, "/m", "http://lms/").getLocalPath());
        assertNull(HtmlLink.createFrom(mApp, image, "/m", null));

        // A style sheet's files are named by their file names next to it.
        File css = new File(mApp.getCacheDir(), "style.css");
        Files.write(css.toPath(), ".a{background:url(img/bg.png)}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("img/bg.png"), new ArrayList<>(ContentUtils.extractCSSLinksFrom(css)));
        assertEquals(".a{background:url(bg.png)}", new String(Files.readAllBytes(css.toPath()), StandardCharsets.UTF_8));

        // Embedded players and activities (quizzes, forums…) can't go offline.
        assertTrue(ContentUtils.hasUnsupportedContent("<p><iframe src=\"https://www.youtube.com/embed/x\"></iframe></p>"));
        assertFalse(ContentUtils.hasUnsupportedContent(page));
        assertFalse(ContentUtils.isContentTypeSupportedForDownload("quiz"));
        assertTrue(ContentUtils.isContentTypeSupportedForDownload("page"));
    }

    @Test
    public void theQueueKeepsItsOrderAndReconnectReplaysCompletionsOnly() {
        logIn("amy", "campus7");
        OfflineMode offline = OfflineMode.getInstance(mApp);
        offline.addForLater(new OfflineModule.Builder(201, 1, 5104).build());
        offline.addForLater(new OfflineModule.Builder(201, 1, 5102).build());
        offline.addForLater(new OfflineModule.Builder(201, 1, 5104).build());
        List<Integer> queued = new ArrayList<>();
        for (OfflineModule module : offline.getQueueModules()) {
            queued.add(module.getModuleId());
        }
        assertEquals(Arrays.asList(5104, 5102), queued);
        offline.clearQueue();

        // Marked complete offline, then the connection returns: the mark reaches the LMS, every stored request goes.
        device.network(false);
        new SyncRequest("completion", 201, 5104, 7, 1).save();
        new SyncRequest("share", 201, 5102).save();
        device.network(true);
        assertTrue(SyncRequest.listAll(SyncRequest.class).isEmpty());
        boolean completed = false;
        for (com.fasterxml.jackson.databind.JsonNode mark : servers.list("coursework_completion")) {
            completed |= mark.path("userid").asInt() == 7 && mark.path("moduleid").asInt() == 5104
                    && mark.path("value").asInt() == 1;
        }
        assertTrue(completed);
    }
}
