/*
 * Keeps one process-wide cache from each subtitle URL to its parsed cues, filled by prepare and
 * read by getContentForPosition. prepare fetches remote URLs through the app config and reads
 * local paths on a background thread, then turns each timing line and the text under it into a
 * millisecond range. Only content with at least one cue is cached, so an empty or failed load is
 * tried again on the next prepare, and an unprepared URL yields an empty string.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads WebVTT or SRT subtitles once per URL (remote, or a downloaded file) and answers which text
 * is shown at a playback position.
 */
public class SubtitlesHelper {

    private static final String TAG = SubtitlesHelper.class.getSimpleName();

    /**
     * "00:01:02.500 --> 00:01:04,000" (hours optional, "." or "," before the milliseconds).
     */
    private static final Pattern TIMING = Pattern.compile(
            "(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})[.,](\\d{1,3})\\s*-->\\s*(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})[.,](\\d{1,3})");

    /**
     * Created lazily under the class lock so every caller shares one cache.
     */
    private static SubtitlesHelper sInstance;

    public interface Callback {
        void onPrepared(boolean isSuccess);
    }

    /**
     * One timed block: start and end in milliseconds from the media start, text with its lines
     * joined by newlines and tags removed.
     */
    private static final class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    /**
     * Guarded by synchronizing on itself, since the file-loading thread writes it while other
     * threads may read it.
     */
    private final Map<String, List<Cue>> mSubtitles = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SubtitlesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SubtitlesHelper();
        }
        return sInstance;
    }

    private SubtitlesHelper() {
    }

    /**
     * Loads and parses the subtitles of the URL unless already done; the callback tells whether
     * any cue was found. It runs on the main thread.
     */
    public void prepare(Context context, final String url, final Callback callback) {
        synchronized (mSubtitles) {
            if (mSubtitles.containsKey(url)) {
                // A cached URL still answers through the handler, so this case too reports later
                // on the main thread rather than inside this call.
                mMainHandler.post(() -> callback.onPrepared(true));
                return;
            }
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            CampusConfig.getInstance(context).getSubtitlesData(url, new HandledDataRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onPrepared(store(url, result));
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    CampusLogger.logE(TAG, "Subtitles not loaded: " + url);
                    callback.onPrepared(false);
                }
            });
        } else {
            new Thread(() -> {
                String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
                StringBuilder text = FileUtils.loadTextFile(new File(path));
                // A null result from the file loader, or text without any cue, reports false.
                boolean success = text != null && store(url, text.toString());
                mMainHandler.post(() -> callback.onPrepared(success));
            }).start();
        }
    }

    /**
     * Caches only non-empty cue lists, so a URL without cues stays unprepared and this returns
     * false.
     */
    private boolean store(String url, String content) {
        List<Cue> cues = parse(content);
        if (cues.isEmpty()) {
            return false;
        }
        synchronized (mSubtitles) {
            mSubtitles.put(url, cues);
        }
        return true;
    }

    /**
     * The text shown at the position, "" when no cue covers it or the URL was not prepared.
     */
    public String getContentForPosition(String url, int positionMs) {
        List<Cue> cues;
        synchronized (mSubtitles) {
            cues = mSubtitles.get(url);
        }
        if (cues != null) {
            // Scans in file order and returns the first cue whose inclusive range holds the
            // position, so overlapping cues show the earlier one.
            for (Cue cue : cues) {
                if (positionMs >= cue.start && positionMs <= cue.end) {
                    return cue.text;
                }
            }
        }
        return "";
    }

    private static List<Cue> parse(String content) {
        List<Cue> cues = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return cues;
        }
        // Line endings are unified so CRLF and lone-CR files split the same way as LF files.
        String[] lines = content.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = TIMING.matcher(lines[i]);
            // Lines without a timing, such as a WEBVTT header or a cue number, are skipped.
            if (!matcher.find()) {
                continue;
            }
            long start = toMillis(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4));
            long end = toMillis(matcher.group(5), matcher.group(6), matcher.group(7), matcher.group(8));
            StringBuilder text = new StringBuilder();
            // Text runs from the line after the timing up to the next blank or whitespace-only
            // line, or the end of the content.
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                i++;
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Cue text may carry simple markup such as <i>; it is shown as plain text.
                text.append(lines[i].replaceAll("<[^>]+>", ""));
            }
            cues.add(new Cue(start, end, text.toString()));
        }
        return cues;
    }

    private static long toMillis(String hours, String minutes, String seconds, String millis) {
        long h = hours == null ? 0 : Long.parseLong(hours);
        long ms = Long.parseLong(millis);
        // "5" after the separator means 500 ms, "05" 50 ms.
        for (int i = millis.length(); i < 3; i++) {
            ms *= 10;
        }
        // For example 01:02.5 has no hours: (0*60+1)*60+2 = 62 s, times 1000 plus 500 gives 62500.
        return ((h * 60 + Long.parseLong(minutes)) * 60 + Long.parseLong(seconds)) * 1000 + ms;
    }
}
