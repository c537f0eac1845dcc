/*
 * Stands in for the app server's paper issues: the page list of a paper's issue (ApiUrls.newsPaperUrl,
 * GET /api/get_news_paper/v1?id=<paper id>&s_page=all&lim=all) and the page files the list points at
 * (GET /papers/...pdf). Any paper id has an issue of PAGES_PER_ISSUE pages, numbered from 1, and
 * the list answers {"data":[{"_id","news_paper_id","page_no","add_url","page_url","last_uploaded",
 * "name","type"}...]} (the form the reader reads into PaperPage). Each file under /papers/ is a small
 * one-page PDF made from its path, sent with a Content-Length, unless it has been withdrawn.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PapersHandler implements HttpHandler {

    static final int PAGES_PER_ISSUE = 4;

    private final Set<String> withdrawn = ConcurrentHashMap.newKeySet();

    /** From now on the file at this path (e.g. "/papers/P9/2.pdf") is answered 404. */
    void withdraw(String path) {
        withdrawn.add(path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
        } else if ("/api/get_news_paper/v1".equals(path)) {
            sendPageList(exchange);
        } else if (path.startsWith("/papers/") && path.endsWith(".pdf") && !withdrawn.contains(path)) {
            byte[] pdf = pdf(path);
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
        } else {
            StubServer.sendError(exchange, 404, "Not found");
        }
    }

    private void sendPageList(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        String id = query.get("id");
        if (id == null || id.isEmpty() || !"all".equals(query.get("s_page")) || !"all".equals(query.get("lim"))) {
            StubServer.sendError(exchange, 400, "id, s_page=all and lim=all are needed");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        long today = System.currentTimeMillis() / 86400000L * 86400000L;
        JsonArray pages = new JsonArray();
        for (int n = 1; n <= PAGES_PER_ISSUE; n++) {
            JsonObject page = new JsonObject();
            page.addProperty("_id", id + "-" + n);
            page.addProperty("news_paper_id", id);
            page.addProperty("page_no", String.valueOf(n));
            page.addProperty("add_url", "");
            page.addProperty("page_url", base + "/papers/" + id + "/" + n + ".pdf");
            page.addProperty("last_uploaded", String.valueOf(today));
            page.addProperty("name", "Page " + n);
            page.addProperty("type", "newspaper");
            pages.add(page);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", pages);
        StubServer.sendJson(exchange, 200, reply);
    }

    /** A one-page A4 PDF that prints the path, with a correct cross-reference table. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 770 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefOffset = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
