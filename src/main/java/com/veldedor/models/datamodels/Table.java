/*
 * Holds one table's number, seat limits and booking flags as Gson reads them, unchanged after
 * parsing. The table number is a String here, and nothing checks that the minimum person count is
 * at most the maximum; both counts are 0 when absent.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Table {

    @SerializedName("_id")
    private String id;
    @SerializedName("table_no")
    private String tableNo;
    @SerializedName("table_min_person")
    private int tableMinPerson;
    @SerializedName("table_max_person")
    private int tableMaxPerson;
    @SerializedName("is_user_can_book")
    private boolean isUserCanBook;
    @SerializedName("is_business")
    private boolean isBusiness;

    public String getId() {
        return id;
    }

    public String getTableNo() {
        return tableNo;
    }

    public int getTableMinPerson() {
        return tableMinPerson;
    }

    public int getTableMaxPerson() {
        return tableMaxPerson;
    }

    public boolean isIsUserCanBook() {
        return isUserCanBook;
    }

    public boolean isBusiness() {
        return isBusiness;
    }
}
