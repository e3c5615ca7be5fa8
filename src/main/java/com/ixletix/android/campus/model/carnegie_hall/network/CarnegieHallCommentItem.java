/*
 * Models a comment thread that Jackson reads from JSON: a top-level item with its own metadata, a
 * list of Comment entries and a list of Recommendation entries, where each Comment also carries
 * its own recommendations. Every level ignores unknown JSON keys, and @JsonProperty maps
 * snake_case keys to camelCase fields. The item and each Comment sort by a timestamp that is
 * excluded from JSON, so callers must set it with setTimestamp before sorting. Left unset, it
 * stays 0 and all such entries compare as equal.
 */
package com.ixletix.android.campus.model.carnegie_hall.network;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallCommentItem implements Comparable<CarnegieHallCommentItem> {

    /**
     * deleted keeps the raw integer from JSON; nothing here turns it into a boolean.
     */
    private int id;
    private String uuid;
    private int deleted;

    /**
     * createdAt and lastModifiedAt stay raw strings; nothing in this class parses them or derives
     * timestamp from them.
     */
    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("last_modified_at")
    private String lastModifiedAt;

    /**
     * Null when the JSON has no such key; the setters store the given list as is.
     */
    private List<Comment> comments;
    private List<Recommendation> recommendations;

    /**
     * Jackson never reads or writes this field; only setTimestamp fills it, and compareTo uses it.
     */
    @JsonIgnore
    private long timestamp;

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModifiedAt(String lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setRecommendations(List<Recommendation> recommendations) {
        this.recommendations = recommendations;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLastModifiedAt() {
        return lastModifiedAt;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int compareTo(@NonNull CarnegieHallCommentItem o) {
        // Sorts ascending by timestamp; explicit comparisons avoid the overflow that subtracting
        // two longs and casting to int could cause. For example, 5 against 9 returns -1, and equal
        // values return 0.
        return this.timestamp > o.timestamp ? 1 : (this.timestamp < o.timestamp ? -1 : 0);
    }

    /**
     * One comment inside the item; its fields mirror the item's, plus the author's uuid, an HTML
     * body and a video reference.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Comment implements Comparable<Comment> {

        private int id;
        private String uuid;
        private int deleted;

        @JsonProperty("created_at")
        private String createdAt;

        @JsonProperty("last_modified_at")
        private String lastModifiedAt;

        /**
         * Maps the video_ref key; null when the comment has none.
         */
        @JsonProperty("video_ref")
        private String videoRef;

        private String html;

        @JsonProperty("user_uuid")
        private String userUuid;

        private List<Recommendation> recommendations;

        /**
         * Set independently of the enclosing item's timestamp, so sorting comments and sorting
         * items each need their own values.
         */
        @JsonIgnore
        private long timestamp;

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLastModifiedAt(String lastModifiedAt) {
            this.lastModifiedAt = lastModifiedAt;
        }

        public void setRecommendations(List<Recommendation> recommendations) {
            this.recommendations = recommendations;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVideoRef(String videoRef) {
            this.videoRef = videoRef;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getDeleted() {
            return deleted;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLastModifiedAt() {
            return lastModifiedAt;
        }

        public String getVideoRef() {
            return videoRef;
        }

        public String getHtml() {
            return html;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public List<Recommendation> getRecommendations() {
            return recommendations;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int compareTo(@NonNull Comment o) {
            // Same ascending order and tie rule as the enclosing item's compareTo.
            return this.timestamp > o.timestamp ? 1 : (this.timestamp < o.timestamp ? -1 : 0);
        }
    }

    /**
     * Points to its parent through parent_id and parent_type and names the user by user_uuid; the
     * same class fills both the item's list and each Comment's list, and it is not Comparable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Recommendation {

        private int id;
        private String uuid;

        /**
         * A primitive, so a missing parent_id leaves 0 rather than null.
         */
        @JsonProperty("parent_id")
        private int parentId;

        @JsonProperty("parent_type")
        private String parentType;

        @JsonProperty("user_uuid")
        private String userUuid;

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setParentType(String parentType) {
            this.parentType = parentType;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public int getParentId() {
            return parentId;
        }

        public String getParentType() {
            return parentType;
        }

        public String getUserUuid() {
            return userUuid;
        }
    }
}
