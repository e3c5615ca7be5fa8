// Part of the campus servers stand-in: the schedule's meetings (api/meetings by time range, their participants), the
// academic platform's current user and JWT, and the agora meetings service with its Zoom launch redirect and the
// launch page that holds the zoomus:// link.
// Seed times are dated from the week the stand-in runs in: "week" (0 this week, 1 next, -1 last), "weekday"
// (0 Sunday .. 6 Saturday) and "time" (HH:mm), all in UTC with weeks starting on Sunday; or "minutes_from_now".
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MeetingsArea {
    private MeetingsArea() {
    }

    static void register(CampusServers s) {
        // JWT of the meetings service -> user id; launch token -> zoomus:// link.
        Map<String, Integer> tokens = new HashMap<>();
        Map<String, String> launches = new HashMap<>();

        // The user's meeting occurrences starting in [since_ts, until_ts), given as UTC "yyyy-MM-dd+HH:mm" with a raw '+'.
        s.route("GET", "/api/meetings", r -> {
            ObjectNode user = r.user();
            Instant since = rawTime(r, "since_ts");
            Instant until = rawTime(r, "until_ts");
            if (since == null || until == null) {
                return new CampusServers.Raw(400, "application/json", "{\"error\":\"since_ts and until_ts are required\"}");
            }
            List<String> fields = Arrays.asList(String.valueOf(r.param("addl_fields")).split(","));
            ZoneId zone = ZoneId.of(s.state.path("session").path("timezone_name").asText("UTC"));
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode meeting : s.list("schedule_meetings")) {
                if (!invited(s, meeting, user.path("id").asInt())) {
                    continue;
                }
                ObjectNode host = s.user(meeting.path("host").asInt());
                for (JsonNode occurrence : meeting.path("occurrences")) {
                    Instant start = start(occurrence);
                    if (start.isBefore(since) || !start.isBefore(until)) {
                        continue;
                    }
                    ObjectNode item = CampusServers.JSON.createObjectNode();
                    item.put("id", occurrence.path("id").asInt());
                    item.put("live_session_id", meeting.path("id").asInt());
                    item.put("name", meeting.path("name").asText());
                    item.put("type", meeting.path("type").asText());
                    item.put("start_datetime", start.atZone(zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                    item.put("duration", meeting.path("duration").asInt());
                    item.put("host_id", host.path("id").asInt());
                    item.put("host", fullName(host));
                    if (fields.contains("host_picture_entry_id")) {
                        item.put("host_picture_entry_id", host.path("picture").asText());
                    }
                    if (fields.contains("host_picture_thumbnail_url")) {
                        item.put("host_picture_thumbnail_url", s.withBase(host.path("picture_thumbnail_url").asText()));
                    }
                    item.put("meeting_url", meeting.path("meeting_url").asText());
                    JsonNode course = course(s, meeting.path("course").asInt());
                    item.put("course_name", course.path("fullname").asText(""));
                    item.put("section_name", section(course, meeting.path("section").asInt()).path("name").asText(""));
                    found.add(item);
                }
            }
            found.sort((a, b) -> OffsetDateTime.parse(a.path("start_datetime").asText())
                    .compareTo(OffsetDateTime.parse(b.path("start_datetime").asText())));
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            reply.putObject("meetings").putArray("occurrences").addAll(found);
            return reply;
        });

        // The invitees of a live session: its section with the members, then the users invited one by one.
        s.route("GET", "/api/meetings/(\\d+)/participants", r -> {
            ObjectNode user = r.user();
            JsonNode meeting = s.find("schedule_meetings", "id", r.group(1));
            if (meeting == null || !invited(s, meeting, user.path("id").asInt())) {
                return new CampusServers.Raw(404, "application/json", "{\"error\":\"no such meeting\"}");
            }
            ArrayNode invitees = CampusServers.JSON.createArrayNode();
            JsonNode course = course(s, meeting.path("course").asInt());
            JsonNode section = section(course, meeting.path("section").asInt());
            if (!section.isMissingNode()) {
                ObjectNode invitee = invitees.addObject();
                invitee.put("invitee_id", section.path("id").asInt());
                invitee.put("invitee_type", "section");
                invitee.put("name", course.path("shortname").asText() + " " + section.path("name").asText());
                ArrayNode members = invitee.putArray("members");
                for (JsonNode id : section.path("members")) {
                    boolean instructor = WallArea.contains(section.path("instructors"), id.asInt());
                    members.add(member(s, s.user(id.asInt()), instructor ? "instructor" : "user"));
                }
            }
            for (JsonNode id : meeting.path("users")) {
                ObjectNode invitee = member(s, s.user(id.asInt()), "user");
                invitees.add(invitee);
            }
            return invitees;
        });

        // The academic platform's user: the tenant and the user's uuid.
        s.route("GET", "/ap/api/v1/common/current_user", r -> {
            ObjectNode user = r.user();
            ObjectNode data = CampusServers.JSON.createObjectNode();
            data.putObject("data").put("id", user.path("uuid").asText()).put("type", "users")
                    .putObject("attributes").put("tenantUuid", s.state.path("zoom_tenant").asText())
                    .put("uuid", user.path("uuid").asText());
            return data;
        });

        s.route("GET", "/ap/api/v1/common/jwt_token", r -> {
            ObjectNode user = r.user();
            // The token is 32 hex characters taken from a random UUID, with no dots, so it is not
            // a JWT made of a header, payload and signature. It works only as a key in tokens,
            // which agoraUser looks up from the jwt_token cookie.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.path("id").asInt());
            return CampusServers.JSON.createObjectNode().put("token", token);
        });

        // The user's upcoming meeting occurrences (not yet ended), soonest first, in pages (JSON:API).
        s.route("GET", "/agora/api/v1/tenants/([^/]+)/users/([^/]+)/meetings", r -> {
            ObjectNode user = agoraUser(s, r, tokens);
            if (user == null) {
                return new CampusServers.Raw(401, "application/json", "{\"errors\":[{\"status\":\"401\",\"title\":\"Unauthorized\"}]}");
            }
            List<ObjectNode> upcoming = upcoming(s, user.path("id").asInt());
            int page = r.intParam("page", 1);
            int perPage = r.intParam("per_page", 20);
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ArrayNode data = reply.putArray("data");
            ArrayNode included = reply.putArray("included");
            for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(upcoming.size(), page * perPage); i++) {
                ObjectNode occurrence = upcoming.get(i);
                ObjectNode item = data.addObject();
                item.put("id", occurrence.path("id").asText());
                item.put("type", "meetings");
                item.putObject("attributes").put("title", occurrence.path("title").asText())
                        .put("start_time", occurrence.path("start_time").asText())
                        .put("end_time", occurrence.path("end_time").asText());
                ObjectNode host = s.user(occurrence.path("host").asInt());
                item.putObject("relationships").putObject("host").putObject("data")
                        .put("id", host.path("uuid").asText()).put("type", "users");
                boolean listed = false;
                for (JsonNode other : included) {
                    listed |= other.path("id").asText().equals(host.path("uuid").asText());
                }
                if (!listed) {
                    included.addObject().put("id", host.path("uuid").asText()).put("type", "users")
                            .putObject("attributes").put("name", fullName(host));
                }
            }
            reply.putObject("meta").put("total", upcoming.size());
            return reply;
        });

        // Launch: a redirect to the meeting's page, which starts the meeting for its host and joins it for the others.
        s.route("GET", "/agora/api/v1/tenants/([^/]+)/users/([^/]+)/meetings/([^/]+)/launch", r -> {
            ObjectNode user = agoraUser(s, r, tokens);
            if (user == null) {
                return new CampusServers.Raw(401, "application/json", "{\"errors\":[{\"status\":\"401\",\"title\":\"Unauthorized\"}]}");
            }
            for (ObjectNode occurrence : upcoming(s, user.path("id").asInt())) {
                if (occurrence.path("id").asText().equals(r.group(3))) {
                    String launch = UUID.randomUUID().toString().replace("-", "");
                    // For the host, the zak value in the start link is the random launch token.
                    // Zoom's start links expect a ZAK issued for the host's Zoom account instead.
                    String link = occurrence.path("host").asInt() == user.path("id").asInt()
                            ? "zoomus://zoom.us/start?confno=" + occurrence.path("zoom_id").asText() + "&zak=" + launch
                            : "zoomus://zoom.us/join?confno=" + occurrence.path("zoom_id").asText()
                            + "&pwd=" + occurrence.path("password").asText() + "&uname=" + user.path("firstname").asText();
                    launches.put(launch, link);
                    return new CampusServers.Raw(302, "text/html", "")
                            .header("Location", s.base + "/zoom/launch/" + launch);
                }
            }
            return new CampusServers.Raw(404, "application/json", "{\"errors\":[{\"status\":\"404\",\"title\":\"Not Found\"}]}");
        });

        // The meeting page the launch leads to (Zoom's): it hands the meeting to the Zoom app through a zoomus:// link.
        s.route("GET", "/zoom/launch/([^/]+)", r -> {
            String link = launches.get(r.group(1));
            if (link == null) {
                return new CampusServers.Raw(404, "text/html", "<html><body>This meeting link is not valid.</body></html>");
            }
            return new CampusServers.Raw(200, "text/html", "<html><head><title>Launch Meeting - Zoom</title>\n"
                    + "<script>\nfunction launch() {\n  window.location.href = '" + link + "';\n}\n</script></head>\n"
                    + "<body onload=\"launch()\">\n<p>Click <a href=\"#\" onclick=\"launch()\">Launch Meeting</a>"
                    + " to open the Zoom app.</p>\n</body></html>");
        });
    }

    /** The user the JWT cookie names, if it is the tenant's user the path names. */
    private static ObjectNode agoraUser(CampusServers s, CampusServers.Request r, Map<String, Integer> tokens) {
        Integer id = tokens.get(String.valueOf(r.cookie("jwt_token")));
        ObjectNode user = id == null ? null : s.user(id);
        boolean same = user != null && user.path("uuid").asText().equals(r.group(2))
                && s.state.path("zoom_tenant").asText().equals(r.group(1));
        return same ? user : null;
    }

    /** The Zoom meeting occurrences the user is invited to that have not ended, soonest first. */
    private static List<ObjectNode> upcoming(CampusServers s, int userId) {
        List<ObjectNode> found = new ArrayList<>();
        Instant now = Instant.now();
        for (JsonNode meeting : s.list("zoom_meetings")) {
            if (!WallArea.contains(meeting.path("users"), userId)) {
                continue;
            }
            Instant first = start(meeting);
            for (int i = 0; i < Math.max(1, meeting.path("count").asInt()); i++) {
                Instant start = first.plus((long) i * meeting.path("repeat_days").asInt(), ChronoUnit.DAYS);
                Instant end = start.plus(meeting.path("minutes").asInt(), ChronoUnit.MINUTES);
                if (end.isAfter(now)) {
                    ObjectNode occurrence = meeting.deepCopy();
                    occurrence.put("id", meeting.path("id").asText() + "-" + (i + 1));
                    occurrence.put("start_time", DateTimeFormatter.ISO_INSTANT.format(start.truncatedTo(ChronoUnit.SECONDS)));
                    occurrence.put("end_time", DateTimeFormatter.ISO_INSTANT.format(end.truncatedTo(ChronoUnit.SECONDS)));
                    found.add(occurrence);
                }
            }
        }
        found.sort((a, b) -> a.path("start_time").asText().compareTo(b.path("start_time").asText()));
        return found;
    }

    /** The instant a seed item names: minutes from now, or a week, weekday and time of the current UTC week. */
    static Instant start(JsonNode item) {
        if (item.has("minutes_from_now")) {
            return Instant.now().truncatedTo(ChronoUnit.MINUTES).plus(item.path("minutes_from_now").asInt(), ChronoUnit.MINUTES);
        }
        ZonedDateTime sunday = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS)
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDateTime day = sunday.toLocalDateTime().plusDays(7L * item.path("week").asInt() + item.path("weekday").asInt());
        return day.with(LocalTime.parse(item.path("time").asText())).toInstant(ZoneOffset.UTC);
    }

    /** A time parameter as the raw query carries it: "yyyy-MM-dd+HH:mm" in UTC. */
    private static Instant rawTime(CampusServers.Request r, String name) {
        String query = r.exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return LocalDateTime.parse(pair.substring(name.length() + 1),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd+HH:mm")).toInstant(ZoneOffset.UTC);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Invited: the host, a member of the meeting's section, or a user invited by name. */
    private static boolean invited(CampusServers s, JsonNode meeting, int userId) {
        if (meeting.path("host").asInt() == userId || WallArea.contains(meeting.path("users"), userId)) {
            return true;
        }
        JsonNode section = section(course(s, meeting.path("course").asInt()), meeting.path("section").asInt());
        return WallArea.contains(section.path("members"), userId);
    }

    private static JsonNode course(CampusServers s, int id) {
        JsonNode course = s.find("courses", "id", String.valueOf(id));
        return course == null ? MissingNode.getInstance() : course;
    }

    private static JsonNode section(JsonNode course, int id) {
        for (JsonNode group : course.path("groups")) {
            if (group.path("id").asInt() == id) {
                return group;
            }
        }
        return MissingNode.getInstance();
    }

    private static ObjectNode member(CampusServers s, ObjectNode user, String type) {
        ObjectNode member = CampusServers.JSON.createObjectNode();
        member.put("invitee_id", user.path("id").asInt());
        member.put("invitee_type", type);
        member.put("name", fullName(user));
        member.put("picture_entry_id", user.path("picture").asText());
        member.put("highest_role", user.path("highest_role").asInt());
        member.put("picture_thumbnail_url", s.withBase(user.path("picture_thumbnail_url").asText()));
        return member;
    }

    private static String fullName(JsonNode user) {
        return user.path("firstname").asText() + " " + user.path("lastname").asText();
    }
}
