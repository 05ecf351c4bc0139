/*
 * Shows courier vehicles as selectable rows, keeping the selection both in each vehicle's selected
 * flag and in selectedVehicle. The constructor preselects the first vehicle. A tap clears every
 * flag, marks the tapped vehicle, reports it through onVehicleSelected and redraws the list.
 * Binding shows the marker view only for flagged vehicles.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Vehicle;
import com.bumptech.glide.Glide;
import com.elluminatiinc.veldedor.R;

import app.common.AppConfig;
import app.common.ThemeUtils;

import java.util.ArrayList;

public abstract class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private final ArrayList<Vehicle> vehicles;
    private final Context context;

    /**
     * Stays null when the list is null or empty, since nothing is preselected then.
     */
    private Vehicle selectedVehicle;

    public VehicleAdapter(Context context, ArrayList<Vehicle> vehicles) {
        this.context = context;
        this.vehicles = vehicles;

        // The first vehicle starts selected so getSelectedVehicle has a value before any tap.
        if (vehicles != null && !vehicles.isEmpty()) {
            selectedVehicle = vehicles.get(0);
            vehicles.get(0).setSelected(true);
        }

    }

    @Override
    public int getItemCount() {
        if (vehicles == null) return 0;
        return vehicles.size();
    }


    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        Vehicle vehicle = vehicles.get(position);
        holder.selectView.setVisibility(vehicle.isSelected() ? View.VISIBLE : View.GONE);

        Glide.with(context)
                .load(AppConfig.baseUrl + vehicle.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .override(200, 200)
                .into(holder.imageView);
        holder.nameView.setText(vehicle.getVehicleName());

    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_vehicle, parent, false);
        return new VehicleViewHolder(view);
    }

    public abstract void onVehicleSelected(Vehicle vehicle);

    protected class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;
        View selectView;

        @SuppressLint("NotifyDataSetChanged")
        public VehicleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvVehicleName);
            imageView = view.findViewById(R.id.ivVehicleImage);
            selectView = view.findViewById(R.id.viewSelect);
            // The marker color is set once per holder, since it doesn't depend on the row.
            selectView.setBackgroundColor(ThemeUtils.primaryColor);
            view.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // A tap before the list is laid out again after a change has no row, and is ignored.
            if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // All flags are cleared first so that only the tapped vehicle is marked afterwards.
            for (Vehicle vehicle : vehicles) {
                vehicle.setSelected(false);
            }
            vehicles.get(getAbsoluteAdapterPosition()).setSelected(true);
            selectedVehicle = vehicles.get(getAbsoluteAdapterPosition());
            // The subclass is told before the redraw, with selectedVehicle already updated.
            onVehicleSelected(selectedVehicle);
            notifyDataSetChanged();
        }
    }
}
