// Part of the campus servers stand-in: profiles (read and edit), contacts and contact requests, and the deletion of
// portfolio media (the media lists and uploads are MediaArea's). A user's profile fields live in users[].profile, the
// additional information as the LMS names its fields (personalinfoN, eduinfoN) under the labels of the seed's
// profile_fields, the availability in its network form (contact_availability_ng); contacts are {from, to, approved}.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ProfileArea {
    /** What twotor_user_post_profile_data stores in the profile, besides the additional information. */
    private static final String[] PROFILE_FIELDS = {"city", "state", "country", "gender", "contact_phone",
            "contact_aim", "contact_msn", "contact_yahoo", "contact_skype", "contact_gtalk", "contact_linkedin",
            "contact_twitter", "contact_url", "contact_email"};
    /** The additional information: the profile_fields list, the LMS field prefix. */
    private static final String[][] INFO = {{"personal_info", "personalinfo"}, {"educational_info", "eduinfo"}};

    private ProfileArea() {
    }

    static void register(CampusServers s) {
        s.lms("twotor_user_get_profile", r -> {
            ObjectNode viewer = r.user();
            ObjectNode target = r.params.containsKey("targetuserid")
                    ? s.user(r.intParam("targetuserid", 0)) : viewer;
            if (target == null) {
                throw new CampusServers.Failure("invalid_user");
            }
            return profile(s, viewer, target);
        });

        // Basic info sends names, city, state and country; the full edit adds the contact details, gender, picture,
        // the additional information and the availability. Only what is sent changes.
        s.lms("twotor_user_post_profile_data", r -> {
            ObjectNode user = r.user();
            ObjectNode profile = user.with("profile");
            for (String name : new String[] {"firstname", "lastname"}) {
                if (r.param(name) != null) {
                    user.put(name, r.param(name));
                }
            }
            for (String name : PROFILE_FIELDS) {
                if (r.param(name) != null) {
                    profile.put(name, r.param(name));
                }
            }
            for (Map.Entry<String, String> param : r.params.entrySet()) {
                if (param.getKey().matches("(personalinfo|eduinfo)\\d")) {
                    profile.put(param.getKey(), param.getValue());
                }
            }
            String picture = r.param("picture");
            if (picture != null && !picture.equals(user.path("picture").asText())) {
                // A new picture is a Kaltura entry: its thumbnail comes from the CDN, not the old picture's URL.
                user.put("picture", picture);
                user.remove("picture_thumbnail_url");
            }
            if (r.param("contact_availability") != null) {
                profile.set("contact_availability_ng", availability(s, profile,
                        CampusServers.JSON.readTree(r.param("contact_availability"))));
            }
            return CampusServers.JSON.createObjectNode();
        });

        s.lms("twotor_social_get_contacts", r -> {
            int viewer = r.user().path("id").asInt();
            int target = r.intParam("targetuserid", viewer);
            List<Integer> ids = new ArrayList<>();
            for (JsonNode contact : s.list("contacts")) {
                int from = contact.path("from").asInt();
                int to = contact.path("to").asInt();
                if (contact.path("approved").asBoolean() && (from == target || to == target)) {
                    ids.add(from == target ? to : from);
                }
            }
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ArrayNode contacts = reply.putArray("contacts");
            int offset = r.intParam("offset", 0);
            for (int i = offset; i < Math.min(ids.size(), offset + r.intParam("limit", 20)); i++) {
                contacts.add(member(s, viewer, s.user(ids.get(i))));
            }
            return reply;
        });

        // add asks the user for contact; confirm and ignore answer the user's own request.
        s.lms("twotor_social_post_contact_action", r -> {
            int viewer = r.user().path("id").asInt();
            int other = r.intParam("contactid", 0);
            if (other == viewer || s.user(other) == null) {
                throw new CampusServers.Failure("invalid_user");
            }
            ObjectNode link = link(s, viewer, other);
            boolean asked = link != null && !link.path("approved").asBoolean() && link.path("from").asInt() == other;
            String action = String.valueOf(r.param("action"));
            if (action.equals("add")) {
                if (link == null) {
                    s.list("contacts").addObject().put("from", viewer).put("to", other).put("approved", false);
                }
            } else if (action.equals("confirm") && asked) {
                link.put("approved", true);
            } else if (action.equals("ignore") && asked) {
                remove(s.list("contacts"), link);
            } else {
                throw new CampusServers.Failure("invalid_contact_action");
            }
            return CampusServers.JSON.createObjectNode();
        });

        // The portfolio's delete action (site path): the signed-in user's own media item by its context id.
        s.route("POST", "/local/kalturav3/klibrary/action\\.php", r -> {
            int viewer = r.user().path("id").asInt();
            ObjectNode media = s.find("media", "context_id", String.valueOf(r.param("kContextId")));
            if (!"delete".equals(r.param("action")) || media == null || media.path("user_id").asInt() != viewer) {
                return new CampusServers.Raw(404, "text/plain", "no such media");
            }
            remove(s.list("media"), media);
            return new CampusServers.Raw(200, "text/plain", "OK");
        });
    }

    /** A user's profile as the viewer sees it. */
    static ObjectNode profile(CampusServers s, ObjectNode viewer, ObjectNode target) {
        ObjectNode profile = CampusServers.JSON.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = target.path("profile").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (!field.getKey().matches("(personalinfo|eduinfo)\\d")) {
                profile.set(field.getKey(), field.getValue());
            }
        }
        int id = target.path("id").asInt();
        profile.put("userid", id);
        profile.put("firstname", target.path("firstname").asText());
        profile.put("lastname", target.path("lastname").asText());
        profile.put("picture", target.path("picture").asText());
        if (target.has("picture_thumbnail_url")) {
            profile.put("picture_thumbnail_url", s.withBase(target.path("picture_thumbnail_url").asText()));
        }
        profile.put("profile_request_state", contactState(s, viewer.path("id").asInt(), id));
        // The LMS answers every field its form has: empty texts rather than missing ones.
        for (String name : PROFILE_FIELDS) {
            if (!profile.has(name)) {
                profile.put(name, "");
            }
        }
        for (String[] info : INFO) {
            ObjectNode section = profile.putArray(info[0]).addObject();
            JsonNode labels = s.state.path("profile_fields").path(info[0]);
            for (int i = 0; i < labels.size(); i++) {
                section.put("label_" + i, labels.get(i).asText());
                section.put("data_" + i, target.path("profile").path(info[1] + i).asText(""));
            }
        }
        List<String> courses = new ArrayList<>();
        for (JsonNode course : s.list("courses")) {
            for (JsonNode group : course.path("groups")) {
                if (WallArea.contains(group.path("members"), id) || WallArea.contains(group.path("instructors"), id)) {
                    courses.add(course.path("fullname").asText());
                    break;
                }
            }
        }
        List<String> groups = new ArrayList<>();
        for (JsonNode group : s.list("groups")) {
            if (WallArea.contains(group.path("members"), id)) {
                groups.add(group.path("name").asText());
            }
        }
        profile.put("courses", String.join(", ", courses));
        profile.put("social_groups", String.join(", ", groups));
        return profile;
    }

    /** "contact", "sent" (the viewer asked), "approve" (the target asked) or "not contact". */
    static String contactState(CampusServers s, int viewer, int target) {
        ObjectNode link = link(s, viewer, target);
        if (link == null) {
            return "not contact";
        }
        if (link.path("approved").asBoolean()) {
            return "contact";
        }
        return link.path("from").asInt() == viewer ? "sent" : "approve";
    }

    /** The contact or request between two users, either way. */
    private static ObjectNode link(CampusServers s, int one, int other) {
        for (JsonNode contact : s.list("contacts")) {
            int from = contact.path("from").asInt();
            int to = contact.path("to").asInt();
            if ((from == one && to == other) || (from == other && to == one)) {
                return (ObjectNode) contact;
            }
        }
        return null;
    }

    /** A contact in a list, as MemberDTO reads it, with the viewer's own relation to them. */
    private static ObjectNode member(CampusServers s, int viewer, ObjectNode user) {
        int id = user.path("id").asInt();
        String state = contactState(s, viewer, id);
        ObjectNode member = CampusServers.JSON.createObjectNode().put("userid", id)
                .put("firstname", user.path("firstname").asText()).put("lastname", user.path("lastname").asText())
                .put("fullname", user.path("firstname").asText() + " " + user.path("lastname").asText())
                .put("email", user.path("email").asText()).put("picture", user.path("picture").asText())
                .put("iscontact", state.equals("contact") ? 1 : 0).put("request_sent", state.equals("sent") ? 1 : 0);
        if (user.has("picture_thumbnail_url")) {
            member.put("picture_thumbnail_url", s.withBase(user.path("picture_thumbnail_url").asText()));
        }
        return member;
    }

    /**
     * The app's availability ({timezone, preferred: {days: [..], time_start, time_end}, additional: {..}}) in the
     * network form the profile answers: [{timezone, preferred: [{days: "MON WED", ..}], additional: [..]}]. A part
     * without days is left out; the timezone stays the user's when none is sent.
     */
    private static ArrayNode availability(CampusServers s, ObjectNode profile, JsonNode sent) {
        ObjectNode stored = CampusServers.JSON.createObjectNode();
        String timezone = profile.path("contact_availability_ng").path(0).path("timezone")
                .asText(s.state.path("session").path("timezone_name").asText());
        stored.put("timezone", sent.path("timezone").asText(timezone));
        for (String part : new String[] {"preferred", "additional"}) {
            JsonNode block = sent.path(part);
            List<String> days = new ArrayList<>();
            for (JsonNode day : block.path("days")) {
                days.add(day.asText());
            }
            if (!days.isEmpty()) {
                stored.putArray(part).addObject().put("days", String.join(" ", days))
                        .put("time_start", block.path("time_start").asText())
                        .put("time_end", block.path("time_end").asText());
            }
        }
        return CampusServers.JSON.createArrayNode().add(stored);
    }

    private static void remove(ArrayNode list, JsonNode item) {
        for (Iterator<JsonNode> it = list.iterator(); it.hasNext(); ) {
            if (it.next() == item) {
                it.remove();
            }
        }
    }
}
