/*
 * Shows cart products as sections, one per CartProducts entry, whose rows are that product's
 * CartProductItems. getSectionCount and getSectionItemCount give the sectioned base adapter its
 * shape. Each section's group row is a divider that is bound hidden, and each child row shows the
 * item's name, details, price, quantity and chosen specifications. Row buttons and the row itself
 * hand the item, or its group and child positions, to the CartActionListener, which does the
 * actual quantity change, removal or navigation. The adapter only reads the list it was given, so
 * callers must notify it after editing cartProducts.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.SectionedAdapter;
import app.api.response.ApiResponseHandler;
import app.ui.CartActionListener;

import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.singleton.OrderEdit;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;
import java.util.Locale;

public class CartProductAdapter2 extends SectionedAdapter<RecyclerView.ViewHolder> {
    private final CartActionListener listener;
    private final ArrayList<CartProducts> cartProducts;
    /**
     * Shared singleton whose priceFormat formats each row's total price.
     */
    private final ApiResponseHandler priceFormats;

    public CartProductAdapter2(CartActionListener listener, ArrayList<CartProducts> cartProducts) {
        this.listener = listener;
        this.cartProducts = cartProducts;
        priceFormats = ApiResponseHandler.getInstance();
    }

    /**
     * Passes the item itself, looked up again by the positions captured at bind time; the listener
     * decides the new quantity.
     */
    private void onIncreaseClicked(int groupPosition, int childPosition, View view) {
        listener.increaseQuantity(cartProducts.get(groupPosition).getItems().get(childPosition));
    }

    private void onDecreaseClicked(int groupPosition, int childPosition, View view) {
        listener.decreaseQuantity(cartProducts.get(groupPosition).getItems().get(childPosition));
    }

    /**
     * Unlike the quantity handlers this passes only positions, so the listener resolves and
     * removes the item from its own list.
     */
    private void onRemoveClicked(int groupPosition, int childPosition, View view) {
        listener.removeItem(groupPosition, childPosition);
    }

    /**
     * Builds a ProductDetail holding only the parent product's name and unique id, which is all
     * the listener gets about the product besides the item itself.
     */
    private void onItemClicked(int groupPosition, int childPosition, View view) {
        ProductDetail productDetail = new ProductDetail();
        productDetail.setName(cartProducts.get(groupPosition).getProductName());
        productDetail.setUniqueId(cartProducts.get(groupPosition).getUniqueId());

        listener.openProductItem(groupPosition, childPosition, cartProducts.get(groupPosition).getItems().get(childPosition), productDetail);
    }

    @Override
    public int getSectionItemCount(int section) {
        // A section index is an index into cartProducts, so a section's row count is that
        // product's item count.
        return cartProducts.get(section).getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -2: section divider, -1: cart item row
        switch (viewType) {
            case -2:
                return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false));
            case -1:
                return new CartItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product_item, parent, false));
        }
        return null;
    }

    @Override
    public int getSectionCount() {
        return cartProducts.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        final DividerViewHolder viewHolder = (DividerViewHolder) holder;
        // Group rows carry no content; every divider is hidden, so sections appear without visible
        // separators.
        viewHolder.itemView.setVisibility(View.GONE);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int globalPosition) {
        final CartItemViewHolder viewHolder = (CartItemViewHolder) holder;
        final CartProductItems productItems = cartProducts.get(groupPosition).getItems().get(childPosition);
        viewHolder.nameText.setText(productItems.getItemName());
        viewHolder.descriptionText.setText(productItems.getDetails());
        // The order currency string is prepended with no space to the formatted total of item plus
        // specification prices.
        String price = OrderEdit.getInstance().getOrderCurrency() + priceFormats.priceFormat.format(productItems.getTotalItemAndSpecificationPrice());
        viewHolder.priceText.setText(price);
        viewHolder.quantityText.setText(String.valueOf(productItems.getQuantity()));

        // Joins every sub-item of every specification group into one line; a quantity above 1 is
        // shown in brackets, and each entry ends with ", ".
        final StringBuilder specificationBuilder = new StringBuilder();
        for (Specifications model : productItems.getSpecifications()) {
            for (SpecificationSubItem subItem : model.getList()) {
                specificationBuilder.append(subItem.getName());
                specificationBuilder.append(subItem.getQuantity() > 1 ? String.format(Locale.getDefault(), " (%d), ", subItem.getQuantity()) : ", ");
            }
        }
        // Hidden by default so a recycled row from an item with specifications does not keep its
        // old text.
        viewHolder.specificationsText.setVisibility(View.GONE);
        if (specificationBuilder.length() > 0) {
            viewHolder.specificationsText.setVisibility(View.VISIBLE);
            // Cuts off the trailing separator: sub-items Cheese with quantity 1 and Bacon with
            // quantity 2 build "Cheese, Bacon (2), ", and the cut keeps "Cheese, Bacon (2)".
            viewHolder.specificationsText.setText(specificationBuilder.substring(0, specificationBuilder.toString().lastIndexOf(", ")));
        }

        // Button backgrounds are styled only when the listener still has a context; otherwise they
        // keep what the layout or an earlier bind set.
        if (listener.getContext() != null) {
            AppUtils.setLeftBackground(listener.getContext(), viewHolder.increaseButton);
            AppUtils.setRightBackground(listener.getContext(), viewHolder.decreaseButton);
        }

        // The lambdas capture the positions of this bind, so they match the data only until the
        // list changes and the row is bound again.
        viewHolder.increaseButton.setOnClickListener(v -> onIncreaseClicked(groupPosition, childPosition, v));
        viewHolder.decreaseButton.setOnClickListener(v -> onDecreaseClicked(groupPosition, childPosition, v));
        viewHolder.removeButton.setOnClickListener(v -> onRemoveClicked(groupPosition, childPosition, v));
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(groupPosition, childPosition, v));
    }

    protected static class CartItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, descriptionText, specificationsText, priceText, decreaseButton, quantityText, increaseButton;
        private final ImageView removeButton;

        public CartItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvCartProductName);
            descriptionText = itemView.findViewById(R.id.tvCartProductDescription);
            specificationsText = itemView.findViewById(R.id.tvSpecifications);
            priceText = itemView.findViewById(R.id.tvCartProductPricing);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            quantityText = itemView.findViewById(R.id.tvItemQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            removeButton = itemView.findViewById(R.id.tvRemoveCartItem);
        }
    }

    protected static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
