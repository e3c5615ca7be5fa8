// Part of the campus servers stand-in: academic and community groups. Each group keeps its members (user ids), its
// teachers among them and its owner; joining and leaving change the members, and every reply is made for the asking
// user (is_member). Group walls are WallArea's, group live sessions CourseArea's.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class GroupArea {
    private GroupArea() {
    }

    static void register(CampusServers s) {
        // The user's own groups of one type.
        s.lms("twotor_social_get_mygroups", r -> {
            int userId = r.user().path("id").asInt();
            List<ObjectNode> groups = new ArrayList<>();
            for (JsonNode group : s.list("groups")) {
                if (group.path("grouptype").asText().equals(r.param("grouptype"))
                        && WallArea.contains(group.path("members"), userId)) {
                    groups.add(group(s, userId, group));
                }
            }
            return byName(groups);
        });

        // All groups of one type whose name holds the query (searchfield 4; an empty query lists them all), or the
        // group with that id (searchfield 0).
        s.lms("twotor_social_get_groups", r -> {
            int userId = r.user().path("id").asInt();
            String query = r.param("query") == null ? "" : r.param("query");
            List<ObjectNode> groups = new ArrayList<>();
            for (JsonNode group : s.list("groups")) {
                boolean found = "0".equals(r.param("searchfield")) ? group.path("groupid").asText().equals(query)
                        : group.path("grouptype").asText().equals(r.param("grouptype")) && group.path("name").asText()
                        .toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
                if (found) {
                    groups.add(group(s, userId, group));
                }
            }
            return byName(groups);
        });

        s.lms("twotor_social_group_action", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode group = s.find("groups", "groupid", r.param("group_id"));
            if (group == null) {
                throw new CampusServers.Failure("invalid_group");
            }
            ArrayNode members = group.withArray("members");
            if ("join".equals(r.param("action"))) {
                if (!WallArea.contains(members, userId)) {
                    members.add(userId);
                }
            } else if ("remove".equals(r.param("action"))) {
                for (Iterator<JsonNode> it = members.iterator(); it.hasNext(); ) {
                    if (it.next().asInt() == userId) {
                        it.remove();
                    }
                }
            } else {
                throw new CampusServers.Failure("invalid_action");
            }
            return true;
        });

        // The members of a group, for its members only: teachers first, then by last name.
        s.lms("twotor_social_get_members", r -> {
            int userId = r.user().path("id").asInt();
            ObjectNode group = s.find("groups", "groupid", r.param("groupid"));
            if (group == null || !WallArea.contains(group.path("members"), userId)) {
                throw new CampusServers.Failure("nopermissions");
            }
            List<JsonNode> members = new ArrayList<>();
            group.path("members").forEach(members::add);
            members.sort((a, b) -> {
                boolean teacherA = WallArea.contains(group.path("teachers"), a.asInt());
                boolean teacherB = WallArea.contains(group.path("teachers"), b.asInt());
                return teacherA != teacherB ? (teacherA ? -1 : 1)
                        : s.user(a.asInt()).path("lastname").asText().compareTo(s.user(b.asInt()).path("lastname").asText());
            });
            List<ObjectNode> reply = new ArrayList<>();
            for (JsonNode id : members) {
                ObjectNode member = s.user(id.asInt());
                reply.add(CampusServers.JSON.createObjectNode().put("userid", id.asInt())
                        .put("firstname", member.path("firstname").asText())
                        .put("lastname", member.path("lastname").asText())
                        .put("fullname", member.path("firstname").asText() + " " + member.path("lastname").asText())
                        .put("email", member.path("email").asText())
                        .put("picture", member.path("picture").asText())
                        .put("picture_thumbnail_url", s.withBase(member.path("picture_thumbnail_url").asText()))
                        .put("iscontact", "contact".equals(ProfileArea.contactState(s, userId, id.asInt())) ? 1 : 0));
            }
            return reply;
        });
    }

    /** A stored group as the given user sees it: its owner's name and picture, its member count, is_member. */
    private static ObjectNode group(CampusServers s, int userId, JsonNode stored) {
        ObjectNode group = CampusServers.JSON.createObjectNode();
        for (String field : new String[] {"groupid", "grouptype", "name", "description", "who_should_join", "picture"}) {
            group.set(field, stored.get(field));
        }
        ObjectNode owner = s.user(stored.path("owner").asInt());
        group.put("owner_id", owner.path("id").asInt());
        group.put("owner_name", owner.path("firstname").asText() + " " + owner.path("lastname").asText());
        group.put("owner_picture", owner.path("picture").asText());
        group.put("member_count", String.valueOf(stored.path("members").size()));
        group.put("is_member", WallArea.contains(stored.path("members"), userId) ? 1 : 0);
        return group;
    }

    private static List<ObjectNode> byName(List<ObjectNode> groups) {
        groups.sort((a, b) -> a.path("name").asText().compareTo(b.path("name").asText()));
        return groups;
    }
}
