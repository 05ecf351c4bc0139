/*
 * Lists documents with their name and image, plus optional fields driven by each document's
 * details: an ID number line, an expiry date line and a mandatory marker are each shown or hidden
 * per row. Expiry dates are stored in an ISO form and reformatted for display through the shared
 * ApiResponseHandler formatters. Images are loaded from the configured base URL, with the
 * uploading drawable shown while loading or on error.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Documents;
import com.elluminatiinc.veldedor.R;

import app.api.response.ApiResponseHandler;
import app.common.AppConfig;
import app.common.ErrorLogger;

import java.text.ParseException;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private final List<Documents> documents;
    private final ApiResponseHandler dateFormatHelper;
    /**
     * Captured in onCreateViewHolder, which RecyclerView calls before any bind, so
     * onBindViewHolder can read string resources and start Glide through it.
     */
    private Context context;

    public DocumentAdapter(List<Documents> documents) {
        this.documents = documents;
        this.dateFormatHelper = ApiResponseHandler.getInstance();
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        Documents document = documents.get(position);
        // Each optional view is set to VISIBLE or GONE in both branches, because holders are
        // recycled across documents with different details.
        if (document.getDocumentDetails().isIsUniqueCode()) {
            holder.idNumberView.setVisibility(View.VISIBLE);
            String idText = context.getResources().getString(R.string.text_id_number);
            // With no code stored, the bare ID-number label is shown with nothing appended.
            if (!TextUtils.isEmpty(document.getUniqueCode())) {
                idText += " " + document.getUniqueCode();
            }
            holder.idNumberView.setText(idText);
        } else {
            holder.idNumberView.setVisibility(View.GONE);
        }
        if (document.getDocumentDetails().isIsExpiredDate()) {
            String expireDate = context.getResources().getString(R.string.text_expire_date);
            holder.expireDateView.setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    // The stored string is parsed with isoDateFormat and rewritten with
                    // dateFormat, then appended after the label with one space.
                    expireDate += " " + dateFormatHelper.dateFormat.format(dateFormatHelper.isoDateFormat.parse(document.getExpiredDate()));
                    holder.expireDateView.setText(expireDate);
                } else
                    holder.expireDateView.setText(expireDate);
            } catch (ParseException e) {
                // A parse failure is logged, and the label shows alone rather than an earlier
                // document's date.
                ErrorLogger.logException(DocumentAdapter.class.getName(), e);
                // On a parse failure the label is still set, so the row doesn't keep text from a
                // document it was bound to before.
                holder.expireDateView.setText(expireDate);
            }
        } else {
            holder.expireDateView.setVisibility(View.GONE);
        }

        // The marker is shown only for mandatory documents.
        if (document.getDocumentDetails().isIsMandatory()) {
            holder.optionView.setVisibility(View.VISIBLE);
        } else {
            holder.optionView.setVisibility(View.GONE);
        }
        holder.titleView.setText(document.getDocumentDetails().getDocumentName());

        // The stored image path is concatenated directly onto baseUrl, with nothing inserted
        // between them.
        Glide.with(context)
                .load(AppConfig.baseUrl + document.getImageUrl())
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.uploading, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.uploading, null))
                .into(holder.imageView);
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new DocumentViewHolder(view);
    }

    /**
     * Static, so it holds no adapter reference; onBindViewHolder reads its view fields directly.
     */
    protected static class DocumentViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView optionView, titleView, idNumberView, expireDateView;
        ImageView imageView;

        public DocumentViewHolder(View view) {
            super(view);
            optionView = view.findViewById(R.id.tvOption);
            titleView = view.findViewById(R.id.tvDocumentTittle);
            idNumberView = view.findViewById(R.id.tvIdNumber);
            expireDateView = view.findViewById(R.id.tvExpireDate);
            imageView = view.findViewById(R.id.ivDocumentImage);
        }
    }
}
