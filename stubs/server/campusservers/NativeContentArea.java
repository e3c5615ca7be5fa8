// Part of the campus servers stand-in: native content. The answers a user gives in a guided discussion (the guided
// discussion itself and the answers GET are in CourseworkArea), the input forms of its cards, the content segments
// with each user's submissions, and the files API with the S3 bucket its signed upload URLs point at.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Keeps every answer, form reply, segment submission and file in the lists of the CampusServers
 * passed to register, so what one POST or PUT route stores is what a later GET route here finds.
 */
final class NativeContentArea {
    private NativeContentArea() {
    }

    static void register(CampusServers s) {
        // The user's answers of a guided discussion: the app posts the whole wrapper after every change.
        s.route("POST", "/api/guided_discussions/([^/]+)/courses/(\\d+)/sections/(\\d+)/modules/(\\d+)/users/(\\d+)", r -> {
            int userId = r.user().path("id").asInt();
            if (s.find("guided_discussions", "id", r.group(1)) == null || Integer.parseInt(r.group(5)) != userId) {
                return CourseworkArea.notFound();
            }
            CourseworkArea.course(s, r.user(), Integer.parseInt(r.group(2)));
            JsonNode posted = r.json();
            ObjectNode answers = null;
            for (JsonNode stored : s.list("guided_discussion_answers")) {
                if (stored.path("id").asText().equals(r.group(1)) && stored.path("courseid").asText().equals(r.group(2))
                        && stored.path("sectionid").asText().equals(r.group(3))
                        && stored.path("moduleid").asText().equals(r.group(4)) && stored.path("userid").asInt() == userId) {
                    answers = (ObjectNode) stored;
                }
            }
            if (answers == null) {
                answers = s.list("guided_discussion_answers").addObject().put("id", r.group(1))
                        .put("courseid", Integer.parseInt(r.group(2))).put("sectionid", Integer.parseInt(r.group(3)))
                        .put("moduleid", Integer.parseInt(r.group(4))).put("userid", userId);
            }
            answers.put("submitted", posted.path("submitted").asBoolean());
            answers.set("cards", posted.path("cards"));
            return CampusServers.JSON.createObjectNode().put("success", true);
        });

        // An input form with the user's answers in this course, and the user's answers posted back.
        s.route("GET", "/api/forms/([^/]+)/course/(\\d+)/user", r -> {
            ObjectNode user = r.user();
            CourseworkArea.course(s, user, Integer.parseInt(r.group(2)));
            ObjectNode form = s.find("input_forms", "_id", r.group(1));
            if (form == null) {
                return CourseworkArea.notFound();
            }
            ObjectNode reply = form.deepCopy();
            JsonNode given = formAnswers(s, r.group(1), r.group(2), user.path("id").asInt());
            reply.put("answered", given != null);
            for (JsonNode question : reply.path("questions")) {
                if (given != null && given.has(question.path("_id").asText())) {
                    ((ObjectNode) question).set("answer", given.path(question.path("_id").asText()));
                }
            }
            return reply;
        });
        s.route("POST", "/api/forms/([^/]+)/course/(\\d+)/user", r -> {
            ObjectNode user = r.user();
            CourseworkArea.course(s, user, Integer.parseInt(r.group(2)));
            ObjectNode form = s.find("input_forms", "_id", r.group(1));
            if (form == null) {
                return CourseworkArea.notFound();
            }
            if (formAnswers(s, r.group(1), r.group(2), user.path("id").asInt()) != null
                    && !form.path("answers_are_editable").asBoolean()) {
                return new CampusServers.Raw(403, "application/json", "{\"code\":403,\"message\":\"Answers are not editable\"}");
            }
            ObjectNode given = CampusServers.JSON.createObjectNode();
            for (JsonNode question : r.json().path("questions")) {
                if (question.hasNonNull("answer")) {
                    given.set(question.path("_id").asText(), question.path("answer"));
                }
            }
            ArrayNode all = s.list("input_form_answers");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonNode old = all.get(i);
                if (old.path("form").asText().equals(r.group(1)) && old.path("courseid").asText().equals(r.group(2))
                        && old.path("userid").asInt() == user.path("id").asInt()) {
                    all.remove(i);
                }
            }
            all.addObject().put("form", r.group(1)).put("courseid", Integer.parseInt(r.group(2)))
                    .put("userid", user.path("id").asInt()).set("answers", given);
            return CampusServers.JSON.createObjectNode().put("success", true);
        });

