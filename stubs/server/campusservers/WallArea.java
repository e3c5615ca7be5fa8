// Part of the campus servers stand-in: walls (home, profile, course section and group walls) with their posts,
// comments and likes. Each post is stored once with its wall, its likes (user ids) and its comments (each with its
// own likes); every reply is made for the asking user: their own iLike, the counts and their rights.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves the wall calls from the shared posts list, editing the stored post and comment nodes in
 * place. The post and comment handlers find the post by wall_feed_item_id. Most of them check the
 * asking user's rights through member, visible and readable before changing anything, and new
 * likes and comments are passed to NotificationsArea.add. Replies are built for each request by
 * post and comment, so iLike and the counts come from the likes and comments arrays at the time of
 * the answer.
 */
final class WallArea {
    private WallArea() {
    }

    static void register(CampusServers s) {
        s.lms("twotor_social_get_wall_feeds", r -> {
            ObjectNode user = r.user();
            int userId = user.path("id").asInt();
            String wallType = r.param("wall_type");
            int context = r.intParam("wall_context_id", 0);
            int feedItem = r.intParam("wall_feed_item_id", 0);
            List<JsonNode> posts = new ArrayList<>();
            for (JsonNode post : s.list("posts")) {
                boolean onWall = feedItem > 0 ? post.path("wall_feed_item_id").asInt() == feedItem
                        : "home".equals(wallType) || (sameWallType(post.path("wall_type").asText(), wallType)
                        && post.path("wall_context_id").asInt() == context);
                if (onWall && (!"home".equals(wallType) || visible(s, userId, post))) {
                    posts.add(post);
                }
            }
            boolean top = "top".equals(r.param("orderby"));
            posts.sort((a, b) -> top && b.path("likes").size() != a.path("likes").size()
                    ? b.path("likes").size() - a.path("likes").size()
                    : Long.compare(b.path("time").asLong(), a.path("time").asLong()));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            ObjectNode wall = CampusServers.JSON.createObjectNode();
            boolean own = "profile".equals(wallType) && context == userId;
            boolean readable = feedItem > 0 ? posts.isEmpty() || readable(s, userId, posts.get(0))
                    : "home".equals(wallType) || !isClosed(wallType) || member(s, userId, wallType, context);
            wall.put("isOwner", own ? 1 : 0);
            wall.put("canWrite", "home".equals(wallType) || own || member(s, userId, wallType, context) ? 1 : 0);
            wall.put("canRead", readable ? 1 : 0);
            if (!readable) {
                wall.put("error", "You must be a member to read this wall.");
                return wall;
            }
            ArrayNode page = wall.putArray("wall_posts");
            for (int i = offset; i < Math.min(posts.size(), offset + limit); i++) {
                page.add(post(s, userId, posts.get(i)));
            }
            if (r.intParam("include_announcements", 0) == 1 && offset == 0) {
                ArrayNode list = CampusServers.JSON.createArrayNode();
                for (JsonNode announcement : s.list("announcements")) {
                    int on = announcement.path("wall_context_id").asInt();
                    if ("home".equals(wallType) ? member(s, userId, "course_group", on)
                            : sameWallType(announcement.path("wall_type").asText(), wallType) && on == context) {
                        list.add(announcement);
                    }
                }
                ObjectNode announcements = wall.putArray("announcements").addObject();
                announcements.put("count", list.size());
                announcements.set("list", list);
            }
            return wall;
        });

        s.lms("twotor_social_create_post", r -> {
            int userId = r.user().path("id").asInt();
            String wallType = r.param("wall_type");
            int context = r.intParam("wall_context_id", 0);
            boolean own = "profile".equals(wallType) && context == userId;
            if (!own && !member(s, userId, wallType, context)) {
                throw new CampusServers.Failure("nopermissions");
            }
            int id = nextId(s.list("posts"), "wall_feed_item_id");
            ObjectNode post = s.list("posts").addObject();
            post.put("wall_feed_item_id", id);
            post.put("wall_post_id", id);
            post.put("wall_type", wallType);
            post.put("wall_context_id", context);
            post.put("create_user_id", userId);
            post.put("post_text", r.param("post_text") == null ? "" : r.param("post_text"));
            String attachment = r.param("wall_attachment");
            if (attachment != null && !attachment.isEmpty()) {
                post.put("attachment_entry_id", attachment);
                post.put("post_content_type", r.param("post_content_type"));
                ObjectNode media = s.find("media", "entry_id", attachment);
                if (media != null) {
                    post.put("attachment_title", media.path("title").asText());
                }
            }
            post.put("time", System.currentTimeMillis() / 1000);
            post.putArray("likes");
            post.putArray("comments");
            return CampusServers.JSON.createObjectNode().put("wall_feed_item_id", id).put("wall_post_id", id);
        });

        s.lms("twotor_social_delete_post", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = post(s, r);
            if (!mayRemove(userId, post)) {
                throw new CampusServers.Failure("nopermissions");
            }
            remove(s.list("posts"), post);
            return true;
        });

