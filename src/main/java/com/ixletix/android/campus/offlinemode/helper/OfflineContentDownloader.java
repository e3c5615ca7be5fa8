/*
 * Downloads the files a prepared module needs into its folder and rewrites the module's HTML to
 * point at the local copies. download() starts a named thread that runs downloadModule, which
 * creates the folder and then runs the web pass, the native pass, or both. Each pass sets mTotal
 * and reports progress once per item. Every fetch goes through downloadTo, which caches by URL in
 * mDownloaded, keeps targets inside the module folder and follows a style sheet's own links. The
 * volatile mCancelled flag is checked between files, inside the copy loop and before each posted
 * callback. A cancel surfaces as an IOException that ends the thread.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.offlinemode.content.ContentChecker;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.web.ScriptConstants;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Downloads a module that {@link OfflineContentPreparator} prepared: every file its HTML uses
 * (images, scripts, style sheets and what they reference, media, Kaltura videos, files the page
 * loaded while it was prepared) goes into the module's folder, and the HTML, pointed at those
 * files and given the offline scripts of {@link ScriptConstants}, is saved as its index.html.
 * For native content the cards' videos and subtitles are downloaded. The work runs on a
 * background thread; the callback runs on the main thread and not at all after {@link #cancel()}.
 */
public class OfflineContentDownloader {

    private static final String TAG = OfflineContentDownloader.class.getSimpleName();

    /**
     * Sixty seconds, applied to both the connect and the read phase of each request.
     */
    private static final int TIMEOUT_MS = 60000;

    /**
     * Tags whose src or href is a file the page shows or runs.
     */
    private static final String RESOURCE_SELECTOR =
            "img[src], script[src], link[href], source[src], video[src], audio[src], track[src], embed[src], input[src]";

    /**
     * Plain links are downloaded only when they point at a file of these types.
     */
    private static final Set<String> FILE_LINK_EXTENSIONS = new HashSet<>(Arrays.asList(
            "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "rtf", "zip",
            "mp4", "m4v", "mov", "webm", "mp3", "m4a", "wav", "png", "jpg", "jpeg", "gif"));

    public interface Callback {
        void onDownloadComplete(OfflineModule offlineModule);

        void onDownloadFailed(OfflineModule offlineModule, Exception e);

        void onProgressChanged(int progress);
    }

    private final Context mContext;
    private final OfflineModule mModule;
    private final Callback mCallback;
    private final Handler mMainHandler;

    /**
     * Volatile because cancel() writes it on the caller's thread, while the download thread and
     * the main-thread posts read it.
     */
    private volatile boolean mCancelled;

    /**
     * URL -> local file, so a file used twice is downloaded once.
     */
    private final Map<String, File> mDownloaded = new HashMap<>();

    /**
     * Only the download thread touches these. The native pass resets both, so for a module with
     * both HTML and native content the reported percentage starts again from 0.
     */
    private int mTotal;
    private int mDone;

