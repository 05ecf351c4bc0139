// Part of the stand-in for the app's backend API server (stubs/server, see ApiServer).
package com.veldedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Users: register, log in and out, OTPs, forgotten passwords, referral codes, profile changes
 * and account deletion, on the "users" records. There is no SMS or mail here: each OTP made is
 * printed on standard output, and kept ("otps") until the register or profile change that it
 * verifies, which brings the code the user typed.
 */
public class UserRoutes implements ApiServer.Routes {

    static final int EMAIL_ALREADY_REGISTERED = 501;
    static final int USER_NOT_REGISTERED = 502;
    static final int WRONG_PASSWORD = 503;
    static final int PHONE_ALREADY_REGISTERED = 504;
    static final int INVALID_REFERRAL_CODE = 505;
    static final int WRONG_OTP = 506;
    static final int LOGIN_NOT_ALLOWED = 507;

    private static final String USERS = "users";
    private static final String OTPS = "otps";

    private ApiServer server;
    private DataStore store;

    @Override
    public void register(ApiServer server) {
        this.server = server;
        this.store = server.store;
        server.on("login", this::login);
        server.on("register", this::registerUser);
        server.on("logout", this::logout);
        server.on("forgotPassword", this::forgotPassword);
        server.on("verifyForgotPasswordOTP", this::verifyForgotPasswordOtp);
        server.on("resetPassword", this::resetPassword);
        server.on("getOtpVerify", this::getOtpVerify);
        server.on("getCheckReferral", this::checkReferral);
        server.on("updateProfile", this::updateProfile);
        server.on("deleteAccount", this::deleteAccount);
    }

    /**
     * By email or phone (the "email" field holds either, as the settings allow) and password, or
     * by a social id.
     */
    private JsonObject login(Request request) {
        JsonObject user;
        if ("social".equals(request.text("login_by"))) {
            user = findBySocialId(request.text("social_id"));
            if (user == null) {
                return ApiServer.error(USER_NOT_REGISTERED, "You are not registered. Please register first.");
            }
        } else {
            String login = request.text("email").trim();
            boolean byEmail = login.contains("@");
            JsonObject settings = store.object("settings");
            if (!settings.get(byEmail ? "is_login_by_email" : "is_login_by_phone").getAsBoolean()) {
                return ApiServer.error(LOGIN_NOT_ALLOWED, byEmail ? "Log in with your phone number." : "Log in with your email.");
            }
            user = login.isEmpty() ? null : store.find(USERS, byEmail ? "email" : "phone", login);
            if (user == null) {
                return ApiServer.error(USER_NOT_REGISTERED, "You are not registered. Please register first.");
            }
            if (!request.text("password").equals(DataStore.text(user, "password"))) {
                return ApiServer.error(WRONG_PASSWORD, "Invalid password.");
            }
        }
        startSession(user, request);
        return userAnswer(user, "Logged in successfully.");
    }

    private JsonObject registerUser(Request request) {
        JsonObject taken = checkTaken(request, "");
        if (taken != null) {
            return taken;
        }
        String socialId = request.text("social_id");
        if (!socialId.isEmpty() && findBySocialId(socialId) != null) {
            return ApiServer.error(EMAIL_ALREADY_REGISTERED, "This account is already registered.");
        }
        JsonObject referrer = null;
        if (request.has("referral_code")) {
            referrer = store.find(USERS, "referral_code", request.text("referral_code"));
            if (referrer == null) {
                return ApiServer.error(INVALID_REFERRAL_CODE, "Invalid referral code.");
            }
        }
        JsonObject user = new JsonObject();
        JsonObject wrongOtp = verifyOtps(request, user);
        if (wrongOtp != null) {
            return wrongOtp;
        }
        copyProfile(request, user);
        for (String field : new String[]{"city", "password", "login_by"}) {
            user.addProperty(field, request.text(field));
        }
        JsonArray socialIds = new JsonArray();
        if (!socialId.isEmpty()) {
            socialIds.add(socialId);
        }
        user.add("social_id", socialIds);
        user.addProperty("referral_code", newReferralCode());
        user.addProperty("referred_by", referrer == null ? "" : DataStore.text(referrer, "_id"));
        user.addProperty("zipcode", "");
        user.addProperty("wallet", 0);
        user.addProperty("is_document_uploaded", false);
        user.addProperty("is_approved", true);
        user.add("orders", new JsonArray());
        user.add("favourite_stores", new JsonArray());
        user.addProperty("image_url", "");
        saveImage(request, user);
        store.insert(USERS, user);
        startSession(user, request);
        return userAnswer(user, "Registered successfully.");
    }

