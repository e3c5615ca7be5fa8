package com.ixletix.android.campus.util;

/**
 * App-wide constants.
 */
public final class CampusConstants {

    private CampusConstants() {
    }

    /**
     * Kind of LMS page a link leads to.
     */
    public enum LMSPageType {
        Courses, Profile, Groups, Content, Undefined
    }

    /**
     * Native content (BLT and Carnegie Hall modules), using the native card types of
     * NativeContentUtils.getNativeCardTypeFromBltCardType.
     */
    public static final class NativeContent {

        private NativeContent() {
        }

        /**
         * Card types of a BLT whose answers have a discussion: the question cards (choice, input,
         * short answer, matching, video response, file upload).
         */
        public static final int[] ALLOWED_BLT_DISCUSSIONS = {3, 4, 5, 6, 7, 8};

        /**
         * Card types of a Carnegie Hall segment that may have a discussion (the element must also
         * enable it).
         */
        public static final int[] ALLOWED_CARNEGIE_HALL_DISCUSSIONS = {3, 4, 5, 6, 7, 8};
    }

    /**
     * BLT (guided discussion) content.
     */
    public static final class NativeBlt {

        private NativeBlt() {
        }

        /**
         * BLT card types that the app supports; a BLT with any other card type cannot be prepared
         * for offline use.
         */
        public static final String[] ALLOWED_NATIVE_CONTENT_TYPES = {
                "intro", "video-info", "html-info", "choice-question", "input-question",
                "short-question", "matching-question", "video-response-question",
                "file-upload-question", "oyster", "inputform", "submit"
        };
    }
}
