// Part of the campus servers stand-in: the placement portal's GraphQL endpoint (the passport API, answering the
// StudentDataForUUIDGrapiQL query from the seed's placement accounts) and the static map image service.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

final class PlacementArea {
    private PlacementArea() {
    }

    static void register(CampusServers s) {
        // GraphQL: the token of the configuration object authorises; the root field is accounts(uuid: String!).
        s.route("POST", "/passport/api", r -> {
            String token = r.header("Authorization");
            if (token == null || token.isEmpty()
                    || !s.state.findValuesAsText("passport_auth_token_prod").contains(token)) {
                return new CampusServers.Raw(401, "application/json", error("Unauthorized").toString());
            }
            JsonNode request = r.json();
            if (!request.path("query").asText().contains("accounts(")) {
                return error("Cannot query that field on type Query");
            }
            String uuid = request.path("variables").path("uuid").asText();
            ObjectNode account = s.find("placement_accounts", "uuid", uuid);
            // accounts is a list: a uuid that matches no account answers an empty list, not an error.
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ArrayNode accounts = reply.putObject("data").putArray("accounts");
            if (account != null) {
                ObjectNode found = account.deepCopy();
                found.remove("uuid");
                accounts.add(found);
            }
            return reply;
        });

        // Static map of an address: a plain placeholder of the asked size ("600x300").
        s.route("GET", "/maps/api/staticmap", r -> {
            String[] size = (r.param("size") == null ? "600x300" : r.param("size")).split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0xE0E6D8));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new CampusServers.Raw(200, "image/png", png.toByteArray());
        });
    }

    private static ObjectNode error(String message) {
        ObjectNode reply = CampusServers.JSON.createObjectNode();
        reply.putArray("errors").addObject().put("message", message);
        return reply;
    }
}
