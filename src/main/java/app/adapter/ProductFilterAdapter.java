/*
 * Lists products with one checkbox each, tied to each product's filtered flag in both directions.
 * Binding copies the flag into the checkbox, and the checkbox listener writes changes back into
 * the product at the holder's current position, so the product list itself holds the filter
 * choices.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontCheckBox;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Product;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.ProductFilterViewHolder> {
    private final ArrayList<Product> products;

    public ProductFilterAdapter(ArrayList<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductFilterViewHolder holder, int position) {
        holder.nameView.setText(products.get(position).getProductDetail().getName());
        // The check state is set on every bind because holders are recycled across products.
        holder.checkBox.setChecked(products.get(position).isProductFiltered());
    }

    @NonNull
    @Override
    public ProductFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter, parent, false);
        return new ProductFilterViewHolder(view);
    }

    protected class ProductFilterViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView nameView;
        private final CustomFontCheckBox checkBox;

        public ProductFilterViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvProductNameFilter);
            checkBox = view.findViewById(R.id.rbSelectProductFilter);

            checkBox.setOnCheckedChangeListener(this::onCheckedChanged);
        }

        /**
         * The position is read when the change happens, not stored at creation, since the holder
         * may have been rebound to another product.
         */
        private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            products.get(getAbsoluteAdapterPosition()).setProductFiltered(isChecked);
        }
    }
}
