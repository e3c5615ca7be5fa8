/*
 * Builds video and poster URLs by appending a file name to a caller-given base URL, using the
 * stored type, quality and poster extension.
 */
package com.ixletix.android.campus.model.native_blt;

public class S3ManifestItem {

    private String type;
    private String quality;
    private String posterType;

    public S3ManifestItem(String type, String quality, String posterType){
        this.type = type;
        this.quality = quality;
        this.posterType = posterType;
    }

    public String getVideoUrl(String baseUrl){
        // No separator is inserted, so baseUrl must end with one; type "mp4" with quality "720"
        // gives mp4_720.mp4.
        String fileName = type + "_" + quality + "." + type;
        return baseUrl + fileName;
    }

    public String getPreviewUrl(String baseUrl){
        // Poster names always start with 0_, so quality 720 and posterType jpg give 0_720.jpg.
        String fileName = "0_" + quality + "." + posterType;
        return baseUrl + fileName;
    }

    public String getQuality(){
        return quality;
    }

}
