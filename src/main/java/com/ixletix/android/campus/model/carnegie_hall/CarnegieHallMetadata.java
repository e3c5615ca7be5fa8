package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Metadata of a file of the files API: its name and the stored renditions (sources), each
 * downloadable with "?label=" + label.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallMetadata {

    public String name;
    public List<Source> sources;

    public String getName() {
        return name;
    }

    public List<Source> getSources() {
        return sources;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {
        /**
         * Rendition label, e.g. "original".
         */
        public String label;
        public String extension;
        public int width;
        public int height;

        public String getLabel() {
            return label;
        }

        public String getExtension() {
            return extension;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
