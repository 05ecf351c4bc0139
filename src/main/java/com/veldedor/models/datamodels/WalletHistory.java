/*
 * Holds one wallet history entry as Gson reads it and passes it between Android components as a
 * Parcelable. The parcel carries one Gson JSON string: writeToParcel writes it and CREATOR reads
 * and parses it back, so both sides must stay a single string. Amounts are doubles, and the
 * created time stays the raw string from the JSON.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class WalletHistory implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * An int status used as sent; nothing here checks it against a fixed set of values.
     */
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("wallet_amount")
    private double walletAmount;
    @SerializedName("added_wallet")
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    @SerializedName("wallet_description")
    private String walletDescription;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * 1 when the amount was added to the wallet, 2 when it was taken from it.
     */
    public int getWalletStatus() {
        return walletStatus;
    }

    /** The balance before this movement. */
    public double getWalletAmount() {
        return walletAmount;
    }

    /** The amount of this movement. */
    public double getAddedWallet() {
        return addedWallet;
    }

    /** The balance after this movement. */
    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getWalletDescription() {
        return walletDescription;
    }


    /** Parcelled as its JSON form, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips the static CREATOR and, by default, null fields, which then read back as
        // null.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            // A parcel with no string gives null here, and fromJson then returns null instead of a
            // WalletHistory.
            return new Gson().fromJson(in.readString(), WalletHistory.class);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };
}