        // A content segment with its elements, and the user's submissions for them.
        s.route("GET", "/content/v1/segments/([^/]+)", r -> {
            ObjectNode user = r.user();
            ObjectNode segment = s.find("segments", "uuid", r.group(1));
            if (segment == null) {
                return CourseworkArea.notFound();
            }
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            reply.putObject("segment").put("id", segment.path("id").asInt()).set("elements", segment.path("elements"));
            ArrayNode submissions = reply.putArray("submissions");
            for (JsonNode submission : s.list("segment_submissions")) {
                if (submission.path("segment_id").asInt() == segment.path("id").asInt()
                        && submission.path("user_uuid").asText().equals(uuid(user))) {
                    submissions.add(submission);
                }
            }
            return reply;
        });
        // The user opens an element: a new submission, viewed.
        s.route("POST", "/content/v1/segments/(\\d+)/elements/(\\d+)/submissions", r -> {
            element(s, r.group(1), r.group(2));
            return submission(s, r.group(1), Integer.parseInt(r.group(2)), r.user());
        });
        // The user's answer of an element (`{}` when the element is only completed). Submission 0 is the app's id for
        // an element that has none yet: it becomes the user's first submission for it.
        s.route("PUT", "/content/v1/segments/(\\d+)/elements/(\\d+)/submissions/(\\d+)", r -> {
            ObjectNode user = r.user();
            JsonNode element = element(s, r.group(1), r.group(2));
            ObjectNode submission = element != null && r.group(3).equals("0")
                    ? submission(s, r.group(1), element.path("id").asInt(), user)
                    : s.find("segment_submissions", "id", r.group(3));
            if (element == null || submission == null || !submission.path("user_uuid").asText().equals(uuid(user))
                    || submission.path("element_id").asInt() != element.path("id").asInt()) {
                return CourseworkArea.notFound();
            }
            answer(element, submission, r.json());
            return submission;
        });
        // The answers of a segment saved offline, sent together once the device is online again.
        s.route("PUT", "/content/v1/segments/(\\d+)/submissions", r -> {
            ObjectNode user = r.user();
            for (JsonNode sent : r.json().path("submissions")) {
                JsonNode element = element(s, r.group(1), sent.path("element_id").asText());
                if (element == null) {
                    continue;
                }
                ObjectNode submission = null;
                for (JsonNode old : s.list("segment_submissions")) {
                    if (old.path("element_id").asInt() == element.path("id").asInt()
                            && old.path("user_uuid").asText().equals(uuid(user))) {
                        submission = (ObjectNode) old;
                    }
                }
                if (submission == null) {
                    submission = submission(s, r.group(1), element.path("id").asInt(), user);
                }
                answer(element, submission, sent);
            }
            return "OK";
        });

        // The files API: a signed upload to the bucket, the upload's end, a file's metadata and its download.
        s.route("POST", "/content/files-api/files", r -> {
            ObjectNode user = r.user();
            JsonNode asked = r.json();
            ArrayNode all = s.list("files");
            String uuid = UUID.randomUUID().toString();
            String name = asked.path("name").asText();
            ObjectNode file = all.addObject().put("id", 9000 + all.size()).put("source_id", 9500 + all.size())
                    .put("uuid", uuid).put("name", name).put("type", type(name)).put("owner", user.path("id").asInt())
                    .put("uploaded", false);
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            // Real S3 presigned URLs carry X-Amz-Algorithm, X-Amz-Credential, X-Amz-Date,
            // X-Amz-Expires and X-Amz-SignedHeaders next to a signature computed from the request,
            // while this stub puts only an X-Amz-Signature holding a random UUID.
            reply.put("signedRequest", s.base + "/s3/files/" + uuid + "?X-Amz-Signature=" + UUID.randomUUID());
            reply.put("fileType", file.path("type").asText());
            reply.put("fileUuid", uuid);
            reply.putObject("file").put("id", file.path("id").asInt());
            reply.putObject("source").put("id", file.path("source_id").asInt());
            return reply;
        });
        s.route("PUT", "/s3/files/([^/]+)", r -> {
            ObjectNode file = s.find("files", "uuid", r.group(1));
            // Real S3 rejects a presigned PUT whose signature does not match or has expired, while
            // this stub takes any X-Amz-Signature value and only needs the parameter to be present
            // and the uuid to belong to a file made by the POST route above.
            if (file == null || r.param("X-Amz-Signature") == null) {
                return new CampusServers.Raw(403, "application/xml", "<Error><Code>AccessDenied</Code></Error>");
            }
            file.put("data", Base64.getEncoder().encodeToString(r.body));
            return new CampusServers.Raw(200, "text/plain", "");
        });
        s.route("PUT", "/content/files-api/files/(\\d+)/sources/(\\d+)/uploaded", r -> {
            r.user();
            ObjectNode file = s.find("files", "id", r.group(1));
            if (file == null || !file.has("data") || !file.path("source_id").asText().equals(r.group(2))) {
                return new CampusServers.Raw(404, "text/plain", "no upload");
            }
            file.put("uploaded", true);
            return new CampusServers.Raw(200, "text/plain", "OK");
        });
        s.route("GET", "/content/files-api/files/([^/]+)/metadata", r -> {
            r.user();
            ObjectNode file = s.find("files", "uuid", r.group(1));
            if (file == null || !file.path("uploaded").asBoolean()) {
                return CourseworkArea.notFound();
            }
            // The name without its extension: the app joins name and the source's extension.
            String name = file.path("name").asText();
            ObjectNode reply = CampusServers.JSON.createObjectNode().put("name", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            reply.putArray("sources").addObject().put("label", "original")
                    .put("extension", name.substring(name.lastIndexOf('.') + 1)).put("width", file.path("width").asInt())
                    .put("height", file.path("height").asInt());
            return reply;
        });
        s.route("GET", "/content/files-api/files/([^/]+)", r -> {
            ObjectNode file = s.find("files", "uuid", r.group(1));
            if (file == null || !file.path("uploaded").asBoolean()) {
                return new CampusServers.Raw(404, "text/plain", "no file " + r.group(1));
            }
            return new CampusServers.Raw(200, file.path("type").asText(), Base64.getDecoder().decode(file.path("data").asText()))
                    .header("Content-Disposition", "attachment; filename=\"" + file.path("name").asText() + "\"");
        });
    }

