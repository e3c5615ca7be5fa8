// Part of the campus servers stand-in: the user's courses and what a course section shows (activity report, grades,
// files, syllabus, live sessions, roster), the academic product's gradebook (ap/api/v1) with its submission files,
// and the Adobe Connect server that live sessions are joined on (its XML API login and the meeting rooms' pages).
// Live session times are given as "minutes_from_now" in the seed.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLConnection;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Answers the app's course requests from the seeded JSON lists on the shared CampusServers
 * instance: the user's courses, the activity report, grades, section files, syllabus, live
 * sessions and roster, then the gradebook's JSON:API documents with their submission files, and
 * the Adobe Connect login and meeting-room pages. Each handler first checks membership through
 * courseMember, sectionMember or ownOrTaught, which throw a Failure before any reply is built.
 * Live session start times are worked out from the current clock on every request, and dates are
 * shown in the session's time zone, falling back to UTC. Session ids made by the Connect login are
 * kept in a set that only the room route reads. The room route's path pattern is built once, from
 * the live sessions and scheduled meetings present when register runs.
 */
final class CourseArea {
    private static final String AP_ITEMS = "ap_grade_items";
    private static final String AP_RESPONSES = "ap_grade_item_responses";
    private static final String AP_SUBMISSIONS = "moodle_assignment_submissions";
    private static final String AP_CATEGORIES = "ap_grade_categories";
    private static final String AP_CALCULATIONS = "grade_book_common_grades_grade_calculations";

    private CourseArea() {
    }

    static void register(CampusServers s) {
        // The user's courses of a category ("active", "archive" or "all"), each with the sections the user is in.
        s.lms("twotor_course_get_mycourses", r -> {
            int userId = r.user().path("id").asInt();
            String category = r.param("category");
            List<ObjectNode> courses = new ArrayList<>();
            for (JsonNode course : s.list("courses")) {
                if (category != null && !"all".equals(category) && !category.equals(course.path("category").asText())) {
                    continue;
                }
                ArrayNode groups = CampusServers.JSON.createArrayNode();
                for (JsonNode group : course.path("groups")) {
                    if (WallArea.contains(group.path("members"), userId)) {
                        ObjectNode item = groups.addObject().put("id", group.path("id").asInt())
                                .put("name", group.path("name").asText());
                        ArrayNode instructors = item.putArray("instructors");
                        for (JsonNode id : group.path("instructors")) {
                            ObjectNode teacher = s.user(id.asInt());
                            instructors.addObject().put("id", id.asInt())
                                    .put("firstname", teacher.path("firstname").asText())
                                    .put("lastname", teacher.path("lastname").asText());
                        }
                    }
                }
                if (groups.size() == 0) {
                    continue;
                }
                ObjectNode item = CampusServers.JSON.createObjectNode();
                for (String field : new String[] {"id", "fullname", "shortname", "has_syllabus", "useAcademicProduct",
                        "completionEnabled"}) {
                    item.set(field, course.get(field));
                }
                if (r.intParam("getgroups", 0) == 1) {
                    item.set("groups", groups);
                }
                courses.add(item);
            }
            return courses;
        });

        // The activity report: the course's units (the coursework) with the modules the user has viewed, and when.
        s.lms("twotor_course_get_activity", r -> {
            int userId = courseMember(s, r);
            int courseId = r.intParam("courseid", 0);
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US).withZone(zone(s));
            List<ObjectNode> sections = new ArrayList<>();
            for (JsonNode unit : s.list("coursework")) {
                if (unit.path("courseid").asInt() != courseId) {
                    continue;
                }
                ObjectNode section = CampusServers.JSON.createObjectNode().put("sectionid", unit.path("sectionid").asInt())
                        .put("name", unit.path("name").asText());
                ArrayNode modules = section.putArray("modules");
                for (JsonNode stored : unit.path("modules")) {
                    if ("label".equals(stored.path("moduletype").asText())) {
                        continue;
                    }
                    long viewed = Long.MAX_VALUE;
                    for (JsonNode view : s.list("coursework_views")) {
                        if (view.path("userid").asInt() == userId && view.path("moduleid").asInt() == stored.path("moduleid").asInt()) {
                            viewed = Math.min(viewed, view.path("time").asLong());
                        }
                    }
                    ObjectNode module = modules.addObject().put("moduleid", stored.path("moduleid").asInt())
                            .put("moduletype", stored.path("moduletype").asText())
                            .put("instancename", stored.path("instancename").asText())
                            .put("sectionid", unit.path("sectionid").asInt())
                            .put("activity", viewed == Long.MAX_VALUE ? "Not viewed" : "Viewed");
                    if (viewed != Long.MAX_VALUE) {
                        module.put("viewed", format.format(Instant.ofEpochSecond(viewed)));
                    }
                }
                sections.add(section);
            }
            return sections;
        });

