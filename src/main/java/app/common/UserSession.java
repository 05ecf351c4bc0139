/*
 * Wraps one private SharedPreferences file in typed getters and setters, reached through a single
 * app-wide instance. Keys are grouped so each clear method can remove a whole group in one edit:
 * the user's sign-in data, the country, or the display choices. No clear method touches the device
 * data, server URLs, server settings or language. Each setter writes with apply, so the value can
 * be read from memory at once while the disk write finishes later. Getters return a fixed default
 * when a key is absent.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's session and settings store, kept in SharedPreferences: the signed-in user (written by
 * ApiResponseHandler.saveUserData), the server's app settings (saveAppSettings), the server URLs,
 * and the user's own choices on the settings screen.
 */
public class UserSession {

    /**
     * Changing this name starts a new, empty store; values saved under the old name are no longer
     * read.
     */
    private static final String PREFS_NAME = "user_session";

    // user
    private static final String USER_ID = "user_id";
    /**
     * These key strings are what is stored on disk. Renaming one orphans the value kept under the
     * old string, and its getter then returns the default.
     */
    private static final String SERVER_TOKEN = "server_token";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String ADDRESS = "address";
    private static final String ZIP_CODE = "zip_code";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String EMAIL = "email";
    private static final String PROFILE_PIC_URL = "profile_pic_url";
    private static final String REFERRAL_CODE = "referral_code";
    private static final String PHONE_NUMBER_VERIFIED = "is_phone_number_verified";
    private static final String EMAIL_VERIFIED = "is_email_verified";
    private static final String DOCUMENT_UPLOADED = "is_document_uploaded";
    private static final String APPROVED = "is_approved";
    /**
     * Stored as a float and read with getFloat; a value of another type stored under this key
     * would make reads of it fail.
     */
    private static final String WALLET_AMOUNT = "wallet_amount";
    private static final String FIREBASE_TOKEN = "firebase_token";
    private static final String SOCIAL_ID = "social_id";
    // country of the user
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_ID = "country_id";
    private static final String COUNTRY_ISO_CODE = "country_iso_code";
    // device
    private static final String DEVICE_TOKEN = "device_token";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    // server URLs
    private static final String API_URL = "api_url";
    private static final String WEB_URL = "web_url";
    private static final String BASE_URL = "base_url";
    // app settings from the server
    private static final String SHOW_OPTIONAL_FIELD = "is_show_optional_field";
    private static final String EMAIL_VERIFICATION = "is_email_verification";
    private static final String PHONE_VERIFICATION = "is_phone_verification";
    private static final String PROFILE_PICTURE_REQUIRED = "is_profile_picture_required";
    private static final String DOCUMENTS_MANDATORY = "is_documents_mandatory";
    private static final String GOOGLE_KEY = "google_key";
    private static final String LOGIN_BY_EMAIL = "is_login_by_email";
    private static final String LOGIN_BY_PHONE = "is_login_by_phone";
    private static final String LOGIN_BY_SOCIAL = "is_login_by_social";
    private static final String ADMIN_CONTACT_EMAIL = "admin_contact_email";
    private static final String ADMIN_CONTACT_PHONE = "admin_contact_phone";
    private static final String REFERRAL_ENABLED = "is_referral_enabled";
    private static final String MIN_PHONE_NUMBER_LENGTH = "min_phone_number_length";
    private static final String MAX_PHONE_NUMBER_LENGTH = "max_phone_number_length";
    private static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final String TERMS_URL = "terms_url";
    private static final String BRING_CHANGE_ALLOWED = "is_bring_change_allowed";
    private static final String TWILIO_CALL_MASKING_ENABLED = "is_twilio_call_masking_enabled";
    private static final String MAX_COURIER_STOP_LIMIT = "max_courier_stop_limit";
    private static final String CASH_QR_PAYMENT_ENABLED = "is_cash_qr_payment_enabled";
    private static final String WALLET_HIDDEN = "is_wallet_hidden";
    // the user's choices
    private static final String LANGUAGE_CODE = "language_code";
    private static final String LANGUAGE_INDEX = "language_index";
    private static final String THEME_MODE = "theme_mode";
    private static final String NOTIFICATION_SOUND_ENABLED = "is_notification_sound_enabled";
    private static final String STORE_IMAGE_ENABLED = "is_store_image_enabled";
    private static final String PRODUCT_IMAGE_ENABLED = "is_product_image_enabled";

