/*
 * Shows product groups as image tiles with a name, sized so that four fit across the screen with
 * five paddings between and around them. One selected position is tracked, and that row's name is
 * drawn in the primary color and bold. A tap, or a direct call to selectCategory, stores the
 * position, rebinds every row, then calls the subclass's onCategorySelected. The selection starts
 * at -1, which matches no row, and the adapter reports each row's position as its item id.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.ProductGroup;
import com.elluminatiinc.veldedor.R;
import com.bumptech.glide.Glide;

import app.common.ImageFileHelper;
import app.common.ThemeUtils;

import java.util.ArrayList;

public abstract class ProductCategoryAdapter
        extends RecyclerView.Adapter<ProductCategoryAdapter.ProductCategoryViewHolder> {
    private final Context context;
    private final ArrayList<ProductGroup> productGroups;
    private final ImageFileHelper imageLoader;
    private final int itemHeight;
    private int itemWidth;


    public ProductCategoryAdapter(Context context, ArrayList<ProductGroup> productGroups) {
        this.context = context;
        this.productGroups = productGroups;
        this.imageLoader = new ImageFileHelper(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        itemWidth = displayMetrics.widthPixels;
        // For example, a 1080 pixel screen with 32 pixels of padding gives (1080 - 5 * 32) / 4 =
        // 230 pixels wide. The height is 230 / 1.25 = 184.
        itemWidth = (itemWidth - (5 * padding)) / 4;
        itemHeight = (int) (itemWidth / 1.25);
    }

    @Override
    public int getItemCount() {
        return productGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCategoryViewHolder holder, final int position) {
        holder.imageView.getLayoutParams().height = itemHeight;
        holder.imageView.getLayoutParams().width = itemWidth;
         // Glide shows the thumbnail request first and then the sized image. The placeholder
         // drawable covers both loading and failure.
         Glide.with(context)
                .load(imageLoader.getSizedImageUrl(productGroups.get(position).getImageUrl(), holder.imageView))
                .thumbnail(imageLoader.getThumbnailRequest(holder.imageView, productGroups.get(position).getImageUrl()))
                .dontAnimate()
                .placeholder(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)
                )
                .error(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)
                ).into(holder.imageView);
        holder.nameView.setText(productGroups.get(position).getName());
        // Marks the name view selected, which a TextView needs for marquee scrolling when its
        // layout sets that ellipsize mode.
        holder.nameView.setSelected(true);

        // Both branches set color and typeface, so a recycled row never keeps the bold style from
        // an earlier selection.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(ThemeUtils.primaryColor);
            holder.nameView.setTypefaceStyle(context, Typeface.BOLD);
        } else {
            holder.nameView.setTextColor(ThemeUtils.getTextColor(context));
            holder.nameView.setTypefaceStyle(context, Typeface.NORMAL);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the rows, not the groups in them.
        return position;
    }

    /**
     * -1 means no category is selected, so no row is highlighted until the first selection.
     */
    private int selectedPosition = -1;
    public abstract void onCategorySelected(int position);

    @SuppressLint("NotifyDataSetChanged")
    public void selectCategory(int position) {
        // The rows are redrawn before the subclass callback runs, so the highlight has moved by
        // the time onCategorySelected sees the position.
        selectedPosition = position;
        notifyDataSetChanged();
        onCategorySelected(position);
    }

    @NonNull
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ProductCategoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_category, parent, false));
    }

    protected class ProductCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CustomFontTextView nameView;

        public ProductCategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivCategory);
            nameView = itemView.findViewById( R.id.tvCategoryName);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            selectCategory(getAbsoluteAdapterPosition());
        }
    }
}
