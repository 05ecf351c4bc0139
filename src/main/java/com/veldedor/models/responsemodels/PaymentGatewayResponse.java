/*
 * Lists the payment choices open to the user: the gateways, whether cash is allowed, and the
 * wallet balance with its currency code.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.PaymentGateway;
import java.util.List;

public class PaymentGatewayResponse extends IsSuccessResponse {

    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * Reads false both when cash is off and when the key is absent.
     */
    @SerializedName("is_cash_payment_mode")
    private boolean isCashPaymentMode;
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    /**
     * This is a primitive double, so an absent key reads as 0.0, the same as an empty wallet.
     */
    @SerializedName("wallet_amount")
    private double walletAmount;

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public boolean isCashPaymentMode() {
        return isCashPaymentMode;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public double getWalletAmount() {
        return walletAmount;
    }
}
