/*
 * Gson reads the wallet_history array into WalletHistory entries in the order the server sent
 * them, or leaves the list null when the key is absent.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.WalletHistory;
import java.util.List;

public class WalletHistoryResponse extends IsSuccessResponse {

    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
