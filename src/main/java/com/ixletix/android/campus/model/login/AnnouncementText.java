package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Container app announcement shown on top of the home wall; parsed from the configuration's
 * "container_app_announcement_text" JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementText {

    public String title;
    public String text;
    public String button;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getButton() {
        return button;
    }
}
