/*
 * Holds the active-order reply, adding provider details and address lists to what
 * IsSuccessResponse holds; Gson fills the inherited fields from the same JSON.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartUserDetail;
import java.util.List;

public class ActiveOrderResponse extends IsSuccessResponse {

    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("provider")
    private CartUserDetail provider;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    /**
     * Filled from the key is_user_show_invoice, not a key matching the field name, so renaming the
     * field changes nothing in parsing but editing the annotation does; the setter lets callers
     * overwrite the parsed value.
     */
    @SerializedName("is_user_show_invoice")
    private boolean isSubmitInvoice;

    public String getProviderId() {
        return providerId;
    }

    public CartUserDetail getProvider() {
        return provider;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public boolean isSubmitInvoice() {
        return isSubmitInvoice;
    }

    public void setSubmitInvoice(boolean isSubmitInvoice) {
        this.isSubmitInvoice = isSubmitInvoice;
    }
}
