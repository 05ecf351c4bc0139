/*
 * Gson reads the result of a payment attempt here: whether it was paid, what a gateway needs in
 * order to go on (client secret, method, a required parameter, a reference, an authorization URL),
 * any error text, and the wallet balance afterwards. Strings are null and the flag is false when
 * their keys are absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse extends IsSuccessResponse {

    @SerializedName("is_payment_paid")
    private boolean isPaymentPaid;
    @SerializedName("client_secret")
    private String clientSecret;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("required_param")
    private String requiredParam;
    @SerializedName("reference")
    private String reference;
    /**
     * error and error_message are two separate keys, apart from the inherited message key, so a
     * failure may fill any of the three.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("error_message")
    private String errorMessage;
    /**
     * An absent key gives 0.0 here.
     */
    @SerializedName("wallet")
    private double wallet;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    @SerializedName("authorization_url")
    private String authorizationUrl;

    public boolean isPaymentPaid() {
        return isPaymentPaid;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getRequiredParam() {
        return requiredParam;
    }

    public String getReference() {
        return reference;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }
}
