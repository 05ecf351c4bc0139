/*
 * After a password-reset code is checked, Gson puts the account's _id and a server token here,
 * beside the inherited success fields.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordOTPVerificationResponse extends IsSuccessResponse {

    @SerializedName("_id")
    private String id;
    @SerializedName("server_token")
    private String serverToken;

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }
}