        s.lms("twotor_social_add_like", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = readablePost(s, r, userId);
            if (!contains(post.path("likes"), userId)) {
                post.withArray("likes").add(userId);
                NotificationsArea.add(s, userId, post, null, true);
            }
            return true;
        });

        s.lms("twotor_social_delete_like_post", r -> {
            int userId = r.user().path("id").asInt();
            removeValue(post(s, r).withArray("likes"), userId);
            return true;
        });

        s.lms("twotor_social_get_wall_aux", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = readablePost(s, r, userId);
            ObjectNode aux = CampusServers.JSON.createObjectNode();
            ArrayNode comments = aux.putArray("comments");
            for (JsonNode comment : post.path("comments")) {
                comments.add(comment(s, userId, comment));
            }
            ArrayNode likes = aux.putArray("likes");
            for (JsonNode liker : post.path("likes")) {
                ObjectNode who = s.user(liker.asInt());
                likes.addObject().put("userId", liker.asInt()).put("fullName", fullName(who))
                        .put("picture", who.path("picture").asText())
                        .put("picture_thumbnail_url", s.withBase(who.path("picture_thumbnail_url").asText()));
            }
            return aux;
        });

        s.lms("twotor_social_create_comment", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = readablePost(s, r, userId);
            ArrayNode comments = post.withArray("comments");
            int id = 1;
            for (JsonNode other : s.list("posts")) {
                id = Math.max(id, nextId(other.path("comments"), "comment_id"));
            }
            comments.addObject().put("comment_id", id).put("create_user_id", userId)
                    .put("comment_text", r.param("comment_text")).put("time", System.currentTimeMillis() / 1000)
                    .putArray("likes");
            NotificationsArea.add(s, userId, post, null, false);
            return CampusServers.JSON.createObjectNode().put("comment_id", id);
        });

        s.lms("twotor_social_delete_comment", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = post(s, r);
            ObjectNode comment = comment(post, r);
            if (comment.path("create_user_id").asInt() != userId) {
                throw new CampusServers.Failure("nopermissions");
            }
            remove(post.withArray("comments"), comment);
            return true;
        });

        s.lms("twotor_social_add_like_comment", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode post = readablePost(s, r, userId);
            ObjectNode comment = comment(post, r);
            if (!contains(comment.path("likes"), userId)) {
                comment.withArray("likes").add(userId);
                NotificationsArea.add(s, userId, post, comment, true);
            }
            return true;
        });

        s.lms("twotor_social_delete_like_comment", r -> {
            int userId = r.user().path("id").asInt();
            removeValue(comment(post(s, r), r).withArray("likes"), userId);
            return true;
        });
    }

    /** The course wall is asked for as course_group or course; groups as academic_group or community_group. */
    static boolean sameWallType(String stored, String asked) {
        return stored.equals(asked) || (stored.equals("course_group") && "course".equals(asked));
    }

    /** Course section and group walls are for their members only; profile walls are open to read. */
    static boolean isClosed(String wallType) {
        return !"profile".equals(wallType);
    }

    /** Whether the user belongs to the wall: the owner or a contact of a profile, a member of a section or group. */
    static boolean member(CampusServers s, int userId, String wallType, int context) {
        if ("profile".equals(wallType)) {
            return context == userId || "contact".equals(LoginArea.contactState(s, userId, context));
        }
        if ("course_group".equals(wallType) || "course".equals(wallType)) {
            for (JsonNode course : s.list("courses")) {
                for (JsonNode group : course.path("groups")) {
                    if (group.path("id").asInt() == context && contains(group.path("members"), userId)) {
                        return true;
                    }
                }
            }
            return false;
        }
        ObjectNode group = s.find("groups", "groupid", String.valueOf(context));
        return group != null && contains(group.path("members"), userId);
    }

    /** What the home feed shows the user: home posts, own posts and posts on the walls the user belongs to. */
    static boolean visible(CampusServers s, int userId, JsonNode post) {
        return "home".equals(post.path("wall_type").asText()) || post.path("create_user_id").asInt() == userId
                || member(s, userId, post.path("wall_type").asText(), post.path("wall_context_id").asInt());
    }

    /** The author removes a post, and so does the owner of the profile wall it is on. */
    static boolean mayRemove(int userId, JsonNode post) {
        return post.path("create_user_id").asInt() == userId
                || ("profile".equals(post.path("wall_type").asText()) && post.path("wall_context_id").asInt() == userId);
    }

    static boolean contains(JsonNode ids, int id) {
        for (JsonNode item : ids) {
            if (item.asInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static void removeValue(ArrayNode ids, int id) {
        for (Iterator<JsonNode> it = ids.iterator(); it.hasNext(); ) {
            if (it.next().asInt() == id) {
                it.remove();
            }
        }
    }

    private static void remove(ArrayNode list, JsonNode item) {
        for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == item) {
                it.remove();
            }
        }
    }

    private static int nextId(JsonNode list, String key) {
        int max = 0;
        for (JsonNode item : list) {
            max = Math.max(max, item.path(key).asInt());
        }
        return max + 1;
    }

    /** The post a call names by its wall_feed_item_id. */
    private static ObjectNode post(CampusServers s, CampusServers.Request r) throws CampusServers.Failure {
        ObjectNode post = s.find("posts", "wall_feed_item_id", r.param("wall_feed_item_id"));
        if (post == null) {
            throw new CampusServers.Failure("invalid_wall_feed_item");
        }
        return post;
    }

    private static ObjectNode readablePost(CampusServers s, CampusServers.Request r, int userId)
            throws CampusServers.Failure {
        ObjectNode post = post(s, r);
        if (!readable(s, userId, post)) {
            throw new CampusServers.Failure("nopermissions");
        }
        return post;
    }

    /** Posts on profile walls are open to everyone; the others to the wall's members (and their authors). */
    private static boolean readable(CampusServers s, int userId, JsonNode post) {
        return !isClosed(post.path("wall_type").asText()) || visible(s, userId, post);
    }

    private static ObjectNode comment(ObjectNode post, CampusServers.Request r) throws CampusServers.Failure {
        for (JsonNode comment : post.path("comments")) {
            if (comment.path("comment_id").asText().equals(r.param("comment_id"))) {
                return (ObjectNode) comment;
            }
        }
        throw new CampusServers.Failure("invalid_comment");
    }

    private static String fullName(JsonNode user) {
        return user.path("firstname").asText() + " " + user.path("lastname").asText();
    }

    /** A stored comment as the given user sees it; its date in the server's time zone, as the app parses it. */
    private static ObjectNode comment(CampusServers s, int userId, JsonNode stored) {
        ObjectNode poster = s.user(stored.path("create_user_id").asInt());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(s.state.path("session").path("timezone_name").asText("UTC")));
        return CampusServers.JSON.createObjectNode()
                .put("commentId", stored.path("comment_id").asInt())
                .put("commentText", s.withBase(stored.path("comment_text").asText()))
                .put("iLike", contains(stored.path("likes"), userId) ? 1 : 0)
                .put("numOfLikes", stored.path("likes").size())
                .put("posterDataId", poster.path("id").asInt())
                .put("posterDataFullName", fullName(poster))
                .put("posterDataPicture", poster.path("picture").asText())
                .put("posterDataPictureThumbnailUrl", s.withBase(poster.path("picture_thumbnail_url").asText()))
                .put("dateUpdated", format.format(new Date(stored.path("time").asLong() * 1000)));
    }

    /** A stored post as the given user sees it: the poster's data, the user's own like, the counts. */
    static ObjectNode post(CampusServers s, int userId, JsonNode stored) {
        ObjectNode post = CampusServers.JSON.createObjectNode();
        for (String field : new String[] {"wall_feed_item_id", "wall_post_id", "wall_context_id",
                "post_content_type", "attachment_entry_id", "attachment_title", "file_name", "file_found", "url",
                "wall_name", "lms_course_id", "lms_course_group_id"}) {
            if (stored.has(field)) {
                post.set(field, stored.get(field));
            }
        }
        for (String field : new String[] {"post_text", "file_data", "wall_url"}) {
            if (stored.has(field)) {
                post.put(field, s.withBase(stored.get(field).asText()));
            }
        }
        post.put("wall_instance_id", stored.path("wall_context_id").asInt());
        post.put("wall_feed_type", stored.path("wall_feed_type").asText("post"));
        ObjectNode poster = s.user(stored.path("create_user_id").asInt());
        post.put("create_user_id", stored.path("create_user_id").asInt());
        post.put("posterData_id", stored.path("create_user_id").asInt());
        post.put("posterData_fullname", fullName(poster));
        post.put("posterData_picture", poster.path("picture").asText());
        post.put("posterData_picture_thumbnail_url", s.withBase(poster.path("picture_thumbnail_url").asText()));
        post.put("posterData_instructor_role", poster.path("highest_role").asInt() == 2 ? 1 : 0);
        post.put("iLike", contains(stored.path("likes"), userId) ? 1 : 0);
        post.put("num_of_likes", stored.path("likes").size());
        post.put("num_of_comments", stored.path("comments").size());
        long time = stored.path("time").asLong();
        String formatted = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(new Date(time * 1000));
        post.put("date_created_timestamp", time);
        post.put("date_updated_timestamp", time);
        post.put("date_created_formatted", formatted);
        post.put("date_updated_formatted", formatted);
        return post;
    }
}
