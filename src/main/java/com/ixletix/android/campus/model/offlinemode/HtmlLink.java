package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.offlinemode.util.ContentUtils;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;

import org.jsoup.nodes.Element;

import lombok.EqualsAndHashCode;

/**
 * This class will hold different link resources found in HTML strings,
 * together with the local path where the linked resource is stored.
 */

@EqualsAndHashCode
public class HtmlLink {
    private boolean isLoaded;
    private String kalturaEntryId;
    private String kalturaFlavorId;
    private String localPath;
    private String contentPath;
    private String url;
    /**
     * Holds the first non-empty URL replaced by setUrl, so that references to it can be rewritten
     * after the URL changes.
     */
    private String oldUrl;
    private String tagAttr;
    /**
     * Stays 0 until setSize is called.
     */
    private long size = 0;
    private Type type;
    private Context context;

    public enum Type {
        SIMPLE,
        KALTURA,
        OYSTER_SCRIPT,
        LINK
    }

    /**
     * Utility method.
     *
     * @param context A valid app context
     * @param jb A JSoup Element
     * @param contentPath The local content path for storing this link
     * @return HtmlLink object with the parsed data (null if the jsoup element doesn't contain such link)
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element jb, @NonNull String contentPath) {
        // Relative links are prefixed with the session's lms_content_base_url. Without a session
        // there is no prefix, so relative links produce null.
        LoginResponse loginResponse = CampusConfig.getInstance(context).getSession();
        return loginResponse != null ?
                createFrom(context, jb, contentPath, loginResponse.lms_content_base_url) :
                createFrom(context, jb, contentPath, null);
    }


    /**
     * Utility method.
     *
     * @param context A valid app context
     * @param jb A JSoup Element
     * @param contentPath The local content path for storing this link
     * @param urlPrefix The URL prefix prepended to links that are not absolute
     * @return HtmlLink object with the parsed data (null if the jsoup element doesn't contain such link
     * or the link is not absolute and there is no prefix)
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull Element jb,
                                             @NonNull String contentPath, @Nullable String urlPrefix) {
        HtmlLink result = new HtmlLink(context);
        // href wins over src. Kaltura detection runs only for href, so src links stay SIMPLE.
        if (jb.hasAttr("href")) {
            result.setUrl(jb.attr("href"));
            result.setTagAttr("href");
            if (ContentUtils.isKalturaLink(result.getUrl())) {
                result.setType(Type.KALTURA);
                ContentUtils.setKalturaParametersTo(result, result.getUrl());
            }
        } else if (jb.hasAttr("src")) {
            result.setUrl(jb.attr("src"));
            result.setTagAttr("src");
        } else {
            return null;
        }

        return processResult(result, contentPath, urlPrefix);
    }

    /**
     * Treated as an href with no prefix, so a URL without "http" returns null.
     */
    @Nullable
    public static HtmlLink createFrom(@NonNull Context context, @NonNull String url, @NonNull String contentPath) {
        HtmlLink result = new HtmlLink(context);
        result.setUrl(url);
        result.setTagAttr("href");
        if (ContentUtils.isKalturaLink(result.getUrl())) {
            result.setType(Type.KALTURA);
            ContentUtils.setKalturaParametersTo(result, result.getUrl());
        }

        return processResult(result, contentPath, null);
    }

    @Nullable
    private static HtmlLink processResult(@NonNull HtmlLink result, @NonNull String contentPath, @Nullable String urlPrefix) {
        if (!result.getUrl().contains("http") && !result.getUrl().contains("http")) {

            if (TextUtils.isEmpty(urlPrefix)) {
                return null;
            } else {
                result.setUrl(urlPrefix + result.getUrl());
            }
        }

        // The filename is everything after the last '/', including any query string. A URL ending
        // in '/' gives an empty filename.
        String filename = result.getUrl().substring(result.getUrl().lastIndexOf('/') + 1, result.getUrl().length());
        //build this link's local path into offline storage
        if (ContentUtils.isKalturaResource(result.getUrl())) {
            result.setLocalPath(contentPath + "/" + ContentUtils.getKalturaResourceEntryIdFrom(result.getUrl()) + "/" + filename);
        } else {
            result.setLocalPath(contentPath + "/" + filename);
        }

        // Order matters here. checkUrl may rebuild the URL, and fixFilePath reads both the new URL
        // and contentPath, so contentPath must be set first.
        result.setContentPath(contentPath);
        result.checkUrl();
        result.fixFilePath();
        return result;
    }

    public HtmlLink(Context context) {
        this.context = context;
        this.type = Type.SIMPLE;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * For Kaltura links with both entry and flavor ids, rebuilds the url with the Kaltura URL builder.
     */
    private void checkUrl() {
        // The URL is rebuilt only when both ids are present. Because setUrl is used, the previous
        // URL is kept in oldUrl.
        if (type == Type.KALTURA && !TextUtils.isEmpty(kalturaEntryId) && !TextUtils.isEmpty(kalturaFlavorId)) {
            String kalturaTemplate = new KalturaUtils.URLBuilder(context).withFlavor(kalturaFlavorId).withEntry(kalturaEntryId).build();
            setUrl(kalturaTemplate);
        }
    }

    /**
     * Only KALTURA links get a new local path. For entry id "e1" and a URL ending in "/x.mp4", the
     * path becomes contentPath + "/kaltura_e1_x.mp4"; with no entry id it becomes
     * "/kaltura_x.mp4".
     */
    private void fixFilePath() {
        //if the path is the result of a kaltura link then also rebuild the local path with a kaltura file name
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
            if (type == Type.KALTURA) {
                setLocalPath(contentPath + "/" + "kaltura_" + (TextUtils.isEmpty(kalturaEntryId) ? "" : kalturaEntryId + "_") + filename);
            }
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public String getKalturaEntryId() {
        return kalturaEntryId;
    }

    public void setKalturaEntryId(String kalturaEntryId) {
        this.kalturaEntryId = kalturaEntryId;
    }

    public String getKalturaFlavorId() {
        return kalturaFlavorId;
    }

    public void setKalturaFlavorId(String kalturaFlavorId) {
        this.kalturaFlavorId = kalturaFlavorId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    /**
     * oldUrl is captured only once, so after several rewrites it still holds the first URL. Use
     * setOldUrl to reset it.
     */
    public void setUrl(String url) {

        //if already an url has been set, remember the older one to change the references
        if (!TextUtils.isEmpty(this.url) && TextUtils.isEmpty(oldUrl)) {
            this.oldUrl = this.url;
        }
        this.url = url;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getTagAttr() {
        return tagAttr;
    }

    public void setTagAttr(String tagAttr) {
        this.tagAttr = tagAttr;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }
}
