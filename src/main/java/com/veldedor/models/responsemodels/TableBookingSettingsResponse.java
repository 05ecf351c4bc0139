/*
 * Holds the single table_settings object the server sends for table bookings, or null when the
 * reply lacks it.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.TableSettings;

public class TableBookingSettingsResponse extends IsSuccessResponse {

    @SerializedName("table_settings")
    private TableSettings tableSettings;

    public TableSettings getTableSettings() {
        return tableSettings;
    }
}
