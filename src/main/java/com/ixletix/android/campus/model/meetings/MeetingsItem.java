/*
 * Maps one page of the meetings response, a JSON:API document, with Jackson ignoring unknown keys
 * at every level. Each meeting in data points to its host through relationships.host.data, an id
 * and type pair. The host's name is found by matching that pair against the Included entries and
 * reading their attributes. Meta.total counts meetings across all pages and can be compared with
 * the number loaded so far.
 */
package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of the user's upcoming meetings (JSON:API document). Resources that the meetings refer
 * to (e.g. the host) come in {@code included}; a reference is found there by its id and type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingsItem {

    /**
     * Null when the key is missing, because Jackson leaves an absent list field null rather than
     * empty.
     */
    public List<Data> data;
    /**
     * Match a reference by both id and type, since JSON:API ids only need to be unique within one
     * type.
     */
    public List<Included> included;
    public Meta meta;

    public List<Data> getData() {
        return data;
    }

    public List<Included> getIncluded() {
        return included;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * A meeting.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public String id;
        public String type;
        public Attributes attributes;
        public Relationships relationships;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public Relationships getRelationships() {
            return relationships;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        public String title;
        /**
         * ISO 8601 date-time.
         */
        @JsonProperty("start_time")
        public String startTime;
        /**
         * ISO 8601 date-time.
         */
        @JsonProperty("end_time")
        public String endTime;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        /**
         * Null when the meeting has no host relationship, so check it and its data before reading
         * the id.
         */
        public Relationship host;

        public Relationship getHost() {
            return host;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {
        /**
         * In JSON:API this is null when the relationship is empty ("data": null).
         */
        public ResourceId data;

        public ResourceId getData() {
            return data;
        }
    }

    /**
     * Reference to an included resource.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourceId {
        public String id;
        public String type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * A resource referred to by the meetings, e.g. a user.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Included {
        public String id;
        public String type;
        public IncludedAttributes attributes;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public IncludedAttributes getAttributes() {
            return attributes;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IncludedAttributes {
        /**
         * Only the name of an included resource is mapped; Jackson skips every other attribute.
         */
        public String name;

        public String getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        /**
         * Number of meetings over all pages.
         */
        public int total;

        /**
         * Zero when total is missing from meta, because the primitive default is kept.
         */
        public int getTotal() {
            return total;
        }
    }
}
