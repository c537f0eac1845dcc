/*
 * Stands in for the app server's subscriptions of the signed-in user (ApiUrls.userSubscriptionsV1Url,
 * subscriptionsQueryUrl, subscriptionV1Url), kept in memory per user:
 *   POST /api/user/subscriptions/v1 (form paper_id=edition id, plan=one_month|three_months|six_months|one_year)
 *        orders a subscription to the edition. A free edition (price "0" for the plan) is subscribed at
 *        once; a paid one waits for its payment. Answers {"data":{"subscription_order":{_id, amount,
 *        subscription_id, payment_needed}}} (PaymentDataResponse).
 *   PUT  /api/user/subscriptions/v1?order_id=O&payment_id=P
 *        completes a paid order with the payment's reference; refused (402) without one. Answers as
 *        above, with "payment":{"transaction_id": P}.
 *   GET  /api/user/subscriptions/v1      the user's subscriptions: {"data":[Subscription]}, each
 *        {_id, valid_till (epoch milliseconds), complimentary, paper_id: the edition as Paper}.
 *   DELETE /api/user/subscription/v1/ID  ends the user's subscription ID: {"data":"..."}.
 * Subscribing to an edition already subscribed extends it from its current end. Every call needs the
 * auth token (UserStore) in the Authorization header; refusals are 4xx with {"message": text}.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SubscriptionHandler implements HttpHandler {

    private static final class Subscription {
        String id;
        String editionId;
        long validTill;
    }

    private static final class Order {
        String id;
        String userId;
        String editionId;
        String plan;
        float amount;
    }

    private static final Map<String, List<Subscription>> subscriptions = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();

    private final SubEditionsHandler editions;

    SubscriptionHandler(SubEditionsHandler editions) {
        this.editions = editions;
    }

    /** The edition ids the user (by id) is subscribed to, for tests. */
    public static synchronized List<String> subscribedEditions(String userId) {
        List<String> ids = new ArrayList<>();
        for (Subscription subscription : subscriptions.getOrDefault(userId, new ArrayList<>())) {
            ids.add(subscription.editionId);
        }
        return ids;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        UserStore.User user = UserStore.userForToken(exchange.getRequestHeaders().getFirst(UserHandler.TOKEN_HEADER));
        if (user == null) {
            StubServer.sendError(exchange, 401, "Session expired");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/api/user/subscriptions/v1") && method.equals("GET")) {
            list(exchange, user);
        } else if (path.equals("/api/user/subscriptions/v1") && method.equals("POST")) {
            order(exchange, user, UserHandler.fields(exchange));
        } else if (path.equals("/api/user/subscriptions/v1") && method.equals("PUT")) {
            complete(exchange, user, StubServer.query(exchange));
        } else if (path.startsWith("/api/user/subscription/v1/") && method.equals("DELETE")) {
            unsubscribe(exchange, user, path.substring("/api/user/subscription/v1/".length()));
        } else {
            StubServer.sendError(exchange, 404, "Not found");
        }
    }

    private void list(HttpExchange exchange, UserStore.User user) throws IOException {
        JsonArray data = new JsonArray();
        synchronized (SubscriptionHandler.class) {
            for (Subscription subscription : subscriptions.getOrDefault(user.id, new ArrayList<>())) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", subscription.id);
                item.addProperty("valid_till", String.valueOf(subscription.validTill));
                item.addProperty("complimentary", false);
                item.add("paper_id", SubEditionsHandler.withImages(exchange, editions.edition(subscription.editionId)));
                data.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }

    private void order(HttpExchange exchange, UserStore.User user, Map<String, String> fields) throws IOException {
        JsonObject edition = editions.edition(fields.getOrDefault("paper_id", ""));
        if (edition == null) {
            StubServer.sendError(exchange, 400, "Please choose an edition");
            return;
        }
        String plan = fields.getOrDefault("plan", "one_month");
        if (!edition.getAsJsonObject("subscription_types").has(plan)) {
            StubServer.sendError(exchange, 400, "Unknown plan " + plan);
            return;
        }
        Order order = new Order();
        order.id = UserStore.randomString("0123456789abcdef", 24);
        order.userId = user.id;
        order.editionId = edition.get("_id").getAsString();
        order.plan = plan;
        order.amount = Float.parseFloat(edition.getAsJsonObject("subscription_types").get(plan).getAsString());
        if (order.amount > 0) {
            synchronized (SubscriptionHandler.class) {
                orders.put(order.id, order);
            }
            sendOrder(exchange, order, null, null);
        } else {
            sendOrder(exchange, order, subscribe(order), null);
        }
    }

    private void complete(HttpExchange exchange, UserStore.User user, Map<String, String> query) throws IOException {
        Order order;
        synchronized (SubscriptionHandler.class) {
            order = orders.get(query.getOrDefault("order_id", ""));
        }
        if (order == null || !order.userId.equals(user.id)) {
            StubServer.sendError(exchange, 404, "No such order");
            return;
        }
        String payment = query.getOrDefault("payment_id", "");
        if (payment.isEmpty()) {
            StubServer.sendError(exchange, 402, "The payment was not made");
            return;
        }
        synchronized (SubscriptionHandler.class) {
            orders.remove(order.id);
        }
        sendOrder(exchange, order, subscribe(order), payment);
    }

    private void unsubscribe(HttpExchange exchange, UserStore.User user, String id) throws IOException {
        synchronized (SubscriptionHandler.class) {
            List<Subscription> list = subscriptions.getOrDefault(user.id, new ArrayList<>());
            for (Subscription subscription : list) {
                if (subscription.id.equals(id)) {
                    list.remove(subscription);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("data", "You are unsubscribed");
                    StubServer.sendJson(exchange, 200, reply);
                    return;
                }
            }
        }
        StubServer.sendError(exchange, 404, "No such subscription");
    }

    /** Subscribes the order's user to its edition for its plan, or extends the subscription; its id. */
    private static synchronized String subscribe(Order order) {
        List<Subscription> list = subscriptions.computeIfAbsent(order.userId, k -> new ArrayList<>());
        Subscription subscription = null;
        for (Subscription existing : list) {
            if (existing.editionId.equals(order.editionId)) {
                subscription = existing;
            }
        }
        if (subscription == null) {
            subscription = new Subscription();
            subscription.id = UserStore.randomString("0123456789abcdef", 24);
            subscription.editionId = order.editionId;
            list.add(subscription);
        }
        int days = order.plan.equals("one_year") ? 365 : order.plan.equals("six_months") ? 180 : order.plan.equals("three_months") ? 90 : 30;
        subscription.validTill = Math.max(subscription.validTill, System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(days);
        return subscription.id;
    }

    private static void sendOrder(HttpExchange exchange, Order order, String subscriptionId, String payment) throws IOException {
        JsonObject subscriptionOrder = new JsonObject();
        subscriptionOrder.addProperty("_id", order.id);
        subscriptionOrder.addProperty("amount", order.amount);
        subscriptionOrder.addProperty("subscription_id", subscriptionId);
        subscriptionOrder.addProperty("payment_needed", subscriptionId == null);
        JsonObject data = new JsonObject();
        data.add("subscription_order", subscriptionOrder);
        if (payment != null) {
            JsonObject details = new JsonObject();
            details.addProperty("transaction_id", payment);
            data.add("payment", details);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }
}