        // The user's grades in a course ("-" where not graded yet).
        s.lms("twotor_course_get_mygrades", r -> {
            int userId = courseMember(s, r);
            List<ObjectNode> grades = new ArrayList<>();
            for (JsonNode stored : s.list("course_grades")) {
                if (stored.path("course").asInt() != r.intParam("courseid", 0) || stored.path("user").asInt() != userId) {
                    continue;
                }
                ObjectNode grade = CampusServers.JSON.createObjectNode();
                for (String field : new String[] {"moduleid", "moduletype", "sectionnum", "instancename"}) {
                    grade.set(field, stored.get(field));
                }
                grade.put("instanceid", stored.path("moduleid").asInt());
                boolean graded = stored.hasNonNull("grade");
                grade.put("grade", graded ? stored.path("grade").asText() : "-");
                grade.put("rawgrade", graded ? stored.path("rawgrade").asText() : "-");
                if (graded) {
                    double max = stored.path("grademax").asDouble(100);
                    grade.put("grade_percentage", String.format(Locale.US, "%.2f %%", stored.path("grade").asDouble()));
                    grade.put("rawgrade_percentage",
                            String.format(Locale.US, "%.2f %%", stored.path("rawgrade").asDouble() * 100 / max));
                }
                putDate(s, grade, "due", stored.path("due"));
                putDate(s, grade, "date_submitted", stored.path("submitted"));
                putDate(s, grade, "date_graded", stored.path("graded"));
                grades.add(grade);
            }
            return grades;
        });

        // The files of a course section; each is downloaded from its url (pluginfile.php, with the coursework's files)
        // with the session cookie.
        s.lms("twotor_course_get_files", r -> {
            int groupId = r.intParam("groupid", 0);
            sectionMember(s, r.user(), r.intParam("courseid", 0), groupId);
            List<ObjectNode> files = new ArrayList<>();
            for (JsonNode file : s.list("course_files")) {
                if (file.path("course").asInt() == r.intParam("courseid", 0) && file.path("group").asInt() == groupId) {
                    files.add(CampusServers.JSON.createObjectNode().put("filename", file.path("filename").asText())
                            .put("url", s.base + "/pluginfile.php/" + file.path("path").asText())
                            .put("time_created", file.path("time_created").asText()));
                }
            }
            return files;
        });
        // The course's syllabus page (no "syllabus" when the course has none).
        s.lms("twotor_course_get_syllabus", r -> {
            courseMember(s, r);
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ObjectNode stored = s.find("syllabi", "course", String.valueOf(r.intParam("courseid", 0)));
            if (stored != null) {
                ObjectNode syllabus = reply.putArray("syllabus").addObject();
                for (String field : new String[] {"moduleid", "moduletype", "instancename"}) {
                    syllabus.set(field, stored.get(field));
                }
                syllabus.put("instanceid", stored.path("moduleid").asInt());
                syllabus.put("content", s.withBase(stored.path("content").asText()));
                syllabus.put("intro", "");
            }
            return reply;
        });

        // Live sessions and recordings of a course section (courseid 0: of a social group); recording_flag 1 asks
        // for the recordings only. timeserver is the server's clock, which decides when the app offers to join.
        s.lms("twotor_course_get_livesessions", r -> {
            ObjectNode user = r.user();
            int courseId = r.intParam("courseid", 0);
            int groupId = r.intParam("groupid", 0);
            if (courseId > 0) {
                sectionMember(s, user, courseId, groupId);
            }
            boolean recordings = r.intParam("recording_flag", 0) == 1;
            long now = Instant.now().getEpochSecond();
            ZoneId zone = zone(s);
            List<ObjectNode> sessions = new ArrayList<>();
            for (JsonNode stored : s.list("live_sessions")) {
                boolean here = courseId > 0
                        ? stored.path("course").asInt() == courseId && stored.path("section").asInt() == groupId
                        : stored.path("group").asInt() == groupId;
                if (!here || (recordings && !"recording".equals(stored.path("eventtype").asText()))) {
                    continue;
                }
                long start = now + stored.path("minutes_from_now").asLong() * 60;
                long duration = stored.path("duration").asLong();
                ObjectNode host = s.user(stored.path("host").asInt());
                DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE, MMM d, h:mm a", Locale.US);
                DateTimeFormatter hour = DateTimeFormatter.ofPattern("h:mm a z", Locale.US);
                sessions.add(CampusServers.JSON.createObjectNode().put("name", stored.path("name").asText())
                        .put("eventtype", stored.path("eventtype").asText())
                        .put("timestart", start).put("timeduration", duration).put("timeserver", now)
                        .put("timeperiodformatted", Instant.ofEpochSecond(start).atZone(zone).format(day) + " - "
                                + Instant.ofEpochSecond(start + duration).atZone(zone).format(hour))
                        .put("ufirstname", host.path("firstname").asText())
                        .put("upicture", host.path("picture").asText())
                        .put("userThumbnail", s.withBase(host.path("picture_thumbnail_url").asText()))
                        .put("actionlink", stored.path("actionlink").asText()));
            }
            sessions.sort((a, b) -> Long.compare(a.path("timestart").asLong(), b.path("timestart").asLong()));
            return sessions;
        });