    public OfflineContentDownloader(Context context, OfflineModule module, Callback callback) {
        // The application context, so the background thread holds no Activity.
        mContext = context.getApplicationContext();
        mModule = module;
        mCallback = callback;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void download() {
        // Cleared on each call, so the object can be started again after a cancel.
        mCancelled = false;
        new Thread(() -> {
            try {
                downloadModule();
                // A cancelled run leaves the module unmarked. The main-thread post checks the flag
                // again because cancel() can happen after the post but before it runs.
                if (!mCancelled) {
                    mModule.setDownloaded(true);
                    mMainHandler.post(() -> {
                        if (!mCancelled) {
                            mCallback.onDownloadComplete(mModule);
                        }
                    });
                }
            } catch (Exception e) {
                // A cancel also arrives here as the IOException from checkCancelled, but the
                // posted failure is dropped by the flag check, so a cancel produces no callback.
                CampusLogger.logE(TAG, "Download failed: " + e);
                mMainHandler.post(() -> {
                    if (!mCancelled) {
                        mCallback.onDownloadFailed(mModule, e);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Stops at the next file; no callback follows.
     */
    public void cancel() {
        mCancelled = true;
    }

    private void downloadModule() throws IOException {
        // When the module has no path yet, one is derived from the user, module, unit and course
        // ids and stored back on the module so that later readers find the same folder.
        if (TextUtils.isEmpty(mModule.getFilePath())) {
            mModule.setFilePath(FileUtils.getRootPath(mContext, mModule.getUserId(), mModule.getModuleId(),
                    mModule.getUnitId(), mModule.getCourseId()));
        }
        File root = new File(mModule.getFilePath());
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("Cannot create " + root.getAbsolutePath());
        }

        if (!TextUtils.isEmpty(mModule.getHtml())) {
            downloadWebContent(root);
        }
        if (mModule.isNativeContentModule()) {
            downloadNativeContent(root);
        }
    }

    private void downloadWebContent(File root) throws IOException {
        // ContentChecker runs before parsing, so its changes are part of the HTML that is
        // rewritten and saved.
        String html = ContentChecker.getInstance().checkContent(mModule.getHtml());
        Document document = Jsoup.parse(html);

        // LinkedHashMap keeps document order for downloading. Keying by element lets each tag be
        // rewritten even when two tags share a URL; in that case mDownloaded prevents a second
        // fetch.
        Map<Element, HtmlLink> elementLinks = new LinkedHashMap<>();
        for (Element element : document.select(RESOURCE_SELECTOR)) {
            addElementLink(elementLinks, element, root);
        }
        // An anchor is taken only for a KALTURA-type link or a listed extension; for example
        // ".../notes.PDF" qualifies after lowercasing, while a link to another page does not.
        for (Element element : document.select("a[href]")) {
            HtmlLink link = HtmlLink.createFrom(mContext, element, root.getAbsolutePath());
            if (link != null && isDownloadable(link.getUrl())
                    && (link.getType() == HtmlLink.Type.KALTURA
                    || FILE_LINK_EXTENSIONS.contains(FileUtils.extractExtension(link.getUrl()).toLowerCase(Locale.US)))) {
                elementLinks.put(element, link);
            }
        }
        // Posters are handled on their own because RESOURCE_SELECTOR reads src and href
        // attributes, not poster.
        List<Element> posters = new ArrayList<>(document.select("video[poster]"));

        List<String> resourceUrls = new ArrayList<>();
        if (mModule.getResourceUrls() != null) {
            for (String url : mModule.getResourceUrls()) {
                if (isDownloadable(url)) {
                    resourceUrls.add(url);
                }
            }
        }

        // Every candidate counts, including those later skipped, so progress reaches 100 at the
        // end. For example, 3 tags, 1 poster and 4 resource URLs give 8 steps, and the first step
        // reports 1*100/8 = 12.
        mTotal = elementLinks.size() + posters.size() + resourceUrls.size();
        mDone = 0;

        // Files of the page's own tags: saved flat in the module folder, the tags pointed at them.
        for (Map.Entry<Element, HtmlLink> entry : elementLinks.entrySet()) {
            checkCancelled();
            HtmlLink link = entry.getValue();
            // KALTURA links keep the name of the local path HtmlLink computed, placed directly in
            // root without the collision prefix. Other files get a free name through freeFile.
            String name = link.getType() == HtmlLink.Type.KALTURA
                    ? new File(link.getLocalPath()).getName()
                    : fileNameOf(link.getUrl());
            File file = downloadTo(link.getUrl(), link.getType() == HtmlLink.Type.KALTURA
                    ? new File(root, name) : freeFile(root, link.getUrl(), name), root);
            if (file != null) {
                // The tag is rewritten only when a file came back; after an HTTP error or a
                // skipped target it keeps its remote URL.
                entry.getKey().attr(link.getTagAttr(), "file://" + file.getAbsolutePath());
            }
            progress();
        }
        for (Element video : posters) {
            checkCancelled();
            // The document is parsed without a base URI, so absUrl is empty for a relative poster.
            // The raw attribute is the fallback, and it passes isDownloadable only when it is
            // absolute.
            String url = video.absUrl("poster");
            if (TextUtils.isEmpty(url)) {
                url = video.attr("poster");
            }
            if (isDownloadable(url)) {
                File file = downloadTo(url, freeFile(root, url, fileNameOf(url)), root);
                if (file != null) {
                    video.attr("poster", "file://" + file.getAbsolutePath());
                }
            }
            progress();
        }

        // Files the page loaded by script while it was prepared; the offline scripts and the
        // offline web client look for them under these names.
        StringBuilder callbackScripts = new StringBuilder();
        for (String url : resourceUrls) {
            checkCancelled();
            // JSONP requests are not saved as files. Their response text becomes a script through
            // ContentUtils and is inlined in the head.
            if (url.contains("callback=jQuery")) {
                String response = fetchText(url);
                if (response != null) {
                    callbackScripts.append(ContentUtils.buildNewOysterCallbackScript(response));
                }
            } else {
                // The result is ignored because these files are found by their names rather than
                // through rewritten tags.
                downloadTo(url, resourceFile(root, url), root);
            }
            progress();
        }

        String rootPath = root.getAbsolutePath();
        // prepend places the scripts first in the head, so they run before the page's own scripts:
        // first the callback parameters, then the inlined callback scripts, then the two listeners
        // that are given the module folder path.
        document.head().prepend(ScriptConstants.JS_CALLBACK_PARAMETERS
                + callbackScripts
                + ScriptConstants.getJsDomInsertedListener(rootPath)
                + ScriptConstants.getJsDomSubtreeModifiedListener(rootPath));

        String offlineHtml = document.outerHtml();
        File index = new File(mModule.getStartPagePath());
        FileUtils.writeTextToFile(offlineHtml, index);
        // Turns a write that left no file into a failed download.
        if (!index.isFile()) {
            throw new IOException("Cannot write " + index.getAbsolutePath());
        }
        // The module now carries the offline HTML in place of the original.
        mModule.setHtml(offlineHtml);
    }

    private void addElementLink(Map<Element, HtmlLink> links, Element element, File root) {
        HtmlLink link = HtmlLink.createFrom(mContext, element, root.getAbsolutePath());
        if (link != null && isDownloadable(link.getUrl())) {
            links.put(element, link);
        }
    }

    /**
     * Where a file loaded by the page's scripts goes: Kaltura files into a folder named after their
     * entry id, server-generated scripts (.php, .html) under the sum of their name's characters
     * plus ".js", anything else flat under its file name.
     */
    private File resourceFile(File root, String url) {
        // Without an entry id the URL falls through to the name rules below.
        if (ContentUtils.isKalturaResource(url)) {
            String entryId = ContentUtils.getKalturaResourceEntryIdFrom(url);
            if (!TextUtils.isEmpty(entryId)) {
                return new File(new File(root, entryId), FileUtils.extractRawFilename(url));
            }
        }
        String rawName = FileUtils.extractRawFilename(url);
        String name = FileUtils.extractFilename(url);
        if (name.endsWith(".php") || name.endsWith(".html")) {
            // The sum is taken over the raw name, while the .php/.html test uses the extracted
            // name; for example, a raw name "ab" gives 97+98 = 195, which becomes "195.js".
            int asciiSum = 0;
            for (int i = 0; i < rawName.length(); i++) {
                asciiSum += rawName.charAt(i);
            }
            return new File(root, asciiSum + ".js");
        }
        return new File(root, fileNameOf(url));
    }

    private static String fileNameOf(String url) {
        String name = FileUtils.extractFilename(url);
        // A URL without a file name, such as one ending in "/", is named by its MD5 hash.
        return TextUtils.isEmpty(name) ? Utils.getMd5Hash(url) : name;
    }

    /**
     * The file for the URL in the folder; prefixed with the URL's hash when another URL already has it.
     */
    private File freeFile(File folder, String url, String name) {
        File file = new File(folder, name);
        // A URL that is fetched again reuses its own file. Only a different URL that finds the
        // name already taken gets the prefix, so a second "logo.png" from another host becomes
        // hash_logo.png.
        if (!mDownloaded.containsKey(url) && mDownloaded.containsValue(file)) {
            file = new File(folder, Utils.getMd5Hash(url) + "_" + name);
        }
        return file;
    }

    private void downloadNativeContent(File root) throws IOException {
        List<NativeContentDataItem> items = mModule.getNativeContentDataItems();
        if (items == null) {
            return;
        }
        // One step per card, whether or not the card has files.
        mTotal = items.size();
        mDone = 0;
        for (NativeContentDataItem item : items) {
            checkCancelled();
            if (isDownloadable(item.getVideoUrl())) {
                // The kind and data id prefixes keep cards with equal file names apart; the local
                // paths are stored on the items.
                File video = downloadTo(item.getVideoUrl(),
                        new File(root, "video_" + item.getDataId() + "_" + fileNameOf(item.getVideoUrl())), root);
                if (video != null) {
                    item.setVideoPath(video.getAbsolutePath());
                }
            }
            if (isDownloadable(item.getSubtitlesUrl())) {
                File subtitles = downloadTo(item.getSubtitlesUrl(),
                        new File(root, "subtitles_" + item.getDataId() + "_" + fileNameOf(item.getSubtitlesUrl())), root);
                if (subtitles != null) {
                    item.setSubtitlesPath(subtitles.getAbsolutePath());
                }
            }
            progress();
        }
    }

    private static boolean isDownloadable(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        // Only absolute http and https URLs are fetched; relative, data: and file: values are left
        // as they are.
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private void checkCancelled() throws IOException {
        if (mCancelled) {
            // Thrown as an IOException so it travels the same throws path as a network failure and
            // ends downloadModule.
            throw new IOException("Download cancelled");
        }
    }

    private void progress() {
        mDone++;
        // An empty pass (mTotal 0) reports 100. The value is computed here, on the download
        // thread, and captured before posting because mDone keeps changing.
        final int percent = mTotal == 0 ? 100 : mDone * 100 / mTotal;
        mMainHandler.post(() -> {
            if (!mCancelled) {
                mCallback.onProgressChanged(percent);
            }
        });
    }

    /**
     * Downloads the URL into the file (once per URL). A style sheet's own files are downloaded
     * next to it. An HTTP error skips the file and gives null; a failed connection fails the
     * whole download.
     */
    @Nullable
    private File downloadTo(@NonNull String url, @NonNull File file, @NonNull File root) throws IOException {
        // The cache is checked first, so a URL fetched before returns its earlier file even when a
        // different target was requested.
        File known = mDownloaded.get(url);
        if (known != null) {
            return known;
        }
        // The canonical check rejects a target that escapes root, for example a name containing
        // "../". The file is skipped; the download does not fail.
        if (!isInside(root, file)) {
            CampusLogger.logE(TAG, "Skipping " + url + ": outside the module folder");
            return null;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent.getAbsolutePath());
        }

        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            // Redirects are followed by the connection, so this sees the final status. A code of
            // 400 or higher skips the file, while getResponseCode throwing on a failed connection
            // fails the whole download.
            if (code >= 400) {
                CampusLogger.logE(TAG, "Skipping " + url + ": HTTP " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            // Recorded only after a complete copy; a copy cut off by cancel leaves a partial file
            // that is not in the map.
            mDownloaded.put(url, file);

            String contentType = connection.getContentType();
            // A file counts as a style sheet by its ".css" name or by a text/css content type.
            if (file.getName().endsWith(".css") || (contentType != null && contentType.contains("text/css"))) {
                downloadStyleSheetFiles(url, file, root);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private void downloadStyleSheetFiles(String styleSheetUrl, File styleSheet, File root) throws IOException {
        File folder = styleSheet.getParentFile();
        for (String link : ContentUtils.extractCSSLinksFrom(styleSheet)) {
            checkCancelled();
            // Inline data URIs have nothing to fetch.
            if (link.trim().startsWith("data:")) {
                continue;
            }
            String url;
            try {
                url = new URL(new URL(styleSheetUrl), link.trim()).toString();
            } catch (MalformedURLException e) {
                continue;
            }
            if (isDownloadable(url)) {
                downloadTo(url, new File(folder, fileNameOf(url)), root);
            }
        }
    }

    @Nullable
    private String fetchText(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            // An error status returns null, and the caller then appends no script for this URL.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, out);
            }
            // Decoded as UTF-8 whatever charset the server declared.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A connection with the LMS cookies (from the process's CookieHandler) and the program root as
     * Referer, as the LMS expects for its protected files.
     */
    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // HttpURLConnection does not follow redirects that switch between http and https.
        connection.setInstanceFollowRedirects(true);
        // The Referer is sent only when a root URL is configured.
        String referer = CampusConfig.getInstance(mContext).getRootURL();
        if (!TextUtils.isEmpty(referer)) {
            connection.setRequestProperty("Referer", referer);
        }
        return connection;
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KB chunks and checks for cancel after each read, so a large video stops
        // within one chunk.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            checkCancelled();
            out.write(buffer, 0, read);
        }
    }

    private static boolean isInside(File root, File file) {
        try {
            // The appended separator keeps a sibling such as "/mod1x" from matching the root
            // "/mod1"; the root itself is not counted as inside.
            String rootPath = root.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(rootPath);
        } catch (IOException e) {
            return false;
        }
    }
}
