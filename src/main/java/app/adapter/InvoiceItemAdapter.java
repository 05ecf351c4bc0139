/*
 * Shows invoice rows in a RecyclerView. Each holder looks up its three text views once. Binding
 * fills them from the Invoice at that position and hides the sub-title when it has no text.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Invoice;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

/**
 * The rows of an invoice: title, an optional sub-title (the rate the amount comes from) and the
 * formatted amount.
 */
public class InvoiceItemAdapter extends RecyclerView.Adapter<InvoiceItemAdapter.InvoiceViewHolder> {
    /**
     * Held as given, not copied, so the rows follow the caller's list; a null list shows no rows.
     */
    private final ArrayList<Invoice> invoices;

    public InvoiceItemAdapter(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        Invoice invoice = invoices.get(position);
        holder.titleView.setText(invoice.getTitle());
        holder.priceView.setText(invoice.getPrice());
        holder.subTitleView.setText(invoice.getSubTitle());
        // GONE rather than INVISIBLE, so an empty or null sub-title takes no space. Both cases are
        // set on every bind because holders are reused, so a row never keeps the previous item's
        // visibility.
        holder.subTitleView.setVisibility(TextUtils.isEmpty(invoice.getSubTitle()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return invoices == null ? 0 : invoices.size();
    }

    protected static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subTitleView, priceView;

        public InvoiceViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tvInvoiceTitle);
            subTitleView = view.findViewById(R.id.tvInvoiceSubTitle);
            priceView = view.findViewById(R.id.tvInvoicePrice);
        }
    }
}
