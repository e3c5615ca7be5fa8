// Part of the campus servers stand-in: coursework (a course's units and modules, module content, views and
// completion per user, the files that content links to), Kaltura's API and CDN (session, flavors, play manifest) and
// the guided discussion that a native module names, with the user's answers.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class CourseworkArea {
    private CourseworkArea() {
    }

    static void register(CampusServers s) {
        s.lms("twotor_course_get_coursework_sections", r -> {
            ObjectNode user = r.user();
            ObjectNode course = course(s, user, r.intParam("courseid", 0));
            ArrayNode sections = CampusServers.JSON.createArrayNode();
            // In section order, as the LMS lists them: the app takes a unit's modules at the index of its section number.
            java.util.List<JsonNode> ordered = new java.util.ArrayList<>();
            s.list("coursework").forEach(ordered::add);
            ordered.sort(java.util.Comparator.comparingInt(section -> section.path("sectionid").asInt()));
            for (JsonNode section : ordered) {
                if (section.path("courseid").asInt() != course.path("id").asInt()) {
                    continue;
                }
                ObjectNode unit = sections.addObject();
                unit.put("sectionid", section.path("sectionid").asInt());
                unit.put("name", section.path("name").asText());
                unit.put("summary", section.path("summary").asText());
                ArrayNode modules = modules(s, user, course, section);
                int counted = 0;
                int completed = 0;
                for (JsonNode module : modules) {
                    if (module.path("completionstatus").asInt() != -1) {
                        counted++;
                        completed += module.path("completionstatus").asInt();
                    }
                }
                unit.put("percentage_complete", String.valueOf(counted == 0 ? 0 : completed * 100 / counted));
                if (r.intParam("get_modules", 0) == 1) {
                    unit.set("modules", modules);
                }
            }
            return sections;
        });

        s.lms("twotor_course_get_coursework_modules", r -> {
            ObjectNode user = r.user();
            ObjectNode course = course(s, user, r.intParam("courseid", 0));
            for (JsonNode section : s.list("coursework")) {
                if (section.path("courseid").asInt() == course.path("id").asInt()
                        && section.path("sectionid").asInt() == r.intParam("sectionid", -1)) {
                    return modules(s, user, course, section);
                }
            }
            throw new CampusServers.Failure("invalid_section");
        });

        s.lms("twotor_course_get_coursework_module_data", r -> {
            ObjectNode user = r.user();
            JsonNode section = sectionOf(s, r.intParam("moduleid", 0));
            course(s, user, section.path("courseid").asInt());
            if ("routing".equals(r.param("data_type"))) {
                return CampusServers.JSON.createObjectNode().put("courseid", section.path("courseid").asInt())
                        .put("sectionnum", section.path("sectionid").asInt());
            }
            JsonNode module = module(section, r.intParam("moduleid", 0));
            ObjectNode data = CampusServers.JSON.createObjectNode();
            data.put("moduleid", module.path("moduleid").asInt());
            data.put("moduletype", module.path("moduletype").asText());
            data.put("name", module.path("instancename").asText());
            data.put("intro", s.withBase(module.path("intro").asText()));
            data.put("content", s.withBase(module.path("content").asText()));
            if (module.has("modsubtype")) {
                data.put("modsubtype", module.path("modsubtype").asText());
            }
            data.put("availabilityinfo", availability(module));
            if (!isAvailable(module)) {
                data.put("availablefrom", date(module.path("available_from").asLong()));
            }
            data.put("wallenabled", "0");
            return data;
        });

        s.lms("twotor_course_post_coursework_viewed", r -> {
            ObjectNode user = r.user();
            ObjectNode course = course(s, user, r.intParam("courseid", 0));
            JsonNode module = module(sectionOf(s, r.intParam("moduleid", 0)), r.intParam("moduleid", 0));
            ObjectNode view = s.list("coursework_views").addObject();
            view.put("userid", user.path("id").asInt());
            view.put("courseid", course.path("id").asInt());
            view.put("moduleid", module.path("moduleid").asInt());
            view.put("time", System.currentTimeMillis() / 1000);
            // Modules that complete on viewing are complete once the user has opened them.
            if ("auto".equals(module.path("completion").asText())) {
                setCompletion(s, user.path("id").asInt(), module.path("moduleid").asInt(), 1);
            }
            return view;
        });

        s.lms("twotor_course_post_coursework_completion", r -> {
            ObjectNode user = r.user();
            ObjectNode course = course(s, user, r.intParam("courseid", 0));
            JsonNode module = module(sectionOf(s, r.intParam("moduleid", 0)), r.intParam("moduleid", 0));
            int value = r.intParam("value", -1);
            if (course.path("completionEnabled").asInt() != 1 || !"manual".equals(module.path("completion").asText())
                    || (value != 0 && value != 1)) {
                throw new CampusServers.Failure("completion_not_manual");
            }
            setCompletion(s, user.path("id").asInt(), module.path("moduleid").asInt(), value);
            return CampusServers.JSON.createObjectNode().put("moduleid", module.path("moduleid").asInt())
                    .put("completionstatus", value);
        });

        // Files linked from module content; the LMS serves them to signed-in users only.
        s.route("GET", "/pluginfile\\.php/(.+)", r -> {
            r.user();
            ObjectNode file = s.find("coursework_files", "path", r.group(1));
            if (file == null) {
                return new CampusServers.Raw(404, "text/plain", "no file " + r.group(1));
            }
            return new CampusServers.Raw(200, file.path("type").asText(), file.path("text").asText());
        });

        // Kaltura API (the session's kaltura_api_base_url): a session for the partner's secret, an entry's flavors.
        s.route("GET", "/kaltura/api_v3/?", r -> {
            JsonNode session = s.state.path("session");
            if ("session".equals(r.param("service")) && "start".equals(r.param("action"))) {
                if (!session.path("kaltura_partner_id").asText().equals(r.param("partnerId"))
                        || !session.path("kaltura_secret").asText().equals(r.param("secret"))) {
                    return kalturaError("START_SESSION_ERROR", "Error while starting session for partner ["
                            + r.param("partnerId") + "]");
                }
                // Unlike Kaltura, whose session.start takes a type, user, expiry and privileges
                // and returns a signed KS that lapses after its expiry, this stub checks only the
                // partner id and secret and returns the base64 of the partner id and a random
                // UUID. That KS passes the ks check for as long as this server's state lasts,
                // since nothing removes it from kaltura_sessions.
                String ks = Base64.getEncoder().encodeToString((r.param("partnerId") + ";" + UUID.randomUUID())
                        .getBytes(StandardCharsets.UTF_8));
                s.list("kaltura_sessions").add(ks);
                return ks;
            }
            if ("flavorasset".equals(r.param("service")) && "getbyentryid".equals(r.param("action"))) {
                if (!issued(s, r.param("ks"))) {
                    return kalturaError("INVALID_KS", "Invalid KS \"" + r.param("ks") + "\"");
                }
                ObjectNode entry = s.find("kaltura_entries", "id", r.param("entryId"));
                if (entry == null) {
                    return kalturaError("ENTRY_ID_NOT_FOUND", "Entry id \"" + r.param("entryId") + "\" not found");
                }
                ArrayNode flavors = CampusServers.JSON.createArrayNode();
                for (JsonNode flavor : entry.path("flavors")) {
                    // Each flavor carries only id, entryId, tags, fileExt and a status fixed at 2
                    // for every flavor, whereas Kaltura's getByEntryId returns fuller flavor
                    // assets, each with its own status.
                    flavors.addObject().put("objectType", "KalturaFlavorAsset").put("id", flavor.path("id").asText())
                            .put("entryId", entry.path("id").asText()).put("tags", flavor.path("tags").asText())
                            .put("fileExt", flavor.path("fileExt").asText()).put("status", 2);
                }
                return flavors;
            }
            return kalturaError("SERVICE_FORBIDDEN", "The access to service [" + r.param("service") + "] is forbidden");
        });

        // Kaltura CDN (the session's kaltura_cdn_base_url): the play manifest sends the player to the flavor's file.
        s.route("GET", "/kaltura/p/(\\w+)/sp/(\\w+)/playManifest/entryId/([^/]+)/flavorId/([^/]+)/format/url/protocol/\\w+/a\\.mp4", r -> {
            JsonNode flavor = flavor(s, r.group(1), r.group(3), r.group(4));
            if (flavor == null) {
                return new CampusServers.Raw(404, "text/plain", "no flavor " + r.group(4) + " of entry " + r.group(3));
            }
            return new CampusServers.Raw(302, "text/plain", "").header("Location", s.base + "/kaltura/p/" + r.group(1)
                    + "/sp/" + r.group(2) + "/serveFlavor/entryId/" + r.group(3) + "/flavorId/" + r.group(4) + "/a.mp4");
        });
        s.route("GET", "/kaltura/p/(\\w+)/sp/\\w+/serveFlavor/entryId/([^/]+)/flavorId/([^/]+)/a\\.mp4", r -> {
            JsonNode flavor = flavor(s, r.group(1), r.group(2), r.group(3));
            if (flavor == null || !flavor.has("data")) {
                return new CampusServers.Raw(404, "text/plain", "no file for flavor " + r.group(3));
            }
            return new CampusServers.Raw(200, "video/mp4", Base64.getDecoder().decode(flavor.path("data").asText()));
        });

        // The guided discussion that a native module names, and the answers the user gave in it.
        s.route("GET", "/api/guided_discussions/([^/]+)", r -> {
            r.user();
            ObjectNode discussion = s.find("guided_discussions", "id", r.group(1));
            if (discussion == null) {
                return notFound();
            }
            return CampusServers.JSON.createObjectNode().set("cards", discussion.path("cards"));
        });
        s.route("GET", "/api/guided_discussions/([^/]+)/courses/(\\d+)/sections/(\\d+)/modules/(\\d+)/users/(\\d+)", r -> {
            int userId = r.user().path("id").asInt();
            for (JsonNode answers : s.list("guided_discussion_answers")) {
                if (answers.path("id").asText().equals(r.group(1)) && answers.path("courseid").asText().equals(r.group(2))
                        && answers.path("sectionid").asText().equals(r.group(3))
                        && answers.path("moduleid").asText().equals(r.group(4)) && answers.path("userid").asInt() == userId) {
                    return CampusServers.JSON.createObjectNode().put("submitted", answers.path("submitted").asBoolean())
                            .set("cards", answers.path("cards"));
                }
            }
            return notFound();
        });
    }

    /** The course, when the user is in one of its sections. */
    static ObjectNode course(CampusServers s, ObjectNode user, int courseId) throws CampusServers.Failure {
        ObjectNode course = s.find("courses", "id", String.valueOf(courseId));
        if (course != null) {
            for (JsonNode group : course.path("groups")) {
                if (WallArea.contains(group.path("members"), user.path("id").asInt())) {
                    return course;
                }
            }
        }
        throw new CampusServers.Failure("nopermissions");
    }

    static JsonNode sectionOf(CampusServers s, int moduleId) throws CampusServers.Failure {
        for (JsonNode section : s.list("coursework")) {
            for (JsonNode module : section.path("modules")) {
                if (module.path("moduleid").asInt() == moduleId) {
                    return section;
                }
            }
        }
        throw new CampusServers.Failure("invalid_module");
    }

    static JsonNode module(JsonNode section, int moduleId) {
        for (JsonNode module : section.path("modules")) {
            if (module.path("moduleid").asInt() == moduleId) {
                return module;
            }
        }
        return null;
    }

    /** A unit's modules as the user sees them: completion (-1 when untracked) and availability. */
    static ArrayNode modules(CampusServers s, ObjectNode user, JsonNode course, JsonNode section) {
        ArrayNode modules = CampusServers.JSON.createArrayNode();
        for (JsonNode module : section.path("modules")) {
            ObjectNode item = modules.addObject();
            int moduleId = module.path("moduleid").asInt();
            item.put("moduleid", moduleId);
            item.put("moduletype", module.path("moduletype").asText());
            item.put("instancename", module.path("instancename").asText());
            item.put("sectionid", section.path("sectionid").asInt());
            boolean tracked = course.path("completionEnabled").asInt() == 1 && !"none".equals(module.path("completion").asText());
            item.put("completionstatus", tracked ? completion(s, user.path("id").asInt(), moduleId) : -1);
            item.put("completionAuto", "auto".equals(module.path("completion").asText()) ? 1 : 0);
            item.put("availabilityinfo", availability(module));
        }
        return modules;
    }

    static int completion(CampusServers s, int userId, int moduleId) {
        for (JsonNode mark : s.list("coursework_completion")) {
            if (mark.path("userid").asInt() == userId && mark.path("moduleid").asInt() == moduleId) {
                return mark.path("value").asInt();
            }
        }
        return 0;
    }

    static void setCompletion(CampusServers s, int userId, int moduleId, int value) {
        for (JsonNode mark : s.list("coursework_completion")) {
            if (mark.path("userid").asInt() == userId && mark.path("moduleid").asInt() == moduleId) {
                ((ObjectNode) mark).put("value", value);
                return;
            }
        }
        s.list("coursework_completion").addObject().put("userid", userId).put("moduleid", moduleId).put("value", value);
    }

    static boolean isAvailable(JsonNode module) {
        return module.path("available_from").asLong() * 1000 <= System.currentTimeMillis();
    }

    /** "0" when the module is open, else the restriction the user meets. */
    static String availability(JsonNode module) {
        return isAvailable(module) ? "0" : "Not available unless: It is on or after "
                + date(module.path("available_from").asLong());
    }

    static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    static JsonNode flavor(CampusServers s, String partnerId, String entryId, String flavorId) {
        ObjectNode entry = s.find("kaltura_entries", "id", entryId);
        if (entry != null && s.state.path("session").path("kaltura_partner_id").asText().equals(partnerId)) {
            for (JsonNode flavor : entry.path("flavors")) {
                if (flavor.path("id").asText().equals(flavorId)) {
                    return flavor;
                }
            }
        }
        return null;
    }

    static boolean issued(CampusServers s, String ks) {
        for (JsonNode issued : s.list("kaltura_sessions")) {
            if (issued.asText().equals(ks)) {
                return true;
            }
        }
        return false;
    }

    static ObjectNode kalturaError(String code, String message) {
        return CampusServers.JSON.createObjectNode().put("code", code).put("message", message)
                .put("objectType", "KalturaAPIException");
    }

    static CampusServers.Raw notFound() {
        return new CampusServers.Raw(404, "application/json", "{\"code\":404,\"message\":\"Not Found\"}");
    }
}
