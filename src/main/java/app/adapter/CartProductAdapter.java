/*
 * Shows a cart as a sectioned list. Each CartProducts entry is a section whose header is a hidden
 * divider and whose rows are its CartProductItems. Each row shows the name, details, price in the
 * cart currency, quantity and a comma list of chosen specifications. Row buttons and taps send the
 * section and item index back to the CartActivity, which does the quantity changes, removal and
 * detail opening. The adapter itself only reads the list it was given.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.AppUtils;
import app.common.SectionedAdapter;

import com.veldedor.CartActivity;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;
import java.util.Locale;

public class CartProductAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, not copied. Sections and rows index straight into it, and click handlers
     * look items up in it again when tapped.
     */
    private final ArrayList<CartProducts> cartProducts;

    private final CartActivity activity;
    /**
     * Singleton kept only for its priceFormat, which formats row prices.
     */
    private final ApiResponseHandler numberFormats;

    public CartProductAdapter(CartActivity activity, ArrayList<CartProducts> cartProducts) {
        this.activity = activity;
        this.cartProducts = cartProducts;
        numberFormats = ApiResponseHandler.getInstance();
    }

    @Override
    public int getSectionItemCount(int section) {
        // A section has one row per item of that cart product, so an empty item list gives a
        // section with no rows.
        return cartProducts.get(section).getItems().size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2: // section header
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false);
                return new DividerViewHolder(view);
            case -1: // section item
                return new CartItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product_item, parent, false));
        }
        // Any view type other than -2 or -1 yields no holder.
        return null;
    }

    @Override
    public int getSectionCount() {
        return cartProducts.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {

        DividerViewHolder dividerHolder = (DividerViewHolder) holder;
        // Hidden on every bind, so no divider between sections is ever seen or takes space.
        dividerHolder.itemView.setVisibility(View.GONE);


    }

    @Override
    public void onBindChildViewHolder(final RecyclerView.ViewHolder holder, final int section, final int position, int relativePosition) {
        CartItemViewHolder itemHolder = (CartItemViewHolder) holder;
        // position indexes the section's own item list, and the click handlers below use the same
        // index.
        final CartProductItems item = cartProducts.get(section).getItems().get(position);
        final StringBuilder specificationStrBuilder = new StringBuilder();
        itemHolder.nameView.setText(item.getItemName());
        itemHolder.descriptionView.setText(item.getDetails());
        // Shows the item total including its specifications, with the booked cart currency
        // directly in front. For example, a currency of "$" gives "$" followed by the formatted
        // total with no space.
        String price = CurrentBooking.getInstance().getCartCurrency() + numberFormats.priceFormat.format(item.getTotalItemAndSpecificationPrice());
        itemHolder.priceView.setText(price);
        itemHolder.quantityView.setText(String.valueOf(item.getQuantity()));

        // Collects every sub item of every specification group into one string. A sub item with
        // quantity above one gets its count in brackets.
        for (Specifications specifications : item.getSpecifications()) {

            for (SpecificationSubItem subItem : specifications.getList()) {
                specificationStrBuilder.append(subItem.getName());
                specificationStrBuilder.append(subItem.getQuantity() > 1 ? String.format(Locale.getDefault(), " (%d), ", subItem.getQuantity()) : ", ");
            }
        }
        // Hidden first so a recycled row does not keep the specifications of its previous item.
        itemHolder.specificationsView.setVisibility(View.GONE);
        if (specificationStrBuilder.length() > 0) {
            itemHolder.specificationsView.setVisibility(View.VISIBLE);
            // Cuts off the separator appended after the last sub item, so "Cheese (2), Onion, "
            // becomes "Cheese (2), Onion". The builder is non-empty only if a sub item was
            // appended, and each append ends with ", ", so the search always finds one.
            itemHolder.specificationsView.setText(specificationStrBuilder.substring(0, specificationStrBuilder.toString().lastIndexOf(", ")));
        }

        AppUtils.setLeftBackground(activity, itemHolder.increaseButton);
        AppUtils.setRightBackground(activity, itemHolder.decreaseButton);
        // The lambdas capture this bind's section and position, not the item, so each tap resolves
        // the item from the list at that moment.
        itemHolder.increaseButton.setOnClickListener(view -> onIncreaseClick(section, position, view));
        itemHolder.decreaseButton.setOnClickListener(view -> onDecreaseClick(section, position, view));

        itemHolder.removeButton.setOnClickListener(v -> onRemoveClick(section, position, v));
        itemHolder.itemView.setOnClickListener(v -> onItemClick(section, position,v));

    }

    private void onIncreaseClick(int section, int position, View view) {
        activity.increaseItemQuantity(cartProducts.get(section).getItems().get(position));
    }

    private void onDecreaseClick(int section, int position, View view) {
        activity.decreaseItemQuantity(cartProducts.get(section).getItems().get(position));
    }

    private void onRemoveClick(int section, int position, View v) {
        // Removal passes indices rather than the item, and the activity decides which entry to
        // drop.
        activity.removeItem(section, position);
    }

    private void onItemClick(int section, int position, View v) {
        // Only the name and unique id of the section's product are filled in before the activity
        // opens the detail view with the tapped item.
        ProductDetail pDetail = new ProductDetail();
        pDetail.setName(cartProducts.get(section).getProductName());
        pDetail.setUniqueId(cartProducts.get(section).getUniqueId());
        activity.openItemDetail(section, position, cartProducts.get(section).getItems().get(position), pDetail);
    }

    protected static class CartItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView, descriptionView, priceView, specificationsView, decreaseButton, quantityView, increaseButton;
        private final ImageView removeButton;

        public CartItemViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tvCartProductName);
            descriptionView = v.findViewById(R.id.tvCartProductDescription);
            specificationsView = v.findViewById(R.id.tvSpecifications);
            priceView = v.findViewById(R.id.tvCartProductPricing);
            decreaseButton = v.findViewById(R.id.btnDecrease);
            quantityView = v.findViewById(R.id.tvItemQuantity);
            increaseButton = v.findViewById(R.id.btnIncrease);
            removeButton = v.findViewById(R.id.tvRemoveCartItem);
        }
    }

    protected static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View v) {
            super(v);
        }
    }

}
