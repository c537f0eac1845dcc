/*
 * Stands in for the app server's contact form, POST /api/admin/contact (ApiUrls.contactUrl): it keeps
 * each message (name, e-mail, text, and the user when the request carries a known auth token) in
 * memory and answers {"data": {"message": thanks}}, the shape ContactUsFragment reads; a form with
 * an empty field is refused with 400 {"message": text}. messages() gives the kept ones to tests.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactHandler implements HttpHandler {

    private static final List<Map<String, String>> messages = new ArrayList<>();

    /** The messages received so far, oldest first; each has name, email, message and user (the user id or ""). */
    public static synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        Map<String, String> fields = UserHandler.fields(exchange);
        String name = fields.getOrDefault("name", "").trim();
        String email = fields.getOrDefault("email", "").trim();
        if (name.isEmpty() || email.isEmpty() || fields.getOrDefault("message", "").trim().isEmpty()) {
            StubServer.sendError(exchange, 400, "Please fill in your name, e-mail and message");
            return;
        }
        UserStore.User user = UserStore.userForToken(exchange.getRequestHeaders().getFirst(UserHandler.TOKEN_HEADER));
        fields.put("user", user == null ? "" : user.id);
        synchronized (ContactHandler.class) {
            messages.add(fields);
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", "Thank you, " + name + ". We will answer at " + email + ".");
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }
}
