package com.ixletix.android.campus.util.web;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants describing web content, beside the script snippets in {@link ScriptConstants}.
 */
public class WebConstants {

    public static class OfflineMode {

        public static class Content {

            /**
             * Module types that can only be used online (interactive LMS activities), and labels,
             * which have no page, so they are never offered for download.
             */
            public static final List<String> UNSUPPORTED_CONTENT_TYPES = Collections.unmodifiableList(Arrays.asList(
                    "quiz",
                    "forum",
                    "assignment",
                    "assign",
                    "lesson",
                    "url",
                    "lti",
                    "label"
            ));

            /**
             * Markers of embedded content that needs the network (live frames and players loaded
             * from other sites); a module whose HTML contains one is not downloaded.
             */
            public static final String[] UNSUPPORTED_CONTENT_MARKERS = {
                    "<iframe",
                    "<object",
                    "<embed",
                    "youtube.com/",
                    "vimeo.com/"
            };
        }
    }
}
