/*
 * Runs literal server replies through the app's JsonResponseParser and, where the outcome depends
 * on it, through its HandledDataRequestCallback, checking the DTO fields that come out and the
 * error classes that replace them. parse turns the text into a Volley NetworkResponse and returns
 * the parser's Response, whose result or error the tests read. deliver hands a result to a
 * callback and reports what the callback passed on. Enveloped replies carry a status and a body,
 * where the body is an array whose first element holds the data; /api replies are the bare array
 * or object.
 */
package com.ixletix.android.campus.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.error.UnknownResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** LMS and /api replies, as server.md gives them, through the app's parser and callback into its DTOs. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {
    private final JsonResponseParser mParser = new JsonResponseParser();

    /**
     * Only the body bytes are set on the NetworkResponse, encoded as UTF-8, so the parse rests on
     * the text alone.
     */
    private <T> Response<T> parse(String json, TypeReference<T> type) {
        return mParser.parseResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)), type);
    }

    /** What the app's callback makes of a parsed reply: the result, or the error. */
    private static <T> Object deliver(T reply) {
        // A one-slot array lets the anonymous callback store its outcome, since a captured local
        // must be effectively final; the slot stays null if the callback calls neither method.
        Object[] outcome = new Object[1];
        new HandledDataRequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                outcome[0] = error;
            }
        }.onResponse(reply);
        return outcome[0];
    }

    @Test
    public void lmsEnvelopeMapsToTheDtosAndItsFailuresToErrors() {
        TypeReference<BaseResponse<LoginResponse>> login = new TypeReference<BaseResponse<LoginResponse>>() { };
        // The extra unknown field must not stop the mapping, and the string "1" in
        // profile_edit_lastname must make canEditLastName true.
        BaseResponse<LoginResponse> session = parse("{\"status\":true,\"body\":[{\"id\":7,\"username\":\"amy\","
                + "\"uuid\":\"u-7\",\"highest_role\":1,\"profile_edit_lastname\":\"1\",\"unknown\":3}]}", login).result;
        LoginResponse user = ((BaseResponse<LoginResponse>) deliver(session)).body[0];
        assertEquals(7, user.id);
        assertEquals("u-7", user.uuid);
        assertTrue(user.canEditLastName());

        // Each failure is told apart by its error class: an empty body under status true, or a
        // false status that still has a body, is judged by the callback after parsing, while the
        // user_login_required error is already the parser's Response.error.
        assertTrue(deliver(parse("{\"status\":true,\"body\":[]}", login).result) instanceof EmptyResultException);
        assertTrue(deliver(parse("{\"status\":false,\"body\":[{\"id\":7}]}", login).result)
                instanceof UnknownResponseException);
        assertTrue(parse("{\"status\":false,\"error\":\"user_login_required\"}", login).error
                instanceof LoginRequiredException);
    }

    @Test
    public void wallFeedMapsPostsAnnouncementsAndRights() {
        // The wall's rights, announcements and posts arrive as nested objects and arrays inside
        // the first body element, and the counts and flags map to numbers.
        WallDTO wall = parse("{\"status\":true,\"body\":[{\"isOwner\":1,\"canWrite\":1,\"canRead\":1,"
                + "\"announcements\":[{\"count\":1,\"list\":[{\"post_text\":\"Exam on Monday\"}]}],"
                + "\"wall_posts\":[{\"wall_feed_item_id\":11,\"wall_post_id\":5,\"posterData_fullname\":\"Amy Lee\","
                + "\"post_text\":\"Hello\",\"iLike\":1,\"num_of_likes\":2,\"num_of_comments\":0}]}]}",
                new TypeReference<BaseResponse<WallDTO>>() { }).result.body[0];
        assertEquals(1, wall.canWrite);
        assertEquals("Exam on Monday", wall.announcements[0].list[0].post_text);
        assertEquals("Amy Lee", wall.wall_posts[0].posterData_fullname);
        assertEquals(2, wall.wall_posts[0].num_of_likes);
    }

    @Test
    public void profileAvailabilityConvertsFromItsNetworkForm() {
        BasicInformationDTO profile = parse("{\"status\":true,\"body\":[{\"userid\":7,\"firstname\":\"Amy\","
                + "\"contact_availability_ng\":[{\"timezone\":\"America/New_York\",\"preferred\":[{\"days\":\"MON WED\","
                + "\"time_start\":\"09:00\",\"time_end\":\"12:00\"}]}]}]}",
                new TypeReference<BaseResponse<BasicInformationDTO>>() { }).result.body[0];
        // The network form keeps the days as one space-separated string, "MON WED", which the
        // conversion splits into a list; the start time and the time zone pass through as given.
        com.ixletix.android.campus.model.profile.ContactAvailability availability = profile.getConvertedContactAvailability();
        assertEquals(Arrays.asList("MON", "WED"), availability.getPreferredAvailability().getDays());
        assertEquals("09:00", availability.getPreferredAvailability().getTimeStart());
        assertEquals("America/New_York", availability.getTimezone());
    }

    @Test
    public void apiRepliesMapWithoutTheEnvelope() {
        // Without the envelope, the reply's top level is the DTO itself: here an array of two
        // roster entries, the second with no name.
        CourseRosterDTO[] roster = parse("[{\"id\":3,\"first_name\":\"Tom\",\"role\":\"teacher\"},{\"id\":7,\"role\":\"student\"}]",
                new TypeReference<CourseRosterDTO[]>() { }).result;
        assertEquals("Tom", roster[0].first_name);
        assertEquals(2, roster.length);
        NotificationsWrapperDTO notifications = parse("{\"total\":1,\"notifications\":[{\"type\":\"wall_post\","
                + "\"data\":[{\"wall_feed_item_id\":11}]}]}", new TypeReference<NotificationsWrapperDTO>() { }).result;
        assertEquals(1, notifications.total);
        assertEquals("wall_post", notifications.notifications[0].type);
        // The callback passes a bare reply on as the same object, not a copy.
        assertTrue(deliver(notifications) == notifications);
    }
}
