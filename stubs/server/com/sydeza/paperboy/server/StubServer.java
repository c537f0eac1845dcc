/*
 * Stands in for the app's server, which cannot be reached here: the newsstand API (ApiUrls.apiBase),
 * the shop (ApiUrls.shopRoot), the paper files and the Google geocoding URL (ApiUrls.geocodeUrl). It
 * serves them on 127.0.0.1 under /api, /shop, /papers and /maps/api/geocode/json, answering from the files in
 * stubs/server/data (relative to the working directory) and from what it keeps in memory.
 * One handler per path prefix; add a context in start() for each endpoint the app comes to call.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** Where the data files lie, relative to the working directory (the project root for Maven runs). */
    static final File DATA_DIR = new File("stubs/server/data");

    private final HttpServer server;
    private final PapersHandler papers;

    private StubServer(HttpServer server, PapersHandler papers) {
        this.server = server;
        this.papers = papers;
    }

    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/maps/api/geocode/json", new GeocodeHandler(readJson("gazetteer.json")));
        server.createContext("/api/languages/", new LanguagesHandler(readJson("languages.json")));
        server.createContext("/api/user", new UserHandler());
        server.createContext("/api/admin/contact", new ContactHandler());
        CatalogueHandler catalogue = new CatalogueHandler(readJson("catalogue.json"));
        server.createContext("/api/paper/", catalogue);
        server.createContext("/api/search/", catalogue);
        server.createContext("/api/editions/", catalogue);
        server.createContext("/api/get_offers", new OffersHandler(readJson("offers.json")));
        PapersHandler papers = new PapersHandler();
        server.createContext("/api/get_news_paper/", papers);
        server.createContext("/papers/", papers);
        server.createContext("/shop/products/", new ProductsHandler(readJson("ads.json")));
        SubEditionsHandler editions = new SubEditionsHandler(readJson("catalogue.json"), readJson("editions.json"));
        server.createContext("/api/sub-editions/", editions);
        SubscriptionHandler subscriptions = new SubscriptionHandler(editions);
        server.createContext("/api/user/subscriptions/", subscriptions);
        server.createContext("/api/user/subscription/", subscriptions);
        server.start();
        return new StubServer(server, papers);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** From now on the paper file at this path (e.g. "/papers/P9/2.pdf") is answered 404. */
    public void withdraw(String path) {
        papers.withdraw(path);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String base = "http://127.0.0.1:" + stub.getPort();
        System.out.println("Server stand-in running (Ctrl-C stops it):");
        System.out.println("  -Dpaperboy.apiBase=" + base + "/api");
        System.out.println("  -Dpaperboy.shopBase=" + base + "/shop");
        System.out.println("  -Dpaperboy.geocodeUrl=" + base + "/maps/api/geocode/json?");
    }

    static JsonElement readJson(String name) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    /** The query string of a request as name -> value (the last value wins). */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A reply in the error form {"message": text}, for requests the handlers do not serve. */
    static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        sendJson(exchange, status, body);
    }
}
