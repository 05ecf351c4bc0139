/*
 * Gson fills this reply about an uploaded document: its image URL, a unique code, an expiry date
 * kept as the server's string, and whether a document is on file.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class DocumentResponse extends IsSuccessResponse {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("unique_code")
    private String uniqueCode;
    @SerializedName("expired_date")
    private String expiredDate;
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public boolean isIsDocumentUploaded() {
        return isDocumentUploaded;
    }
}
