/*
 * Describes one media entry of a profile, with snake_case JSON names for its context id, type,
 * submitted time and entry id, plus three boolean flags set through setters. Equality depends on
 * media type, entry id and title alone. The same entry therefore compares equal whatever its
 * duration, context or flags.
 */
package com.ixletix.android.campus.model.profile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileMedia {

  @JsonProperty("context_id")
  private String contextId;
  @JsonProperty("media_type")
  private String mediaType;
  private String duration;
  @JsonProperty("submitted_time")
  private String submittedTime;
  @JsonProperty("entry_id")
  private String entryId;
  private String title;
  /**
   * These flags carry no JsonProperty, so Jackson sees them only through their is/set accessor
   * pairs.
   */
  private boolean isUploading;
  private boolean isMockMedia;
  private boolean isDeleting;

  public ProfileMedia() {
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }

  public String getSubmittedTime() {
    return submittedTime;
  }

  public void setSubmittedTime(String submittedTime) {
    this.submittedTime = submittedTime;
  }

  public String getEntryId() {
    return entryId;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContextId() {
    return contextId;
  }

  public void setContextId(String contextId) {
    this.contextId = contextId;
  }

  public boolean isUploading() {
    return isUploading;
  }

  public boolean isMockMedia() {
    return isMockMedia;
  }

  public void setMockMedia(boolean mockMedia) {
    isMockMedia = mockMedia;
  }

  public void setUploading(boolean uploading) {
    isUploading = uploading;
  }

  public boolean isDeleting() {
    return isDeleting;
  }

  public void setDeleting(boolean deleting) {
    isDeleting = deleting;
  }

  /**
   * mediaType and entryId must be non-null here and in hashCode, because both are dereferenced
   * directly. title may be null, and two null titles match. contextId, duration, submittedTime and
   * the flags are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
      ProfileMedia that = (ProfileMedia) o;
      return mediaType.equals(that.mediaType) && entryId.equals(that.entryId) &&
          (title != null ? title.equals(that.title) : that.title == null);
  }

  /**
   * Uses the same three fields as equals, so equal objects get the same hash; a null title adds 0.
   */
  @Override
  public int hashCode() {
    int result = mediaType.hashCode();
    result = 31 * result + entryId.hashCode();
    result = 31 * result + (title != null ? title.hashCode() : 0);
    return result;
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so either one gives false.
   */
  @JsonIgnore
  public boolean hasMediaType () {
    return !TextUtils.isEmpty(getMediaType());
  }

  @JsonIgnore
  public boolean hasContextId() {
    return !TextUtils.isEmpty(getContextId());
  }
}
