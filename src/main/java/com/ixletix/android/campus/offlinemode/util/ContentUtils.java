package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.web.WebConstants;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * This is Class with all helper methods for working with content
 */
public class ContentUtils {

    private ContentUtils() {
    }

    /**
     * Sets Kaltura's parameters to {@link HtmlLink} from passed ulr
     *
     * @param htmlLink {@code HtmlLink} object
     * @param url      {@link String} that could contain Kaltura parameters
     */
    public static void setKalturaParametersTo(@NonNull final HtmlLink htmlLink, @NonNull final String url) {
        // The value runs from just past "entryId" plus one separator character up to the next "/",
        // or to the end of the url if there is none.
        // Example: ".../entryId/1_ab/flavorId/0_cd/..." gives "1_ab" and "0_cd".
        if (url.contains("entryId")) {
            String entryString = url.substring(url.indexOf("entryId") + "entryId".length() + 1);
            if (entryString.contains("/")) {
                entryString = entryString.substring(0, entryString.indexOf("/"));
            }
            htmlLink.setKalturaEntryId(entryString);
        }

        if (url.contains("flavorId")) {
            String flavorId = url.substring(url.indexOf("flavorId") + "flavorId".length() + 1);
            if (flavorId.contains("/")) {
                flavorId = flavorId.substring(0, flavorId.indexOf("/"));
            }
            htmlLink.setKalturaFlavorId(flavorId);
        }
    }

    /**
     * Gets from passed {@link String} entryId of Kaltura resource
     * @param url {@link String} that may contain Kaltura entryId
     * @return {@link String} with Kaltura entryId or empty string
     */
    @NonNull
    public static String getKalturaResourceEntryIdFrom(@NonNull final String url) {
        String entryId = "";
        // "entry_id" is checked before "entryId". As above, a value with no trailing "/" runs
        // to the end of the url.
        if (url.contains("entry_id")) {
            entryId = url.substring(url.indexOf("entry_id") + "entry_id".length() + 1);
            if (entryId.contains("/")) {
                entryId = entryId.substring(0, entryId.indexOf("/"));
            }
        } else if (url.contains("entryId")) {
            entryId = url.substring(url.indexOf("entryId") + "entryId".length() + 1);
            if (entryId.contains("/")) {
                entryId = entryId.substring(0, entryId.indexOf("/"));
            }
        }
        return entryId;
    }

    /**
     * Checks if passed {@link String} is Kaltura link
     *
     * @param url {@link String} to check
     * @return {@code true} if passed {@code String} is HTML link with kaltura resource
     * {@code false} otherwise
     */
    public static boolean isKalturaLink(@NonNull final String url) {
        // All three markers must appear somewhere in the url; their positions are not checked.
        return url.contains("kaltura")
                && url.contains("entryId")
                && url.contains("flavorId");
    }

    /**
     * Checks if passed {@link String} is kaltura resource
     *
     * @param url url {@link String} to check kaltura resource
     * @return {@code true} if passed {@code String} contains kaltura resource and
     * {@code false} otherwise
     */
    public static boolean isKalturaResource(@NonNull final String url) {
        return url.contains("kaltura") && (url.contains("entry_id") || url.contains("entryId"));
    }

    /**
     * Checks if kaltura resource from passed {@link String} is video
     *
     * @param url {@link String} to check kaltura video url
     * @return {@code true} if passed {@code String} contains kaltura video and
     * {@code false} otherwise
     */
    public static boolean isKalturaVideoResource(@NonNull final String url) {
        return isKalturaResource(url) && url.contains("playManifest");
    }

