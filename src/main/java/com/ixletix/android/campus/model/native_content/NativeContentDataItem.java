/*
 * Holds one card's content for offline use as a Sugar ORM record. Its choices, short answers,
 * options, slides and downloads are kept in separate tables keyed by native_content_id. Scalar
 * fields are columns, while the five lists are skipped by the ORM and written and read only
 * through save and restore. videoPath, previewPath, subtitlesPath and offlineModuleId are kept out
 * of JSON but are still stored as columns.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class NativeContentDataItem extends SugarRecord {
    private int dataId;

    /**
     * Native int card type, which GuidedDiscussionDTO fills from the string card type through
     * NativeContentUtils.
     */
    private int cardType;
    private String cardName;
    private String title;
    private String subTitle;
    private boolean comments;

    /**
     * mediaUrl, mediaUrlDisplayText, isDiscussion and cardName are not set by
     * GuidedDiscussionDTO.copyToNativeContent and keep their defaults unless set directly.
     */
    private String mediaUrl;
    private String mediaUrlDisplayText;
    private boolean isDiscussion;
    private String question;
    /**
     * Kept as a string, as received in GuidedDiscussionDTO.
     */
    private String allowedAttempts;

    /**
     * inputFormId, isEditOnce and both word limits are copied unchanged from GuidedDiscussionDTO.
     */
    private String inputFormId;
    private boolean isEditOnce;
    private int minWordsCount;
    private int maxWordsCount;

    /**
     * videoUrl arrives trimmed from GuidedDiscussionDTO. subtitlesUrl is set there only when the
     * source card had subtitles.
     */
    private String videoUrl;
    private String subtitlesUrl;

    /**
     * The lists below are not columns. Each is stored in its own table, with native_content_id
     * pointing at this record.
     */
    @Ignore
    private List<NativeContentChoiceItem> choices;
    @Ignore
    private List<NativeContentShortAnswerItem> shortAnswers;
    @Ignore
    private List<NativeContentOptionItem> options;

    @Ignore
    private List<NativeContentSlideItem> slides;

    /**
     * GuidedDiscussionDTO does not set this list; it comes from setDownloads or restore.
     */
    @Ignore
    private List<NativeContentDownloadItem> downloads;

    @JsonIgnore
    private String videoPath;
    @JsonIgnore
    private String previewPath;
    @JsonIgnore
    private String subtitlesPath;
    /**
     * Owning module id, assigned by save(long).
     */
    @JsonIgnore
    private long offlineModuleId;
    private String description;

    private String reference;

    /**
     * No-argument constructor, which Sugar ORM uses to build instances when reading rows.
     */
    public NativeContentDataItem() {
    }

    public void setAllowedAttempts(String allowedAttempts) {
        this.allowedAttempts = allowedAttempts;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setChoices(List<NativeContentChoiceItem> choices) {
        this.choices = choices;
    }

    public void setComments(boolean comments) {
        this.comments = comments;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscussion(boolean discussion) {
        isDiscussion = discussion;
    }

    public void setDownloads(List<NativeContentDownloadItem> downloads) {
        this.downloads = downloads;
    }

    public void setEditOnce(boolean editOnce) {
        isEditOnce = editOnce;
    }

    public void setInputFormId(String inputFormId) {
        this.inputFormId = inputFormId;
    }

    public void setMaxWordsCount(int maxWordsCount) {
        this.maxWordsCount = maxWordsCount;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaUrlDisplayText(String mediaUrlDisplayText) {
        this.mediaUrlDisplayText = mediaUrlDisplayText;
    }

    public void setMinWordsCount(int minWordsCount) {
        this.minWordsCount = minWordsCount;
    }

    public void setOfflineModuleId(long offlineId) {
        this.offlineModuleId = offlineId;
    }

    public void setOptions(List<NativeContentOptionItem> options) {
        this.options = options;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setShortAnswers(List<NativeContentShortAnswerItem> shortAnswers) {
        this.shortAnswers = shortAnswers;
    }

    public void setSlides(List<NativeContentSlideItem> slides) {
        this.slides = slides;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubtitlesPath(String subtitlesPath) {
        this.subtitlesPath = subtitlesPath;
    }

    public void setSubtitlesUrl(String subtitlesUrl) {
        this.subtitlesUrl = subtitlesUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getDataId() {
        return dataId;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isComments() {
        return comments;
    }

    public String getReference() {
        return reference;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSubtitlesUrl() {
        return subtitlesUrl;
    }

    public String getQuestion() {
        return question;
    }

    public String getAllowedAttempts() {
        return allowedAttempts;
    }

    public int getMinWordsCount() {
        return minWordsCount;
    }

    public int getMaxWordsCount() {
        return maxWordsCount;
    }

    public boolean isEditOnce() {
        return isEditOnce;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaUrlDisplayText() {
        return mediaUrlDisplayText;
    }

    public boolean isDiscussion() {
        return isDiscussion;
    }

    public List<NativeContentChoiceItem> getChoices() {
        return choices;
    }

    public List<NativeContentShortAnswerItem> getShortAnswers() {
        return shortAnswers;
    }

    public List<NativeContentOptionItem> getOptions() {
        return options;
    }

    public List<NativeContentSlideItem> getSlides() {
        return slides;
    }

    public List<NativeContentDownloadItem> getDownloads() {
        return downloads;
    }

    public String getInputFormId() {
        return inputFormId;
    }

    public long getOfflineModuleId() {
        return offlineModuleId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getSubtitlesPath() {
        return subtitlesPath;
    }

    /**
     * Loads all five lists from their tables by this record's id, replacing what is in memory, so
     * the record must already be saved. Only choices and short answers get a restore pass over
     * their items; options, slides and downloads are used as loaded.
     */
    public void restore() {
        choices = NativeContentChoiceItem.find(NativeContentChoiceItem.class, "native_content_id = ?",
                String.valueOf(getId()));

        for(NativeContentChoiceItem choiceItem: choices){
            choiceItem.restore();
        }
        shortAnswers = NativeContentShortAnswerItem.find(NativeContentShortAnswerItem.class,
                "native_content_id = ?", String.valueOf(getId()));

        for (NativeContentShortAnswerItem shortAnswerItem: shortAnswers){
            shortAnswerItem.restore();
        }

        options = NativeContentOptionItem.find(NativeContentOptionItem.class, "native_content_id = ?",
                String.valueOf(getId()));
        slides = NativeContentSlideItem.find(NativeContentSlideItem.class, "native_content_id = ?",
                String.valueOf(getId()));
        downloads = NativeContentDownloadItem.find(NativeContentDownloadItem.class, "native_content_id = ?",
                String.valueOf(getId()));
    }

    /**
     * Writes this row first so its id can key the children. Then, for each list, it deletes the
     * rows stored under that id and saves the current items. The delete runs even when a list is
     * null, so a null list clears that table's rows for this record. For example, saving with
     * slides null removes every slide saved for it before.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;

        // For a record that already has an id, the save updates that row and the same id comes
        // back, so the deletes below replace the old children rather than orphaning them.
        long id = super.save();

        NativeContentChoiceItem.deleteAll(NativeContentChoiceItem.class, "native_content_id = ?", String.valueOf(id));
        if(choices != null){
            for(NativeContentChoiceItem item: choices){
                // Choices are written through saveForNativeContent, unlike the other four lists,
                // which use save(long).
                item.saveForNativeContent(id);
            }
        }

        NativeContentShortAnswerItem.deleteAll(NativeContentShortAnswerItem.class, "native_content_id = ?", String.valueOf(id));
        if(shortAnswers != null){
            for(NativeContentShortAnswerItem item: shortAnswers){
                item.save(id);
            }
        }

        NativeContentOptionItem.deleteAll(NativeContentOptionItem.class, "native_content_id = ?", String.valueOf(id));
        if(options != null){
            for(NativeContentOptionItem item: options){
                item.save(id);
            }
        }

        NativeContentSlideItem.deleteAll(NativeContentSlideItem.class, "native_content_id = ?", String.valueOf(id));
        if(slides != null){
            for(NativeContentSlideItem item: slides){
                item.save(id);
            }
        }

        NativeContentDownloadItem.deleteAll(NativeContentDownloadItem.class, "native_content_id = ?", String.valueOf(id));
        if(downloads != null){
            for(NativeContentDownloadItem item: downloads){
                item.save(id);
            }
        }
        return id;
    }
}
