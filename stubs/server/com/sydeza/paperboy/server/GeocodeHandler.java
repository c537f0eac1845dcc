/*
 * Stands in for Google's reverse geocoding (ApiUrls.geocodeUrl, GET ...?latlng=LAT,LNG&sensor=true&key=...).
 * Answers with the gazetteer place (data/gazetteer.json) nearest to latlng, in the reply form Google uses:
 * {"results":[{"address_components":[{"long_name","short_name","types"}...],"formatted_address",
 * "geometry","place_id","types"}],"status":"OK"}. A missing or malformed latlng gives status
 * INVALID_REQUEST, a point farther than reach_km from every place gives ZERO_RESULTS, both with
 * "results":[]. The key is not checked.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class GeocodeHandler implements HttpHandler {

    private final double reachKm;
    private final JsonArray places;

    GeocodeHandler(JsonElement gazetteer) {
        reachKm = gazetteer.getAsJsonObject().get("reach_km").getAsDouble();
        places = gazetteer.getAsJsonObject().getAsJsonArray("places");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/maps/api/geocode/json".equals(exchange.getRequestURI().getPath())) {
            StubServer.sendError(exchange, 404, "Not found");
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendError(exchange, 405, "Only GET is served");
            return;
        }
        // Only latlng is read here, whereas Google also takes optional parameters such as language
        // and result_type; this stub ignores them, so its replies are never localized or filtered
        // by type.
        String latlng = StubServer.query(exchange).get("latlng");
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        double lat;
        double lng;
        try {
            if (parts.length != 2) {
                throw new NumberFormatException(latlng);
            }
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            lat = Double.NaN;
            lng = Double.NaN;
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            JsonObject reply = status("INVALID_REQUEST");
            reply.addProperty("error_message", "Invalid request. Missing or malformed the 'latlng' parameter.");
            StubServer.sendJson(exchange, 200, reply);
            return;
        }

        JsonObject nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double km = distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (km < nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null || nearestKm > reachKm) {
            StubServer.sendJson(exchange, 200, status("ZERO_RESULTS"));
            return;
        }
        JsonObject reply = status("OK");
        // Google usually answers a point with several results, running from the most specific
        // address up to the country; this stub sends at most one, at locality level.
        reply.getAsJsonArray("results").add(result(nearest));
        StubServer.sendJson(exchange, 200, reply);
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.add("results", new JsonArray());
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject result(JsonObject place) {
        JsonArray components = new JsonArray();
        components.add(component(place.get("city").getAsString(), place.get("city").getAsString(), "locality"));
        components.add(component(place.get("district").getAsString(), place.get("district").getAsString(), "administrative_area_level_2"));
        components.add(component(place.get("state").getAsString(), place.get("state_code").getAsString(), "administrative_area_level_1"));
        components.add(component(place.get("country").getAsString(), place.get("country_code").getAsString(), "country"));

        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        geometry.addProperty("location_type", "APPROXIMATE");

        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.add("formatted_address", place.get("formatted_address"));
        result.add("geometry", geometry);
        // The place id is "gazetteer:" followed by the lower-cased city name with spaces turned
        // into hyphens, whereas Google's place ids are opaque strings.
        result.addProperty("place_id", "gazetteer:" + place.get("city").getAsString().toLowerCase().replace(' ', '-'));
        result.add("types", types("locality"));
        return result;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", types(type));
        return component;
    }

    /** Google lists the specific type first, then "political"; the app matches on types[0]. */
    private static JsonArray types(String type) {
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        return types;
    }

    /** Great-circle distance (haversine) on a sphere of the Earth's mean radius. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }
}
