/*
 * Gson puts the two codes returned for the email and SMS checks into separate strings; either one
 * is null when its key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class OtpResponse extends IsSuccessResponse {

    @SerializedName("otp_for_email")
    private String otpForEmail;
    @SerializedName("otp_for_sms")
    private String otpForSms;

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public String getOtpForSms() {
        return otpForSms;
    }
}