    /**
     * All the user keys are listed here, so clearSession removes them in one edit. A new user key
     * must be added here too, or it will survive clearSession.
     */
    private static final String[] SESSION_KEYS = {USER_ID, SERVER_TOKEN, FIRST_NAME, LAST_NAME, ADDRESS,
            ZIP_CODE, PHONE_NUMBER, EMAIL, PROFILE_PIC_URL, REFERRAL_CODE, PHONE_NUMBER_VERIFIED, EMAIL_VERIFIED,
            DOCUMENT_UPLOADED, APPROVED, WALLET_AMOUNT, FIREBASE_TOKEN, SOCIAL_ID};
    /**
     * Only clearCountryDetail removes these four keys.
     */
    private static final String[] COUNTRY_KEYS = {COUNTRY_PHONE_CODE, COUNTRY_CODE, COUNTRY_ID, COUNTRY_ISO_CODE};
    /**
     * LANGUAGE_CODE and LANGUAGE_INDEX are left out, so clearPreferences resets the theme, sound
     * and image choices but keeps the chosen language.
     */
    private static final String[] PREFERENCE_KEYS = {THEME_MODE, NOTIFICATION_SOUND_ENABLED, STORE_IMAGE_ENABLED,
            PRODUCT_IMAGE_ENABLED};

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static UserSession instance;
    private final SharedPreferences preferences;

