/*
 * Static helpers for native lesson content: pulling attribute values out of card markup, mapping
 * card-type strings to int codes and back, choosing a video rendition, finding and rewriting an
 * embedded player script, wrapping HTML in a styled page, and building a configured WebView.
 * Nothing is kept between calls; apart from their arguments, the methods read only CampusConfig, a
 * random number and the TAG constant. The two card-type switches mirror each other, so known types
 * survive a round trip and unknown ones fall back to "html-info", code 2. Both embed-video helpers
 * find the marker first, then the last "<script" before it.
 */
package com.ixletix.android.campus.util;

import android.app.Dialog;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so it is used without creating instances.
 */
public class NativeContentUtils {

    /**
     * Log tag passed to CampusLogger when getVideoFromHtml records the extracted video JSON.
     */
    private static final String TAG = "NativeContentUtils";

    /**
     * Returns the value of the first data-guided-discussion="..." attribute in text, e.g. '<div
     * data-guided-discussion="abc">' gives "abc". An empty string comes back when the attribute is
     * absent or its closing quote is missing; text must be non-null because indexOf is called on
     * it directly.
     */
    public static String getNativeBltId(String text) {
        String stylePrefix = "data-guided-discussion=\"";
        String result = "";
        int start = text.indexOf(stylePrefix);
        if (start != -1) {
            start += stylePrefix.length();
            // The search for the closing quote starts after the prefix, so the prefix's own
            // opening quote is not matched; the extracted value therefore cannot contain a double
            // quote.
            int end = text.indexOf("\"", start);

            if (end == -1) {
                result = "";
            } else {
                result = text.substring(start, end);
            }
        }
        return result;
    }

    /**
     * Same scan as getNativeBltId but for the segment-uuid attribute: '<p segment-uuid="abc">'
     * yields "abc", and a missing attribute or an unterminated value yields "".
     */
    public static String getSegmentId(String text) {
        String stylePrefix = "segment-uuid=\"";
        String result = "";
        int start = text.indexOf(stylePrefix);
        if (start != -1) {
            start += stylePrefix.length();
            int end = text.indexOf("\"", start);

            if (end == -1) {
                result = "";
            } else {
                result = text.substring(start, end);
            }
        }
        return result;
    }

    /**
     * Reports whether any card's cardType is outside
     * CampusConstants.NativeBlt.ALLOWED_NATIVE_CONTENT_TYPES, compared case-insensitively. The
     * check runs only when there is no answer wrapper or the answer has been submitted; an
     * unsubmitted answer short-circuits to false whatever the cards hold.
     */
    public static boolean hasUnsupportedCards(List<GuidedDiscussionDTO> cards, GuidedDiscussionAnswerWrapperDTO banswer){
        boolean result = false;
        if(banswer != null && !banswer.submitted)
            return result;
        // Stops at the first unsupported card, so for types ["intro", "unknown", "essay"] the
        // third card is never examined; an empty list yields false. Each card and its cardType
        // must be non-null.
        for (GuidedDiscussionDTO card: cards) {
            boolean isHas = false;
            for ( String supportedCardType: CampusConstants.NativeBlt.ALLOWED_NATIVE_CONTENT_TYPES) {
                if(card.cardType.equalsIgnoreCase(supportedCardType)){
                    isHas = true;
                    break;

                }
            }
            if(!isHas)
                return true;
        }
        return result;
    }

    /**
     * Maps a server card-type string to the int code the native views use. Matching is exact and
     * case-sensitive, so "Essay" falls to the default. A null argument throws, because a switch on
     * a String dereferences it.
     */
    public static int getNativeCardTypeFromBltCardType(String bltCardType) {
        switch (bltCardType) {
            case "intro":
                return 0;
            case "video-info":
                return 1;
            case "html-info":
                return 2;
            case "choice-question":
                return 3;
            case "input-question":
                return 4;
            case "short-question":
                return 5;
            case "matching-question":
                return 6;
            case "video-response-question":
                return 7;
            case "file-upload-question":
                return 8;
            case "oyster":
                return 9;
            case "inputform":
                return 10;
            case "submit":
                return 11;
            case "choice":
                return 12;
            case "essay":
                return 13;
            case "select":
                return 14;
            case "multiple-selection":
                return 15;
            // Unknown types are treated as generic HTML cards, sharing the code of "html-info".
            default:
                return 2;
        }
    }

