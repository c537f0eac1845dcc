/*
 * Stands in for the app server's paper catalogue, from data/catalogue.json (states and channels,
 * that is newspapers and magazines):
 *   GET /api/paper/v1?language=L&type=language            the channels in language L
 *   GET /api/paper/v1?type=state_id&state_id=X&page_no=N&limit=M&paper_type=all|newspaper|magazine
 *                                                          page N (from 1) of the channels of state X
 *   GET /api/search/v1?str=S                               the channels whose name contains S
 *   GET /api/editions/v1                                   the states
 * Each answers {"data":[...]}: channels in the form of the app's ChannelItem (_id, name, type,
 * image_url, state_id, page_img_thumb, paper_paid, last_uploaded, discount), states as State (_id,
 * name). Image paths are made absolute on this server, which serves no images.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

class CatalogueHandler implements HttpHandler {

    private final JsonArray states;
    private final JsonArray channels;

    CatalogueHandler(JsonElement catalogue) {
        states = catalogue.getAsJsonObject().getAsJsonArray("states");
        channels = catalogue.getAsJsonObject().getAsJsonArray("channels");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        JsonArray data;
        if ("/api/editions/v1".equals(path)) {
            data = states;
        } else if ("/api/search/v1".equals(path)) {
            String text = query.get("str");
            if (text == null || text.trim().isEmpty()) {
                StubServer.sendError(exchange, 400, "str is required");
                return;
            }
            data = select(exchange, "name", text.trim(), null, true);
        } else if ("/api/paper/v1".equals(path) && "language".equals(query.get("type")) && query.containsKey("language")) {
            data = select(exchange, "language", query.get("language"), null, false);
        } else if ("/api/paper/v1".equals(path) && "state_id".equals(query.get("type")) && query.containsKey("state_id")) {
            String paperType = query.getOrDefault("paper_type", "all");
            JsonArray all = select(exchange, "state_id", query.get("state_id"), "all".equals(paperType) ? null : paperType, false);
            int page, limit;
            try {
                page = Integer.parseInt(query.getOrDefault("page_no", "1"));
                limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            } catch (NumberFormatException e) {
                StubServer.sendError(exchange, 400, "page_no and limit must be numbers");
                return;
            }
            data = new JsonArray();
            for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) {
                data.add(all.get(i));
            }
        } else {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }

    /** The channels whose field equals the value (or contains it), ignoring case, of the given type if any. */
    private JsonArray select(HttpExchange exchange, String field, String value, String type, boolean contains) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
        JsonArray found = new JsonArray();
        for (JsonElement element : channels) {
            JsonObject channel = element.getAsJsonObject();
            String actual = channel.get(field).getAsString().toLowerCase();
            boolean match = contains ? actual.contains(value.toLowerCase()) : actual.equals(value.toLowerCase());
            if (match && (type == null || type.equals(channel.get("type").getAsString()))) {
                JsonObject copy = channel.deepCopy();
                for (String image : new String[]{"image_url", "page_img_thumb"}) {
                    if (copy.has(image)) {
                        copy.addProperty(image, base + copy.get(image).getAsString());
                    }
                }
                found.add(copy);
            }
        }
        return found;
    }
}
