/*
 * Holds one document from server JSON: the image URL, unique code and expiry date the user
 * supplies, and a nested DocumentDetails whose flags say which of those are asked for. The three
 * user values have setters so a form can fill them in; id and details stay as parsed.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Documents {

    @SerializedName("_id")
    private String id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("unique_code")
    private String uniqueCode;
    @SerializedName("expired_date")
    private String expiredDate;
    /**
     * Null when the JSON has no document_details key, and then none of the flags below can be
     * reached through this object.
     */
    @SerializedName("document_details")
    private DocumentDetails documentDetails;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public DocumentDetails getDocumentDetails() {
        return documentDetails;
    }

    /** The kind of document the server asks for. */
    public static class DocumentDetails {
        @SerializedName("document_name")
        private String documentName;
        /**
         * Each flag reads false when its key is missing, so an absent is_mandatory is
         * indistinguishable from an explicit false.
         */
        @SerializedName("is_unique_code")
        private boolean isUniqueCode;
        @SerializedName("is_expired_date")
        private boolean isExpiredDate;
        @SerializedName("is_mandatory")
        private boolean isMandatory;

        public String getDocumentName() {
            return documentName;
        }

        public boolean isIsUniqueCode() {
            return isUniqueCode;
        }

        public boolean isIsExpiredDate() {
            return isExpiredDate;
        }

        public boolean isIsMandatory() {
            return isMandatory;
        }
    }
}
