package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file attached to a content element; downloaded through the files API by its uuid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallAttachmentItem {

    public String name;
    public String uri;
    @JsonProperty("file_uuid")
    public String fileUuid;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getFileUuid() {
        return fileUuid;
    }
}