        // The members of a course section, by last name; instructors have the teacher role.
        s.route("GET", "/api/courses/(\\d+)/sections/(\\d+)/roster", r -> {
            JsonNode section = sectionMember(s, r.user(), Integer.parseInt(r.group(1)), Integer.parseInt(r.group(2)));
            List<ObjectNode> roster = new ArrayList<>();
            for (JsonNode id : section.path("members")) {
                ObjectNode member = s.user(id.asInt());
                roster.add(CampusServers.JSON.createObjectNode().put("id", id.asInt())
                        .put("first_name", member.path("firstname").asText())
                        .put("last_name", member.path("lastname").asText())
                        .put("role", WallArea.contains(section.path("instructors"), id.asInt()) ? "teacher" : "student")
                        .put("email", member.path("email").asText())
                        .put("city", member.path("profile").path("city").asText())
                        .put("state", member.path("profile").path("state").asText())
                        .put("thumbnail_image_url", s.withBase(member.path("picture_thumbnail_url").asText())));
            }
            roster.sort((a, b) -> a.path("last_name").asText().compareTo(b.path("last_name").asText()));
            return roster;
        });

        registerGradebook(s);
        registerAdobeConnect(s);
    }

    // ---- the academic product's gradebook, JSON:API documents ----

    private static void registerGradebook(CampusServers s) {
        // A student's gradebook in a course section: one row an item, pointing at the item, the student's published
        // response, submission, the item's category and its share of the score to date.
        s.route("GET", "/ap/api/v1/common/courses/(\\d+)/sections/(\\d+)/students/(\\d+)/grades", r -> {
            int courseId = Integer.parseInt(r.group(1));
            int studentId = Integer.parseInt(r.group(3));
            JsonNode section = sectionMember(s, r.user(), courseId, Integer.parseInt(r.group(2)));
            if (!WallArea.contains(section.path("members"), studentId)) {
                throw new CampusServers.Failure("student_not_in_section");
            }
            ownOrTaught(s, r.user(), studentId, courseId);
            double gradedWeight = 0;
            for (JsonNode item : s.list("ap_grade_items")) {
                if (item.path("course").asInt() == courseId && scored(s, item, studentId) != null) {
                    gradedWeight += item.path("percent_of_course").asDouble();
                }
            }
            ObjectNode document = CampusServers.JSON.createObjectNode();
            ArrayNode data = document.putArray("data");
            ArrayNode included = document.putArray("included");
            Set<String> categories = new HashSet<>();
            for (JsonNode item : s.list("ap_grade_items")) {
                if (item.path("course").asInt() != courseId) {
                    continue;
                }
                String id = item.path("id").asText();
                ObjectNode row = data.addObject().put("id", id + "-" + studentId).put("type", "grade_rows");
                ObjectNode relationships = row.putObject("relationships");
                relate(relationships, "ap_grade_item", id, AP_ITEMS);
                included.add(apItem(item));
                JsonNode response = scored(s, item, studentId);
                if (response != null) {
                    relate(relationships, "ap_grade_item_response", response.path("id").asText(), AP_RESPONSES);
                    included.add(apResponse(response));
                }
                JsonNode submission = submission(s, id, studentId);
                if (submission != null) {
                    relate(relationships, "assignment_submission", submission.path("id").asText(), AP_SUBMISSIONS);
                    included.add(apSubmission(submission));
                }
                ObjectNode category = s.find("ap_grade_categories", "id", item.path("category").asText());
                if (category != null) {
                    relate(relationships, "ap_grade_category", category.path("id").asText(), AP_CATEGORIES);
                    if (categories.add(category.path("id").asText())) {
                        ObjectNode attributes = resource(included, category.path("id").asText(), AP_CATEGORIES);
                        for (String field : new String[] {"name", "weight", "aggregation_type", "drop_lowest",
                                "keep_highest"}) {
                            attributes.set(field, category.get(field));
                        }
                    }
                }
                relate(relationships, "grade_calculation", id + "-" + studentId, AP_CALCULATIONS);
                ObjectNode calculation = resource(included, id + "-" + studentId, AP_CALCULATIONS);
                calculation.put("included_in_calculation", response != null);
                calculation.put("percent_to_date", response == null ? 0
                        : item.path("percent_of_course").asDouble() * 100 / gradedWeight);
                calculation.put("dropped", false);
            }
            return document;
        });

        // One item as its student sees it: the submission and feedback (aio), the feedback (response), the
        // submitted files with their similarity report (submission_files) or the attended live session.
        s.route("GET", "/ap/api/v1/faculty/grade_items/([^/]+)/students/(\\d+)/focus/(aio|response|submission_files|live_session)", r -> {
            ObjectNode item = s.find("ap_grade_items", "id", r.group(1));
            if (item == null) {
                return new CampusServers.Raw(404, "application/json", "{\"errors\":[{\"title\":\"Not found\"}]}");
            }
            int studentId = Integer.parseInt(r.group(2));
            ownOrTaught(s, r.user(), studentId, item.path("course").asInt());
            ObjectNode document = CampusServers.JSON.createObjectNode();
            ArrayNode included = document.putArray("included");
            JsonNode submission = submission(s, item.path("id").asText(), studentId);
            switch (r.group(3)) {
                case "aio":
                    document.putObject("data").put("id", item.path("id").asText()).put("type", AP_ITEMS);
                    if (submission != null) {
                        included.add(apSubmission(submission));
                    }
                    for (JsonNode response : responses(s, item, studentId)) {
                        included.add(apResponse(response));
                    }
                    break;
                case "response":
                    document.putObject("data").put("id", item.path("id").asText()).put("type", AP_ITEMS);
                    for (JsonNode response : responses(s, item, studentId)) {
                        included.add(apResponse(response));
                    }
                    break;
                case "submission_files":
                    ArrayNode data = document.putArray("data");
                    for (JsonNode file : s.list("ap_submission_files")) {
                        if (submission == null || !file.path("submission").asText().equals(submission.path("id").asText())) {
                            continue;
                        }
                        String id = file.path("id").asText();
                        ObjectNode row = data.addObject().put("id", id).put("type", "submission_files");
                        row.putObject("attributes").put("notification_count", file.path("notification_count").asInt());
                        relate(row.putObject("relationships"), "file", id, "moodle_files");
                        relate((ObjectNode) row.get("relationships"), "tii_file", id, "moodle_tii_files");
                        resource(included, id, "moodle_files").put("filename", file.path("filename").asText())
                                .put("timemodified", file.path("timemodified").asLong())
                                .put("assignment_submission_id", submission.path("id").asInt())
                                .put("api_download_url", "ap/api/v1/faculty/submission_files/" + id + "/download_url");
                        resource(included, id, "moodle_tii_files").put("similarityscore", file.path("similarityscore").asInt())
                                .put("statuscode", file.path("statuscode").asText());
                    }
                    break;
                default:
                    JsonNode attended = scored(s, item, studentId);
                    ObjectNode attendance = document.putObject("data").put("id", item.path("id").asText() + "-" + studentId)
                            .put("type", "live_session_attendances").putObject("attributes");
                    attendance.put("time_attended", attended == null ? null : attended.path("time_attended").asText(null));
                    resource(included, item.path("id").asText(), "live_sessions").put("time_start",
                            LocalDateTime.parse(item.path("time_start").asText()).toEpochSecond(ZoneOffset.UTC));
                    break;
            }
            return document;
        });

        // A submitted file: first its download URL, then the file itself.
        s.route("GET", "/ap/api/v1/faculty/submission_files/([^/]+)/download_url", r -> {
            ObjectNode file = submissionFile(s, r, r.group(1));
            return CampusServers.JSON.createObjectNode().put("fileUrl",
                    s.base + "/ap/files/" + file.path("id").asText() + "/" + file.path("filename").asText());
        });
        s.route("GET", "/ap/files/([^/]+)/[^/]+", r -> {
            ObjectNode file = submissionFile(s, r, r.group(1));
            return download(file.path("filename").asText(), file.path("content").asText());
        });
    }

    private static ObjectNode submissionFile(CampusServers s, CampusServers.Request r, String id) throws Exception {
        ObjectNode file = s.find("ap_submission_files", "id", id);
        ObjectNode submission = file == null ? null : s.find("ap_submissions", "id", file.path("submission").asText());
        if (submission == null) {
            throw new CampusServers.Failure("no_such_file");
        }
        ownOrTaught(s, r.user(), submission.path("student").asInt(),
                s.find("ap_grade_items", "id", submission.path("item").asText()).path("course").asInt());
        return file;
    }

    /** The student's published responses to an item: their own and their group's. */
    private static List<JsonNode> responses(CampusServers s, JsonNode item, int studentId) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode response : s.list("ap_grade_responses")) {
            if (response.path("item").asText().equals(item.path("id").asText())
                    && response.path("student").asInt() == studentId && response.path("published").asBoolean()) {
                found.add(response);
            }
        }
        return found;
    }

    /** The published response that holds the student's score for an item, or null while not graded. */
    private static JsonNode scored(CampusServers s, JsonNode item, int studentId) {
        for (JsonNode response : responses(s, item, studentId)) {
            if (response.hasNonNull("score")) {
                return response;
            }
        }
        return null;
    }

    private static JsonNode submission(CampusServers s, String itemId, int studentId) {
        for (JsonNode submission : s.list("ap_submissions")) {
            if (submission.path("item").asText().equals(itemId) && submission.path("student").asInt() == studentId) {
                return submission;
            }
        }
        return null;
    }

    private static ObjectNode apItem(JsonNode item) {
        ObjectNode resource = CampusServers.JSON.createObjectNode().put("id", item.path("id").asText()).put("type", AP_ITEMS);
        ObjectNode attributes = resource.putObject("attributes");
        for (String field : new String[] {"name", "item_type", "course_module_name", "full_credit_score",
                "percent_of_course", "group_gradable"}) {
            attributes.set(field, item.get(field));
        }
        attributes.put("credit_no_credit", item.path("credit_no_credit").asBoolean());
        attributes.put("weight", item.path("percent_of_course").asDouble());
        return resource;
    }

    private static ObjectNode apResponse(JsonNode response) {
        ObjectNode resource = CampusServers.JSON.createObjectNode().put("id", response.path("id").asText())
                .put("type", AP_RESPONSES);
        ObjectNode attributes = resource.putObject("attributes");
        attributes.set("score", response.get("score"));
        attributes.put("feedback", response.path("feedback").asText(""));
        attributes.put("published", response.path("published").asBoolean());
        attributes.put("published_updated_at", response.path("published_updated_at").asText(null));
        attributes.put("group_response", response.path("group_response").asBoolean());
        return resource;
    }

    private static ObjectNode apSubmission(JsonNode submission) {
        ObjectNode resource = CampusServers.JSON.createObjectNode().put("id", submission.path("id").asText())
                .put("type", AP_SUBMISSIONS);
        ObjectNode attributes = resource.putObject("attributes");
        for (String field : new String[] {"assignment_id", "student_text", "submission_state", "timemodified"}) {
            attributes.set(field, submission.get(field));
        }
        attributes.put("teacher_text", submission.path("teacher_text").asText(""));
        return resource;
    }

    private static void relate(ObjectNode relationships, String name, String id, String type) {
        relationships.putObject(name).putObject("data").put("id", id).put("type", type);
    }

    /** Adds {id, type, attributes} to the included list and returns its attributes. */
    private static ObjectNode resource(ArrayNode included, String id, String type) {
        return included.addObject().put("id", id).put("type", type).putObject("attributes");
    }

    // ---- Adobe Connect ----

    private static void registerAdobeConnect(CampusServers s) {
        Set<String> sessions = new HashSet<>();
        // XML API login of the program's Adobe Connect account; the session cookie opens the meeting rooms.
        s.route("GET", "/acp/api/xml", r -> {
            JsonNode account = s.state.path("session");
            if (!"login".equals(r.param("action"))) {
                return new CampusServers.Raw(200, "text/xml", status("invalid"));
            }
            if (!account.path("acp_username").asText().equals(r.param("login"))
                    || !account.path("acp_password").asText().equals(r.param("password"))
                    || !account.path("acp_account_id").asText().equals(r.param("account-id"))) {
                return new CampusServers.Raw(200, "text/xml", status("no-data"));
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
            return new CampusServers.Raw(200, "text/xml", status("ok"))
                    .header("Set-Cookie", "BREEZESESSION=" + session + "; Path=/");
        });

        // The meeting rooms' pages (the rooms are the live sessions' and scheduled meetings' paths); for a signed-in
        // session a page holds the launch parameters that the Connect app opens.
        StringBuilder rooms = new StringBuilder();
        for (JsonNode session : s.list("live_sessions")) {
            rooms.append(rooms.length() > 0 ? "|" : "").append(Pattern.quote(session.path("actionlink").asText()));
        }
        for (JsonNode meeting : s.list("schedule_meetings")) {
            rooms.append(rooms.length() > 0 ? "|" : "").append(Pattern.quote(meeting.path("meeting_url").asText()));
        }
        s.route("GET", "/(" + rooms + ")", r -> {
            String room = r.group(1);
            String session = r.cookie("BREEZESESSION");
            if (session == null || !sessions.contains(session)) {
                return new CampusServers.Raw(200, "text/html", "<html><body><form action=\"/system/login\">"
                        + "Sign in to enter the meeting room</form></body></html>");
            }
            String url = "https://" + r.header("Host") + "/" + room + "?session=" + session + "&launcher=false";
            return new CampusServers.Raw(200, "text/html", "<html><head><title>" + room + "</title></head><body>"
                    + "<script type=\"text/javascript\">var launch = 'swfUrl=" + url + "';</script></body></html>");
        });
    }

    private static String status(String code) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><results><status code=\"" + code + "\"/></results>";
    }

    // ---- membership and formats ----

    /** The signed-in user's id, when the user is in a section of the course given as courseid. */
    private static int courseMember(CampusServers s, CampusServers.Request r) throws CampusServers.Failure {
        int userId = r.user().path("id").asInt();
        ObjectNode course = s.find("courses", "id", String.valueOf(r.intParam("courseid", 0)));
        if (course != null) {
            for (JsonNode group : course.path("groups")) {
                if (WallArea.contains(group.path("members"), userId)) {
                    return userId;
                }
            }
        }
        throw new CampusServers.Failure("not_enrolled");
    }

    /** The course section, when the user is one of its members. */
    private static JsonNode sectionMember(CampusServers s, ObjectNode user, int courseId, int groupId)
            throws CampusServers.Failure {
        ObjectNode course = s.find("courses", "id", String.valueOf(courseId));
        if (course != null) {
            for (JsonNode group : course.path("groups")) {
                if (group.path("id").asInt() == groupId && WallArea.contains(group.path("members"), user.path("id").asInt())) {
                    return group;
                }
            }
        }
        throw new CampusServers.Failure("not_enrolled");
    }

    /** A student's grades are theirs to see, and their instructors'. */
    private static void ownOrTaught(CampusServers s, ObjectNode viewer, int studentId, int courseId)
            throws CampusServers.Failure {
        int viewerId = viewer.path("id").asInt();
        if (viewerId == studentId) {
            return;
        }
        ObjectNode course = s.find("courses", "id", String.valueOf(courseId));
        if (course != null) {
            for (JsonNode group : course.path("groups")) {
                if (WallArea.contains(group.path("instructors"), viewerId)
                        && WallArea.contains(group.path("members"), studentId)) {
                    return;
                }
            }
        }
        throw new CampusServers.Failure("not_allowed");
    }

    /** Sets name_formatted and name_timestamp from a seed time (yyyy-MM-ddTHH:mm:ss in the session's zone). */
    private static void putDate(CampusServers s, ObjectNode target, String name, JsonNode time) {
        if (time.isTextual()) {
            Instant instant = LocalDateTime.parse(time.asText()).atZone(zone(s)).toInstant();
            target.put(name + "_formatted", instant.atZone(zone(s))
                    .format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy, h:mm a", Locale.US)));
            target.put(name + "_timestamp", String.valueOf(instant.getEpochSecond()));
        }
    }

    private static ZoneId zone(CampusServers s) {
        return ZoneId.of(s.state.path("session").path("timezone_name").asText("UTC"));
    }

    private static CampusServers.Raw download(String filename, String content) {
        String type = URLConnection.guessContentTypeFromName(filename);
        return new CampusServers.Raw(200, type == null ? "application/octet-stream" : type, content)
                .header("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    }
}
