package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Body of the files API request that registers a new file and returns a signed S3 upload URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadRequestItem {

    public String name;
    /**
     * Content type of the file; empty lets the server derive it from the name.
     */
    public String type;
    public long size;
    public ArrayList<String> tags;

    public FileUploadRequestItem() {
    }

    public FileUploadRequestItem(String name, String type, long size, ArrayList<String> tags) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.tags = tags;
    }
}
