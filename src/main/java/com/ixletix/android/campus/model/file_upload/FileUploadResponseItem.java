package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the files API to a {@link FileUploadRequestItem}: where and how to PUT the file, and
 * the ids used to mark the upload finished.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadResponseItem {

    /**
     * Presigned S3 URL the file is PUT to.
     */
    public String signedRequest;
    /**
     * Content type to send with the PUT.
     */
    public String fileType;
    public String fileUuid;
    public IdItem file;
    public IdItem source;

    public String getSignedRequest() {
        return signedRequest;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public IdItem getFile() {
        return file;
    }

    public IdItem getSource() {
        return source;
    }

    /**
     * The created file, or its source, of which only the id is used.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IdItem {
        public int id;

        public int getId() {
            return id;
        }
    }
}