    @NonNull
    public static Set<String> extractCSSLinksFrom(@NonNull final File cssFile) {
        Set<String> result = new LinkedHashSet<String>();

        // A missing or empty file yields an empty set and is never written.
        if (!cssFile.exists()) return result;
        if (cssFile.length() == 0) return result;


        final StringBuilder cssContent = FileUtils.loadTextFile(cssFile);
        if (cssContent == null) return result;

        final String inlineLinkStartMarker = "url(";
        final String inlineLinkEndMarker = ")";

        int linkStartIndex = cssContent.indexOf(inlineLinkStartMarker, 0);
        // Each link is the text between "url(" and the first ")" after it.
        int linkEndIndex = cssContent.indexOf(inlineLinkEndMarker, linkStartIndex);

        int replaceAmount = 0;
        while (linkStartIndex > -1 && linkEndIndex > -1) {
            final String link = cssContent.substring(linkStartIndex + inlineLinkStartMarker.length(), linkEndIndex);

            //replacing whole link with filename
            final String fileName = FileUtils.extractFilename(link);
            // A link is rewritten in place only when it has a path part to strip. replaceAmount
            // decides whether the file is saved back.
            if (fileName.length() > 0 && !fileName.equals(link)) {
                cssContent.replace(linkStartIndex + inlineLinkStartMarker.length(), linkEndIndex, fileName);
                replaceAmount++;
            }

            // The returned set holds the link without quotes, while the file keeps whatever quotes
            // surrounded the filename. The set keeps first-seen order and drops duplicates.
            final String extractedLink = link.replace("'", "").replace("\"", "");
            result.add(extractedLink);

            // The search resumes after the text now in the buffer, which is the filename if it was
            // replaced. Example: url(img/a.png) becomes url(a.png), so the search restarts 4 + 5
            // characters past its start.
            linkStartIndex = cssContent.indexOf(inlineLinkStartMarker, linkStartIndex + inlineLinkStartMarker.length() + fileName.length());
            linkEndIndex = cssContent.indexOf(inlineLinkEndMarker, linkStartIndex);
        }

        if (replaceAmount > 0) {
            // The file is rewritten only if at least one link changed.
            FileUtils.writeTextToFile(cssContent.toString(), cssFile);
        }

        return result;
    }

    @NonNull
    public static String buildNewOysterCallbackScript(@Nullable final String extractedOysterCallback) {
        String script = "";
        //parse parameters like sample below and pass them to new callback function
        //test1({"kaltura_player_js_callback":0,"var_name":"callbackParameters","kaltura_scope_holder":"callbackParameters","entryId":"1_mvmp9o91","type":"automatic","proxyData":{"useLiveStreamTypes":false}});
        if (!TextUtils.isEmpty(extractedOysterCallback) &&
                extractedOysterCallback.contains("(") &&
                extractedOysterCallback.contains(")")) {

            // The arguments run from the first "(" to the last ")".
            String results = extractedOysterCallback.substring(extractedOysterCallback.indexOf("(") + 1);
            results = results.substring(0, results.lastIndexOf(")"));

            String entryId = "";
            if (results.contains("entryId")) {
                // Skips 10 characters, which is "entryId" plus the three characters ":\". For
                // example, "entryId":"1_ab" gives 1_ab. The value is read up to the next double
                // quote.
                entryId = results.substring(results.indexOf("entryId") + 10);
                entryId = entryId.substring(0, entryId.indexOf("\""));
                CampusLogger.log("buildNewOysterCallback", "entryId: " + entryId);
            }

            // With an entry id, the parameters are stored under callbackParameters["id"]; without
            // one, they replace callbackParameters itself.
            script = "<script>callbackParameters" +
                    (entryId.length() > 0 ? "[\"" + entryId + "\"]" : "") +
                    " = " +
                    results +
                    ";</script>";
        }
        return script;
    }

    /**
     * Determines if we could download content with given type
     *
     * @param contentType content type of binary content
     * @return {@code true} if content type is supported and we could download content, {@code false} otherwise
     */
    public static boolean isContentTypeSupportedForDownload(@Nullable final String contentType) {
        // An unknown (empty or null) content type counts as downloadable.
        return TextUtils.isEmpty(contentType) ||
                !WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(contentType);
    }

    /**
     * Checks if content has markers that client doesn't support
     *
     * @param content html text to verify
     * @return {@code true} if unsupported content marker is present in text,
     * {@code false} otherwise
     */
    public static boolean hasUnsupportedContent(@Nullable final String content) {
        if (!TextUtils.isEmpty(content)) {
            for (final String marker : WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_MARKERS) {
                if (content.contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static HtmlLink getLocalPathFromUrl(Context context, String rawUrlLink, String filePath) {
        Attributes attributes = new Attributes();
        attributes.put("href", rawUrlLink);
        Element link = new Element(Tag.valueOf("a"), "", attributes);
        return HtmlLink.createFrom(context, link, filePath);
    }

}
