// Part of the campus servers stand-in: the discussions of native content cards. For a guided discussion, the answers
// of every user of a module with the comments and recommendations kept per answer (api/guided_discussions/…); for a
// content segment, the submissions of an element by every user, the comment items of each submission with their
// comments and recommendations, and the users behind the uuids (content/v1/…).
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class DiscussionArea {
    private static final String MODULE = "/api/guided_discussions/([^/]+)/courses/(\\d+)/sections/(\\d+)/modules/(\\d+)";
    private static final String ANSWER = MODULE + "/users/(\\d+)/answers/([^/]+)";

    private DiscussionArea() {
    }

    static void register(CampusServers s) {
        // Every user's answers of the module (includeComments=y), with the comments and recommendations of each answer.
        s.route("GET", MODULE, r -> {
            ObjectNode user = r.user();
            CourseworkArea.course(s, user, Integer.parseInt(r.group(2)));
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ArrayNode results = reply.putArray("results");
            for (JsonNode answers : s.list("guided_discussion_answers")) {
                if (inModule(answers.path("id"), answers.path("courseid"), answers.path("sectionid"),
                        answers.path("moduleid"), r)) {
                    ObjectNode result = results.addObject().put("guided_discussion_id", r.group(1))
                            .put("course_id", r.group(2)).put("section_id", r.group(3)).put("module_id", r.group(4))
                            .put("user_id", answers.path("userid").asText());
                    result.set("user", bltUser(s, answers.path("userid").asText()));
                    result.put("submitted", answers.path("submitted").asBoolean());
                    result.set("cards", answers.path("cards"));
                }
            }
            ArrayNode comments = reply.putArray("comments");
            for (JsonNode stored : s.list("discussion_comments")) {
                if (inModule(stored.path("guided_discussion_id"), stored.path("course_id"), stored.path("section_id"),
                        stored.path("module_id"), r)) {
                    ObjectNode item = comments.addObject().put("parent_id", stored.path("parent_id").asText());
                    recommendations(s, item, stored);
                    ArrayNode list = item.putArray("comments");
                    for (JsonNode comment : stored.path("comments")) {
                        ObjectNode shown = comment.deepCopy();
                        shown.set("user", bltUser(s, comment.path("user_id").asText()));
                        recommendations(s, shown, comment);
                        list.add(shown);
                    }
                }
            }
            return reply;
        });

        // A comment on an answer: a text body or a video attachment.
        s.route("POST", ANSWER + "/comments", r -> {
            ObjectNode user = answerUser(s, r);
            JsonNode sent = r.json();
            ObjectNode comment = discussion(s, r).withArray("comments").addObject()
                    .put("id", UUID.randomUUID().toString()).put("user_id", user.path("id").asText())
                    .put("permissions", sent.path("permissions").asText())
                    .put("timestamp", sent.path("timestamp").asLong(System.currentTimeMillis() / 1000))
                    .put("body", sent.path("body").asText(""));
            comment.set("attachments", sent.has("attachments") ? sent.path("attachments") : CampusServers.JSON.createArrayNode());
            comment.putArray("recommendations");
            comment.put("deleted", false);
            return CampusServers.JSON.createObjectNode().put("comment_id", comment.path("id").asText());
        });
        // Only its author deletes a comment.
        s.route("DELETE", ANSWER + "/comments/([^/]+)", r -> {
            ObjectNode user = answerUser(s, r);
            ObjectNode comment = comment(discussion(s, r), r.group(7));
            if (comment == null) {
                return CourseworkArea.notFound();
            }
            if (!comment.path("user_id").asText().equals(user.path("id").asText())) {
                return forbidden();
            }
            comment.put("deleted", true);
            return CampusServers.JSON.createObjectNode().put("comment_id", comment.path("id").asText());
        });

        // A recommendation of an answer or of a comment: one a user; only its giver withdraws it.
        s.route("POST", ANSWER + "(?:/comments/([^/]+))?/recommendations", r -> {
            ObjectNode user = answerUser(s, r);
            ObjectNode target = recommended(s, r);
            if (target == null) {
                return CourseworkArea.notFound();
            }
            ArrayNode list = target.withArray("recommendations");
            for (JsonNode given : list) {
                if (given.path("user_id").asText().equals(user.path("id").asText())) {
                    return given;
                }
            }
            return list.addObject().put("id", UUID.randomUUID().toString()).put("user_id", user.path("id").asText());
        });
        s.route("DELETE", ANSWER + "(?:/comments/([^/]+))?/recommendations/([^/]+)", r -> {
            ObjectNode user = answerUser(s, r);
            ObjectNode target = recommended(s, r);
            ArrayNode list = target == null ? CampusServers.JSON.createArrayNode() : target.withArray("recommendations");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).path("id").asText().equals(r.group(8))) {
                    if (!list.get(i).path("user_id").asText().equals(user.path("id").asText())) {
                        return forbidden();
                    }
                    list.remove(i);
                    return CampusServers.JSON.createObjectNode();
                }
            }
            return CourseworkArea.notFound();
        });

        // The file a user gave as an answer, named in Content-Disposition.
        s.route("GET", "/api/files/([^/]+)", r -> {
            r.user();
            ObjectNode file = s.find("files", "uuid", r.group(1));
            if (file == null || !file.path("uploaded").asBoolean()) {
                return new CampusServers.Raw(404, "text/plain", "no file " + r.group(1));
            }
            return new CampusServers.Raw(200, file.path("type").asText(),
                    java.util.Base64.getDecoder().decode(file.path("data").asText()))
                    .header("Content-Disposition", "attachment; filename=\"" + file.path("name").asText() + "\"");
        });

        // Content segments: every user's submissions of an element, for its discussion.
        s.route("GET", "/content/v1/segments/(\\d+)/elements/(\\d+)/submissions", r -> {
            r.user();
            ArrayNode reply = CampusServers.JSON.createArrayNode();
            for (JsonNode submission : s.list("segment_submissions")) {
                if (submission.path("segment_id").asText().equals(r.group(1))
                        && submission.path("element_id").asText().equals(r.group(2))) {
                    reply.add(submission);
                }
            }
            return reply;
        });
        // The comment items of the submissions asked for (?uuid=a&uuid=b), each with its comments.
        s.route("GET", "/content/v1/comments/v1/items/", r -> {
            r.user();
            ArrayNode reply = CampusServers.JSON.createArrayNode();
            for (String uuid : uuids(r)) {
                ObjectNode item = s.find("segment_comments", "uuid", uuid);
                if (item != null) {
                    reply.add(item);
                }
            }
            return reply;
        });
        s.route("GET", "/content/v1/users/", r -> {
            r.user();
            ArrayNode reply = CampusServers.JSON.createArrayNode();
            for (String uuid : uuids(r)) {
                ObjectNode user = s.find("users", "uuid", uuid);
                if (user != null) {
                    reply.addObject().put("uuid", uuid)
                            .put("name", user.path("firstname").asText() + " " + user.path("lastname").asText())
                            .put("thumbnail_url", s.withBase(user.path("picture_thumbnail_url").asText()));
                }
            }
            return reply;
        });
        // A comment on a submission; the reply is the item with its comments. The app asks for //content/…, which the
        // JDK server reads as an authority "content" and the path /v1/….
        s.route("POST", "(?:/+content)?/v1/comments/v1/items/([^/]+)/comments", r -> {
            ObjectNode user = r.user();
            if (s.find("segment_submissions", "uuid", r.group(1)) == null) {
                return CourseworkArea.notFound();
            }
            ObjectNode item = segmentItem(s, r.group(1));
            ArrayNode comments = item.withArray("comments");
            ObjectNode comment = comments.addObject().put("id", s.list("segment_comments").size() * 100 + comments.size())
                    .put("uuid", UUID.randomUUID().toString()).put("deleted", 0).put("created_at", now())
                    .put("html", r.json().path("html").asText()).put("user_uuid", NativeContentArea.uuid(user));
            comment.putArray("recommendations");
            return CampusServers.JSON.createArrayNode().add(item);
        });
        // Recommends a submission or a comment, or withdraws the user's recommendation of it.
        s.route("PUT", "/content/v1/comments/v1/recommendations", r -> {
            String me = NativeContentArea.uuid(r.user());
            String uuid = r.json().path("uuid").asText();
            ObjectNode target = null;
            ObjectNode item = null;
            if (s.find("segment_submissions", "uuid", uuid) != null) {
                item = segmentItem(s, uuid);
                target = item;
            }
            for (JsonNode each : s.list("segment_comments")) {
                for (JsonNode comment : each.path("comments")) {
                    if (comment.path("uuid").asText().equals(uuid)) {
                        item = (ObjectNode) each;
                        target = (ObjectNode) comment;
                    }
                }
            }
            if (target == null) {
                return CourseworkArea.notFound();
            }
            ArrayNode list = target.withArray("recommendations");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).path("user_uuid").asText().equals(me)) {
                    list.remove(i);
                    return item;
                }
            }
            list.addObject().put("id", list.size() + 1).put("uuid", UUID.randomUUID().toString())
                    .put("parent_id", target.path("id").asInt())
                    .put("parent_type", target == item ? "item" : "comment").put("user_uuid", me);
            return item;
        });
    }

    private static boolean inModule(JsonNode id, JsonNode course, JsonNode section, JsonNode module,
                                    CampusServers.Request r) {
        return id.asText().equals(r.group(1)) && course.asText().equals(r.group(2))
                && section.asText().equals(r.group(3)) && module.asText().equals(r.group(4));
    }

    /** The signed-in user, who must be the one the path names and in the course; the answer must be of the module. */
    private static ObjectNode answerUser(CampusServers s, CampusServers.Request r) throws Exception {
        ObjectNode user = r.user();
        CourseworkArea.course(s, user, Integer.parseInt(r.group(2)));
        if (!user.path("id").asText().equals(r.group(5))) {
            throw new CampusServers.Failure("nopermissions");
        }
        for (JsonNode answers : s.list("guided_discussion_answers")) {
            if (inModule(answers.path("id"), answers.path("courseid"), answers.path("sectionid"), answers.path("moduleid"), r)) {
                for (JsonNode card : answers.path("cards")) {
                    for (JsonNode answer : card.path("answers")) {
                        if (answer.path("_id").asText().equals(r.group(6))) {
                            return user;
                        }
                    }
                }
            }
        }
        throw new CampusServers.Failure("invalid_answer");
    }

    /** The comments and recommendations kept for the answer the path names. */
    private static ObjectNode discussion(CampusServers s, CampusServers.Request r) {
        for (JsonNode stored : s.list("discussion_comments")) {
            if (inModule(stored.path("guided_discussion_id"), stored.path("course_id"), stored.path("section_id"),
                    stored.path("module_id"), r) && stored.path("parent_id").asText().equals(r.group(6))) {
                return (ObjectNode) stored;
            }
        }
        ObjectNode stored = s.list("discussion_comments").addObject().put("guided_discussion_id", r.group(1))
                .put("course_id", r.group(2)).put("section_id", r.group(3)).put("module_id", r.group(4))
                .put("parent_id", r.group(6));
        stored.putArray("recommendations");
        stored.putArray("comments");
        return stored;
    }

    private static ObjectNode comment(ObjectNode discussion, String id) {
        for (JsonNode comment : discussion.path("comments")) {
            if (comment.path("id").asText().equals(id) && !comment.path("deleted").asBoolean()) {
                return (ObjectNode) comment;
            }
        }
        return null;
    }

    /** The answer, or its comment when the path names one (group 7). */
    private static ObjectNode recommended(CampusServers s, CampusServers.Request r) {
        ObjectNode discussion = discussion(s, r);
        return r.group(7) == null ? discussion : comment(discussion, r.group(7));
    }

    /** The recommendations with their givers, and their count. */
    private static void recommendations(CampusServers s, ObjectNode into, JsonNode stored) {
        ArrayNode list = into.putArray("recommendations");
        for (JsonNode given : stored.path("recommendations")) {
            ObjectNode shown = given.deepCopy();
            shown.set("user", bltUser(s, given.path("user_id").asText()));
            list.add(shown);
        }
        into.put("num_recommendations", list.size());
    }

    private static ObjectNode bltUser(CampusServers s, String userId) {
        ObjectNode user = s.user(Integer.parseInt(userId));
        ObjectNode shown = CampusServers.JSON.createObjectNode().put("id", userId);
        if (user != null) {
            shown.put("name", user.path("firstname").asText() + " " + user.path("lastname").asText())
                    .put("thumbnail_url", s.withBase(user.path("picture_thumbnail_url").asText()));
        }
        return shown;
    }

    /** The comment item of a submission, made on its first comment or recommendation. */
    private static ObjectNode segmentItem(CampusServers s, String uuid) {
        ObjectNode item = s.find("segment_comments", "uuid", uuid);
        if (item == null) {
            ArrayNode all = s.list("segment_comments");
            item = all.addObject().put("id", all.size()).put("uuid", uuid).put("deleted", 0)
                    .put("created_at", now());
            item.putArray("comments");
            item.putArray("recommendations");
        }
        return item;
    }

    /** The repeated uuid params of the query. */
    private static List<String> uuids(CampusServers.Request r) {
        List<String> uuids = new ArrayList<>();
        String query = r.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("uuid=")) {
                    uuids.add(CampusServers.decode(pair.substring(5)));
                }
            }
        }
        return uuids;
    }

    private static String now() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date());
    }

    private static CampusServers.Raw forbidden() {
        return new CampusServers.Raw(403, "application/json", "{\"code\":403,\"message\":\"Not yours\"}");
    }
}
