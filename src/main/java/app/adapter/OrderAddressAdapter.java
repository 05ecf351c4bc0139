/*
 * Lists the delivery stops of an order, one row per Addresses entry, with a 1-based stop number,
 * the address, the recipient's name and phone, and the arrival time when one is set. Rows are
 * filled only from the list given to the constructor; a null list shows no rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Addresses;
import com.elluminatiinc.veldedor.R;

import java.util.List;

public class OrderAddressAdapter extends RecyclerView.Adapter<OrderAddressAdapter.AddressViewHolder> {

    private final List<Addresses> addresses;

    public OrderAddressAdapter(List<Addresses> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        if (addresses == null) {
            return 0;
        }
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        final Addresses address = addresses.get(position);
        // Numbers stops from 1: the first row, at adapter position 0, shows "1".
        holder.numberText.setText(String.valueOf(holder.getAbsoluteAdapterPosition() + 1));

        holder.addressText.setText(address.getAddress());
        if (address.getUserDetails() == null) {
            // No user details: name and phone show a dash, as the order list shows the name.
            holder.deliveredToText.setText(R.string.text_minus);
            holder.phoneText.setText(R.string.text_minus);
        } else {
            holder.deliveredToText.setText(address.getUserDetails().getName());
            // Country code and number are joined with one space, so code 91 and number 12345 give
            // "91 12345".
            holder.phoneText.setText(String.format("%s %s", address.getUserDetails().getCountryPhoneCode(), address.getUserDetails().getPhone()));
        }
        if (address.getArrivedTime() != null) {
            // Visibility is set in both branches because holders are reused, so a row without an
            // arrival time must hide text left by an earlier row.
            holder.arrivedTimeText.setVisibility(View.VISIBLE);
            holder.arrivedTimeText.setText(address.getArrivedTime());
        } else {
            holder.arrivedTimeText.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_delivery_address, parent, false));
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle numberText;
        CustomFontTextViewTitle deliveredToText;
        CustomFontTextView addressText, phoneText, arrivedTimeText;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tvNumber);
            deliveredToText = itemView.findViewById(R.id.tvDeliveredTo);
            addressText = itemView.findViewById(R.id.tvDeliveredAddress);
            phoneText = itemView.findViewById(R.id.tvPhoneNumber);
            arrivedTimeText = itemView.findViewById(R.id.tvArrivedTime);
        }
    }
}