    /**
     * Inverse of getNativeCardTypeFromBltCardType: each code from 0 to 15 returns the string that
     * maps to it, so 13 gives "essay" and "essay" gives 13.
     */
    public static String getBltCardTypeFromNativeCardType(int cardType){
        switch (cardType) {
            case 0:
                return  "intro";
            case 1:
                return  "video-info";
            case 2:
                return  "html-info";
            case 3:
                return  "choice-question";
            case 4:
                return  "input-question";
            case 5:
                return  "short-question";
            case 6:
                return  "matching-question";
            case 7:
                return  "video-response-question";
            case 8:
                return  "file-upload-question";
            case 9:
                return  "oyster";
            case 10:
                return  "inputform";
            case 11:
                return  "submit";
            case 12:
                return  "choice";
            case 13:
                return  "essay";
            case 14:
                return  "select";
            case 15:
                return "multiple-selection";
        }
        // Codes outside 0 to 15 fall back to "html-info", matching the forward mapping's default
        // of 2.
        return "html-info";
    }


    /**
     * Get the preferred S3 video (lowest available quality first)
     *
     * @param data - videos manifest key data
     * @return the preferred mp4 video or null if none found
     */
    public static S3ManifestItem getBestS3Video(String data){
        // Input arrives as a JSONP-style body such as 'videosCallback([...])'; the prefix is
        // removed and the last character dropped so only the JSON array remains. Null or empty
        // data returns null at once.
        String cleanJSON;
        S3ManifestItem videoItem = null;
        if(data == null || data.isEmpty())
            return null;
        cleanJSON = data.replace("videosCallback(", "");
        // Drops the trailing closing parenthesis: 'videosCallback([])' becomes '[])' after the
        // replace, then '[]' here. A remainder of one character is left as is and will normally
        // fail to parse.
        if(cleanJSON.length() > 1)
            cleanJSON = cleanJSON.substring(0, cleanJSON.length()-1);
        List<S3ManifestItem> videoItems = new ArrayList<>();
        // A JSONException, such as an entry lacking "type", "quality" or "posterType", ends the
        // loop; entries collected before it stay in videoItems and are still ranked below.
        try {
            JSONArray dataJSONArray = new JSONArray(cleanJSON);
            for (int i=0; i<dataJSONArray.length(); i++){
                JSONObject videoJSONObject = dataJSONArray.getJSONObject(i);
                String type = videoJSONObject.getString("type");
                String quality = videoJSONObject.getString("quality");
                String posterType = videoJSONObject.getString("posterType");
                if(type == null)
                    continue;
                // "mpeg4" entries are renamed to "mp4" and every other type is skipped, so only
                // MP4 renditions can be chosen.
                if(type.equals("mpeg4"))
                    type = "mp4";
                else if (!type.equals("mp4"))
                    continue;
                S3ManifestItem videoItem1 = new S3ManifestItem(type, quality, posterType);
                videoItems.add(videoItem1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: qualities ["high", "med"] find nothing in the "low" pass and return the "med"
        // item; qualities ["hd"] match no pass and return the first item. When several items share
        // a quality, the earliest in the manifest wins.
        if(!videoItems.isEmpty()) {
            // Prefer low quality, then med, then high, else the first one
            videoItem = getS3VideoByQuality(videoItems, "low");
            if (videoItem == null) {
                videoItem = getS3VideoByQuality(videoItems, "med");
            }
            if (videoItem == null) {
                videoItem = getS3VideoByQuality(videoItems, "high");
            }
            if(videoItem == null){
                videoItem = videoItems.get(0);
            }
        }
        return videoItem;
    }

    /**
     * Picks the source with the smallest shorter side, which ranks portrait and landscape videos
     * alike. Null metadata or a null source list returns null, as does a list whose sources all
     * report a zero dimension.
     */
    public static CarnegieHallMetadata.Source getBestCarnegieHallVideo(CarnegieHallMetadata metaData){
        if(metaData == null || metaData.getSources() == null){
            return null;
        }
        CarnegieHallMetadata.Source bestSource = null;
        List<CarnegieHallMetadata.Source> sources = metaData.getSources();
        int minRes = Integer.MAX_VALUE;
        for (CarnegieHallMetadata.Source source: sources) {
            // A source reporting zero width or height has no usable size; it is ignored rather
            // than counted as the smallest.
            if(source.getHeight() == 0 || source.getWidth() == 0)
                continue;
            // Shorter side of the frame: 1280x720 and 720x1280 both give 720.
            int resToCompare = source.getHeight() < source.getWidth() ? source.getHeight() : source.getWidth();
            // Example: sources 1920x1080 then 640x360 set minRes to 1080, then 360, so the second
            // wins. On a tie a later source replaces the current best only when the best is
            // labelled "original"; otherwise the first source found at that size is kept. Each
            // label compared here must be non-null.
            if(resToCompare < minRes || (resToCompare == minRes && bestSource != null && bestSource.getLabel().equals("original"))){
                bestSource = source;
                minRes = resToCompare;
            }
        }

        return bestSource;
    }

    /**
     * Linear search returning the first item whose quality equals the given string exactly and
     * case-sensitively, or null when none does; getBestS3Video calls it once per quality step.
     */
    private static S3ManifestItem getS3VideoByQuality(List<S3ManifestItem> videoItems, String quality){
        for (S3ManifestItem videoItem: videoItems) {
            if(videoItem.getQuality().equals(quality))
                return videoItem;
        }
        return null;
    }

    public static String getVideoFileName(){
        // nextInt(899999) yields 0 to 899998, so adding 100000 gives a six-digit number from
        // 100000 to 999998, e.g. "recorded_entry_pid_523417". The number is random, so two calls
        // are not guaranteed distinct names.
        int random = new Random().nextInt(899999) + 100000;
        String videoFileName = "recorded_entry_pid_" + random;
        return videoFileName;
    }

    /**
     * Returns the configured root URL, or null when getting the config or reading it throws, so
     * callers must handle null.
     */
    public static String getReferrer(Context context) {
        String referer = null;
        try {
            CampusConfig config = CampusConfig.getInstance(context);
            referer = config.getRootURL();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return referer;
    }

    public static String getNativeContentHtmlText(String htmlText) {
        // remove fixed widths
        String formattedText = htmlText.replaceAll("width=\"\\d+\"", "");
        // Only the exact form style="width: Npx;" is removed; a style attribute that also holds
        // other properties stays untouched. With the previous line and the img max-width rule
        // below, content is not forced wider than the viewport.
        formattedText = formattedText.replaceAll("style=\"width: \\d+px;\"", "");
        // Wraps the cleaned fragment in a full page: device-width viewport, base body and heading
        // styles, syntax-highlight colour rules scoped under #contentwrap, and a MathJax script
        // only when the fragment contains "<math". The body carries id "contentwrap" and the
        // fragment sits in a div with the highlight class, which is what lets those scoped
        // selectors match. htmlText must be non-null.
        return "<html>" +
                "<head> " +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "<meta name=\"viewport\" content=\"initial-scale=1.0\">" +
                "<style>" +
                "html { }" +
                "body { font-size: 15px; " +
                "font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica;" +
                " color: #000000 !important;" +
                " padding: 10px !important;" +
                " margin: 0px !important; }" +
                "img { max-width: 100% !important; }" +
                " h1, h2, h3, h4, h5, h6 { font-weight: normal; " +
                "font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica;" +
                " color: #000000; }h1 { font-size: 28px; }" +
                "h2 { font-size: 22px; }" +
                "h3 { font-size: 20px; }" +
                "h4, h5, h6 { font-size: 17px; }" +
                "</style>" +
                "<style>#contentwrap .twou-syntax-highlight pre { white-space: pre; }\n" +
                "#contentwrap #slides div.slide .twou-syntax-highlight { line-height: 120%; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre { font-size:11px; line-height:1.3; }\n" +
                "#contentwrap #socraticcontent .twou-syntax-highlight pre { font-size:12px !important; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre span.highlight { padding:0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight pre  { background: #f0f0f0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .c { color: #60a0b0; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .k { color: #007020; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight pre .cm { color: #60a0b0; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight pre .cp { color: #007020 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight pre .c1 { color: #60a0b0; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .cs { color: #60a0b0; background-color: #fff0f0 } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight pre .gp { color: #c65d09; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight pre .kc { color: #007020; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .kd { color: #007020; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight pre .kn { color: #007020; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .kp { color: #007020 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .kr { color: #007020; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight pre .kt { color: #902000 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight pre .m { color: #40a070 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight pre .s { color: #4070a0 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight pre .na { color: #4070a0 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight pre .nb { color: #007020 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight pre .nc { color: #0e84b5; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .no { color: #60add5 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .nd { color: #555555; font-weight: bold } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight pre .ni { color: #d55537; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight pre .ne { color: #007020 } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight pre .nf { color: #06287e } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight pre .nl { color: #002070; font-weight: bold } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight pre .nn { color: #0e84b5; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .nt { color: #062873; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight pre .nv { color: #bb60d5 } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight pre .ow { color: #007020; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .mf { color: #40a070 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight pre .mh { color: #40a070 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight pre .mi { color: #40a070 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight pre .mo { color: #40a070 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight pre .sb { color: #4070a0 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight pre .sc { color: #4070a0 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight pre .sd { color: #4070a0; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight pre .s2 { color: #4070a0 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight pre .se { color: #4070a0; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight pre .sh { color: #4070a0 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight pre .si { color: #70a0d0; font-style: italic } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight pre .sx { color: #c65d09 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight pre .sr { color: #235388 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight pre .s1 { color: #4070a0 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .ss { color: #517918 } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight pre .bp { color: #007020 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .vc { color: #bb60d5 } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .vg { color: #bb60d5 } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight pre .vi { color: #bb60d5 } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight pre .il { color: #40a070 } /* Literal.Number.Integer.Long */.syntax pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre  { background: #f8f8f8; }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c { color: #408080; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .k { color: #008000; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cm { color: #408080; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cp { color: #BC7A00 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c1 { color: #408080; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cs { color: #408080; font-style: italic } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gp { color: #000080; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kc { color: #008000; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kd { color: #008000; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kn { color: #008000; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kp { color: #008000 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kr { color: #008000; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kt { color: #B00040 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .m { color: #666666 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s { color: #BA2121 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .na { color: #7D9029 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nb { color: #008000 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nc { color: #0000FF; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .no { color: #880000 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nd { color: #AA22FF } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ni { color: #999999; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ne { color: #D2413A; font-weight: bold } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nf { color: #0000FF } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nl { color: #A0A000 } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nn { color: #0000FF; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nt { color: #008000; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nv { color: #19177C } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ow { color: #AA22FF; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mf { color: #666666 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mh { color: #666666 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mi { color: #666666 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mo { color: #666666 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sb { color: #BA2121 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sc { color: #BA2121 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sd { color: #BA2121; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s2 { color: #BA2121 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .se { color: #BB6622; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sh { color: #BA2121 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .si { color: #BB6688; font-weight: bold } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sx { color: #008000 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sr { color: #BB6688 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s1 { color: #BA2121 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ss { color: #19177C } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .bp { color: #008000 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vc { color: #19177C } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vg { color: #19177C } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vi { color: #19177C } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .il { color: #666666 } /* Literal.Number.Integer.Long */\n" +
                ".twou-syntax-highlight .highlight { background-color: #fff98a; .rounded-corners(3px); }</style>" +
                (isContainsMathML(formattedText) ? "<script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>" : "") +
                "</head>" +
                "<body id=\"contentwrap\"><div class=\"twou-syntax-highlight\">" + formattedText + "</div>" +
                "</body></html>";
    }

    /**
     * Heuristic test for markup: true when content is non-empty and holds any listed tag opening,
     * any closing tag "</", or a "<math" element. "<h" also matches "<hr", "<head" and "<html",
     * and plain text containing "</" counts as HTML. Null or "" returns false.
     */
    public static boolean isContainsHtml(String content) {
        return !TextUtils.isEmpty(content) && (content.contains("<p") || content.contains("<br")
                || content.contains("<div") || content.contains("<img") || content.contains("<table")
                || content.contains("<style") || content.contains("<h") || content.contains("<ul>")
                || content.contains("<li>") || content.contains("</") || isContainsMathML(content));
    }

    /**
     * Plain substring test for "<math"; content must be non-null, which both callers here ensure,
     * isContainsHtml by checking emptiness first.
     */
    private static boolean isContainsMathML(String content) {
        return content.contains("<math");
    }

    /**
     * A null htmlText returns false; any occurrence of "embedVideoPlayer", even in visible text,
     * counts as an embedded player.
     */
    public static boolean isHtmlContainsEmbedVideo(String htmlText) {
        return htmlText != null && htmlText.contains("embedVideoPlayer");
    }

    /**
     * Swaps the video name read from the videoRef: '...' value in the script that precedes the
     * embed player. When no marker or videoRef is found, or any step throws, the input comes back
     * unchanged.
     */
    public static String replaceVideoLinkForEmbedVideo(String htmlContent, String newVideoName) {
        try {
            int classesStartPosition = htmlContent.indexOf("embedVideoPlayer");
            if (classesStartPosition != -1) {
                // find the last <script before the embed player
                int scriptStartPosition = 0;
                // Walks every "<script" occurrence before the marker, keeping the last; ++i
                // resumes the search one past each hit. The loop ends when the next hit lies past
                // the marker or none is left. With no script before the marker, the search below
                // starts at 0.
                for (int i = 0; (i = htmlContent.indexOf("<script", i)) < classesStartPosition && i != -1; ++i)
                    scriptStartPosition = i;

                // videoRef is taken from the first match at or after that script start, wherever
                // it occurs later in the html.
                int videoRefStartPosition = htmlContent.indexOf("videoRef: '", scriptStartPosition);
                if (videoRefStartPosition != -1) {
                    videoRefStartPosition += "videoRef: '".length();
                    // Without a closing quote the end index is -1, substring throws, and the catch
                    // returns the input unchanged.
                    int videoRefEndPosition = htmlContent.indexOf("'", videoRefStartPosition);
                    String oldVideoName = htmlContent.substring(videoRefStartPosition, videoRefEndPosition);
                    // String.replace substitutes every occurrence of the old name across the whole
                    // document, not only inside the script, so a link or caption with the same
                    // text changes too.
                    htmlContent = htmlContent.replace(oldVideoName, newVideoName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return htmlContent;
    }

    /**
     * Parses the options object passed to the embed player script into an EmbedVideoItem and sets
     * its content to the html with that script block cut out. Returns null when there is no
     * marker, no closing script tag, or any step throws.
     */
    public static EmbedVideoItem getVideoFromHtml(String htmlText) {
        try {
            int classesStartPosition = htmlText.indexOf("embedVideoPlayer");
            if (classesStartPosition != -1) {
                // position just after the last <script before the embed player
                int scriptStartPosition = 0;
                // Stores one past each "<script" hit, so 0 means none was found; the -1 below
                // restores the real index. If no script precedes the marker, that index becomes
                // -1, substring throws, and the catch turns this into a null result.
                for (int i = 0; (i = htmlText.indexOf("<script", i)) < classesStartPosition && i != -1; ++i)
                    scriptStartPosition = i + 1;

                // The closing tag is searched from just past the script's "<", so it is the first
                // "</script" after that script opens.
                int scriptCloserPos = htmlText.indexOf("</script", scriptStartPosition);
                if (scriptCloserPos != -1) {
                    // +9 is the length of "</script>", so jsData runs from "<script" through the
                    // closing tag when that tag ends with ">" directly.
                    String jsData = htmlText.substring(scriptStartPosition - 1, scriptCloserPos + 9);
                    // The options object spans from the first ", {" to the first "});" in the
                    // block. Example: 'player("x", {"videoRef":"a"});' yields '{"videoRef":"a"}',
                    // the +1 keeping the closing brace.
                    int jsonStartIndex = jsData.indexOf(", {");
                    int jsonEndIndex = jsData.indexOf("});");
                    String jsonata = jsData.substring(jsonStartIndex + 2, jsonEndIndex + 1); //+2 skips the comma and space
                    Gson gson = new Gson();
                    EmbedVideoItem embedVideoItem = gson.fromJson(jsonata, EmbedVideoItem.class);
                    CampusLogger.log(TAG, "video data is " + jsonata);
                    // Cutting the script block out leaves the surrounding html as display content
                    // without the player code; replace drops every identical copy of the block.
                    embedVideoItem.content = htmlText.replace(jsData, "");
                    return embedVideoItem;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the url of the first item whose type is exactly "subtitles", or "" when the list is
     * null, empty or has no such item. Each item's type must be non-null.
     */
    public static String getSubtitlesLink(List<NativeContentVideoSubtitlesItem> subtitleList) {
        String subtitlesLink = "";
        if (subtitleList != null) {
            for (NativeContentVideoSubtitlesItem item : subtitleList) {
                if (item.type.equals("subtitles")) {
                    subtitlesLink = item.url;
                    break;
                }
            }
        }
        return subtitlesLink;
    }

    /**
     * Builds a transparent WebView for lesson HTML with JavaScript on, zoom support set but
     * built-in zoom controls off, and a client that intercepts every link. A non-null htmlContent
     * is loaded against the app's root URL; otherwise an empty view is returned. needProcessLinks
     * decides whether ordinary web links open outside the app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView getWebViewWithContent(final Context context, String htmlContent, boolean needProcessLinks) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // File URLs stay loadable, while the API 16+ block below stops pages loaded from file URLs
        // from reading other files or content from other origins.
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // On API 21+ compatibility mode lets the WebView load some insecure subresources, such as
        // images, inside secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Fully transparent, so whatever is behind the view shows through.
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // After the page loads, invalidate and requestLayout make the view redraw and
                // measure itself again now that content is present.
                if (webView != null){
                    webView.invalidate();
                    webView.requestLayout();
                }
            }

            // The String overload serves older platforms and the WebResourceRequest overload API
            // 24+; both route to handleUri, so link handling is the same on every version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            // Returns true on every path, so the WebView itself never navigates away from the
            // loaded content. file: links open in an external viewer with a wildcard type, offline
            // taps show an auto-dismissing dialog, and online links open externally only for
            // YouTube hosts or when needProcessLinks is set; other links are dropped.
            private boolean handleUri(Uri uri) {
                // contains("file") matches any scheme that includes that text, not only "file";
                // the scheme must be non-null.
                if (uri.getScheme().contains("file")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "*/*");
                    context.startActivity(intent);
                } else if (!Utils.isOnline(context)) {
                    MaterialDialogWrapper.Builder dialogBuilder = new MaterialDialogWrapper.Builder(context).withText(R.string.offline_blt_on_link_click_text)
                            .withPositiveButton(R.string.ok).withAutoDismiss(true);
                    Dialog dialog = dialogBuilder.build();
                    dialog.show();
                } else {
                    String host = uri.getHost();
                    // host is null for URIs such as mailto:, so it is checked before use; with
                    // needProcessLinks true even a link without a host is handed to an external
                    // activity.
                    if ((host != null && (host.contains("youtube") || host.contains("youtu.be"))) || needProcessLinks) {
                        Intent implicitIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(implicitIntent);
                    }
                }
                return true;
            }
        });
        // The root URL from CampusConfig serves as base so relative src and href values resolve
        // against it; the last argument is an empty history URL.
        if(htmlContent != null)
            webView.loadDataWithBaseURL(CampusConfig.getInstance(context).getRootURL(), htmlContent, "text/html", "UTF-8", "");
        return webView;
    }

}