    private JsonObject logout(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        user.addProperty("server_token", "");
        return ApiServer.success("Logged out successfully.");
    }

    /** Makes a password-reset OTP for the user with the phone. */
    private JsonObject forgotPassword(Request request) {
        JsonObject user = store.find(USERS, "phone", request.text("phone").trim());
        if (user == null) {
            return ApiServer.error(USER_NOT_REGISTERED, "You are not registered. Please register first.");
        }
        String otp = DataStore.digits(6);
        user.addProperty("otp", otp);
        System.out.println("[api-server] password reset OTP for " + request.text("phone") + ": " + otp);
        return ApiServer.success("A code was sent to your phone.");
    }

    /** A matching OTP gives a session the reset can use. */
    private JsonObject verifyForgotPasswordOtp(Request request) {
        JsonObject user = store.find(USERS, "phone", request.text("phone").trim());
        if (user == null) {
            return ApiServer.error(USER_NOT_REGISTERED, "You are not registered. Please register first.");
        }
        String otp = DataStore.text(user, "otp");
        if (otp.isEmpty() || !otp.equals(request.text("otp").trim())) {
            return ApiServer.error(WRONG_OTP, "Invalid OTP.");
        }
        user.remove("otp");
        user.addProperty("server_token", DataStore.newToken());
        JsonObject answer = ApiServer.success(null);
        answer.addProperty("_id", DataStore.text(user, "_id"));
        answer.addProperty("server_token", DataStore.text(user, "server_token"));
        return answer;
    }

    /** Sets the password and ends the session the OTP gave. */
    private JsonObject resetPassword(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        user.addProperty("password", request.text("password"));
        user.addProperty("server_token", "");
        return ApiServer.success("Your password was changed. Log in with the new password.");
    }

    /**
     * OTPs for the email and/or phone being registered or changed; they must not belong to
     * another user ("id" is the user changing theirs).
     */
    private JsonObject getOtpVerify(Request request) {
        JsonObject taken = checkTaken(request, request.text("id"));
        if (taken != null) {
            return taken;
        }
        if (request.has("email")) {
            String otp = newOtp(request.text("email").trim());
            System.out.println("[api-server] OTP for " + request.text("email") + ": " + otp);
        }
        if (request.has("phone")) {
            String otp = newOtp(phoneOf(request));
            System.out.println("[api-server] OTP for " + request.text("country_phone_code") + request.text("phone") + ": " + otp);
        }
        return ApiServer.success(null);
    }

    /** A new OTP for the email or phone, in place of one sent to it before. */
    private String newOtp(String sentTo) {
        store.remove(OTPS, store.find(OTPS, "sent_to", sentTo));
        JsonObject sent = new JsonObject();
        sent.addProperty("sent_to", sentTo);
        sent.addProperty("otp", DataStore.digits(6));
        return DataStore.text(store.insert(OTPS, sent), "otp");
    }

    /** The OTP sent to the email or phone, when the code typed is that one; else null. */
    private JsonObject sentOtp(String sentTo, String typed) {
        JsonObject sent = store.find(OTPS, "sent_to", sentTo);
        return sent != null && DataStore.text(sent, "otp").equals(typed.trim()) ? sent : null;
    }

    /**
     * A new or changed email or phone is verified by the code the user typed ("email_otp",
     * "sms_otp") when it is the OTP sent to it, which is then used up; a wrong code, or none where
     * the settings want it verified, gives the error. An unchanged one keeps its state.
     */
    private JsonObject verifyOtps(Request request, JsonObject user) {
        JsonObject settings = store.object("settings");
        boolean emailChanged = !request.text("email").trim().equals(DataStore.text(user, "email"));
        boolean phoneChanged = !request.text("phone").trim().equals(DataStore.text(user, "phone"));
        JsonObject emailOtp = emailChanged ? sentOtp(request.text("email").trim(), request.text("email_otp")) : null;
        JsonObject smsOtp = phoneChanged ? sentOtp(phoneOf(request), request.text("sms_otp")) : null;
        if (emailChanged && emailOtp == null && (request.has("email_otp") || settings.get("is_verify_email").getAsBoolean())
                || phoneChanged && smsOtp == null && (request.has("sms_otp") || settings.get("is_verify_phone").getAsBoolean())) {
            return ApiServer.error(WRONG_OTP, "Invalid OTP.");
        }
        if (emailChanged) {
            user.addProperty("is_email_verified", emailOtp != null);
            store.remove(OTPS, emailOtp);
        }
        if (phoneChanged) {
            user.addProperty("is_phone_number_verified", smsOtp != null);
            store.remove(OTPS, smsOtp);
        }
        return null;
    }

