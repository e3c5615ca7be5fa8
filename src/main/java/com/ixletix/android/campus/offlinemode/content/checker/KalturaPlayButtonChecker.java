/*
 * Rewrites HTML so that embedded video player scripts become plain links to a direct MP4 address,
 * shown as a local "watch video" image. onCheckContent parses the HTML with Jsoup and finds script
 * tags whose src contains REG_VALUE. For each one, buildKalturaLink fills a URL template with
 * values cut out of that src by extractKalturaParameter, and the script is swapped for an anchor.
 * The image file name doubles as a marker, so HTML that already contains it is treated as
 * processed.
 */
package com.ixletix.android.campus.offlinemode.content.checker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.offlinemode.content.IContentChecker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class KalturaPlayButtonChecker implements IContentChecker
{
    private static final String REG_VALUE = "embedIframeJs";

    public KalturaPlayButtonChecker()
    {

    }

    /**
     * Pulls one value out of a src path or query by marker: for
     * "/p/123/sp/12300/x/uiconf_id/456?entry_id=0_ab&v=1" it gives partnerId 123, subPartnerId
     * 12300, flavorId 456 and entryId 0_ab, and "" when the marker is absent.
     */
    private String extractKalturaParameter(@NonNull String parameter, @NonNull String fromString)
    {
        String result = "";

        if (parameter.equalsIgnoreCase("partnerId") && fromString.contains("/p/"))
        {
            result = fromString.substring(fromString.indexOf("/p/") + 3);
            // Assumes a slash follows the value; with none, indexOf returns -1 and substring
            // throws.
            result = result.substring(0, result.indexOf("/"));
        }
        else if (parameter.equalsIgnoreCase("subPartnerId") && fromString.contains("/sp/"))
        {
            result = fromString.substring(fromString.indexOf("/sp/") + 4);
            result = result.substring(0, result.indexOf("/"));
        }
        else if (parameter.equalsIgnoreCase("flavorId") && fromString.contains("/uiconf_id/"))
        {
            result = fromString.substring(fromString.indexOf("/uiconf_id/") + 11);
            // The flavor value is taken from the uiconf_id segment and ends at the next '/' or
            // '?', or at the end of the string.
            result = result.split("[/?]", 2)[0];
        }
        else if (parameter.equalsIgnoreCase("entryId") && fromString.contains("entry_id="))
        {
            result = fromString.substring(fromString.indexOf("entry_id=") + 9);
            // The entry id runs up to the next '&', or to the end if it is the last parameter.
            result = result.split("&", 2)[0];
        }


        return result;
    }

    private String buildKalturaLink(@NonNull String fromString)
    {
        String kalturaLinkPattern = "https://cdnsecakmi.kaltura.com/p/" +
                "<kalturaPartnerID>/sp/<kalturaSubPartnerID>/playManifest/entryId/<kalturaId>/flavorId/<flavorId>/format/url/protocol/http/a.mp4";

        // A parameter that is not found becomes "", which leaves an empty path segment in the URL.
        kalturaLinkPattern = kalturaLinkPattern.replace("<kalturaPartnerID>", extractKalturaParameter("partnerId", fromString));
        kalturaLinkPattern = kalturaLinkPattern.replace("<kalturaSubPartnerID>", extractKalturaParameter("subPartnerId", fromString));
        kalturaLinkPattern = kalturaLinkPattern.replace("<flavorId>", extractKalturaParameter("flavorId", fromString));
        // replaceAll takes a regex; "<kalturaId>" has no special characters, so it matches
        // literally, like the plain replace calls above.
        kalturaLinkPattern = kalturaLinkPattern.replaceAll("<kalturaId>", extractKalturaParameter("entryId", fromString));

        return kalturaLinkPattern;
    }

    @Override
    public String onCheckContent(@Nullable String html)
    {
        // Null passes through, and HTML that already shows the marker image is returned without
        // parsing, so running the checker twice gives the same result.
        if (html == null || html.contains("watch_video_default.png"))
        {
            return html;
        }
        boolean isContentWasEdited = false;

        Document doc = Jsoup.parse(html);
        Elements elements = doc.getElementsByTag("script");

        for (Element element: elements)
        {
            if (element.hasAttr("src") && element.attr("src").contains(REG_VALUE))
            {
                // The anchor is placed where the script was, so the play image appears at the
                // player's former position.
                Element newNode = new Element(Tag.valueOf("a"), "");
                newNode.attr("href", buildKalturaLink(element.attr("src")));
                newNode.html("<img src='file:///android_asset/watch_video_default.png'>");
                element.replaceWith(newNode);
                isContentWasEdited = true;
            }
        }

        // Jsoup's output adds html, head and body wrappers, so the original string is kept unless
        // something was replaced.
        if (isContentWasEdited)
        {
            html = doc.html();
        }

        return html;
    }
}
