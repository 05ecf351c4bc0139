/*
 * All the response models here extend this base, and Gson fills these four keys on each of them
 * because it also reads inherited fields.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class IsSuccessResponse {

    /**
     * Defaults to false when the key is missing, so a reply without it reads as a failure.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The JSON key is message while the Java name differs, so the annotation is what links them.
     */
    @SerializedName("message")
    private String statusPhrase;
    @SerializedName("is_use_wallet")
    private boolean walletUse;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStatusPhrase() {
        return statusPhrase;
    }

    public boolean isWalletUse() {
        return walletUse;
    }
}
