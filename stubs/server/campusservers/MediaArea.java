// Part of the campus servers stand-in: the media pipeline that wall attachments, portfolio uploads and video answers
// share. Stands in for the media upload service (the session's media_upload_url: a multipart upload that becomes a
// Kaltura entry, announced on the user's PubNub channel), Kaltura's thumbnails, the portfolio (api/portfolio_media and
// the user's media lists) and PubNub itself: the part of its HTTP protocol that the pubnub-gson client uses
// (subscribe as a long poll, publish, leave, heartbeat, time) on this machine, the origin of the app's PNConfiguration.
package campusservers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MediaArea {
    /** How long a subscribe waits for a message before it answers with none (the client's own timeout is 310 s). */
    private static final long LONG_POLL_MILLIS = 20000;
    /** Poster of an entry that has no picture of its own (a video): a small grey image. */
    private static final String POSTER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAEAAAAAkCAIAAAC2bqvFAAAAOklEQVR42u3PMQ0AAAgDsAnbjX9JaOAk"
            + "aVIDTTuvRUBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEDgZgFNGq5bkteP4gAAAABJRU5ErkJggg==";

    private MediaArea() {
    }

    static void register(CampusServers s) {
        // The media upload service: the file becomes a Kaltura entry of the user whose channel the upload names; the
        // reply carries the upload's id, and the channel hears the entry being created, then encoded.
        s.route("POST", "/media/upload", r -> {
            if (!s.state.path("session").path("media_upload_key").asText().equals(r.header("Authorization"))) {
                return new CampusServers.Raw(401, "text/plain", "Unauthorized");
            }
            Map<String, Part> parts = multipart(r);
            String channel = parts.containsKey("channel") ? parts.get("channel").text() : "";
            ObjectNode user = channelUser(s, channel);
            Part file = parts.get("datafile");
            if (user == null || file == null || file.data.length == 0) {
                return new CampusServers.Raw(400, "text/plain", "Bad request: no file or no channel");
            }
            int number = s.list("uploads").size() + 1;
            String uploadId = "upload-" + number;
            String entryId = "0_up" + number;
            String mediaType = parts.containsKey("media_type") ? parts.get("media_type").text() : "";
            boolean photo = "image".equals(mediaType) || "photo".equals(mediaType);
            String name = parts.containsKey("name") ? parts.get("name").text() : file.filename;
            // The app's file part has no content type of its own: a photo's type follows from its file name.
            ObjectNode entry = s.list("kaltura_entries").addObject();
            entry.put("id", entryId).put("name", name).put("media_type", photo ? "photo" : "video")
                    .put("user_id", user.path("id").asInt())
                    .put("type", photo ? URLConnection.guessContentTypeFromName(file.filename) : file.type);
            String data = Base64.getEncoder().encodeToString(file.data);
            if (photo) {
                entry.put("data", data);
            } else {
                String extension = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.') + 1) : "mp4";
                entry.putArray("flavors").addObject().put("id", entryId + "_mob").put("tags", "mobile,web")
                        .put("fileExt", extension).put("data", data);
            }
            s.list("uploads").addObject().put("id", uploadId).put("entry_id", entryId).put("channel", channel);
            publish(s, channel, announcement(uploadId, entryId, "PROCESSING"));
            publish(s, channel, announcement(uploadId, entryId, "SUCCESS"));
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            reply.putObject("upload").put("id", uploadId).put("name", name).put("size", file.data.length);
            return reply;
        });

        // Kaltura thumbnails (the session's kaltura_cdn_base_url): the picture itself, or a poster for a video.
        s.route("GET", "/kaltura/p/\\w+/sp/\\w+/thumbnail/entry_id/([^/]+)(/.*)?", r -> {
            ObjectNode entry = s.find("kaltura_entries", "id", r.group(1));
            if (entry == null) {
                return new CampusServers.Raw(404, "text/plain", "no entry " + r.group(1));
            }
            if (entry.has("data") && entry.path("type").asText().startsWith("image/")) {
                return new CampusServers.Raw(200, entry.path("type").asText(),
                        Base64.getDecoder().decode(entry.path("data").asText()));
            }
            return new CampusServers.Raw(200, "image/png", Base64.getDecoder().decode(POSTER_PNG));
        });

        // The portfolio: an encoded entry is added to the signed-in user's media.
        s.route("POST", "/api/portfolio_media", r -> {
            ObjectNode user = r.user();
            ObjectNode entry = s.find("kaltura_entries", "id", r.param("entry_id"));
            if (entry == null) {
                return new CampusServers.Raw(404, "application/json", "{\"error\":\"no entry " + r.param("entry_id") + "\"}");
            }
            int contextId = 9000;
            for (JsonNode media : s.list("media")) {
                contextId = Math.max(contextId, media.path("context_id").asInt());
            }
            contextId++;
            s.list("media").addObject().put("context_id", String.valueOf(contextId)).put("user_id", user.path("id").asInt())
                    .put("entry_id", entry.path("id").asText()).put("media_type", r.param("type"))
                    .put("title", r.param("title")).put("description", r.param("description"))
                    .put("duration", 0).put("submitted_time", System.currentTimeMillis() / 1000);
            return CampusServers.JSON.createObjectNode().put("contextId", String.valueOf(contextId));
        });

        // The user's media, newest first; the query is two bare numbers, the offset and the page size.
        s.route("GET", "/api/users/(\\d+)/(all_media|videos)/created/desc", r -> {
            int viewer = r.user().path("id").asInt();
            if (viewer != Integer.parseInt(r.group(1))) {
                return new CampusServers.Raw(403, "application/json", "[]");
            }
            String[] paging = String.valueOf(r.exchange.getRequestURI().getRawQuery()).split("&");
            int offset = paging.length == 2 ? Integer.parseInt(paging[0]) : 0;
            int size = paging.length == 2 ? Integer.parseInt(paging[1]) : 20;
            List<JsonNode> media = new ArrayList<>();
            for (JsonNode item : s.list("media")) {
                if (item.path("user_id").asInt() == viewer
                        && ("all_media".equals(r.group(2)) || "video".equals(item.path("media_type").asText()))) {
                    media.add(item);
                }
            }
            media.sort((a, b) -> Long.compare(b.path("submitted_time").asLong(), a.path("submitted_time").asLong()));
            ArrayNode page = CampusServers.JSON.createArrayNode();
            for (int i = offset; i < Math.min(media.size(), offset + size); i++) {
                page.add(media.get(i));
            }
            return page;
        });

        // PubNub: subscribe is a long poll from a timetoken; the first call (tt=0) only gives the current timetoken.
        s.route("GET", "/v2/subscribe/([^/]+)/([^/]+)/0", r -> {
            List<String> channels = new ArrayList<>();
            for (String channel : CampusServers.decode(r.group(2)).split(",")) {
                channels.add(channel);
            }
            long since = Long.parseLong(r.params.getOrDefault("tt", "0"));
            ObjectNode reply = CampusServers.JSON.createObjectNode();
            ArrayNode messages = reply.putArray("m");
            long last = since == 0 ? timetoken(s) : since;
            long deadline = System.currentTimeMillis() + LONG_POLL_MILLIS;
            while (since != 0 && messages.size() == 0 && System.currentTimeMillis() < deadline) {
                for (JsonNode message : s.list("pubnub_messages")) {
                    long time = message.path("p").path("t").asLong();
                    if (time > since && channels.contains(message.path("c").asText())) {
                        messages.add(message);
                        last = Math.max(last, time);
                    }
                }
                if (messages.size() == 0) {
                    s.wait(Math.max(1, deadline - System.currentTimeMillis()));
                }
            }
            reply.putObject("t").put("t", String.valueOf(last)).put("r", 1);
            return reply;
        });
        s.route("GET", "/publish/([^/]+)/([^/]+)/0/([^/]+)/0/(.+)", r -> {
            long time = publish(s, CampusServers.decode(r.group(3)),
                    CampusServers.JSON.readTree(CampusServers.decode(r.group(4))));
            return CampusServers.JSON.createArrayNode().add(1).add("Sent").add(String.valueOf(time));
        });
        s.route("POST", "/publish/([^/]+)/([^/]+)/0/([^/]+)/0", r -> {
            long time = publish(s, CampusServers.decode(r.group(3)), r.json());
            return CampusServers.JSON.createArrayNode().add(1).add("Sent").add(String.valueOf(time));
        });
        s.route("GET", "/v2/presence/sub-key/[^/]+/channel/[^/]+/(leave|heartbeat)", r ->
                CampusServers.JSON.createObjectNode().put("status", 200).put("message", "OK")
                        .put("action", r.group(1)).put("service", "Presence"));
        s.route("GET", "/time/0", r -> CampusServers.JSON.createArrayNode().add(timetoken(s)));
    }

    /** What the media service says of an upload on the channel: a JSON text, as the app reads it. */
    private static JsonNode announcement(String uploadId, String entryId, String status) {
        return new TextNode(CampusServers.JSON.createObjectNode().put("id", uploadId).put("entryId", entryId)
                .put("status", status).toString());
    }

    /** Puts a message on a channel and wakes the subscribers waiting on it; returns its timetoken. */
    static long publish(CampusServers s, String channel, JsonNode payload) {
        long time = timetoken(s);
        ObjectNode message = s.list("pubnub_messages").addObject();
        message.put("a", "1").put("f", 0).put("i", "campus-servers").put("k", s.state.path("session")
                .path("pubnub_subscribe_key").asText()).put("c", channel).put("b", channel).set("d", payload);
        message.putObject("p").put("t", String.valueOf(time)).put("r", 1);
        s.notifyAll();
        return time;
    }

    /** PubNub's clock: tenths of microseconds since 1970, never the same twice. */
    private static long timetoken(CampusServers s) {
        long time = Math.max(System.currentTimeMillis() * 10000, s.state.path("pubnub_time").asLong() + 1);
        s.state.put("pubnub_time", time);
        return time;
    }

    /** The user whose PubNub channel this is (CampusConfig.getPubnubChannel: android_test_{id}_{username}). */
    private static ObjectNode channelUser(CampusServers s, String channel) {
        for (JsonNode user : s.list("users")) {
            if (channel.equals("android_test_" + user.path("id").asInt() + "_" + user.path("username").asText())) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    private static final class Part {
        String filename = "";
        String type = "text/plain";
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(CampusServers.Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = String.valueOf(r.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char and back, so binary content survives the split.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = chunk.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            Part part = new Part();
            String name = null;
            for (String header : chunk.substring(0, headersEnd).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    String filename = attribute(header, "filename");
                    part.filename = filename == null ? "" : filename;
                } else if (lower.startsWith("content-type:")) {
                    part.type = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            String content = chunk.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) {
                parts.put(name, part);
            }
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }
}
