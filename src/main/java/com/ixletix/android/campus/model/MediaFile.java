/*
 * Holds one piece of media (a type code, a location, a title, a folder and several optional string
 * ids) and can be passed between Android components as a Parcelable. writeToParcel stores the
 * fields, and the Parcel constructor reads them back in the same order when CREATOR rebuilds an
 * instance. Equality and hashing use only type, uri, title and folderName, so two files that
 * differ only in entryId, compressedUri or contextId compare equal.
 */
package com.ixletix.android.campus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {

    /**
     * Codes for the type field; isImage, getStringType and getPostContentType compare against the
     * literal 0 rather than these constants.
     */
    public static final class Type {
        public final static int IMAGE = 0;
        public final static int VIDEO = 1;
        public final static int FILE = 2;
    }

    private int type;
    private String uri;
    private String title;
    private String folderName;
    private String entryId;
    private String compressedUri;
    private String contextId;

    /**
     * Leaves type at 0, so a default instance counts as an image until setType is called.
     */
    public MediaFile() {

    }

    public MediaFile(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public MediaFile(int type, String uri, String title) {
        this.type = type;
        this.uri = uri;
        this.title = title;
    }

    public MediaFile(int type, String uri, String title, String folderName) {
        this.type = type;
        this.uri = uri;
        this.title = title;
        this.folderName = folderName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True only for code 0 (Type.IMAGE).
     */
    public boolean isImage() {
        return type == 0;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getCompressedUri() {
        return compressedUri;
    }

    public void setCompressedUri(String compressedUri) {
        this.compressedUri = compressedUri;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any type other than 0 yields "video", including Type.FILE (2).
     */
    public String getStringType() {
        return this.type == 0 ? "image" : "video";
    }

    /**
     * Uses the same two-way split as getStringType: 0 gives the photo string and every other code
     * gives the video string.
     */
    public String getPostContentType() {
        return this.type == 0 ? "wall-attachment-photo" : "wall-attachment-video";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.folderName);
        dest.writeString(this.entryId);
        dest.writeString(this.compressedUri);
        dest.writeString(this.contextId);
    }

    /**
     * Reads in the same order writeToParcel wrote and is reached through CREATOR.
     */
    protected MediaFile(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readString();
        this.title = in.readString();
        this.folderName = in.readString();
        this.entryId = in.readString();
        this.compressedUri = in.readString();
        this.contextId = in.readString();
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MediaFile mediaFile = (MediaFile) o;

        // Compares the four fields null-safely and ignores entryId, compressedUri and contextId,
        // so the same uri with a new entryId still matches.
        if (this.type == mediaFile.type &&
                (this.uri != null ? this.uri.equals(mediaFile.uri) : mediaFile.uri == null) &&
                (this.title != null ? this.title.equals(mediaFile.title) : mediaFile.title == null) &&
                (this.folderName != null ? this.folderName.equals(mediaFile.folderName) : mediaFile.folderName == null))
            return true;
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals with the usual multiplier 31, so equal objects get
        // equal hashes; a null field adds 0.
        int result = this.type;
        result = 31 * result + (this.uri != null ? this.uri.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        return result;
    }
}
