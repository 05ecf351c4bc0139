/*
 * Lists the products of an order as sections, one per CartProducts. Each header binds the product
 * name but is then hidden at zero height, and each section has one child row holding a nested
 * RecyclerView. Each child bind builds a new OrderDetailAdapter over that product's items, with
 * images off, and passes it the display mode stored here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.SectionedAdapter;
import app.common.StickyHeaderDecoration;

import com.veldedor.models.datamodels.CartProducts;
import com.elluminatiinc.veldedor.R;

import java.util.List;

public class StoreProductAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderFilter {

    private final List<CartProducts> cartProducts;
    private final Context context;
    private final String currency;
    /**
     * Copied into each nested adapter when its row binds. Setting it does not reach rows already
     * bound until they bind again.
     */
    private int displayMode;


    public StoreProductAdapter(Context context, List<CartProducts> cartProducts, String currency) {
        this.cartProducts = cartProducts;
        this.context = context;
        this.currency = currency;
    }

    @Override
    public boolean isHeader(int position) {
        // -2 is the section header view type
        return position == -2;
    }

    @Override
    public int getSectionItemCount(int section) {
        // Every product has exactly one child row, which holds the nested item list.
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2: // section header
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header, parent, false);
                return new HeaderViewHolder(view);
            case -1: // section item
                // Type -1 inflates the row that hosts the nested list, and types other than -2 and
                // -1 yield null.
                return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview, parent, false));
        }
        return null;
    }


    @Override
    public int getSectionCount() {
        return cartProducts.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {

        HeaderViewHolder mHolder = (HeaderViewHolder) holder;
        mHolder.productNameView.setText(cartProducts.get(section).getProductName());
        mHolder.productNameView.setFocusable(true);
        //noinspection ConstantConditions
        mHolder.productNameView.setVisibility(View.GONE);
        // The header collapses on every bind, hidden and at zero layout height, so the product
        // name is never seen.
        mHolder.productNameView.getLayoutParams().height = 0;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {

        ProductViewHolder mHolder = (ProductViewHolder) holder;
        // A new adapter per bind means a recycled row always gets the items of its current
        // section. Passing false turns off item images whatever the session setting.
        OrderDetailAdapter itemsAdapter = new OrderDetailAdapter(context, cartProducts.get(section).getItems(), currency, false);
        mHolder.productList.setAdapter(itemsAdapter);
        itemsAdapter.setDisplayMode(displayMode);

    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView productNameView;

        public HeaderViewHolder(View v) {
            super(v);
            productNameView = v.findViewById(R.id.tvStoreProductName);
        }
    }

    /**
     * Non-static so it can reach the adapter's context for the nested list's layout manager, which
     * is set once per holder.
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder {

        RecyclerView productList;

        public ProductViewHolder(View v) {
            super(v);
            productList = v.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            productList.setLayoutManager(layoutManager);

        }
    }
}
