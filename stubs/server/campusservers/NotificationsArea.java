// Part of the campus servers stand-in: notifications and their unread count.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class NotificationsArea {
    private NotificationsArea() {
    }

    static void register(CampusServers s) {
        // The count of the user's unread notifications; POST marks them all read.
        s.route(null, "/api/notifications", r -> {
            int userId = r.user().path("id").asInt();
            int unread = 0;
            for (JsonNode notification : s.list("notifications")) {
                if (notification.path("user_id").asInt() == userId && !notification.path("read").asBoolean()) {
                    if ("POST".equals(r.method)) {
                        ((ObjectNode) notification).put("read", true);
                    } else {
                        unread++;
                    }
                }
            }
            return CampusServers.JSON.createObjectNode().put("total", unread);
        });
    }
}
