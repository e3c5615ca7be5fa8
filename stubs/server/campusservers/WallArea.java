// Part of the campus servers stand-in: walls (home, profile, course section and group walls) with their posts.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
            wall.put("isOwner", own ? 1 : 0);
            wall.put("canWrite", "home".equals(wallType) || own || member(s, userId, wallType, context) ? 1 : 0);
            wall.put("canRead", 1);
            ArrayNode page = wall.putArray("wall_posts");
            for (int i = offset; i < Math.min(posts.size(), offset + limit); i++) {
                page.add(post(s, userId, posts.get(i)));
            }
            if (r.intParam("include_announcements", 0) == 1 && offset == 0) {
                ArrayNode list = CampusServers.JSON.createArrayNode();
                for (JsonNode announcement : s.list("announcements")) {
                    if ("home".equals(wallType) ? member(s, userId, "course_group", announcement.path("wall_context_id").asInt())
                            : announcement.path("wall_context_id").asInt() == context) {
                        list.add(announcement);
                    }
                }
                ObjectNode announcements = wall.putArray("announcements").addObject();
                announcements.put("count", list.size());
                announcements.set("list", list);
            }
            return wall;
        });
    }

    /** The course wall is asked for as course_group or course; groups as academic_group or community_group. */
    static boolean sameWallType(String stored, String asked) {
        return stored.equals(asked) || (stored.equals("course_group") && "course".equals(asked));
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

    static boolean contains(JsonNode ids, int id) {
        for (JsonNode item : ids) {
            if (item.asInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** A stored post as the given user sees it: the poster's data, the user's own like, the counts. */
    static ObjectNode post(CampusServers s, int userId, JsonNode stored) {
        ObjectNode post = CampusServers.JSON.createObjectNode();
        for (String field : new String[] {"wall_feed_item_id", "wall_post_id", "wall_context_id", "post_text",
                "post_content_type", "attachment_entry_id", "attachment_title", "file_name", "url", "wall_name",
                "lms_course_id", "lms_course_group_id"}) {
            if (stored.has(field)) {
                post.set(field, stored.get(field));
            }
        }
        post.put("wall_instance_id", stored.path("wall_context_id").asInt());
        post.put("wall_feed_type", stored.path("wall_type").asText());
        ObjectNode poster = s.user(stored.path("create_user_id").asInt());
        post.put("create_user_id", stored.path("create_user_id").asInt());
        post.put("posterData_id", stored.path("create_user_id").asInt());
        post.put("posterData_fullname", poster.path("firstname").asText() + " " + poster.path("lastname").asText());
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
