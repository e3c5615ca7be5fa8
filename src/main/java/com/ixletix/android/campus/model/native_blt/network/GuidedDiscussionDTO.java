/*
 * Holds one guided discussion card as parsed from JSON and copies it into a NativeContentDataItem
 * for local storage. The card type string is mapped to the native int type, and the video
 * reference is trimmed. The raw subtitles JSON is parsed into a list by getSubtitles before a link
 * is taken from it. The other fields, including the four lists, are passed over by reference, so
 * the data item and this object share the same list instances.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionDTO {
    @JsonProperty("card_id")
    public int cardId;
    @JsonProperty("card_type")
    public String cardType;
    public String title;
    @JsonProperty("sub_title")
    public String subTitle;
    public boolean comments;
    public String reference;
    public String description;
    @JsonProperty("video_ref")
    public String videoRef;

    public String question;

    @JsonProperty("allowed_attempts")
    public String allowedAttempts;
    @JsonProperty("min_words")
    public int minWordsCount;
    @JsonProperty("max_words")
    public int maxWordsCount;
    @JsonProperty("edit_once")
    public boolean isEditOnce;
    @JsonProperty("inputform_id")
    public String inputFormId;

    /**
     * Kept as a raw JsonNode and turned into typed items only on demand in getSubtitles.
     */
    public JsonNode subtitles;

    public List<NativeContentChoiceItem> choices;

    @JsonProperty("short_answers")
    public List<NativeContentShortAnswerItem> shortAnswers;

    public List<NativeContentOptionItem> options;

    public List<NativeContentSlideItem> slides;

    /**
     * A null dataItem is ignored. When subtitles is null, the target's subtitlesUrl is left as it
     * was rather than cleared.
     */
    public void copyToNativeContent(NativeContentDataItem dataItem){
        if(dataItem != null){
            dataItem.setCardType(NativeContentUtils.getNativeCardTypeFromBltCardType(cardType));
            dataItem.setTitle(title);
            dataItem.setSubTitle(subTitle);
            dataItem.setComments(comments);
            dataItem.setAllowedAttempts(allowedAttempts);
            dataItem.setReference(reference);
            dataItem.setDescription(description);
            // Trims surrounding whitespace from the reference, so " clip.mp4 " becomes "clip.mp4".
            // Null stays null.
            dataItem.setVideoUrl(videoRef != null ? videoRef.trim() : null);
            if(subtitles != null){
                String subtitlesLink = NativeContentUtils.getSubtitlesLink(getSubtitles());
                dataItem.setSubtitlesUrl(subtitlesLink);
            }
            dataItem.setMinWordsCount(minWordsCount);
            dataItem.setMaxWordsCount(maxWordsCount);
            dataItem.setEditOnce(isEditOnce);
            dataItem.setInputFormId(inputFormId);
            dataItem.setChoices(choices);
            dataItem.setQuestion(question);
            dataItem.setShortAnswers(shortAnswers);
            dataItem.setOptions(options);
            dataItem.setSlides(slides);
        }
    }

    /**
     * Writes the JsonNode back to text and reads it as a list of NativeContentVideoSubtitlesItem.
     * It returns null when subtitles is absent, or when parsing throws, after printing the stack
     * trace.
     */
    public List<NativeContentVideoSubtitlesItem> getSubtitles() {
        if (subtitles != null) {
            try {
                return JsonMapper.objectOrThrow(subtitles.toString(), new TypeReference<ArrayList<NativeContentVideoSubtitlesItem>>() {
                });
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        return null;
    }

}
