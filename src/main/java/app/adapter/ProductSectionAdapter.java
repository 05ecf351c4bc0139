/*
 * Shows products grouped into sections in a RecyclerView: each Product becomes a header naming its
 * detail, followed by one row per ProductItem with image, description, price, struck-through
 * original price and either an add/customize button or quantity controls. Row and button taps are
 * forwarded to StoreProductActivity, which owns cart changes and the specification screen.
 * Filtering searches a snapshot taken when the filter is first requested, and publishing replaces
 * the products list that every count and bind method reads. Calling setProducts drops that
 * snapshot so the next filter searches the new list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.ImageFileHelper;
import app.common.SectionedAdapter;
import app.common.StickyHeaderDecoration;
import app.common.UserSession;

import com.veldedor.StoreProductActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Product;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.elluminatiinc.veldedor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying products in a sectioned RecyclerView with
 * support for images, pricing, add-to-cart, quantity controls and filtering.
 */
public class ProductSectionAdapter extends SectionedAdapter<RecyclerView.ViewHolder>
        implements Filterable, StickyHeaderDecoration.HeaderFilter {

    /**
     * Scratch list that filtering refills once per section before matches are copied into that
     * section's result product.
     */
    private final List<ProductItem> filteredItems;
    /**
     * When false, binding never touches the quantity layout or add button from cart quantity; only
     * items with specifications change them.
     */
    private final boolean showQuantityControls;
    /**
     * Image size is computed once from the screen width in the constructor and applied to every
     * row image.
     */
    private final int itemHeight;
    private final StoreProductActivity activity;
    private final ApiResponseHandler priceFormatter;
    private final ImageFileHelper imageLoader;
    private ArrayList<Product> products;
    private ProductFilter filter;
    private int itemWidth;

    public ProductSectionAdapter(StoreProductActivity activity,
                                 ArrayList<Product> items,
                                 boolean showQuantityControls) {

        this.products = items;
        this.activity = activity;
        this.showQuantityControls = showQuantityControls;
        priceFormatter = ApiResponseHandler.getInstance();
        filteredItems = new ArrayList<>();
        imageLoader = new ImageFileHelper(activity);

        int horizontalPadding = activity.getResources()
                .getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Fits four images and five paddings across the screen; for example, a width of 1080 px
        // and padding of 16 px give (1080 - 80) / 4 = 250 px wide and 250 / 1.25 = 200 px high.
        itemWidth = (metrics.widthPixels - (horizontalPadding * 5)) / 4;
        itemHeight = (int) (itemWidth / 1.25);
    }

    /**
     * Calculate the price of the default selected specification sub items for an item.
     */
    private double calculateSelectedPrice(List<Specifications> specs) {
        // Specifications that are not associated with another option are always counted.
        List<Specifications> modifiers = new ArrayList<>();
        for (Specifications spec : specs) {
            if (!spec.isAssociated()) {
                modifiers.add(spec);
            }
        }

        ArrayList<String> selectedModifierIds = new ArrayList<>();
        for (Specifications modifier : modifiers) {
            selectedModifierIds.add(modifier.getId());
        }

        ArrayList<SpecificationSubItem> defaultSubItems = new ArrayList<>();
        for (Specifications modifier : modifiers) {
            for (SpecificationSubItem subItem : modifier.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    defaultSubItems.add(subItem);
                }
            }
        }

        // An associated specification is pulled in when its modifier id matches a default-selected
        // sub item; if a spec with its id is already counted, it replaces that entry in place so
        // it is not counted twice.
        for (Specifications spec : specs) {
            for (SpecificationSubItem defaultSubItem : defaultSubItems) {
                if (defaultSubItem.getId().equalsIgnoreCase(spec.getModifierId())
                        && !selectedModifierIds.contains(spec.getId())) {
                    modifiers.add(spec);
                } else if (defaultSubItem.getId().equalsIgnoreCase(spec.getModifierId())
                        && selectedModifierIds.contains(spec.getId())) {
                    int index = -1;
                    for (int i = 0; i < modifiers.size(); i++) {
                        if (modifiers.get(i).getId().equalsIgnoreCase(spec.getId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        modifiers.remove(index);
                        modifiers.add(index, spec);
                    }
                }
            }
        }

        // For example, a counted spec with default sub items of 2.0 and 3.0 plus an associated
        // spec pulled in with a default of 1.5 gives a total of 6.5.
        double totalAmount = 0;
        for (Specifications spec : modifiers) {
            for (SpecificationSubItem subItem : spec.getList()) {
                if (subItem.isIsDefaultSelected()) {
                    totalAmount += subItem.getPrice();
                }
            }
        }
        return totalAmount;
    }

    private void onItemClick(ProductItem item, int section,
                             RecyclerView.ViewHolder holder, View view) {

        // The shared click flag is cleared before the specification screen opens, so further taps
        // are ignored until it is enabled again.
        if (activity.clickState.isEnabled()) {
            activity.clickState.setEnabled(false);

            // Items with specifications start at a quantity of one for the specification screen.
            if (!item.getSpecifications().isEmpty()) {
                item.setCartItemQuantity(1);
            }

            activity.openProductSpecification(products.get(section).getProductDetail(),
                    item, holder.itemView, false);
        }
    }

    private void onAddClick(ProductItem item, int section,
                            RecyclerView.ViewHolder holder, View view) {

        // Items without specifications go straight to the cart with quantity one; others need the
        // specification screen, guarded by the same click flag as a row tap.
        if (item.getSpecifications().isEmpty()) {
            item.setCartItemQuantity(1);
            activity.addItemToCart(item, products.get(section).getProductDetail());
        } else if (activity.clickState.isEnabled()) {
            activity.clickState.setEnabled(false);

            activity.openProductSpecification(products.get(section).getProductDetail(),
                    item, holder.itemView, false);
        }
    }

    /**
     * The section and item indexes are the ones captured when the row was bound.
     */
    private void onIncreaseClick(ProductItem item, int section, int position, View view) {
        activity.increaseItemQuantity(item, section, position);
    }

    private void onDecreaseClick(ProductItem item, int section, int position, View view) {
        activity.decreaseItemQuantity(item, section, position);
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
        // Dropping the filter forces getFilter to snapshot the new list instead of searching the
        // old one.
        filter = null;
    }

    @Override
    public boolean isHeader(int position) {
        return position == RecyclerView.NO_POSITION - 1;
    }

    @Override
    public Filter getFilter() {
        // Created lazily, so its snapshot is the products list at the time of the first request
        // after construction or setProducts.
        if (filter == null) {
            filter = new ProductFilter(products);
        }
        return filter;
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        return products.get(sectionIndex).getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than these two yields null.
        switch (viewType) {
            case RecyclerView.NO_POSITION - 1: // Header
                return new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_store_product_header, parent, false));
            case RecyclerView.NO_POSITION:     // Item
                return new ProductViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_store_product_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getSectionCount() {
        // After a filter is published this counts only sections that had matches.
        return products.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
        HeaderViewHolder header = (HeaderViewHolder) holder;
        header.nameText.setText(products.get(sectionIndex).getProductDetail().getName());
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, int globalPosition) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;

        ProductItem item = products.get(sectionIndex).getItems().get(itemIndex);
        // The store currency is written onto the item on every bind.
        item.setCurrency(activity.storeDetail.getCurrency());

        // Load product image
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()
                && UserSession.getInstance(activity).isProductImageEnabled()) {

            // An image is loaded only when the item has image URLs and the product-image setting
            // is on; only the first URL is used, at the fixed size from the constructor.
            productHolder.image.getLayoutParams().height = itemHeight;
            productHolder.image.getLayoutParams().width = itemWidth;
            productHolder.image.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(imageLoader.getSizedImageUrl(item.getImageUrl().get(0), productHolder.image))
                    .thumbnail(imageLoader.getThumbnailRequest(productHolder.image, item.getImageUrl().get(0)))
                    .dontAnimate()
                    .error(AppCompatResources.getDrawable(activity, R.drawable.placeholder))
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.placeholder))
                    .into(productHolder.image);
        } else {
            // Without a URL the placeholder is still shown while the setting is on, keeping rows
            // aligned; the view is hidden only when the setting is off.
            productHolder.image.setVisibility(
                    UserSession.getInstance(activity).isProductImageEnabled() ? View.VISIBLE : View.GONE);
            // A load still pending from an earlier item of this recycled row is cancelled first.
            Glide.with(activity).clear(productHolder.image);
            productHolder.image.setImageResource(R.drawable.placeholder);
        }

        productHolder.nameText.setText(item.getName());

        // Product description
        if (TextUtils.isEmpty(item.getDetails())) {
            productHolder.descriptionText.setVisibility(View.GONE);
        } else {
            productHolder.descriptionText.setVisibility(View.VISIBLE);
            productHolder.descriptionText.setText(item.getDetails());
        }

        // Pricing logic
        if (item.getPrice() > 0) {
            String price = activity.storeDetail.getCurrency()
                    + priceFormatter.priceFormat.format(item.getPrice());
            productHolder.priceText.setText(price);
        } else {
            double calculatedPrice = calculateSelectedPrice(item.getSpecifications());
            productHolder.priceText.setText(String.format("%s%s",
                    activity.storeDetail.getCurrency(),
                    priceFormatter.priceFormat.format(calculatedPrice)));
        }

        productHolder.priceText.setVisibility(View.VISIBLE);

        // Row click
        holder.itemView.setOnClickListener(v -> onItemClick(item, sectionIndex, holder, v));

        // Price without offer
        if (item.getItemPriceWithoutOffer() > 0) {
            String priceWithoutOffer = activity.storeDetail.getCurrency()
                    + priceFormatter.priceFormat.format(item.getItemPriceWithoutOffer());
            productHolder.priceWithoutOfferText.setText(priceWithoutOffer);
            productHolder.priceWithoutOfferText.setVisibility(View.VISIBLE);
        } else {
            productHolder.priceWithoutOfferText.setVisibility(View.GONE);
        }

        // Add / customize button
        if (item.getSpecifications().isEmpty()) {
            productHolder.addButton.setText(activity.getResources().getText(R.string.text_add));
        } else {
            productHolder.addButton.setText(activity.getResources().getText(R.string.text_customize));
            productHolder.quantityLayout.setVisibility(View.GONE);
            productHolder.addButton.setVisibility(View.VISIBLE);
        }

        // Quantity controls
        if (showQuantityControls) {
            // A quantity of zero shows the add button; any other quantity shows the controls with
            // the current count.
            if (item.getCartItemQuantity() == 0) {
                productHolder.quantityLayout.setVisibility(View.GONE);
                productHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                productHolder.quantityLayout.setVisibility(View.VISIBLE);
                productHolder.addButton.setVisibility(View.GONE);
                productHolder.quantityText.setText(String.valueOf(item.getCartItemQuantity()));
            }
        }

        // Button click listeners
        productHolder.addButton.setOnClickListener(v -> onAddClick(item, sectionIndex, holder, v));
        productHolder.increaseButton.setOnClickListener(v -> onIncreaseClick(item, sectionIndex, itemIndex, v));
        productHolder.decreaseButton.setOnClickListener(v -> onDecreaseClick(item, sectionIndex, itemIndex, v));
    }

    // --------------------- Filter implementation ---------------------

    private class ProductFilter extends Filter {

        /**
         * Snapshot of the unfiltered list, so a shorter query after a longer one can find items
         * that the published result had removed.
         */
        private final ArrayList<Product> products = new ArrayList<>();

        ProductFilter(ArrayList<Product> items) {
            synchronized (this) {
                products.addAll(items);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString();
            FilterResults results = new FilterResults();

            // A new list each pass: the list published last is the one the adapter shows, so it
            // must not be cleared here on the worker thread.
            ArrayList<Product> filteredProducts = new ArrayList<>();

            // Each section is handled independently: sections not marked for filtering are
            // skipped, and sections left with no matching items produce no header.
            for (int section = 0; section < products.size(); section++) {
                filteredItems.clear();

                if (!products.get(section).isProductFiltered()) {
                    continue;
                }

                // An empty query keeps every item of a filterable section.
                if (TextUtils.isEmpty(constraint)) {
                    filteredItems.addAll(products.get(section).getItems());
                } else {
                    for (ProductItem item : products.get(section).getItems()) {
                        // Matching is a case-insensitive substring test on the item name.
                        if (item.getName().toUpperCase().contains(filterString.toUpperCase())) {
                            filteredItems.add(item);
                        }
                    }
                }

                if (!filteredItems.isEmpty()) {
                    // A copy is published so the snapshot's product keeps its full item list for
                    // later queries.
                    Product productHeader = products.get(section).copy();
                    productHeader.getItems().clear();
                    productHeader.getItems().addAll(filteredItems);
                    filteredProducts.add(productHeader);
                }
            }

            results.count = filteredProducts.size();
            results.values = filteredProducts;
            return results;
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and replaces the adapter's list, so section counts and binds
            // read the filtered products after the full refresh.
            ProductSectionAdapter.this.products = (ArrayList<Product>) results.values;
            notifyDataSetChanged();
        }
    }

    // --------------------- ViewHolders ---------------------

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bound to the product detail name of its section.
         */
        private final TextView nameText;

        public HeaderViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvStoreProductName);
        }
    }

    protected static class ProductViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final CustomFontTextView descriptionText;
        private final CustomFontTextViewTitle nameText;
        private final CustomFontTextViewTitle priceText;
        private final CustomFontTextViewTitle priceWithoutOfferText;
        private final CustomFontTextView addButton;
        private final LinearLayout quantityLayout;
        private final CustomFontTextView decreaseButton;
        private final CustomFontTextView increaseButton;
        private final CustomFontTextView quantityText;

        public ProductViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivProductImage);
            nameText = view.findViewById(R.id.tvProductName);
            descriptionText = view.findViewById(R.id.tvProductDescription);
            priceText = view.findViewById(R.id.tvProductPricing);
            priceWithoutOfferText = view.findViewById(R.id.tvProductPricingWithoutOffer);
            quantityLayout = view.findViewById(R.id.llItemQuantity);
            decreaseButton = view.findViewById(R.id.btnDecrease);
            increaseButton = view.findViewById(R.id.btnIncrease);
            quantityText = view.findViewById(R.id.tvItemQuantity);
            addButton = view.findViewById(R.id.tvAddItem);

            // The strike-through flag is combined with the existing paint flags, so other flags
            // are kept.
            priceWithoutOfferText.setPaintFlags(priceWithoutOfferText.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
