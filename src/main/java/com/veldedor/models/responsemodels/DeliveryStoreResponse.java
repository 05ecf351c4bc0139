/*
 * Holds one server reply about the stores that deliver to a place, filled by Gson from the JSON
 * keys named in the annotations. Beside the inherited success and error fields, it carries the
 * resolved city and its delivery list, money and time data, ads, and a nested CityData with the
 * place's names, codes and coordinates. The getters only read these fields; nothing here sets or
 * checks them after parsing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.City;
import com.veldedor.models.datamodels.Deliveries;
import java.util.List;

public class DeliveryStoreResponse extends IsSuccessResponse {

    @SerializedName("city")
    private City city;
    /**
     * A missing key leaves this list null, not empty, so it must be null-checked before it is
     * iterated.
     */
    @SerializedName("deliveries")
    private List<Deliveries> deliveries;
    @SerializedName("currency_sign")
    private String currencySign;
    @SerializedName("city_data")
    private CityData cityData;
    /**
     * Kept as the raw string the server sent; no date parsing happens here.
     */
    @SerializedName("server_time")
    private String serverTime;
    /**
     * Gson leaves it false when the key is absent, which reads the same as an explicit false.
     */
    @SerializedName("is_allow_contactless_delivery")
    private boolean isAllowContactLessDelivery;
    @SerializedName("ads")
    private List<Ads> ads;

    public City getCity() {
        return city;
    }

    public List<Deliveries> getDeliveries() {
        return deliveries;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public CityData getCityData() {
        return cityData;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean isAllowContactLessDelivery() {
        return isAllowContactLessDelivery;
    }

    public List<Ads> getAds() {
        return ads;
    }

    /** The place the stores were asked for, as the server resolved it. */
    public static class CityData {
        /**
         * Each of the three city strings is stored exactly as the server sent it, with null for an
         * absent key.
         */
        @SerializedName("city1")
        private String city1;
        @SerializedName("city2")
        private String city2;
        @SerializedName("city3")
        private String city3;
        @SerializedName("city_code")
        private String cityCode;
        @SerializedName("country")
        private String country;
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("country_code_2")
        private String countryCode2;
        /**
         * The coordinates are primitives, so an absent key reads as 0.0, which can't be told apart
         * from a real zero coordinate.
         */
        @SerializedName("latitude")
        private double latitude;
        @SerializedName("longitude")
        private double longitude;

        public String getCity1() {
            return city1;
        }

        public String getCity2() {
            return city2;
        }

        public String getCity3() {
            return city3;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryCode2() {
            return countryCode2;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
