/*
 * Shows ad images in a RecyclerView, each sized so that about two and a half fit across the
 * screen. The size is computed once in the constructor from the display width and a padding
 * resource, then applied to every row at bind. Images load through Glide from a URL that
 * ImageFileHelper sizes for the view. A tap passes the ad at that row's position to the subclass's
 * onAdClick.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldedor.models.datamodels.Ads;
import com.elluminatiinc.veldedor.R;

import app.common.ImageFileHelper;

import java.util.List;

public abstract class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {

    private final List<Ads> ads;
    private final Context context;
    private int itemWidth;
    private final int itemHeight;
    private final ImageFileHelper imageLoader;

    public AdsAdapter(Context context, List<Ads> ads) {
        this.ads = ads;
        this.context = context;
        imageLoader = new ImageFileHelper(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        itemWidth = displayMetrics.widthPixels;
        // For example, a screen 1080 pixels wide with 32 pixels of padding gives (1080 - 32) / 2.5
        // = 419.2, cast to 419. The height is then 419 / 1.25 = 335.2, cast to 335.
        itemWidth = (int) ((itemWidth - padding) / 2.5);
        itemHeight = (int) (itemWidth / 1.25);
    }

    public abstract void onAdClick(Ads ads);

    @Override
    public int getItemCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AdsViewHolder holder, int position) {

        // The fixed size goes onto the layout params before the Glide request is built, so every
        // recycled row gets the same dimensions.
        holder.imageView.getLayoutParams().height = itemHeight;
        holder.imageView.getLayoutParams().width = itemWidth;
        // The same drawable is used as placeholder and error image, so a failed load looks the
        // same as one still loading.
        Glide.with(context)
                .load(imageLoader.getSizedImageUrl(ads.get(position).getImageUrl(), holder.imageView))
                .dontAnimate()
                .placeholder(R.drawable.img_placeholder_ads)
                .error(R.drawable.img_placeholder_ads)
                .into(holder.imageView);

    }

    @NonNull
    @Override
    public AdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ads,parent,false);
       return new AdsViewHolder(view);
    }


    public class AdsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public AdsViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivAddImage);
            view.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            onAdClick(ads.get(getAbsoluteAdapterPosition()));
        }
    }

}
