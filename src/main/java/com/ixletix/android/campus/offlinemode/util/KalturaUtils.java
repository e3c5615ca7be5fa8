/*
 * Fills a Kaltura playManifest mp4 URL template from the current session's CDN base and partner
 * ids plus a chosen entry and flavor. It also finds "{kaltura:…, width:…, height:…}" markers in
 * content and collects their entry ids.
 */
package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KalturaUtils {

    public static class URLBuilder {
        /**
         * The CDN (the session's kaltura_cdn_base_url) and partner placeholders are filled in the
         * constructor; the entry and flavor placeholders are filled by the builder methods.
         */
        private String url = "<kalturaCDN>p/<kalturaPartnerID>/sp/<kalturaSubPartnerID>/playManifest/entryId/<kalturaId>/flavorId/<flavorId>/format/url/protocol/http/a.mp4";

        /**
         * Throws IllegalStateException when CampusConfig holds no session.
         */
        public URLBuilder(@NonNull final Context context) {

            final LoginResponse currentSession = CampusConfig.getInstance(context)
                    .getSession();

            if (currentSession == null) {
                throw new IllegalStateException("Session is empty");
            }

            url = url.replace("<kalturaCDN>", currentSession.kaltura_cdn_base_url);
            url = url.replace("<kalturaPartnerID>", currentSession.kaltura_partner_id);
            url = url.replace("<kalturaSubPartnerID>", currentSession.kaltura_subpartner_id);
        }

        /**
         * A null or empty flavor inserts the literal "(null)". Once the placeholder is gone, later
         * calls change nothing.
         */
        public URLBuilder withFlavor(@Nullable final String flavor) {
            url = url.replace("<flavorId>", TextUtils.isEmpty(flavor) ? "(null)" : flavor);
            return this;
        }

        /**
         * An empty entry id leaves "<kalturaId>" in the URL. replaceAll treats "$" and "\" in the
         * id as replacement syntax.
         */
        public URLBuilder withEntry(@Nullable final String entryId) {
            if (!TextUtils.isEmpty(entryId)) {
                url = url.replaceAll("<kalturaId>", entryId);
            }
            return this;
        }

        /**
         * Wraps the URL as it stands now, so call it after withEntry and withFlavor.
         */
        public String toWatchVideoLink() {
            final String videoLinkTempalte = "<a href='<video_url>'><img src='file:///android_asset/watch_video_default.png'></a>";
            return videoLinkTempalte.replace("<video_url>", url);
        }

        public String build() {
            return url;
        }
    }

    private KalturaUtils() {
    }

    public static boolean hasKalturaContent(@NonNull final String content) {
        // Each lone "." matches any one character around a value. Example: "{kaltura:'1_ab',
        // width:'400', height:'300'}" gives group 1 "1_ab".
        final Pattern pattern = Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}");
        final Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

    @Nullable
    public static Set<String> extractKalturaIds(@NonNull final String content) {

        Set<String> result = new HashSet<String>();
        // With no marker the result is null rather than an empty set; repeated ids collapse into
        // one entry.
        if (!hasKalturaContent(content)) {
            result = null;
        } else {
            final Pattern pattern = Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}");
            final Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                result.add(matcher.group(1));
            }
        }
        return result;
    }

}
