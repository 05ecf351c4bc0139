/*
 * Shows a list of addresses in a RecyclerView and hands row taps and delete taps to the subclass
 * through onItemClick and onDeleteClick. Each row joins the address parts into multi-line text,
 * shows an optional name title, and draws a divider under every row except the last. The list
 * comes from setAddresses and is stored as given, not copied, so removeAddress removes from that
 * same list. Until setAddresses is called the list is null and the adapter reports no rows. The
 * readOnly flag is fixed at construction and hides the delete button in every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Address;
import com.elluminatiinc.veldedor.R;

import java.util.List;

public abstract class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Read only when a view holder is built, so it applies to every row created after
     * construction.
     */
    private final boolean readOnly;
    private List<Address> addresses;

    public AddressAdapter(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public abstract void onItemClick(Address address);

    public abstract void onDeleteClick(Address address);

    @Override
    public int getItemCount() {
        // A null list, meaning setAddresses has not run yet, counts as empty instead of failing.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        // Builds the text line by line. For example, address "12 Main Rd", flat "4B", street "Elm
        // St" and landmark "Near park" give "12 Main Rd\n4B, Elm St\nNear park". Without a flat,
        // the street starts its own line.
        Address address = addresses.get(position);
        String addressString = address.getAddress();

        if (address.getFlatNo() != null && !address.getFlatNo().isEmpty())
            addressString = addressString.concat("\n" + address.getFlatNo());
        if (address.getStreet() != null && !address.getStreet().isEmpty())
            addressString = addressString.concat((!TextUtils.isEmpty(address.getFlatNo())) ? ", " + address.getStreet() : "\n" + address.getStreet());
        if (address.getLandmark() != null && !address.getLandmark().isEmpty())
            addressString = addressString.concat("\n" + address.getLandmark());

        holder.addressView.setText(addressString);
        holder.addressNameView.setText(address.getAddressName());
        // The title is hidden for a null or empty name, so the row does not keep a blank line for
        // it.
        holder.addressNameView.setVisibility(TextUtils.isEmpty(address.getAddressName())?View.GONE:View.VISIBLE);

        // With 3 rows, positions 0 and 1 show the divider and position 2 hides it. Because
        // removeAddress and setAddresses rebind every row, the new last row loses its divider
        // after a removal.
        holder.dividerView.setVisibility(getItemCount() - 1 != position ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favourite_address, parent, false));
    }


    @SuppressLint("NotifyDataSetChanged")
    public void removeAddress(Address address) {
        if (addresses != null) {
            // Removes by equals() from the list given to setAddresses, then rebinds all rows so
            // the dividers are recomputed.
            addresses.remove(address);
            notifyDataSetChanged();
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    //:::::::::::::::::::::::  ViewHolder Class :::::::::::::::::

    protected class AddressViewHolder extends RecyclerView.ViewHolder {

        private final TextView addressNameView;
        private final TextView addressView;
        private final View dividerView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressNameView = itemView.findViewById(R.id.tvAddressTitle);
            addressView = itemView.findViewById(R.id.tvAddress);
            ImageView deleteAddress = itemView.findViewById(R.id.btnDeleteAddress);
            deleteAddress.setOnClickListener(this::onDeleteClicked);
            dividerView = itemView.findViewById(R.id.div);
            itemView.setOnClickListener(this::onItemClicked);

            // Hides and disables the delete button in read-only mode. Otherwise it shows and
            // enables it explicitly.
            if (readOnly) {
                deleteAddress.setVisibility(View.GONE);
                deleteAddress.setClickable(false);
            } else {
                deleteAddress.setVisibility(View.VISIBLE);
                deleteAddress.setClickable(true);
            }
        }

        // A tap on a row that has no position (being removed, or not laid out again since a
        // change) is ignored.
        private void onDeleteClicked(View view) {
            if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                onDeleteClick(addresses.get(getAbsoluteAdapterPosition()));
            }
        }

        /**
         * Uses the same guard as the delete tap, so a tap on a row that has no position is
         * dropped.
         */
        private void onItemClicked(View view) {
            if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick(addresses.get(getAbsoluteAdapterPosition()));
            }
        }
    }
}
