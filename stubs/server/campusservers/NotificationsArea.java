// Part of the campus servers stand-in: notifications (api/notifications: the pages of the list, the unread count and
// its reset), the notification settings (LMS), the push events of the web API (session api_url
// users/{id}/events/{id}) and Amazon SNS, with which the app registers its push token (the SNS query API as the AWS
// client sends it: form-encoded Action=…, XML replies; the signature is not checked).
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Keeps notifications in the shared s.list("notifications"). register re-dates the seeded entries
 * once from minutes_ago, add appends a new entry when WallArea reports a like or comment, and the
 * notification helper turns a stored entry into the reply shape for both the list and the push
 * event. The SNS part keeps endpoints, topics and subscriptions in their own lists and returns the
 * existing entry for a repeated application and token, topic name, or topic and endpoint.
 */
final class NotificationsArea {
    /** The one account the SNS stand-in plays, in the region the app's client asks for. */
    private static final String SNS_ARN = "arn:aws:sns:us-west-2:000000000000:";

    private NotificationsArea() {
    }

    static void register(CampusServers s) {
        // Seed notifications are dated minutes before the start.
        long now = System.currentTimeMillis() / 1000;
        for (JsonNode notification : s.list("notifications")) {
            if (notification.has("minutes_ago")) {
                ((ObjectNode) notification).put("time", now - notification.path("minutes_ago").asLong() * 60);
            }
        }

        // GET with itemsPerPage: a page of the user's notifications, newest first, and how many there are in all;
        // GET without: the count of unread ones; POST marks them all read.
        s.route(null, "/api/notifications", r -> {
            int userId = r.user().path("id").asInt();
            List<JsonNode> mine = new ArrayList<>();
            int unread = 0;
            for (JsonNode notification : s.list("notifications")) {
                if (notification.path("user_id").asInt() == userId) {
                    mine.add(notification);
                    if ("POST".equals(r.method)) {
                        ((ObjectNode) notification).put("read", true);
                    } else if (!notification.path("read").asBoolean()) {
                        unread++;
                    }
                }
            }
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            if (!"GET".equals(r.method) || r.param("itemsPerPage") == null) {
                return reply.put("total", unread);
            }
            mine.sort((a, b) -> Long.compare(b.path("time").asLong(), a.path("time").asLong()));
            int size = r.intParam("itemsPerPage", 20);
            int first = (r.intParam("page", 1) - 1) * size;
            reply.put("total", mine.size());
            ArrayNode page = reply.putArray("notifications");
            for (int i = Math.max(first, 0); i < Math.min(mine.size(), first + size); i++) {
                page.add(notification(s, mine.get(i)));
            }
            return reply;
        });

        // The web API's push event: the user's notification that a push announced, by its id.
        s.route("GET", "/webapi/users/(\\d+)/events/([^/]+)", r -> {
            if (!s.state.path("session").path("api_key").asText().equals(r.header("Api-key"))) {
                return new CampusServers.Raw(401, "application/json", "{\"error\":\"invalid_api_key\"}");
            }
            for (JsonNode notification : s.list("notifications")) {
                if (notification.path("user_id").asText().equals(r.group(1))
                        && notification.path("id").asText().equals(r.group(2))) {
                    ObjectNode reply = CampusServers.JSON.createObjectNode();
                    reply.set("event", notification(s, notification));
                    return reply;
                }
            }
            return new CampusServers.Raw(404, "application/json", "{\"error\":\"no_such_event\"}");
        });

        // Per kind of notification: in the app (online), by e-mail, by push. Users start with the program's choice.
        s.lms("twotor_user_get_settings", r -> {
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            reply.set("notifications", settings(s, r.user()));
            return reply;
        });

        // notify_opts_json: the whole list back; each known kind takes the sent flags.
        s.lms("twotor_user_post_settings", r -> {
            ObjectNode user = r.user();
            ArrayNode saved = settings(s, user).deepCopy();
            for (JsonNode sent : CampusServers.JSON.readTree(String.valueOf(r.param("notify_opts_json")))) {
                for (JsonNode kind : saved) {
                    if (kind.path("type").asText().equals(sent.path("type").asText())) {
                        for (String channel : new String[] {"online", "email", "push"}) {
                            ((ObjectNode) kind).put(channel, sent.path(channel).asInt() == 1 ? 1 : 0);
                        }
                    }
                }
            }
            user.set("notification_settings", saved);
            return CampusServers.JSON.createObjectNode();
        });

        s.route("POST", "/", r -> {
            String action = String.valueOf(r.param("Action"));
            switch (action) {
                case "CreatePlatformEndpoint": {
                    String application = r.param("PlatformApplicationArn");
                    String token = r.param("Token");
                    if (s.find("sns_applications", "arn", String.valueOf(application)) == null) {
                        return snsError(404, "NotFound", "PlatformApplication does not exist");
                    }
                    if (token == null || token.isEmpty()) {
                        return snsError(400, "InvalidParameter", "Invalid parameter: Token");
                    }
                    // The Attributes and CustomUserData parameters are ignored here, whereas SNS
                    // stores them on the endpoint it creates.
                    ObjectNode endpoint = null;
                    for (JsonNode known : s.list("sns_endpoints")) {
                        if (known.path("application").asText().equals(application) && known.path("token").asText().equals(token)) {
                            endpoint = (ObjectNode) known;
                        }
                    }
                    if (endpoint == null) {
                        endpoint = s.list("sns_endpoints").addObject().put("application", application).put("token", token)
                                .put("arn", application.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID());
                    }
                    return sns(action, "<EndpointArn>" + endpoint.path("arn").asText() + "</EndpointArn>");
                }
                case "CreateTopic": {
                    String name = String.valueOf(r.param("Name"));
                    // A name ending in .fifo is refused here because the dot fails the pattern,
                    // whereas SNS accepts that suffix for FIFO topics.
                    if (!name.matches("[A-Za-z0-9_-]{1,256}")) {
                        return snsError(400, "InvalidParameter", "Invalid parameter: Topic Name");
                    }
                    if (s.find("sns_topics", "arn", SNS_ARN + name) == null) {
                        s.list("sns_topics").addObject().put("arn", SNS_ARN + name);
                    }
                    return sns(action, "<TopicArn>" + SNS_ARN + name + "</TopicArn>");
                }
                case "Subscribe": {
                    String topic = String.valueOf(r.param("TopicArn"));
                    String endpoint = String.valueOf(r.param("Endpoint"));
                    if (s.find("sns_topics", "arn", topic) == null) {
                        return snsError(404, "NotFound", "Topic does not exist");
                    }
                    // Only the application protocol is accepted here, whereas SNS also subscribes
                    // other protocols such as http, https, email, sqs and sms.
                    if (!"application".equals(r.param("Protocol")) || s.find("sns_endpoints", "arn", endpoint) == null) {
                        return snsError(400, "InvalidParameter", "Invalid parameter: Endpoint");
                    }
                    ObjectNode subscription = null;
                    for (JsonNode known : s.list("sns_subscriptions")) {
                        if (known.path("topic").asText().equals(topic) && known.path("endpoint").asText().equals(endpoint)) {
                            subscription = (ObjectNode) known;
                        }
                    }
                    if (subscription == null) {
                        subscription = s.list("sns_subscriptions").addObject().put("topic", topic).put("endpoint", endpoint)
                                .put("arn", topic + ":" + UUID.randomUUID());
                    }
                    return sns(action, "<SubscriptionArn>" + subscription.path("arn").asText() + "</SubscriptionArn>");
                }
                case "Unsubscribe": {
                    String arn = String.valueOf(r.param("SubscriptionArn"));
                    if (!arn.startsWith(SNS_ARN)) {
                        return snsError(400, "InvalidParameter", "Invalid parameter: SubscriptionArn");
                    }
                    for (Iterator<JsonNode> it = s.list("sns_subscriptions").iterator(); it.hasNext(); ) {
                        if (it.next().path("arn").asText().equals(arn)) {
                            it.remove();
                            return sns(action, null);
                        }
                    }
                    return snsError(404, "NotFound", "Subscription does not exist");
                }
                // SNS has many more actions, such as Publish and DeleteEndpoint; here any action
                // other than these four gets InvalidAction.
                default:
                    return snsError(400, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
            }
        });
    }

    /**
     * A like or a comment by another user: the author of the post (or of the liked comment) hears of it, in the words
     * the app has for that wall (their own profile wall, another's profile wall, a course section's or group's wall).
     */
    static void add(CampusServers s, int from, JsonNode post, JsonNode likedComment, boolean like) {
        int to = (likedComment != null ? likedComment : post).path("create_user_id").asInt();
        if (to == from) {
            return;
        }
        String wallType = post.path("wall_type").asText();
        int context = post.path("wall_context_id").asInt();
        String what = likedComment != null ? "likemycomment" : like ? "likemypost" : "commentmypost";
        ObjectNode data = CampusServers.JSON.createObjectNode();
        data.put("wall_feed_item_id", post.path("wall_feed_item_id").asInt());
        data.put("wall_context_id", context);
        data.put("wall_type", wallType);
        data.put("poster_fullname", fullName(s.user(from)));
        String type = "comments-mypost";
        ObjectNode filter = data.putArray("filterdata").addObject();
        if ("profile".equals(wallType) && context == to) {
            type = "post-comment-mywall";
            data.put("message_name", "wallnotif-postcommentmywall-" + (what.equals("commentmypost") ? "comment" : what));
        } else if ("profile".equals(wallType)) {
            data.put("message_name", "wallnotif-postcommentprofilewall-" + what + "-dynamic");
            filter.put("profileid", context).put("profileName", fullName(s.user(context)));
        } else {
            ObjectNode group = s.find("groups", "groupid", String.valueOf(context));
            String name = group != null ? group.path("name").asText() : post.path("wall_name").asText();
            data.put("message_name", what.equals("likemycomment") ? "wallnotif-likesmycomment-group-dynamic"
                    : like ? "wallnotif-likesmypost-group-dynamic" : "wallnotif-commentsmypost-group-dynamic");
            data.put("group_name", name);
            filter.put("groupid", context).put("groupName", name);
        }
        int id = 0;
        for (JsonNode notification : s.list("notifications")) {
            id = Math.max(id, notification.path("id").asInt());
        }
        ObjectNode notification = s.list("notifications").addObject();
        notification.put("id", id + 1).put("user_id", to).put("type", type).put("read", false)
                .put("time", System.currentTimeMillis() / 1000).set("data", data);
    }

    /** A stored notification as the app reads it (NotificationsDTO): its payload is data[0]. */
    private static ObjectNode notification(CampusServers s, JsonNode stored) throws java.io.IOException {
        ObjectNode notification = CampusServers.JSON.createObjectNode();
        notification.put("type", stored.path("type").asText());
        notification.put("create_time", stored.path("time").asLong() * 1000);
        notification.putArray("data").add(CampusServers.JSON.readTree(s.withBase(stored.path("data").toString())));
        return notification;
    }

    private static ArrayNode settings(CampusServers s, ObjectNode user) {
        return user.has("notification_settings") ? (ArrayNode) user.get("notification_settings")
                : s.list("notification_settings");
    }

    private static String fullName(JsonNode user) {
        return user.path("firstname").asText() + " " + user.path("lastname").asText();
    }

    private static CampusServers.Raw sns(String action, String result) {
        return new CampusServers.Raw(200, "text/xml", "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>");
    }

    private static CampusServers.Raw snsError(int status, String code, String message) {
        return new CampusServers.Raw(status, "text/xml", "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
                + "<Error><Type>Sender</Type><Code>" + code + "</Code><Message>" + message + "</Message></Error>"
                + "<RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>");
    }
}
