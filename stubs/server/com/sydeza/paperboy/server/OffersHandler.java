/*
 * Stands in for the app server's offers (ApiUrls.offersUrl, GET /api/get_offers?name=Grabon), which
 * it relays from an offers partner. Answers {"data":{"results":[{merchant, description,
 * thumbnailUrl, url}...]}} (the form GrabonCopunActivity reads into GrabonEntity) from
 * data/offers.json; thumbnail paths are made absolute on this server, which serves no images.
 * While the partner's feed is set down (setFeedDown), it answers 503 {"message": ...}.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class OffersHandler implements HttpHandler {

    private static volatile boolean feedDown;

    private final JsonArray offers;

    OffersHandler(JsonElement offers) {
        this.offers = offers.getAsJsonArray();
    }

    /** Whether the offers partner's feed is out of service. */
    public static void setFeedDown(boolean down) {
        feedDown = down;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/api/get_offers".equals(exchange.getRequestURI().getPath())) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        if (!"Grabon".equals(StubServer.query(exchange).get("name"))) {
            StubServer.sendError(exchange, 404, "No such offers partner");
            return;
        }
        if (feedDown) {
            StubServer.sendError(exchange, 503, "The offers are not available now");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
        JsonArray results = new JsonArray();
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject().deepCopy();
            offer.addProperty("thumbnailUrl", base + offer.get("thumbnailUrl").getAsString());
            results.add(offer);
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }
}