    private UserSession(Context context) {
        // The application context is used, so the singleton does not keep the caller's activity
        // alive; MODE_PRIVATE limits the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads calling at once still share one instance; any context passed
     * after the first call is ignored.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    private String getString(String key) {
        // Absent keys read as "", so the string getters return an empty string, not null, for
        // anything never set; isLoggedIn relies on this through TextUtils.isEmpty.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // Each setter opens and applies its own edit, so several setters in a row are several
        // separate writes. In SharedPreferences, putting a null string removes the key, and the
        // getter then returns its default.
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void remove(String[] keys) {
        // One editor for all the keys, so the whole group is removed in a single apply and no
        // reader sees it half cleared.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Logged in once saveUserData has stored a user id and its token.
     */
    public boolean isLoggedIn() {
        // Both values must be non-empty, so a stored id with an empty token counts as logged out.
        // After clearSession both read as "", and this returns false.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getServerToken());
    }

    /**
     * Forgets the signed-in user. The device token, the country details, the server URLs, the
     * app settings and the user's choices stay.
     */
    public void clearSession() {
        // Afterwards the string fields read as "", the flags as false and the wallet amount as 0.
        remove(SESSION_KEYS);
    }

    /**
     * Puts the user's own choices (theme, notification sound, images) back to their defaults.
     */
    public void clearPreferences() {
        remove(PREFERENCE_KEYS);
    }

    public void clearCountryDetail() {
        // Afterwards each country getter returns "".
        remove(COUNTRY_KEYS);
    }

    // ---- user

    public String getUserId() {
        return getString(USER_ID);
    }

    public void setUserId(String userId) {
        // Not checked here: an empty or null id leaves isLoggedIn false.
        putString(USER_ID, userId);
    }

    public String getServerToken() {
        return getString(SERVER_TOKEN);
    }

    public void setServerToken(String serverToken) {
        putString(SERVER_TOKEN, serverToken);
    }

    public String getFirstName() {
        return getString(FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        putString(FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(LAST_NAME);
    }

    public void setLastName(String lastName) {
        putString(LAST_NAME, lastName);
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    public void setAddress(String address) {
        putString(ADDRESS, address);
    }

    public void setZipCode(String zipCode) {
        putString(ZIP_CODE, zipCode);
    }

    public String getPhoneNumber() {
        return getString(PHONE_NUMBER);
    }

    public void setPhoneNumber(String phoneNumber) {
        putString(PHONE_NUMBER, phoneNumber);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void setEmail(String email) {
        putString(EMAIL, email);
    }

    public String getProfilePicUrl() {
        return getString(PROFILE_PIC_URL);
    }

    public void setProfilePicUrl(String profilePicUrl) {
        putString(PROFILE_PIC_URL, profilePicUrl);
    }

    public String getReferralCode() {
        return getString(REFERRAL_CODE);
    }

    public void setReferralCode(String referralCode) {
        putString(REFERRAL_CODE, referralCode);
    }

    public boolean isPhoneNumberVerified() {
        // False until a setter stores a value, and false again after clearSession; the other user
        // flags below work the same way.
        return preferences.getBoolean(PHONE_NUMBER_VERIFIED, false);
    }

    public void setPhoneNumberVerified(boolean verified) {
        putBoolean(PHONE_NUMBER_VERIFIED, verified);
    }

    public boolean isEmailVerified() {
        return preferences.getBoolean(EMAIL_VERIFIED, false);
    }

    public void setEmailVerified(boolean verified) {
        putBoolean(EMAIL_VERIFIED, verified);
    }

    public boolean isDocumentUploaded() {
        return preferences.getBoolean(DOCUMENT_UPLOADED, false);
    }

    public void setDocumentUploaded(boolean uploaded) {
        putBoolean(DOCUMENT_UPLOADED, uploaded);
    }

    public void setApproved(boolean approved) {
        putBoolean(APPROVED, approved);
    }

    public float getWalletAmount() {
        // 0 until set, and 0 again after clearSession.
        return preferences.getFloat(WALLET_AMOUNT, 0f);
    }

    public void setWalletAmount(float walletAmount) {
        // Written directly rather than through a helper, because this is the only float key.
        preferences.edit().putFloat(WALLET_AMOUNT, walletAmount).apply();
    }

    /**
     * The push topic the server gives the user at login; saveUserData subscribes to it.
     */
    public String getFirebaseToken() {
        // Empty until a setter stores one; clearSession removes it with the other user keys.
        return getString(FIREBASE_TOKEN);
    }

    public void setFirebaseToken(String firebaseToken) {
        putString(FIREBASE_TOKEN, firebaseToken);
    }

    /**
     * Empty for a user who signed up with a password.
     */
    public String getSocialId() {
        return getString(SOCIAL_ID);
    }

    public void setSocialId(String socialId) {
        putString(SOCIAL_ID, socialId);
    }

    // ---- country

    public String getCountryPhoneCode() {
        return getString(COUNTRY_PHONE_CODE);
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        putString(COUNTRY_PHONE_CODE, countryPhoneCode);
    }

    public String getCountryCode() {
        return getString(COUNTRY_CODE);
    }

    public void setCountryCode(String countryCode) {
        putString(COUNTRY_CODE, countryCode);
    }

    public void setCountryId(String countryId) {
        putString(COUNTRY_ID, countryId);
    }

    public void setCountryIsoCode(String countryIsoCode) {
        putString(COUNTRY_ISO_CODE, countryIsoCode);
    }

    // ---- device

    /**
     * The random id of this install. It goes with login and register as the device token and as
     * the cart token, and keys the cart of a user who is not logged in.
     */
    public String getDeviceToken() {
        // Empty until setDeviceToken stores one, and no clear method removes it.
        return getString(DEVICE_TOKEN);
    }

    public void setDeviceToken(String deviceToken) {
        putString(DEVICE_TOKEN, deviceToken);
    }

    public String getLatitude() {
        // Stored as text; an unset value reads as "", which does not parse as a number.
        return getString(LATITUDE);
    }

    public void setLatitude(String latitude) {
        putString(LATITUDE, latitude);
    }

    public String getLongitude() {
        return getString(LONGITUDE);
    }

    public void setLongitude(String longitude) {
        putString(LONGITUDE, longitude);
    }

    // ---- server URLs; AppConfig's values until one is stored

    public String getApiUrl() {
        // Returns AppConfig's value while nothing is stored; once a URL is set, it is used even
        // where AppConfig's value differs.
        return preferences.getString(API_URL, AppConfig.apiUrl);
    }

    public void setApiUrl(String apiUrl) {
        putString(API_URL, apiUrl);
    }

    public String getWebUrl() {
        return preferences.getString(WEB_URL, AppConfig.webUrl);
    }

    public void setWebUrl(String webUrl) {
        putString(WEB_URL, webUrl);
    }

    public String getBaseUrl() {
        // Same fallback rule as the API URL, using AppConfig.baseUrl.
        return preferences.getString(BASE_URL, AppConfig.baseUrl);
    }

    public void setBaseUrl(String baseUrl) {
        putString(BASE_URL, baseUrl);
    }

    // ---- app settings from the server

    /**
     * Whether the optional address field shows on the register and profile screens.
     */
    public boolean isShowOptionalField() {
        // Server settings read as off until they are written, except login by email, which reads
        // as on.
        return preferences.getBoolean(SHOW_OPTIONAL_FIELD, false);
    }

    public void setShowOptionalField(boolean show) {
        putBoolean(SHOW_OPTIONAL_FIELD, show);
    }

    /**
     * Whether a changed email must be verified by OTP.
     */
    public boolean isEmailVerification() {
        return preferences.getBoolean(EMAIL_VERIFICATION, false);
    }

    public void setEmailVerification(boolean enabled) {
        putBoolean(EMAIL_VERIFICATION, enabled);
    }

    /**
     * Whether a changed phone number must be verified by an SMS OTP.
     */
    public boolean isPhoneVerification() {
        return preferences.getBoolean(PHONE_VERIFICATION, false);
    }

    public void setPhoneVerification(boolean enabled) {
        putBoolean(PHONE_VERIFICATION, enabled);
    }

    public boolean isProfilePictureRequired() {
        return preferences.getBoolean(PROFILE_PICTURE_REQUIRED, false);
    }

    public void setProfilePictureRequired(boolean required) {
        putBoolean(PROFILE_PICTURE_REQUIRED, required);
    }

    public boolean isDocumentsMandatory() {
        return preferences.getBoolean(DOCUMENTS_MANDATORY, false);
    }

    public void setDocumentsMandatory(boolean mandatory) {
        putBoolean(DOCUMENTS_MANDATORY, mandatory);
    }

    public String getGoogleKey() {
        // Empty until the settings are stored, and no clear method removes it.
        return getString(GOOGLE_KEY);
    }

    public void setGoogleKey(String googleKey) {
        putString(GOOGLE_KEY, googleKey);
    }

    public boolean isLoginByEmail() {
        // The other login flags default to false, so before any settings are stored, email is the
        // only login method switched on.
        return preferences.getBoolean(LOGIN_BY_EMAIL, true);
    }

    public void setLoginByEmail(boolean enabled) {
        putBoolean(LOGIN_BY_EMAIL, enabled);
    }

    public boolean isLoginByPhone() {
        return preferences.getBoolean(LOGIN_BY_PHONE, false);
    }

    public void setLoginByPhone(boolean enabled) {
        putBoolean(LOGIN_BY_PHONE, enabled);
    }

    public boolean isLoginBySocial() {
        return preferences.getBoolean(LOGIN_BY_SOCIAL, false);
    }

    public void setLoginBySocial(boolean enabled) {
        putBoolean(LOGIN_BY_SOCIAL, enabled);
    }

    public String getAdminContactEmail() {
        return getString(ADMIN_CONTACT_EMAIL);
    }

    public void setAdminContactEmail(String email) {
        putString(ADMIN_CONTACT_EMAIL, email);
    }

    public String getAdminContactPhone() {
        return getString(ADMIN_CONTACT_PHONE);
    }

    public void setAdminContactPhone(String phone) {
        putString(ADMIN_CONTACT_PHONE, phone);
    }

    public boolean isReferralEnabled() {
        return preferences.getBoolean(REFERRAL_ENABLED, false);
    }

    public void setReferralEnabled(boolean enabled) {
        putBoolean(REFERRAL_ENABLED, enabled);
    }

    /**
     * Until the server's settings arrive, 6 to 15 digits pass.
     */
    public int getMinPhoneNumberLength() {
        return preferences.getInt(MIN_PHONE_NUMBER_LENGTH, 6);
    }

    public void setMinPhoneNumberLength(int length) {
        // Stored as given; nothing here checks that the minimum stays at or below the maximum.
        putInt(MIN_PHONE_NUMBER_LENGTH, length);
    }

    public int getMaxPhoneNumberLength() {
        return preferences.getInt(MAX_PHONE_NUMBER_LENGTH, 15);
    }

    public void setMaxPhoneNumberLength(int length) {
        putInt(MAX_PHONE_NUMBER_LENGTH, length);
    }

    /**
     * LegalUrls' address until the server's settings give one.
     */
    public String getPrivacyPolicyUrl() {
        // Once a URL is stored it is used; storing null removes it and brings back the LegalUrls
        // address.
        return preferences.getString(PRIVACY_POLICY_URL, LegalUrls.privacyPolicyUrl);
    }

    public void setPrivacyPolicyUrl(String url) {
        putString(PRIVACY_POLICY_URL, url);
    }

    public String getTermsUrl() {
        return preferences.getString(TERMS_URL, LegalUrls.termsUrl);
    }

    public void setTermsUrl(String url) {
        putString(TERMS_URL, url);
    }

    public boolean isBringChangeAllowed() {
        return preferences.getBoolean(BRING_CHANGE_ALLOWED, false);
    }

    public void setBringChangeAllowed(boolean allowed) {
        putBoolean(BRING_CHANGE_ALLOWED, allowed);
    }

    /**
     * Whether the user can call the courier through the server (the number stays hidden).
     */
    public boolean isTwilioCallMaskingEnabled() {
        return preferences.getBoolean(TWILIO_CALL_MASKING_ENABLED, false);
    }

    public void setTwilioCallMaskingEnabled(boolean enabled) {
        putBoolean(TWILIO_CALL_MASKING_ENABLED, enabled);
    }

    public int getMaxCourierStopLimit() {
        // 0 until the server sends a limit; this class gives 0 no special meaning.
        return preferences.getInt(MAX_COURIER_STOP_LIMIT, 0);
    }

    public void setMaxCourierStopLimit(int limit) {
        putInt(MAX_COURIER_STOP_LIMIT, limit);
    }

    /**
     * No server setting writes this flag, so it stays off.
     */
    public boolean isCashQrPaymentEnabled() {
        return preferences.getBoolean(CASH_QR_PAYMENT_ENABLED, false);
    }

    /**
     * No server setting writes this flag, so the wallet stays shown.
     */
    public boolean isWalletHidden() {
        return preferences.getBoolean(WALLET_HIDDEN, false);
    }

    // ---- the user's choices

    public String getLanguageCode() {
        // "en" until a language is chosen; clearPreferences does not reset it.
        return preferences.getString(LANGUAGE_CODE, "en");
    }

    public void setLanguageCode(String languageCode) {
        putString(LANGUAGE_CODE, languageCode);
    }

    /**
     * The position of the chosen language in the server's language list; multi-language texts
     * from the server are read at this index.
     */
    public int getLanguageIndex() {
        // Kept under its own key, apart from the language code; nothing here ties the two, so
        // setting one leaves the other as it was.
        return preferences.getInt(LANGUAGE_INDEX, 0);
    }

    public void setLanguageIndex(int languageIndex) {
        putInt(LANGUAGE_INDEX, languageIndex);
    }

    /**
     * 0 dark, 1 light, 2 follow the system (the default).
     */
    public int getThemeMode() {
        // clearPreferences removes the key, which brings back 2.
        return preferences.getInt(THEME_MODE, 2);
    }

    public void setThemeMode(int themeMode) {
        putInt(THEME_MODE, themeMode);
    }

    public boolean isNotificationSoundEnabled() {
        // On by default; clearPreferences brings back this default, as it does for both image
        // choices below.
        return preferences.getBoolean(NOTIFICATION_SOUND_ENABLED, true);
    }

    public void setNotificationSoundEnabled(boolean enabled) {
        putBoolean(NOTIFICATION_SOUND_ENABLED, enabled);
    }

    public boolean isStoreImageEnabled() {
        return preferences.getBoolean(STORE_IMAGE_ENABLED, true);
    }

    public void setStoreImageEnabled(boolean enabled) {
        putBoolean(STORE_IMAGE_ENABLED, enabled);
    }

    public boolean isProductImageEnabled() {
        return preferences.getBoolean(PRODUCT_IMAGE_ENABLED, true);
    }

    public void setProductImageEnabled(boolean enabled) {
        putBoolean(PRODUCT_IMAGE_ENABLED, enabled);
    }
}
