/*
 * Models per-type notification preferences read from a notifications JSON array, where each entry
 * carries online, email and push flags as integers. Property converts those integers to booleans,
 * with only 1 counting as enabled, and the outer class applies or tests one channel across the
 * whole list. setProperty relies on Property.equals, which matches on type and title, to replace
 * an entry in place.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsSettings {

    /**
     * The JSON key is notifications even though the field is named properties; Jackson fills the
     * private field through this annotation.
     */
    @JsonProperty(value = "notifications")
    private List<Property> properties;

    public NotificationsSettings() {

    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    @JsonIgnore
    public boolean hasProperties() {
        return properties != null && properties.size() > 0;
    }

    @JsonIgnore
    public void setProperty(Property property) {

        // Creating the list here keeps contains from throwing on null, but a fresh empty list can
        // never contain the property, so the call then ends with nothing stored.
        if (properties == null) {
            properties = new ArrayList<Property>();
        }

        // Only an existing entry with the same type and title is replaced, and it keeps its
        // position. For example, passing a property with push 1 over an equal one with push 0
        // swaps it at that index, while a property of an unknown type is not appended.
        if (properties.contains(property)) {
            properties.set(properties.indexOf(property), property);
        }
    }

    @JsonIgnore
    public String toJson() {
        return null;
    }

    @JsonIgnore
    public void setAllPush(boolean value) {
        // On a null or empty list the three setAll methods do nothing; each writes the flag as 1
        // or 0 through the boolean setter.
        if (hasProperties()) {
            for (Property property : properties) {
                property.setPush(value);
            }
        }
    }

    @JsonIgnore
    public void setAllOnline(boolean value) {
        if (hasProperties()) {
            for (Property property : properties) {
                property.setOnline(value);
            }
        }
    }

    @JsonIgnore
    public void setAllEmail(boolean value) {
        if (hasProperties()) {
            for (Property property : properties) {
                property.setEmail(value);
            }
        }
    }


    // An empty or missing list counts as not all enabled
    @JsonIgnore
    public boolean isAllPush() {
        if (hasProperties()) {
            for (Property property : properties) {
                if (!property.isPush()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isAllOnline() {
        if (hasProperties()) {
            for (Property property : properties) {
                if (!property.isOnline()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isAllEmail() {
        if (hasProperties()) {
            for (Property property : properties) {
                if (!property.isEmail()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * One notification type entry. Flags are stored as the raw integers from JSON, so a value such
     * as 2 reads back as disabled through the is methods while the int getters still return 2.
     */
    public static class Property {

        @JsonProperty(value = "type")
        private String type;

        @JsonProperty(value = "lms_title")
        private String title;

        @JsonProperty(value = "online")
        private int online;

        @JsonProperty(value = "email")
        private int email;

        @JsonProperty(value = "push")
        private int push;


        @JsonIgnore
        public boolean isOnline() {
            return this.online == 1;
        }

        @JsonIgnore
        public void setOnline(boolean online) {
            // Normalises to 1 or 0 so the value round-trips through isOnline.
            this.online = online ? 1 : 0;
        }

        @JsonIgnore
        public boolean isEmail() {
            return this.email == 1;
        }

        @JsonIgnore
        public void setEmail(boolean email) {
            this.email = email ? 1 : 0;
        }

        @JsonIgnore
        public boolean isPush() {
            return this.push == 1;
        }

        @JsonIgnore
        public void setPush(boolean push) {
            this.push = push ? 1 : 0;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Stores the integer unchanged, with no clamping to 0 or 1.
         */
        public void setOnline(int online) {
            this.online = online;
        }

        public void setEmail(int email) {
            this.email = email;
        }

        public void setPush(int push) {
            this.push = push;
        }

        public int getOnline() {
            return online;
        }

        public int getEmail() {
            return email;
        }

        public int getPush() {
            return push;
        }

        /**
         * Identity is type plus title; the three flags are ignored, which is what lets setProperty
         * find the entry to replace. Both fields must be non-null, as they are dereferenced
         * directly here and in hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Property property = (Property) o;

            if (!type.equals(property.type)) return false;
            return title.equals(property.title);

        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals with the usual 31 multiplier, so equal
            // properties hash alike.
            int result = type.hashCode();
            result = 31 * result + title.hashCode();
            return result;
        }
    }

    /**
     * Type keys; since equals uses String.equals, a Property matches one of these only on an
     * exact, case-sensitive string.
     */
    public static class Type {

        public static final String POST_COMMENT_MY_WALL = "post-comment-mywall";
        public static final String MY_TEACHER_POSTS = "myteacher-posts";
        public static final String COURSE_POSTS = "course-posts";
        public static final String ASSIGNMENT_SUBMITTED = "assignment-submitted";
        public static final String COMMENTS_MY_POST = "comments-mypost";
        public static final String JOINS_GROUP = "joins-group";
        public static final String ASSIGNMENT_PAST_DUE = "assignment-pastdue";
        public static final String ASSIGNMENT_GRADED = "assignment-graded";
        public static final String INVITATION_JOIN_GROUP = "invitation-join-group";
        public static final String RECORDING_AVAILABLE = "recording-available";
        public static final String RECEIVE_SURVEY = "receive-survey";
        public static final String POST_COMMENT_MY_ACADEMIC_GROUP_WALL = "post-comment-my-academic-group-wall";
        public static final String ASSIGNMENT_DUE_FIVE_DAYS = "assignment-due-fivedays";
        public static final String CONTACT_APPROVED = "confirm-contact";
        public static final String COMMON_PUBLISHED = "commons-published";
        public static final String LIVE_SESSION_TWO_DAYS = "livesession-in-twodays";
        public static final String REQUEST_CONTACT = "request-contact";
        public static final String STICKY_NOTES = "sticky-notes";
    }
}
