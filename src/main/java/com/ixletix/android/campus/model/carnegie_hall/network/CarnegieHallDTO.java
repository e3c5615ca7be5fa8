/*
 * Represents one course element read from JSON and converts it into the app's
 * NativeContentDataItem. copyToNativeContent first copies the shared fields, then derives a card
 * type and a title from the numeric typeId. It then fills type-specific data: choices, matching
 * options, short answers, a replacement question or an interview description. answerOptions is
 * read only for card types 3, 5 and 6, while attachments is read on every conversion, so it must
 * be non-null. Elements sort ascending by their order field.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallAttachmentItem;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallOptionsItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallDTO implements Comparable<CarnegieHallDTO> {

    /**
     * typeIds that getNativeCardType maps to card type 1 (video list) and card type 2 (HTML list);
     * ids in neither list fall through to the single-id checks.
     */
    private static final List<Integer> VIDEO_TYPE_IDS = Arrays.asList(1, 2, 3, 4, 5, 7, 21, 22, 23, 24, 26, 27, 29);
    private static final List<Integer> HTML_TYPE_IDS = Arrays.asList(6, 8);

    public int id;
    public String name;
    public String interviewee;
    @JsonProperty("segment_id")
    public int segmentId;
    @JsonProperty("type_id")
    public int typeId;
    public int deleted;
    @JsonProperty("created_at")
    public String createdAt;
    /**
     * Treated as on only when exactly 1; any other value turns discussion off.
     */
    public int discussion;
    @JsonProperty("num_attempts")
    public int numAttempts;
    @JsonProperty("student_facing_description")
    public String studentFacingDescription;
    @JsonProperty("video_uuid")
    public String videoUuid;
    /**
     * 0 becomes editOnce = true in copyToNativeContent; any nonzero value becomes false.
     */
    @JsonProperty("allow_editing_after_submission")
    public int allowEditingAfterSubmission;
    @JsonProperty("media_url")
    public String mediaUrl;
    public String text;
    @JsonProperty("media_url_display_text")
    public String mediaUrlDisplayText;
    @JsonProperty("min_words")
    public int minWords;
    @JsonProperty("max_words")
    public int maxWords;
    @JsonProperty("answer_options")
    public List<CarnegieHallOptionsItem> answerOptions;
    @JsonProperty("has_student_file_upload")
    public int hasStudentFileUpload;
    @JsonProperty("live_validate")
    public int liveValidate;
    /**
     * Sort key for compareTo; elements with equal order compare as 0.
     */
    public int order;
    public List<CarnegieHallAttachmentItem> attachments;

    @Override
    public int compareTo(@NonNull CarnegieHallDTO o) {
        // Explicit comparisons give -1, 0 or 1 without subtracting, e.g. order 2 against 7 returns
        // -1.
        return this.order > o.order ? 1 : (this.order < o.order ? -1 : 0);
    }

    /**
     * Does nothing when dataItem is null. Generic fields are set first so the switch can overwrite
     * them: for card type 5, description becomes text instead of studentFacingDescription. Needs
     * context for getCardName and the interview prefix.
     */
    public void copyToNativeContent(Context context, NativeContentDataItem dataItem) {
        if (dataItem != null) {
            dataItem.setDataId(id);
            dataItem.setCardType(getNativeCardType());
            dataItem.setCardName(getCardName(context));
            // Stored as a string, e.g. 3 becomes "3"; a missing num_attempts gives "0".
            dataItem.setAllowedAttempts("" + numAttempts);
            dataItem.setDescription(studentFacingDescription);
            dataItem.setVideoUrl(videoUuid);
            dataItem.setQuestion(text);
            dataItem.setMinWordsCount(minWords);
            dataItem.setMaxWordsCount(maxWords);
            dataItem.setEditOnce(allowEditingAfterSubmission == 0);
            dataItem.setMediaUrl(mediaUrl);
            dataItem.setMediaUrlDisplayText(mediaUrlDisplayText);
            dataItem.setDiscussion(discussion == 1);
            dataItem.setDownloads(getDownloads());
            // Card types as assigned in getNativeCardType()
            switch (dataItem.getCardType()) {
                // typeId 9: one choice per answer option.
                case 3: {
                    dataItem.setChoices(getChoices());
                    break;
                }
                // typeId 10: matching pairs with shuffled responses.
                case 6: {
                    dataItem.setOptions(getOptions());
                    break;
                }
                // typeId 11: short answers; text serves as both question and description.
                case 5: {
                    dataItem.setShortAnswers(getShortAnswers());
                    dataItem.setDescription(this.text);
                    break;
                }
                // typeIds 14, 16 and 17: a non-empty studentFacingDescription replaces text as the
                // question; otherwise text stays.
                case 8: {
                    if (!TextUtils.isEmpty(studentFacingDescription))
                        dataItem.setQuestion(studentFacingDescription);
                    break;
                }
                // Video types: with an interviewee X, the description becomes the localized
                // prefix, then " <b>X</b><br><br>", then studentFacingDescription, or an empty
                // string when that is null. Card types 2, 4 and 7, and the fallback -1, get no
                // extra data.
                case 1: {
                    if (!TextUtils.isEmpty(interviewee)) {
                        String text = context.getString(R.string.native_content_video_interview_with);
                        text += " <b>" + interviewee + "</b><br><br>" + (studentFacingDescription != null ? studentFacingDescription : "");
                        dataItem.setDescription(text);
                    }
                    break;
                }
            }
        }
    }

    private int getNativeCardType() {
        // Checks the video list, then the HTML list, then single ids in turn. For example, 10
        // gives 6, 13 gives 7, 16 gives 8, and 15 gives -1 because no branch matches.
        return (VIDEO_TYPE_IDS.contains(typeId) ? 1 :
                (HTML_TYPE_IDS.contains(typeId) ? 2 :
                        (typeId == 9 ? 3 :
                                (typeId == 10 ? 6 :
                                        (typeId == 11 ? 5 :
                                                (typeId == 12 ? 4 :
                                                        (typeId == 13 ? 7 :
                                                                (typeId == 14 || typeId == 16 || typeId == 17 ? 8 :
                                                                        -1))))))));
    }

    /**
     * Builds one choice per option in list order; a choice is correct only when the option's
     * correct flag is exactly 1. Its value is the option id wrapped as a JSON node by JsonMapper.
     */
    private List<NativeContentChoiceItem> getChoices() {
        List<NativeContentChoiceItem> choiceItems = new ArrayList<>();
        for (CarnegieHallOptionsItem optionsItem : answerOptions) {
            NativeContentChoiceItem item = new NativeContentChoiceItem();
            choiceItems.add(item);
            item.correct = optionsItem.getCorrect() == 1;
            item.value = JsonMapper.getNodeFromObject(optionsItem.getId());
            item.label = optionsItem.getPrompt();
        }
        return choiceItems;
    }

    /**
     * Each prompt keeps its own response as correctAnswer, but the option shown at position i
     * comes from a shuffled copy of all responses, and each call reshuffles. For example,
     * responses A, B, C might shuffle to C, A, B, so prompt 1 shows C while its correctAnswer is
     * A.
     */
    private List<NativeContentOptionItem> getOptions() {
        List<NativeContentOptionItem> choiceItems = new ArrayList<>();
        List<String> responses = new ArrayList<>();
        for (CarnegieHallOptionsItem optionsItem : answerOptions) {
            responses.add(optionsItem.getResponse());
        }
        Collections.shuffle(responses);
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentOptionItem item = new NativeContentOptionItem();
            choiceItems.add(item);
            CarnegieHallOptionsItem optionsItem = answerOptions.get(i);
            item._id = optionsItem.getId();
            item.correctAnswer = optionsItem.getResponse();
            item.option = responses.get(i);
            item.label = optionsItem.getPrompt();
        }
        return choiceItems;
    }

    /**
     * Splits each option's response on commas into accepted keys and does not trim them, so "red,
     * blue" gives "red" and " blue". Trailing empty pieces are dropped by String.split.
     */
    private List<NativeContentShortAnswerItem> getShortAnswers() {
        List<NativeContentShortAnswerItem> shortItems = new ArrayList<>();
        for (int i = 0; i < answerOptions.size(); i++) {
            NativeContentShortAnswerItem item = new NativeContentShortAnswerItem();
            shortItems.add(item);
            CarnegieHallOptionsItem optionsItem = answerOptions.get(i);
            // The option id as a string, e.g. 42 becomes "42".
            item.dataId = "" + optionsItem.getId();
            item.label = optionsItem.getPrompt();
            String[] keys = optionsItem.getResponse().split(",");
            item.key = Arrays.asList(keys);
        }
        return shortItems;
    }

    /**
     * Copies the name, uri and file uuid of each attachment, in list order.
     */
    private List<NativeContentDownloadItem> getDownloads() {
        List<NativeContentDownloadItem> downloadItems = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            NativeContentDownloadItem item = new NativeContentDownloadItem();
            downloadItems.add(item);
            CarnegieHallAttachmentItem attachmentItem = attachments.get(i);
            item.setName(attachmentItem.getName());
            item.setUri(attachmentItem.getUri());
            item.setFileUuid(attachmentItem.getFileUuid());
        }
        return downloadItems;
    }

    private String getCardName(Context context) {
        // Picks a localized title by typeId and falls back to the element's own name when no
        // branch matches, e.g. for 6, 16, 17 and 27. Some ids, such as 19, 20 and 25, get a title
        // here but card type -1.
        return typeId == 1 || typeId == 2 || typeId == 3 || typeId == 4 || typeId == 5 || typeId == 29 ? context.getString(R.string.carnegie_hall_title_lecture) :
                (typeId == 7 || typeId == 24 ? context.getString(R.string.carnegie_hall_title_interview) :
                        (typeId == 8 ? context.getString(R.string.carnegie_hall_title_text) :
                                (typeId == 19 || typeId == 25 ? context.getString(R.string.carnegie_hall_title_assignment) :
                                        (typeId == 20 ? context.getString(R.string.carnegie_hall_title_exam) :
                                                (typeId == 21 || typeId == 22 || typeId == 23 ? context.getString(R.string.carnegie_hall_title_video) :
                                                        (typeId == 26 ? context.getString(R.string.carnegie_hall_title_guest_lecture) :
                                                                (typeId == 9 ? context.getString(R.string.carnegie_hall_title_multiple_choice) :
                                                                        (typeId == 10 ? context.getString(R.string.carnegie_hall_title_matching) :
                                                                                (typeId == 11 ? context.getString(R.string.carnegie_hall_title_short_answer) :
                                                                                        (typeId == 12 ? context.getString(R.string.carnegie_hall_title_open_response) :
                                                                                                (typeId == 13 ? context.getString(R.string.carnegie_hall_title_video_response) :
                                                                                                        (typeId == 14 ? context.getString(R.string.carnegie_hall_title_file_upload) :
                                                                                                                (typeId == 15 ? context.getString(R.string.carnegie_hall_title_student_poll) :
                                                                                                                        (typeId == 18 ? context.getString(R.string.carnegie_hall_title_offline_assignment) :
                                                                                                                                name))))))))))))));
    }
}
