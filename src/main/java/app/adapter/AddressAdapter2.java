package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SwipeMoveCallback;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Addresses;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

/**
 * This is an adapter class{RecyclerView.Adapter} that is used to populate list of Addresses{@link Addresses}
 */
public abstract class AddressAdapter2 extends RecyclerView.Adapter<AddressAdapter2.AddressHolder> implements SwipeMoveCallback.AdapterActions {

    /*List of addresses to show*/
    private final ArrayList<Addresses> addresses;

    /* application context */
    private final Context context;

    /**
     * Receives the adapter position of the row whose delete button was tapped; this adapter
     * removes nothing itself.
     */
    public abstract void onDeleteAddress(int position);

    public abstract void onAddressClicked(int position);

    /**
     * Default constructor for a class
     *
     * @param context   application context
     * @param addresses array of all address
     */
    public AddressAdapter2(Context context, ArrayList<Addresses> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        final Addresses address = addresses.get(position);
        holder.titleView.setText(address.getAddress());
        // Reads as "<name> | <code> <phone>", e.g. "name | +1 5550100".
        holder.detailsView.setText(String.format("%s | %s %s", address.getUserDetails().getName(),
                address.getUserDetails().getCountryPhoneCode(), address.getUserDetails().getPhone()));

        if (!TextUtils.isEmpty(address.getNote())) {
            holder.noteView.setText(address.getNote());
        } else {
            // A resource string replaces a missing note so a recycled row does not keep an earlier
            // note.
            holder.noteView.setText(context.getString(R.string.text_empty_string));
        }

        // The first row hides its top divider and the last row its bottom one; a single row hides
        // both. INVISIBLE keeps the space so rows stay aligned.
        holder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomDivider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // End rows get the pin icon without padding; middle rows get the dot with 15 px on each
        // side, raw pixels rather than dp.
        if (position == 0 || position == getItemCount() - 1) {
            holder.pinView.setImageResource(R.drawable.ic_location_on_gray_24dp);
            holder.pinView.setPadding(0, 0, 0, 0);
        } else {
            holder.pinView.setImageResource(R.drawable.circle_theme);
            holder.pinView.setPadding(15, 15, 15, 15);
        }
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_address, parent, false);
        return new AddressHolder(v);
    }

    /**
     * Recycler row view holder
     */
    protected class AddressHolder extends RecyclerView.ViewHolder implements SwipeMoveCallback.DragAware {

        /*TextView to show title of the item*/
        private final CustomFontTextViewTitle titleView;
        /*Details of user related to this item*/
        private final CustomFontTextView detailsView;
        /*Notes text view*/
        private final CustomFontTextView noteView;
        /*Pin icon of the address*/
        private final ImageView pinView;
        /*Button to delete the address*/
        private final ImageView deleteButton;
        /*Divider top line view*/
        private final View topDivider;
        /*Divider bottom line view*/
        private final View bottomDivider;

        /**
         * Default constructor for a class.
         *
         * @param itemView Reference to the item view of the recycler view{RecyclerView}
         */
        public AddressHolder(View itemView) {
            // The holder is an inner class so its click handlers can reach the adapter's abstract
            // callbacks.
            super(itemView);
            // link all the fields from a view group
            this.titleView = itemView.findViewById(R.id.tvAddressTitle);
            this.detailsView = itemView.findViewById(R.id.tvDetails);
            this.noteView = itemView.findViewById(R.id.tvNote);
            this.pinView = itemView.findViewById(R.id.ivAddressPin);
            this.deleteButton = itemView.findViewById(R.id.btnDeleteAddress);
            this.topDivider = itemView.findViewById(R.id.div1);
            this.bottomDivider = itemView.findViewById(R.id.div2);
            // set the listener when the item is clicked
            this.deleteButton.setOnClickListener(this::onDeleteClick);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * This callback function is executed when the delete button is clicked
         *
         * @param v Reference to the clicked view
         */
        private void onDeleteClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed; it
            // is passed on unchecked, so implementations must handle it.
            onDeleteAddress(getAbsoluteAdapterPosition());
        }

        /**
         * Callback function when the item {Favorite address{@link Addresses}} is clicked in the list
         *
         * @param v Reference to the clicked view
         */
        private void onItemClick(View v) {
            onAddressClicked(getAbsoluteAdapterPosition());
        }

        @Override
        public void onDragEnd() {
            // setBackgroundColor replaces any background set in the layout, so after a drag the
            // row is transparent.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onDragStart() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