    /** The phone an SMS goes to: the country calling code and the number. */
    private static String phoneOf(Request request) {
        return request.text("country_phone_code").trim() + request.text("phone").trim();
    }

    /** A referral code is valid when a user of the same country has it. */
    private JsonObject checkReferral(Request request) {
        JsonObject referrer = store.find(USERS, "referral_code", request.text("referral_code"));
        if (referrer == null || !DataStore.text(referrer, "country_code").equals(request.text("country_code"))) {
            return ApiServer.error(INVALID_REFERRAL_CODE, "Invalid referral code.");
        }
        return ApiServer.success(null);
    }

    /** Manual accounts confirm with the old password; a new password replaces it. */
    private JsonObject updateProfile(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        if (!isSocial(user) && !request.text("old_password").equals(DataStore.text(user, "password"))) {
            return ApiServer.error(WRONG_PASSWORD, "Invalid password.");
        }
        JsonObject taken = checkTaken(request, DataStore.text(user, "_id"));
        if (taken != null) {
            return taken;
        }
        JsonObject wrongOtp = verifyOtps(request, user);
        if (wrongOtp != null) {
            return wrongOtp;
        }
        copyProfile(request, user);
        if (request.has("new_password")) {
            user.addProperty("password", request.text("new_password"));
        }
        saveImage(request, user);
        return userAnswer(user, "Profile updated successfully.");
    }

    private JsonObject deleteAccount(Request request) {
        JsonObject user = server.sessionUser(request);
        if (user == null) {
            return ApiServer.invalidSession();
        }
        if (!isSocial(user) && !request.text("password").equals(DataStore.text(user, "password"))) {
            return ApiServer.error(WRONG_PASSWORD, "Invalid password.");
        }
        store.remove(USERS, user);
        return ApiServer.success("Your account was deleted.");
    }

    /** The error when the request's email or phone belongs to a user other than selfId. */
    private JsonObject checkTaken(Request request, String selfId) {
        JsonObject other = request.has("email") ? store.find(USERS, "email", request.text("email").trim()) : null;
        if (other != null && !DataStore.text(other, "_id").equals(selfId)) {
            return ApiServer.error(EMAIL_ALREADY_REGISTERED, "This email is already registered.");
        }
        other = request.has("phone") ? store.find(USERS, "phone", request.text("phone").trim()) : null;
        if (other != null && !DataStore.text(other, "_id").equals(selfId)) {
            return ApiServer.error(PHONE_ALREADY_REGISTERED, "This phone number is already registered.");
        }
        return null;
    }

    private void copyProfile(Request request, JsonObject user) {
        for (String field : new String[]{"first_name", "last_name", "email", "phone", "address",
                "country_phone_code", "country_code", "country_name", "currency"}) {
            user.addProperty(field, request.text(field).trim());
        }
        JsonObject country = store.find("countries", "country_code", request.text("country_code"));
        user.addProperty("country_id", country == null ? "" : DataStore.text(country, "_id"));
    }

    private void saveImage(Request request, JsonObject user) {
        Request.Upload image = request.file("image_url");
        if (image != null) {
            user.addProperty("image_url", store.saveFile("user_profile_images", image.fileName, image.bytes));
        }
    }

    /** A new session token, and the device the user now uses. */
    private void startSession(JsonObject user, Request request) {
        user.addProperty("server_token", DataStore.newToken());
        for (String field : new String[]{"device_type", "device_token", "app_version", "cart_unique_token"}) {
            user.addProperty(field, request.text(field));
        }
    }

    private JsonObject userAnswer(JsonObject user, String message) {
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        shown.remove("otp");
        JsonObject answer = ApiServer.success(message);
        answer.add("user", shown);
        answer.addProperty("firebase_token", DataStore.newToken());
        return answer;
    }

    private JsonObject findBySocialId(String socialId) {
        if (socialId.isEmpty()) {
            return null;
        }
        for (int i = 0; i < store.list(USERS).size(); i++) {
            JsonObject user = store.list(USERS).get(i).getAsJsonObject();
            if (user.has("social_id") && user.getAsJsonArray("social_id").contains(new JsonPrimitive(socialId))) {
                return user;
            }
        }
        return null;
    }

    private static boolean isSocial(JsonObject user) {
        return user.has("social_id") && user.getAsJsonArray("social_id").size() > 0;
    }

    private String newReferralCode() {
        String code;
        do {
            code = DataStore.newId().substring(0, 6).toUpperCase();
        } while (store.find(USERS, "referral_code", code) != null);
        return code;
    }
}
