package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

/**
 * A file attached to a card, downloaded through the files API by its uuid; filePath is set once a
 * copy is stored on the device. Stored as a child row of a NativeContentDataItem (column
 * native_content_id).
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class NativeContentDownloadItem extends SugarRecord {

    private String name;
    private String uri;
    @JsonProperty("file_uuid")
    private String fileUuid;

    @JsonIgnore
    private String filePath;
    @JsonIgnore
    private long nativeContentId;

    public NativeContentDownloadItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    /**
     * @return path of the local copy, null when the file is not on the device
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
