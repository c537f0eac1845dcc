/*
 * Stands in for the app server's language list (ApiUrls.languagesUrl, GET /api/languages/all?type=all).
 * Answers {"data":[{"name":"..."}...]} (the form LanguageSelectionActivity reads into LanguageNameEntity)
 * from the names in data/languages.json. Only type=all is served.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class LanguagesHandler implements HttpHandler {

    private final JsonArray names;

    LanguagesHandler(JsonElement languages) {
        names = languages.getAsJsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The context is registered for the prefix "/api/languages/", so any other path under it
        // reaches this handler and gets a 404 before the method is checked.
        if (!"/api/languages/all".equals(exchange.getRequestURI().getPath())) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        // query() gives null for a missing type, which also fails this check and gets the 400.
        if (!"all".equals(StubServer.query(exchange).get("type"))) {
            StubServer.sendError(exchange, 400, "type must be all");
            return;
        }
        JsonArray data = new JsonArray();
        // Each element is wrapped as it stands, so the string "Tamil" becomes {"name":"Tamil"}. An
        // element that is not a string is copied in the same way without any check.
        for (JsonElement name : names) {
            JsonObject language = new JsonObject();
            language.add("name", name);
            data.add(language);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }
}
