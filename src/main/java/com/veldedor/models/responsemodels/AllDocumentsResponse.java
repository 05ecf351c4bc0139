/*
 * Adds a list of Documents and an uploaded flag to what IsSuccessResponse holds; the list is null,
 * not empty, when the documents key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Documents;
import java.util.List;

public class AllDocumentsResponse extends IsSuccessResponse {

    @SerializedName("documents")
    private List<Documents> documents;
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;

    public List<Documents> getDocuments() {
        return documents;
    }

    public boolean isDocumentUploaded() {
        return isDocumentUploaded;
    }
}
