/*
 * Forwards app events to two independent sinks: Fabric Answers, with the Crashlytics user id, and
 * Segment Analytics. Each tracking method logs through CampusLogger and sends an Answers custom
 * event only when Fabric is initialized. Methods that also use Segment track an event only when
 * the current session's analytics flag is "1". Segment is a process-wide singleton that init
 * builds from the stored session's secret key, so init needs a session to get a write key. Event
 * names and property keys live in nested constant classes. VideoAnalytics pushes player state into
 * videoPlayerAnalytics, which serialises it to JSON for Segment.
 */
package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.amazonaws.util.StringUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to track various events
 */

public class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getSimpleName();

    /**
     * Event names and attribute keys shared by the Answers and Segment calls below. One string can
     * play two roles: the NATIVE_CONTENT action strings are attribute keys in Answers but event
     * names in Segment.
     */
    public static final class Events {
        public static final String RECYCLER_VIEW = "recycler_view_error";

        public static final class ContentMedia {
            public static final String VIDEO = "content.media.video.play";
        }

        public static final class User {
            public static final String SIGNED_IN = "lms.users.session.success.signed_in";
        }

        /**
         * Keys for Answers custom attributes and Segment property maps. PROPERTIES and EVENT carry
         * the serialised video state and its readable label in videoPlayerAnalytics; EVENT also
         * carries the message in sendRecyclerViewErrorEvent.
         */
        public static final class Properties {
            public static final String VERSION = "app.version";
            public static final String SITE = "site";
            public static final String USER_UUID = "user_uuid";
            public static final String PROPERTIES = "properties";
            public static final String EVENT = "event";
            public static final String ID = "id";
            public static final String CARD_TYPE = "card_type";
            public static final String COMMENT_TYPE = "comment_type";
        }

        /**
         * NAME is the single Answers event used for grades, and the other constants are attribute
         * keys on it.
         */
        public static final class Grades {
            public static final String NAME = "app.grades";

            public static final String HELP_VIEWED = "help_viewed";
            public static final String GRADE_BOOK_VIEWED = "grade_book_viewed";
            public static final String IS_AP_GRADES = "is_ap_grades";
            public static final String GRADE_BOOK_TYPE = "type";
        }

        /**
         * NAME is the Answers event for the success and pressed cases; the other constants are
         * attribute keys, and placementsOpened also uses OPENED as an event name.
         */
        public static final class Placements {
            public static final String NAME = "placements";
            public static final String OPENED = "opened";
            public static final String OPENED_ERROR = "opened_error";
            public static final String EMAIL_PRESSED = "pressed.email";
            public static final String PHONE_PRESSED = "pressed.phone";
            public static final String MAP_PRESSED = "pressed.map";
        }

        public static final class SSO {
            public static final String SSO_ENABLED = "is_sso_enabled";
        }

        /**
         * In Answers, each content type has one custom event name, BLT_NAME or CARNEGIE_HALL_NAME,
         * and the action is recorded as an attribute key. Segment instead uses the action string
         * itself as the event name.
         */
        public static final class NATIVE_CONTENT {
            public static final String BLT_NAME = "blt";
            public static final String CARNEGIE_HALL_NAME = "carnegie-hall";
            public static final String BEGIN = "action.begin";
            public static final String OPEN = "action.open";
            public static final String RESUME = "action.resume";
            public static final String RESET = "action.reset";
            public static final String SUBMIT = "action.submit";
            public static final String SAVE = "action.save";
            public static final String CARD_VIEWED = "action.card_viewed";
            public static final String CARD_COMPLETED = "action.card_completed";
            public static final String DOWNLOAD = "action.download";
            public static final String NOTIFICATION_OPENED = "action.notification_opened";

            /**
             * Discussion actions have their own Answers event names but follow the same
             * attribute-key scheme as the card actions.
             */
            public static final class Discussions {
                public static final String BLT_NAME = "blt-discussions";
                public static final String CARNEGIE_HALL_NAME = "carnegie-hall.discussions";
                public static final String COMMENT_ADDED = "action.discussion_comment_added";
                public static final String COMMENT_DELETED = "action.discussion_comment_deleted";
                public static final String OPENED = "action.discussion_opened";
            }
        }

    }

    /**
     * Player actions stored in VideoAnalytics.event. Each constant has a wire name in namesMap and
     * a readable label from getStringName.
     */
    public enum VideoEvent {
        PLAYED,
        PLAYING,
        PAUSED,
        SEEKED,
        ENDED,
        VOLUME_CHANGED,
        RATE_CHANGED;

        /**
         * Maps wire names to constants. Each of the seven constants has exactly one entry, so
         * toValue finds a key for every constant and forValue is its inverse.
         */
        private static Map<String, VideoEvent> namesMap = new HashMap<String, AnalyticsManager.VideoEvent>(3);

        static {
            // Keys are stored in lower case, which is why forValue lower-cases its input before
            // the lookup.
            namesMap.put("lms.course.content.video.played", PLAYED);
            namesMap.put("lms.course.content.video.playing", PLAYING);
            namesMap.put("lms.course.content.video.paused", PAUSED);
            namesMap.put("lms.course.content.video.seeked", SEEKED);
            namesMap.put("lms.course.content.video.ended", ENDED);
            namesMap.put("lms.course.content.video.volume_changed", VOLUME_CHANGED);
            namesMap.put("lms.course.content.video.playback_rate_changed", RATE_CHANGED);
        }

        /**
         * Jackson factory used when reading a wire name. The input is lower-cased first, so
         * "LMS.Course.Content.Video.Paused" yields PAUSED; any string not in namesMap yields null.
         */
        @JsonCreator
        public static VideoEvent forValue(String value) {
            return namesMap.get(StringUtils.lowerCase(value));
        }

        /**
         * Jackson writes this wire name in place of the constant name. It is found by a linear
         * scan of namesMap, so SEEKED returns "lms.course.content.video.seeked".
         */
        @JsonValue
        public String toValue() {
            for (Map.Entry<String, VideoEvent> entry : namesMap.entrySet()) {
                if (entry.getValue() == this)
                    return entry.getKey();
            }
            return null;
        }

        /**
         * Readable label sent as the Segment event property; for example, RATE_CHANGED gives
         * "Video Playback Rate Changed". The event must be non-null, because a switch on a null
         * enum throws NullPointerException. The empty default is returned only if a constant has
         * no case.
         */
        public static String getStringName(VideoEvent event) {
            String ret = "";
            switch (event) {
                case ENDED:
                    ret = "Video Ended";
                    break;
                case PLAYED:
                    ret = "Video Played";
                    break;
                case PLAYING:
                    ret = "Video Playing";
                    break;
                case PAUSED:
                    ret = "Video Paused";
                    break;
                case SEEKED:
                    ret = "Video Seeked";
                    break;
                case VOLUME_CHANGED:
                    ret = "Video Volume Changed";
                    break;
                case RATE_CHANGED:
                    ret = "Video Playback Rate Changed";
                    break;
            }
            return ret;
        }
    }

    public enum BLTDiscussionCommentType {
        text,
        video
    }

    /**
     * Starts the Analytics service.
     */
    public static void init(final Context context) {

        // The Segment client is built only when the stored session enables analytics. Otherwise
        // nothing is set up, and every Segment call below is skipped by the same check.
        if (checkAnalyticsEnabled(context)) {
            CampusConfig campusConfig = CampusConfig.getInstance(context);
            LoginResponse loginResponse = campusConfig.getSession();
            // The Segment write key is the session's analytics_secret_key; the null starting value
            // matters only if getSession returns no session here.
            String apiKey = null;
            if (loginResponse != null) {
                apiKey = loginResponse.analytics_secret_key;
            }

            try {
                // trackApplicationLifecycleEvents makes Segment record app install, open and
                // background events on its own, in addition to the explicit track calls below.
                Analytics analytics =
                        new Analytics.Builder(context, apiKey)
                                .trackApplicationLifecycleEvents()
                                .build();
                // Segment lets the singleton be set only once and throws IllegalStateException
                // after that. The catch below turns a repeated init into a silent no-op that keeps
                // the first instance, so a later session's key does not replace it.
                Analytics.setSingletonInstance(analytics);
                CampusLogger.log(TAG, "Analytics enabled");
            } catch (IllegalStateException ignore) {
            }
        } else {
            CampusLogger.log(TAG, "Analytics disabled");
        }
    }

    public static void trackLogin(Context context) {

        CampusLogger.log(TAG, "User signed in");

        // The session is read once and reused for the Answers login event, the Crashlytics user id
        // and the Segment event.
        CampusConfig campusConfig = CampusConfig.getInstance(context);
        LoginResponse loginResponse = campusConfig.getSession();

        // The Answers login event is sent even without a session; in that case the uuid passed as
        // the attribute value is null.
        if (isFabricInitialized()) {
            String uuid = null;
            if (loginResponse != null) {
                uuid = loginResponse.uuid;
            }
            LoginEvent loginEvent = new LoginEvent().putCustomAttribute(Events.Properties.USER_UUID, uuid);
            loginEvent.putCustomAttribute(Events.Properties.VERSION, "4.4.20");

            // The SSO attribute is added only when the sso_enabled boolean resource is true, so a
            // login event without it means SSO was off.
            boolean ssoEnabled = context.getResources().getBoolean(R.bool.sso_enabled);
            if (ssoEnabled) {
                loginEvent.putCustomAttribute(Events.SSO.SSO_ENABLED, String.valueOf(true));
            }
            Answers.getInstance().logLogin(loginEvent);
        }

        // Crashlytics and Segment both need the session's uuid, so both are skipped when there is
        // no session.
        if (loginResponse != null) {
            Crashlytics.setUserIdentifier(loginResponse.uuid);
            if (checkAnalyticsEnabled(context)) {
                Properties props = new Properties()
                        .putValue(Events.Properties.USER_UUID, loginResponse.uuid)
                        .putValue(Events.Properties.SITE, loginResponse.site);

                Analytics.with(context).track(Events.User.SIGNED_IN, props);
            }
        }

    }


    /**
     * Answers records the id under the submit attribute of the blt event. Segment records an event
     * named after the submit action, with the id as a property. CarnegieHallSubmitted sends the
     * same Segment event, so the two content types differ only in Answers.
     */
    public static void BLTSubmitted(Context context, String id) {
        CampusLogger.log(TAG, "BLT Submitted: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.SUBMIT, id));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.SUBMIT, props);
        }
    }

    /**
     * For card events, Answers keeps only the card type, while Segment gets both the card type and
     * the id. Per-item counts therefore exist only in Segment.
     */
    public static void BLTCompleted(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Completed: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.CARD_COMPLETED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.CARD_COMPLETED, props);
        }
    }

    /**
     * Same two-sink shape as BLTCompleted, under the card_viewed action.
     */
    public static void BLTViewed(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Viewed: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.CARD_VIEWED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.CARD_VIEWED, props);
        }
    }

    /**
     * Same shape as BLTSubmitted: the id is the Answers attribute value and the only Segment
     * property.
     */
    public static void BLTSaved(Context context, String id) {
        CampusLogger.log(TAG, "BLT Saved: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.SAVE, id));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.SAVE, props);
        }
    }


    /**
     * Same shape as BLTSubmitted, under the download action.
     */
    public static void BLTDownloaded(Context context, String id) {
        CampusLogger.log(TAG, "BLT Downloaded: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.DOWNLOAD, id));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.DOWNLOAD, props);
        }
    }

    /**
     * This action has no item id, so the literal "true" fills both the Answers attribute value and
     * the Segment id property.
     */
    public static void BLTNotificationOpened(Context context) {
        CampusLogger.log(TAG, "BLT Notification Opened");

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.NOTIFICATION_OPENED, "true"));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, "true");
            Analytics.with(context).track(Events.NATIVE_CONTENT.NOTIFICATION_OPENED, props);
        }
    }

    /**
     * Discussion events use the blt-discussions Answers name. Answers keeps only the card type;
     * Segment gets the card type and the id.
     */
    public static void BLTDiscussionOpened(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "BLT Discussion opened: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.OPENED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.OPENED, props);
        }
    }

    /**
     * commentType is sent as the Answers attribute value and as the Segment comment_type property;
     * the id goes along only to Segment.
     */
    public static void BLTDiscussionCommentAdded(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "BLT Discussion comment added : " + id + " comment type : " + commentType);
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, commentType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.COMMENT_TYPE, commentType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, props);
        }
    }

    public static void BLTDiscussionCommentDeleted(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "BLT Discussion comment deleted : " + id + " comment type : " + commentType);
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.BLT_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, commentType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.COMMENT_TYPE, commentType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, props);
        }
    }

    /**
     * The Carnegie Hall methods send the same Segment event names and property keys as the BLT
     * methods. Only the Answers event name differs, so Segment data cannot tell the two content
     * types apart by event name.
     */
    public static void CarnegieHallSubmitted(Context context, String id) {
        CampusLogger.log(TAG, "CarnegieHall Submitted: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.SUBMIT, id));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.SUBMIT, props);
        }
    }

    public static void CarnegieHallCompleted(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Completed: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.CARD_COMPLETED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);

            Analytics.with(context).track(Events.NATIVE_CONTENT.CARD_COMPLETED, props);
        }
    }

    public static void CarnegieHallViewed(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Viewed: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.CARD_VIEWED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.CARD_VIEWED, props);
        }
    }

    public static void CarnegieHallSaved(Context context, String id) {
        CampusLogger.log(TAG, "CarnegieHall Saved: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.SAVE, id));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties().putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.SAVE, props);
        }
    }

    /**
     * Mirrors BLTDiscussionOpened, but under the carnegie-hall.discussions Answers event name.
     */
    public static void CarnegieHallDiscussionOpened(Context context, String id, String cardType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion opened: " + id);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.OPENED, cardType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.CARD_TYPE, cardType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.OPENED, props);
        }
    }

    public static void CarnegieHallDiscussionCommentAdded(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment added : " + id + " comment type : " + commentType);
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, commentType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.COMMENT_TYPE, commentType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.COMMENT_ADDED, props);
        }
    }

    public static void CarnegieHallDiscussionCommentDeleted(Context context, String id, String commentType) {
        CampusLogger.log(TAG, "CarnegieHall Discussion comment deleted : " + id + " comment type : " + commentType);
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.NATIVE_CONTENT.Discussions.CARNEGIE_HALL_NAME)
                    .putCustomAttribute(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, commentType));
        }

        if (checkAnalyticsEnabled(context)) {
            Properties props = new Properties()
                    .putValue(Events.Properties.COMMENT_TYPE, commentType)
                    .putValue(Events.Properties.ID, id);
            Analytics.with(context).track(Events.NATIVE_CONTENT.Discussions.COMMENT_DELETED, props);
        }
    }

    /**
     * Goes to Answers only. Concatenation with "" turns the boolean into the text "true" or
     * "false" as the attribute value.
     */
    public static void isNewGrades(boolean isNewGrades) {
        CampusLogger.log(TAG, "Is new grades");

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Grades.NAME)
                    .putCustomAttribute(Events.Grades.IS_AP_GRADES, "" + isNewGrades));
        }
    }

    /**
     * Goes to Answers only, like every grades and placements method. None of these take a Context,
     * because they never read the session.
     */
    public static void GradesHelpViewed() {
        CampusLogger.log(TAG, "Grades help viewed");

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Grades.NAME)
                    .putCustomAttribute(Events.Grades.HELP_VIEWED, "true"));
        }
    }

    /**
     * The int type is sent as text, so type 2 becomes the attribute value "2", next to a fixed
     * "true" viewed flag.
     */
    public static void GradeBookViewed(int type) {
        CampusLogger.log(TAG, "Grade book viewed");

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Grades.NAME)
                    .putCustomAttribute(Events.Grades.GRADE_BOOK_VIEWED, "true")
                    .putCustomAttribute(Events.Grades.GRADE_BOOK_TYPE, "" + type));
        }
    }

    /**
     * A null error means success: the placements event gets the uuid under the opened key. A
     * non-null error goes instead to an Answers event named "opened", with the message under
     * opened_error; the uuid then appears only in the log line.
     */
    public static void placementsOpened(String uuid, String error) {
        CampusLogger.log(TAG, "Placements opened, uuid: " + uuid);

        if (isFabricInitialized()) {
            if (error == null) {
                Answers.getInstance().logCustom(new CustomEvent(Events.Placements.NAME)
                        .putCustomAttribute(Events.Placements.OPENED, uuid));
            } else {
                Answers.getInstance().logCustom(new CustomEvent(Events.Placements.OPENED)
                        .putCustomAttribute(Events.Placements.OPENED_ERROR, error));
            }
        }
    }

    /**
     * The pressed value is both logged and sent as the attribute value; the phone and map methods
     * below work the same way.
     */
    public static void placementsEmailPressed(String email) {
        CampusLogger.log(TAG, "Placements email pressed: " + email);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Placements.NAME)
                    .putCustomAttribute(Events.Placements.EMAIL_PRESSED, email));
        }
    }

    public static void placementsPhonePressed(String phone) {
        CampusLogger.log(TAG, "Placements phone pressed: " + phone);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Placements.NAME)
                    .putCustomAttribute(Events.Placements.PHONE_PRESSED, phone));
        }
    }

    public static void placementsMapPressed(String map) {
        CampusLogger.log(TAG, "Placements map pressed: " + map);

        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.Placements.NAME)
                    .putCustomAttribute(Events.Placements.MAP_PRESSED, map));
        }
    }

    /**
     * Segment-only sink for VideoAnalytics reports. Nothing happens if config is unavailable,
     * analytics is disabled or there is no session.
     */
    public static void videoPlayerAnalytics(Context context, VideoAnalytics videoAnalytics) {
        CampusConfig campusConfig = CampusConfig.getInstance(context);
        if (campusConfig != null) {
            // Fills a missing role from config into the caller's object, so later reports from the
            // same VideoAnalytics reuse it without another lookup.
            if (videoAnalytics.getUserRole() == null) {
                videoAnalytics.setUserRole(campusConfig.getUserRole());
            }
            // The whole player state becomes one JSON string under the properties key, rather than
            // separate Segment properties. The readable label from getStringName is sent
            // separately under the event key.
            String analytics = JsonMapper.string(videoAnalytics);
            CampusLogger.log(TAG, analytics);
            LoginResponse loginResponse = campusConfig.getSession();
            // The session check comes after serialising and logging, so the JSON is logged even
            // when nothing is sent to Segment.
            if (checkAnalyticsEnabled(context) && loginResponse != null) {
                Properties props = new Properties()
                        .putValue(Events.Properties.PROPERTIES, analytics)
                        .putValue(Events.Properties.EVENT, VideoEvent.getStringName(videoAnalytics.getEvent()))
                        .putValue(Events.Properties.USER_UUID, loginResponse.uuid);
                Analytics.with(context).track(Events.ContentMedia.VIDEO, props);
            }
        }
    }


    /**
     * Returns true only when a session exists and its analytics field equals "1" exactly; null,
     * "0", "true" or " 1" all disable Segment tracking. Config is read on every call, so a session
     * change takes effect at the next event.
     */
    private static boolean checkAnalyticsEnabled(Context context) {
        CampusConfig campusConfig = CampusConfig.getInstance(context);
        LoginResponse loginResponse = campusConfig.getSession();
        return loginResponse != null && loginResponse.analytics != null && loginResponse.analytics.equals("1");
    }

    /**
     * Goes to Answers only. The caller's message is stored under the event attribute of the
     * recycler_view_error event.
     */
    public static void sendRecyclerViewErrorEvent(String string) {
        if (isFabricInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(Events.RECYCLER_VIEW)
                    .putCustomAttribute(Events.Properties.EVENT, string));
        }
    }

    /**
     * Gate for every Answers call: those calls are skipped until Fabric has been initialized.
     */
    private static boolean isFabricInitialized() {
        return Fabric.isInitialized();
    }
}
