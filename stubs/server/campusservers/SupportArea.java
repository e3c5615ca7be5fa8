// Part of the campus servers stand-in: the program's support contacts (api/support).
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;

final class SupportArea {
    private SupportArea() {
    }

    static void register(CampusServers s) {
        // The support e-mail and phone for signed-in users; a program without them answers 404.
        s.route("GET", "/api/support", r -> {
            r.user();
            JsonNode support = s.state.get("support");
            if (support == null) {
                return new CampusServers.Raw(404, "application/json", "{\"error\":\"no_support_contacts\"}");
            }
            return support;
        });
    }
}
