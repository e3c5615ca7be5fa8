// Part of the campus servers stand-in: the S3 bucket with the configuration object and log-in (LMS and green
// light).
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

final class LoginArea {
    private LoginArea() {
    }

    static void register(CampusServers s) {
        // S3 GetObject, path style: /{bucket}/{key}; the signature is not checked.
        s.route("GET", "/([^/]+)/(lms/mobile/.+)", r -> {
            JsonNode object = s.state.path("bucket").path(r.group(1)).get(r.group(2));
            if (object == null) {
                return new CampusServers.Raw(404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
            }
            // The reply is always typed application/json and its text goes through withBase before
            // it is sent, whereas S3 GetObject returns the stored object's bytes as they are, with
            // the Content-Type stored for that object.
            return new CampusServers.Raw(200, "application/json", s.withBase(object.toString()));
        });

        s.lms("twotor_user_login", r -> {
            ObjectNode user;
            String username = r.param("username");
            if (username == null) {
                user = r.user();
            } else {
                user = s.find("users", "username", username);
                if (user == null || !user.path("password").asText().equals(r.param("password"))) {
                    throw new CampusServers.Failure("invalid_login");
                }
            }
            ObjectNode session = loginResponse(s, user);
            String cookie = s.newSession(user.path("id").asInt());
            session.put("sessionid", cookie);
            return new CampusServers.Raw(200, "application/json", CampusServers.JSON.writeValueAsString(
                    CampusServers.JSON.createObjectNode().put("status", true)
                            .set("body", CampusServers.JSON.createArrayNode().add(session))))
                    .header("Set-Cookie", "session_id=" + cookie + "; Path=/");
        });

        // Green light: api/sessions signs in by e-mail and password and sets the session cookie.
        s.route("POST", "/api/sessions", r -> {
            JsonNode body = r.json();
            ObjectNode user = s.find("users", "email", body.path("email").asText());
            if (user == null || !user.path("password").asText().equals(body.path("password").asText())) {
                return new CampusServers.Raw(401, "application/json", "{\"error\":\"invalid_credentials\"}");
            }
            String cookie = s.newSession(user.path("id").asInt());
            return new CampusServers.Raw(200, "application/json", greenlight(user).toString())
                    .header("Set-Cookie", "session_id=" + cookie + "; Path=/");
        });
        s.route("GET", "/api/accounts", r -> greenlight(r.user()));
    }

    private static ObjectNode greenlight(ObjectNode user) {
        return CampusServers.JSON.createObjectNode().put("uuid", user.path("uuid").asText())
                .put("email", user.path("email").asText());
    }

    /** The session: the seed's session fields for every user, then the user's own, less the password. */
    static ObjectNode loginResponse(CampusServers s, ObjectNode user) {
        ObjectNode session = (ObjectNode) s.state.path("session").deepCopy();
        for (Iterator<Map.Entry<String, JsonNode>> it = user.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (field.getValue().isValueNode()) {
                session.set(field.getKey(), field.getValue());
            }
        }
        session.remove("password");
        try {
            return (ObjectNode) CampusServers.JSON.readTree(s.withBase(session.toString()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The contact state between two users: ProfileArea keeps the contacts. */
    static String contactState(CampusServers s, int viewer, int target) {
        return ProfileArea.contactState(s, viewer, target);
    }
}