    /** The answers the user gave in a form in a course, keyed by question id, or null. */
    private static JsonNode formAnswers(CampusServers s, String formId, String courseId, int userId) {
        for (JsonNode given : s.list("input_form_answers")) {
            if (given.path("form").asText().equals(formId) && given.path("courseid").asText().equals(courseId)
                    && given.path("userid").asInt() == userId) {
                return given.path("answers");
            }
        }
        return null;
    }

    private static JsonNode element(CampusServers s, String segmentId, String elementId) {
        ObjectNode segment = s.find("segments", "id", segmentId);
        if (segment != null) {
            for (JsonNode element : segment.path("elements")) {
                if (element.path("id").asText().equals(elementId)) {
                    return element;
                }
            }
        }
        return null;
    }

    /** A new submission of the user for the element of the segment, viewed. */
    private static ObjectNode submission(CampusServers s, String segmentId, int elementId, ObjectNode user) {
        ArrayNode all = s.list("segment_submissions");
        ObjectNode submission = all.addObject().put("id", all.size()).put("segment_id", Integer.parseInt(segmentId))
                .put("element_id", elementId).put("attempts", 0).put("viewed", 1).put("completed", 0).put("correct", 0)
                .put("uuid", UUID.randomUUID().toString()).put("user_uuid", uuid(user)).put("created_at", now());
        submission.putArray("answer_submissions");
        return submission;
    }

    /**
     * Records an answer: each answer counts an attempt and is graded against the element's options; a graded element
     * (choice 9, matching 10, short answer 11) completes when right or when its attempts are used up, any other
     * element once answered. `{}` only completes.
     */
    private static void answer(JsonNode element, ObjectNode submission, JsonNode sent) {
        if (!sent.has("answers") && !sent.has("answer")) {
            submission.put("completed", 1);
            return;
        }
        int type = element.path("type_id").asInt();
        submission.put("attempts", submission.path("attempts").asInt() + Math.max(1, sent.path("additional_attempts").asInt()));
        ArrayNode given = submission.putArray("answer_submissions");
        boolean correct = true;
        if (sent.has("answer")) {
            submission.put("value", sent.path("answer").asText());
        } else {
            submission.remove("value");
            for (JsonNode answer : sent.path("answers")) {
                JsonNode option = null;
                for (JsonNode candidate : element.path("answer_options")) {
                    if (candidate.path("id").asText().equals(answer.path("answer_option_id").asText())) {
                        option = candidate;
                    }
                }
                boolean right = option != null && right(type, option, answer.path("value").asText());
                correct &= right;
                ObjectNode item = given.addObject().put("answer_option_id", answer.path("answer_option_id").asInt())
                        .put("correct", right ? 1 : 0);
                if (answer.hasNonNull("value")) {
                    item.put("value", answer.path("value").asText());
                }
            }
            correct &= given.size() > 0;
        }
        submission.put("correct", correct ? 1 : 0);
        boolean graded = type == 9 || type == 10 || type == 11;
        int allowed = element.path("num_attempts").asInt();
        if (!graded || correct || (allowed > 0 && submission.path("attempts").asInt() >= allowed)) {
            submission.put("completed", 1);
        }
        submission.put("created_at", now());
    }

    private static boolean right(int type, JsonNode option, String value) {
        if (type == 9) {
            return option.path("correct").asInt() == 1;
        }
        if (type == 10) {
            return option.path("response").asText().equals(value);
        }
        for (String key : option.path("response").asText().split(",")) {
            if (key.trim().equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The content services know a user by a uuid. */
    static String uuid(JsonNode user) {
        return user.path("uuid").asText("user-" + user.path("id").asInt());
    }

    private static String type(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
