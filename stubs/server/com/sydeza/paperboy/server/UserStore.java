/*
 * Stands in for the app server's user accounts: the users, their passwords, the auth tokens it
 * issues, and the codes it would send by SMS or mail (the OTP, the e-mail confirmation code, a new
 * password). Kept in memory while the server runs. Each code is printed to stdout instead of being
 * sent, and lastCode gives it to tests.
 */
package com.sydeza.paperboy.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserStore {

    static final class User {
        String id;
        String name = "";
        String phone = "";
        String email = "";
        String password;
        String regAs = "";
        String socialId = "";
        String socialEmail = "";
        boolean phoneVerified;
        boolean emailVerified;
        String phoneOtp;
        String emailCode;
        int loginCount;
        long registeredOn = System.currentTimeMillis();
    }

    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> sent = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private UserStore() {
    }

    /** A new user who signs in with a password; regAs "2" is a plain (not social) registration. */
    public static synchronized String create(String name, String phone, String email, String password) {
        User user = new User();
        user.id = randomString("0123456789abcdef", 24);
        user.name = name;
        user.phone = phone;
        user.email = email;
        user.password = password;
        user.regAs = "2";
        users.add(user);
        return user.id;
    }

    /** The last code sent to a phone number or e-mail address (OTP, confirmation code, new password), or null. */
    public static synchronized String lastCode(String address) {
        return sent.get(address);
    }

    /** The user an auth token belongs to, or null; for every handler that serves authenticated calls. */
    public static synchronized User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    static synchronized User find(String identifier) {
        for (User user : users) {
            if (!identifier.isEmpty() && (identifier.equals(user.phone) || identifier.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    static synchronized User findBySocialId(String socialId) {
        for (User user : users) {
            if (socialId.equals(user.socialId)) {
                return user;
            }
        }
        return null;
    }

    static synchronized User findByEmailCode(String code) {
        for (User user : users) {
            if (code.equals(user.emailCode)) {
                return user;
            }
        }
        return null;
    }

    /** The account that has the e-mail, now linked to the social id; else a new social account. */
    static synchronized User createSocial(String socialId, String name, String email, String regAs) {
        User user = find(email);
        if (user != null) {
            user.socialId = socialId;
            user.socialEmail = email;
            return user;
        }
        user = new User();
        user.id = randomString("0123456789abcdef", 24);
        user.socialId = socialId;
        user.name = name;
        user.email = email;
        user.socialEmail = email;
        user.regAs = regAs;
        users.add(user);
        return user;
    }

    static synchronized String issueToken(User user) {
        String token = randomString("0123456789abcdefghijklmnopqrstuvwxyz", 32);
        tokens.put(token, user);
        user.loginCount++;
        return token;
    }

    static synchronized void revoke(String token) {
        tokens.remove(token);
    }

    /** Prints what would be sent to the address and keeps the code for lastCode. */
    static synchronized void send(String address, String text, String code) {
        sent.put(address, code);
        System.out.println("[server stand-in] to " + address + ": " + text);
    }

    static String randomDigits(int length) {
        return randomString("0123456789", length);
    }

    static String randomString(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    /** The user as the app's UserProfile reads it, with the token the caller holds. */
    static synchronized JsonObject profile(User user, String token) {
        JsonObject profile = new JsonObject();
        profile.addProperty("_id", user.id);
        profile.addProperty("__v", "0");
        profile.addProperty("name", user.name);
        profile.addProperty("phone", user.phone);
        profile.addProperty("email", user.email);
        profile.addProperty("reg_as", user.regAs);
        profile.addProperty("social_id", user.socialId);
        profile.addProperty("social_email", user.socialEmail);
        profile.addProperty("social_network_type", user.socialId.isEmpty() ? "" : user.regAs);
        profile.addProperty("login_count", String.valueOf(user.loginCount));
        profile.addProperty("registered_on", String.valueOf(user.registeredOn));
        profile.addProperty("phone_verified", user.phoneVerified);
        profile.addProperty("email_verified", user.emailVerified);
        profile.addProperty("authkey", token);
        return profile;
    }
}
