/*
 * Shows each courier photo path as an image, loading it with Glide from the configured base URL
 * plus the path. Tapping a photo reports its adapter position to the CartActionListener. A null
 * list is treated as empty by both the item count and getCourierPhotos.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import app.ui.CartActionListener;

import com.bumptech.glide.Glide;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

public class CourierAdapter extends RecyclerView.Adapter<CourierAdapter.CourierViewHolder> {
    private final CartActionListener listener;
    private final ArrayList<String> courierPhotos;
    /**
     * Set from the parent in onCreateViewHolder and used by onBindViewHolder for Glide, which
     * works because RecyclerView creates a holder before binding it.
     */
    private Context context;

    public CourierAdapter(CartActionListener listener, ArrayList<String> courierPhotos) {
        this.listener = listener;
        this.courierPhotos = courierPhotos;

    }

    @Override
    public int getItemCount() {
        if (courierPhotos == null)
            return 0;
        return courierPhotos.size();
    }

    public ArrayList<String> getCourierPhotos() {
        if(courierPhotos == null)
            return new ArrayList<String>();
        return courierPhotos;
    }

    @Override
    public void onBindViewHolder(@NonNull CourierViewHolder holder, int position) {
        final String imageUrl;

        if (!courierPhotos.isEmpty()) {
            imageUrl = courierPhotos.get(position);
            Glide.with(context)
                    .load(AppConfig.baseUrl + imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.photoView);
        }
    }

    @NonNull
    @Override
    public CourierViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CourierViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_detail, parent, false));
    }

    protected class CourierViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;

        public CourierViewHolder(@NonNull View view) {
            super(view);
            photoView = view.findViewById(R.id.ivCourier);
            // The listener is attached once per holder; the position is read at click time, so it
            // matches the row currently shown.
            photoView.setOnClickListener(this::onPhotoClick);
        }

        private void onPhotoClick(View v) {
            listener.showCourierImage(getAbsoluteAdapterPosition());
        }
    }
}
