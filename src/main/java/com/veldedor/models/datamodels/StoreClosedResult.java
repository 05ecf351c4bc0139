/*
 * Holds a store-closed flag and the reopen time as a raw string, read by Gson from is_store_closed
 * and re_open_at; setters let callers overwrite both after parsing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class StoreClosedResult {

    @SerializedName("is_store_closed")
    private boolean isStoreClosed;
    @SerializedName("re_open_at")
    private String reOpenAt;

    public boolean isStoreClosed() {
        return isStoreClosed;
    }

    public void setStoreClosed(boolean isStoreClosed) {
        this.isStoreClosed = isStoreClosed;
    }

    public String getReOpenAt() {
        return reOpenAt;
    }

    public void setReOpenAt(String reOpenAt) {
        this.reOpenAt = reOpenAt;
    }
}
