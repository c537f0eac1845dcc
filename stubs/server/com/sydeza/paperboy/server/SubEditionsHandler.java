/*
 * Stands in for the app server's editions of a paper (ApiUrls.subEditionsUrl):
 *   GET /api/sub-editions/v1?paper_id=X    the editions of the catalogue paper X, or of the paper
 *                                          that has an edition X
 * Answers {"data":[...]} in the form of the app's PaperDetail: one entry per edition, with the
 * paper's catalogue fields (name, type, image_url, language, paper_paid, last_uploaded) from
 * data/catalogue.json and the edition's own _id, state, main_edition, sub_edition, note (the state's
 * code) and subscription_types (its prices, all "0" for a free paper) from data/editions.json.
 * SubscriptionHandler looks the editions up here too.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class SubEditionsHandler implements HttpHandler {

    private static final String[] PAPER_FIELDS = {"name", "type", "image_url", "language", "paper_paid", "last_uploaded", "page_img_thumb"};
    private static final String[] PLANS = {"one_month", "three_months", "six_months", "one_year"};

    /** Each catalogue paper id -> its editions, with image paths still relative. */
    private final Map<String, JsonArray> papers = new LinkedHashMap<>();

    SubEditionsHandler(JsonElement catalogue, JsonElement editions) {
        Map<String, String> stateNames = new LinkedHashMap<>();
        for (JsonElement state : catalogue.getAsJsonObject().getAsJsonArray("states")) {
            stateNames.put(state.getAsJsonObject().get("_id").getAsString(), state.getAsJsonObject().get("name").getAsString());
        }
        JsonObject codes = editions.getAsJsonObject().getAsJsonObject("state_codes");
        JsonObject byPaper = editions.getAsJsonObject().getAsJsonObject("papers");
        for (JsonElement element : catalogue.getAsJsonObject().getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            JsonObject paper = byPaper.getAsJsonObject(channel.get("_id").getAsString());
            if (paper == null) {
                continue;
            }
            JsonObject prices = new JsonObject();
            for (String plan : PLANS) {
                prices.addProperty(plan, paper.has("prices") ? paper.getAsJsonObject("prices").get(plan).getAsString() : "0");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : paper.getAsJsonArray("editions")) {
                JsonObject source = e.getAsJsonObject();
                String stateId = source.get("state_id").getAsString();
                JsonObject edition = new JsonObject();
                for (String field : PAPER_FIELDS) {
                    if (channel.has(field)) {
                        edition.add(field, channel.get(field));
                    }
                }
                edition.addProperty("_id", source.get("_id").getAsString());
                edition.addProperty("price", prices.get("one_month").getAsString());
                edition.addProperty("note", codes.get(stateId).getAsString());
                JsonObject state = new JsonObject();
                state.addProperty("_id", stateId);
                state.addProperty("name", stateNames.get(stateId));
                state.addProperty("code", codes.get(stateId).getAsString());
                edition.add("state", state);
                JsonObject mainEdition = source.getAsJsonObject("main_edition").deepCopy();
                mainEdition.addProperty("state", stateId);
                edition.add("main_edition", mainEdition);
                edition.add("sub_edition", source.get("sub_edition"));
                edition.add("subscription_types", prices);
                edition.add("original_subscription_types", prices);
                list.add(edition);
            }
            papers.put(channel.get("_id").getAsString(), list);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/api/sub-editions/v1".equals(exchange.getRequestURI().getPath())) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        String paperId = StubServer.query(exchange).get("paper_id");
        if (paperId == null || paperId.isEmpty()) {
            StubServer.sendError(exchange, 400, "paper_id is required");
            return;
        }
        JsonArray editions = editionsOf(paperId);
        if (editions == null) {
            StubServer.sendError(exchange, 404, "No such paper");
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonElement edition : editions) {
            data.add(withImages(exchange, edition.getAsJsonObject()));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }

    /** The editions of the catalogue paper with this id, or of the paper with an edition of this id; null if none. */
    synchronized JsonArray editionsOf(String id) {
        if (papers.containsKey(id)) {
            return papers.get(id);
        }
        for (JsonArray editions : papers.values()) {
            for (JsonElement edition : editions) {
                if (id.equals(edition.getAsJsonObject().get("_id").getAsString())) {
                    return editions;
                }
            }
        }
        return null;
    }

    /** The edition with this id, or null. */
    synchronized JsonObject edition(String id) {
        JsonArray editions = editionsOf(id);
        if (editions != null) {
            for (JsonElement edition : editions) {
                if (id.equals(edition.getAsJsonObject().get("_id").getAsString())) {
                    return edition.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A copy of the edition whose image paths are absolute on this server (which serves no images). */
    static JsonObject withImages(HttpExchange exchange, JsonObject edition) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
        JsonObject copy = edition.deepCopy();
        for (String image : new String[]{"image_url", "page_img_thumb"}) {
            if (copy.has(image)) {
                copy.addProperty(image, base + copy.get(image).getAsString());
            }
        }
        return copy;
    }
}
