/*
 * Stands in for the shop's ads of a product (ApiUrls.productsUrl, GET /shop/products/<paper id>/ads).
 * Answers the paper's entry in data/ads.json ({"ads":[...],"appBanners":[...],"fullPage":{...}}, the
 * form the reader reads into HomeAds), with its paths made into URLs on this server; a paper with no
 * entry has no ads: {}.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ProductsHandler implements HttpHandler {

    private static final Pattern ADS = Pattern.compile("/shop/products/([^/]+)/ads");

    private final JsonObject adsByPaper;

    ProductsHandler(JsonElement ads) {
        adsByPaper = ads.getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = ADS.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches()) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        JsonElement ads = adsByPaper.get(matcher.group(1));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StubServer.sendJson(exchange, 200, ads == null ? new JsonObject() : onServer(ads, base).getAsJsonObject());
    }

    /** A copy of the element whose strings that begin with "/" are prefixed with base. */
    private static JsonElement onServer(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), onServer(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(onServer(item, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }
}
