/*
 * Shows delivery types as fixed-size cards, each with an image loaded by Glide and a name, and
 * tracks one highlighted row. The card size is computed once in the constructor from the screen
 * width and applied to every bound card. A tap on a row goes through selectItem, which moves the
 * highlight unless the row is the courier type, and then always hands the position to the subclass
 * through onStoreSelected.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldedor.CreateCourierOrderActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Deliveries;
import com.elluminatiinc.veldedor.R;

import app.common.ImageFileHelper;
import app.common.ThemeUtils;

import java.util.ArrayList;

public abstract class DeliveryStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the simple name of the concrete subclass, since this class is abstract and is only
     * ever instantiated through one.
     */
    public String tag = this.getClass().getSimpleName();

    private final ArrayList<Deliveries> deliveries;
    private final Context context;
    private final ImageFileHelper imageLoader;
    private final int itemHeight;
    private int itemWidth;

    /**
     * Index of the highlighted row; -1 matches no position, so until a tap every row binds with
     * the normal text style.
     */
    private int selectedPosition = -1;

    public DeliveryStoreAdapter(Context context, ArrayList<Deliveries> deliveries) {
        this.imageLoader = new ImageFileHelper(context);
        this.context = context;
        this.deliveries = deliveries;
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);

        // Three paddings are subtracted from the full screen width, and the rest is divided by 3.5
        // so three and a half cards fit across. For example, a 1080 px screen with 16 px padding
        // leaves 1032 px, giving a card width of 294 px and a height of 235 px (294 / 1.25,
        // truncated).
        int availableWidth = context.getResources().getDisplayMetrics().widthPixels - (3 * horizontalPadding);
        itemWidth = (int) (availableWidth / 3.5);
        itemHeight = (int) (itemWidth / 1.25);
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called on every tap, courier rows included, after any change to the highlight.
     */
    public abstract void onStoreSelected(int pos);

    @SuppressLint("NotifyDataSetChanged")
    public void selectItem(int position) {
        // Courier rows never take the highlight, so the previous selection stays drawn; otherwise
        // the whole list is redrawn so both the old and the new row repaint.
        if (deliveries.get(position).getDeliveryType() != CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
        onStoreSelected(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeliveryViewHolder viewHolder = (DeliveryViewHolder) holder;
        // The layout params are changed in place before the view is laid out, so every card and
        // its image share the size computed in the constructor.
        viewHolder.cardView.getLayoutParams().height = itemHeight;
        viewHolder.cardView.getLayoutParams().width = itemWidth;

        viewHolder.iconView.getLayoutParams().height = itemHeight;
        viewHolder.iconView.getLayoutParams().width = itemWidth;

        Deliveries delivery = deliveries.get(position);

        // Load delivery type image
        Glide.with(context)
                .load(imageLoader.getSizedImageUrl(delivery.getImageUrl(), viewHolder.iconView))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .into(viewHolder.iconView);

        // Set delivery name
        viewHolder.nameView.setText(delivery.getDeliveryName());
        viewHolder.nameView.setSelected(true);

        // Both branches set the color and typeface because holders are reused, and a holder last
        // bound to the highlighted row would otherwise keep its bold primary look.
        if (selectedPosition == position) {
            viewHolder.nameView.setTextColor(ThemeUtils.primaryColor);
            viewHolder.nameView.setTypefaceStyle(context, Typeface.BOLD);
        } else {
            // Reset selection decoration
            viewHolder.nameView.setTextColor(ThemeUtils.getTextColor(context));
            viewHolder.nameView.setTypefaceStyle(context, Typeface.NORMAL);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store_list, parent, false);
        return new DeliveryViewHolder(view);
    }

    /**
     * View holder class for delivery card view
     */
    protected class DeliveryViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView nameView;
        private final ImageView iconView;
        private final CardView cardView;

        public DeliveryViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.ivDeliverySoreIcon);
            nameView = view.findViewById(R.id.tvDeliveryName);
            cardView = view.findViewById(R.id.llCardDeliveries);

            view.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // The position is read at tap time because the holder may have been rebound since it
            // was created. A tap before the list is laid out again after a change has no row, and
            // is ignored.
            if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                selectItem(getAbsoluteAdapterPosition());
            }
        }
    }

}
