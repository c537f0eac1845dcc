/*
 * Stands in for the app server's account calls under /api/user (ApiUrls.userUrl, authUrl, socialUrl,
 * meUrl, phoneOtpUrl, emailConfirmationUrl, passwordUrl, forgotPasswordUrl, editUserProfileUrl,
 * logoutUrl): register, log in with a password, social sign-in by social id, the signed-in user,
 * the phone OTP, the e-mail confirmation, edit profile, change password, forgot password and log out.
 * A social sign-in with a new social id signs in to the account that has its e-mail, linking the id.
 * Users live in UserStore. Calls for the signed-in user need the token that register, log in and
 * social sign-in hand out (UserProfile.authkey), sent in the Authorization header. Replies carry
 * {"data": profile or text}; refusals are 4xx with {"message": text}.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class UserHandler implements HttpHandler {

    static final String TOKEN_HEADER = "Authorization";
    private static final String SESSION_EXPIRED = "Session expired";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> fields = fields(exchange);
        if (path.equals("/api/user") && method.equals("POST")) {
            register(exchange, fields);
        } else if (path.equals("/api/user/auth") && method.equals("PUT")) {
            logIn(exchange, fields);
        } else if (path.equals("/api/user/social") && method.equals("POST")) {
            socialSignIn(exchange, fields);
        } else if (path.equals("/api/user/forgot_password") && method.equals("POST")) {
            forgotPassword(exchange, fields);
        } else if (path.equals("/api/user/email/confirm") && method.equals("GET")) {
            confirmEmail(exchange, StubServer.query(exchange).get("code"));
        } else {
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            UserStore.User user = UserStore.userForToken(token);
            if (user == null) {
                StubServer.sendError(exchange, 401, SESSION_EXPIRED);
            } else if (path.equals("/api/user/me") && method.equals("GET")) {
                sendData(exchange, UserStore.profile(user, token));
            } else if (path.equals("/api/user/phone/phone_otp") && method.equals("GET")) {
                sendOtp(exchange, user);
            } else if (path.equals("/api/user/phone/phone_otp") && method.equals("POST")) {
                verifyOtp(exchange, user, fields.get("otp"));
            } else if (path.equals("/api/user/email/confirmation_code") && method.equals("GET")) {
                sendEmailConfirmation(exchange, user);
            } else if (path.equals("/api/user/edit_user_profile") && method.equals("POST")) {
                editProfile(exchange, user, fields);
            } else if (path.equals("/api/user/password") && method.equals("POST")) {
                changePassword(exchange, user, token, fields);
            } else if (path.equals("/api/user/logout")) {
                UserStore.revoke(token);
                sendData(exchange, "You are logged out");
            } else {
                StubServer.sendError(exchange, 404, "Not found");
            }
        }
    }

    private void register(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String name = value(fields, "name");
        String phone = value(fields, "phone");
        String email = value(fields, "email");
        String password = value(fields, "password");
        String refusal = name.isEmpty() ? "Please enter your name"
                : phone.isEmpty() && email.isEmpty() ? "Please enter your phone number or e-mail"
                : !phone.isEmpty() && !isPhone(phone) ? "Please enter a valid phone number"
                : !email.isEmpty() && !isEmail(email) ? "Please enter a valid e-mail address"
                : password.length() < 5 ? "The password must have at least 5 characters"
                : UserStore.find(phone) != null || UserStore.find(email) != null ? "An account with this phone number or e-mail already exists"
                : null;
        if (refusal != null) {
            StubServer.sendError(exchange, refusal.startsWith("An account") ? 409 : 400, refusal);
            return;
        }
        UserStore.create(name, phone, email, password);
        UserStore.User user = UserStore.find(phone.isEmpty() ? email : phone);
        String token = UserStore.issueToken(user);
        sendData(exchange, UserStore.profile(user, token));
    }

    private void logIn(HttpExchange exchange, Map<String, String> fields) throws IOException {
        UserStore.User user = UserStore.find(value(fields, "identifier"));
        if (user == null) {
            StubServer.sendError(exchange, 404, "There is no account with this phone number or e-mail");
        } else if (user.password == null || !user.password.equals(value(fields, "password"))) {
            StubServer.sendError(exchange, 401, "The password is wrong");
        } else {
            String token = UserStore.issueToken(user);
            sendData(exchange, UserStore.profile(user, token));
        }
    }

    private void socialSignIn(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String socialId = value(fields, "social_id");
        String regAs = value(fields, "reg_as");
        if (socialId.isEmpty() || regAs.isEmpty()) {
            StubServer.sendError(exchange, 400, "The social account is missing");
            return;
        }
        UserStore.User user = UserStore.findBySocialId(socialId);
        if (user == null) {
            user = UserStore.createSocial(socialId, value(fields, "name"), value(fields, "email"), regAs);
        }
        String token = UserStore.issueToken(user);
        sendData(exchange, UserStore.profile(user, token));
    }

    private void sendOtp(HttpExchange exchange, UserStore.User user) throws IOException {
        if (user.phone.isEmpty()) {
            StubServer.sendError(exchange, 400, "There is no phone number to verify");
            return;
        }
        user.phoneOtp = UserStore.randomDigits(6);
        UserStore.send(user.phone, "Your verification code is " + user.phoneOtp, user.phoneOtp);
        sendData(exchange, "A verification code has been sent to " + user.phone);
    }

    private void verifyOtp(HttpExchange exchange, UserStore.User user, String otp) throws IOException {
        if (user.phoneOtp == null || !user.phoneOtp.equals(otp)) {
            StubServer.sendError(exchange, 400, "The verification code is wrong");
            return;
        }
        user.phoneOtp = null;
        user.phoneVerified = true;
        sendData(exchange, "Your phone number is verified");
    }

    private void sendEmailConfirmation(HttpExchange exchange, UserStore.User user) throws IOException {
        if (user.email.isEmpty()) {
            StubServer.sendError(exchange, 400, "There is no e-mail address to confirm");
            return;
        }
        user.emailCode = UserStore.randomString("0123456789abcdef", 16);
        String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/user/email/confirm?code=" + user.emailCode;
        UserStore.send(user.email, "Please confirm your e-mail address: " + link, user.emailCode);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "A confirmation mail has been sent to " + user.email);
        StubServer.sendJson(exchange, 200, reply);
    }

    private void confirmEmail(HttpExchange exchange, String code) throws IOException {
        UserStore.User user = code == null ? null : UserStore.findByEmailCode(code);
        if (user == null) {
            StubServer.sendError(exchange, 400, "This confirmation link is not valid");
            return;
        }
        user.emailCode = null;
        user.emailVerified = true;
        sendData(exchange, "Your e-mail address is confirmed");
    }

    private void editProfile(HttpExchange exchange, UserStore.User user, Map<String, String> fields) throws IOException {
        String name = value(fields, "name");
        String phone = value(fields, "phone");
        String email = value(fields, "email");
        UserStore.User owner = UserStore.find(phone.isEmpty() ? email : phone);
        String refusal = name.isEmpty() ? "Please enter your name"
                : !phone.isEmpty() && !isPhone(phone) ? "Please enter a valid phone number"
                : !email.isEmpty() && !isEmail(email) ? "Please enter a valid e-mail address"
                : owner != null && owner != user ? "An account with this phone number or e-mail already exists"
                : null;
        if (refusal != null) {
            StubServer.sendError(exchange, 400, refusal);
            return;
        }
        user.name = name;
        if (!phone.isEmpty() && !phone.equals(user.phone)) {
            user.phone = phone;
            user.phoneVerified = false;
        }
        if (!email.isEmpty() && !email.equalsIgnoreCase(user.email)) {
            user.email = email;
            user.emailVerified = false;
        }
        sendData(exchange, "Your profile is updated");
    }

    private void changePassword(HttpExchange exchange, UserStore.User user, String token, Map<String, String> fields) throws IOException {
        String newPassword = value(fields, "new_password");
        if (user.password == null || !user.password.equals(value(fields, "old_password"))) {
            StubServer.sendError(exchange, 400, "The old password is wrong");
        } else if (newPassword.length() < 5) {
            StubServer.sendError(exchange, 400, "The password must have at least 5 characters");
        } else {
            user.password = newPassword;
            sendData(exchange, UserStore.profile(user, token));
        }
    }

    private void forgotPassword(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String identifier = value(fields, "identifier");
        UserStore.User user = UserStore.find(identifier);
        if (user == null) {
            StubServer.sendError(exchange, 404, "There is no account with this phone number or e-mail");
        } else if (user.password == null) {
            StubServer.sendError(exchange, 400, "This account signs in with Facebook or Google");
        } else {
            user.password = UserStore.randomString("abcdefghijkmnpqrstuvwxyz23456789", 8);
            UserStore.send(identifier, "Your new password is " + user.password, user.password);
            sendData(exchange, "A new password has been sent to " + identifier);
        }
    }

    private static boolean isPhone(String text) {
        return text.matches("[0-9]{10}");
    }

    private static boolean isEmail(String text) {
        return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String value(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    private static void sendData(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StubServer.sendJson(exchange, 200, reply);
    }

    private static void sendData(HttpExchange exchange, String text) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("data", text);
        StubServer.sendJson(exchange, 200, reply);
    }

    /** The request's fields, from a form (application/x-www-form-urlencoded) or a JSON object body. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8).trim();
        }
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                if (!entry.getValue().isJsonNull()) {
                    fields.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return fields;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
