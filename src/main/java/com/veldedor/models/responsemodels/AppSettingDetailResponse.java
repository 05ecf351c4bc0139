/*
 * Holds app-wide settings sent by the server on top of what IsSuccessResponse holds: login and
 * verification switches, contact details, phone number length limits, language codes and update
 * prompts. Every field stays as Gson fills it, and a missing key leaves a flag false, a number 0
 * and a string or list null. Nothing here checks that the settings fit together, such as the
 * minimum phone length against the maximum, so callers applying them must handle odd combinations.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AppSettingDetailResponse extends IsSuccessResponse {

    @SerializedName("is_show_optional_field")
    private boolean isShowOptionalField;
    @SerializedName("is_verify_email")
    private boolean isVerifyEmail;
    @SerializedName("is_verify_phone")
    private boolean isVerifyPhone;
    @SerializedName("is_profile_picture_required")
    private boolean isProfilePictureRequired;
    @SerializedName("is_upload_documents_mandatory")
    private boolean isUploadDocumentsMandatory;
    /**
     * Kept as the raw string from the JSON and returned unchanged; null when the key is absent.
     */
    @SerializedName("google_key")
    private String googleKey;
    @SerializedName("is_login_by_email")
    private boolean isLoginByEmail;
    @SerializedName("is_login_by_phone")
    private boolean isLoginByPhone;
    @SerializedName("admin_contact_email")
    private String adminContactEmail;
    @SerializedName("is_use_referral")
    private boolean isUseReferral;
    @SerializedName("is_login_by_social")
    private boolean isLoginBySocial;
    @SerializedName("admin_contact_phone_number")
    private String adminContactPhoneNumber;
    /**
     * Both lengths are 0 when missing, so a check such as length >= min && length <= max rejects
     * every non-empty number, since no length of 1 or more is at most 0.
     */
    @SerializedName("minimum_phone_number_length")
    private int minimumPhoneNumberLength;
    @SerializedName("maximum_phone_number_length")
    private int maximumPhoneNumberLength;
    @SerializedName("user_base_url")
    private String userBaseUrl;
    @SerializedName("is_allow_bring_change_option")
    private boolean isAllowBringChangeOption;
    @SerializedName("is_enable_twilio_call_masking")
    private boolean isEnableTwilioCallMasking;
    /**
     * An int limit used as sent; 0 when absent.
     */
    @SerializedName("max_courier_stop_limit")
    private int maxCourierStopLimit;
    @SerializedName("lang")
    private List<String> lang;
    @SerializedName("is_open_update_dialog")
    private boolean isOpenUpdateDialog;
    /**
     * The version code comes as a String, not a number, so comparing it with an installed version
     * code needs parsing, and a non-numeric value fails there rather than during Gson parsing.
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("is_force_update")
    private boolean isForceUpdate;

    public boolean isShowOptionalField() {
        return isShowOptionalField;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    public boolean isVerifyPhone() {
        return isVerifyPhone;
    }

    public boolean isProfilePictureRequired() {
        return isProfilePictureRequired;
    }

    public boolean isUploadDocumentsMandatory() {
        return isUploadDocumentsMandatory;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public boolean isLoginByEmail() {
        return isLoginByEmail;
    }

    public boolean isLoginByPhone() {
        return isLoginByPhone;
    }

    public String getAdminContactEmail() {
        return adminContactEmail;
    }

    public boolean isUseReferral() {
        return isUseReferral;
    }

    public boolean isLoginBySocial() {
        return isLoginBySocial;
    }

    public String getAdminContactPhoneNumber() {
        return adminContactPhoneNumber;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public String getUserBaseUrl() {
        return userBaseUrl;
    }

    public boolean isAllowBringChangeOption() {
        return isAllowBringChangeOption;
    }

    public boolean isEnableTwilioCallMasking() {
        return isEnableTwilioCallMasking;
    }

    public int getMaxCourierStopLimit() {
        return maxCourierStopLimit;
    }

    public List<String> getLang() {
        return lang;
    }

    public boolean isOpenUpdateDialog() {
        return isOpenUpdateDialog;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }
}
