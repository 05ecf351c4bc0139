/*
 * Lists the specification groups of one order item as sections. Each group header shows its name
 * and price, and each child row shows one sub item's name and price, with a bold quantity suffix
 * when more than one was chosen. Prices are prefixed with the currency given at construction and
 * formatted with ApiResponseHandler's priceFormat. The constructor is package-private, so
 * OrderDetailAdapter in the same package creates it.
 */
package app.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.SectionedAdapter;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.elluminatiinc.veldedor.R;

import java.util.List;
import java.util.Locale;

public class SpecificationAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Kept as given. Sections index it directly, and each group's own list supplies that section's
     * rows.
     */
    private final List<Specifications> specifications;
    private final String currency;

    /*
     *  Specification Adapter
     *   */

    SpecificationAdapter(List<Specifications> specifications, String currency) {
        this.specifications = specifications;
        this.currency = currency;
    }

    @Override
    public int getSectionItemCount(int section) {
        // One row per sub item of the group, so a group with an empty list shows only its header.
        return specifications.get(section).getList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -2 gives the group header holder, -1 the sub item holder, and any other type null.
        switch (viewType) {
            case -2: // section header
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_section, parent, false));
            case -1: // section item
                return new SubSpecificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_item, parent, false));
        }
        return null;
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {
        SectionViewHolder mHolder = (SectionViewHolder) holder;
        mHolder.sectionName.setText(specifications.get(section).getName());
        // The group price is written only when it is above zero; otherwise a recycled header drops
        // the price of the group it showed before.
        if (specifications.get(section).getPrice() > 0) {
            String price = currency + ApiResponseHandler.getInstance().priceFormat.format(specifications.get(section).getPrice());
            mHolder.sectionPrice.setText(price);
        } else {
            mHolder.sectionPrice.setText("");
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        SubSpecificationViewHolder mHolder = (SubSpecificationViewHolder) holder;
        SpecificationSubItem specificationSubItem = specifications.get(section).getList().get(position);
        // The sub item price is written only when it is above zero; otherwise a recycled row drops
        // the price of the sub item it showed before.
        if (specificationSubItem.getPrice() > 0) {
            mHolder.subSpecPrice.setText(String.format("%s%s", currency,
                    ApiResponseHandler.getInstance().priceFormat.format(specificationSubItem.getPrice())));
        } else {
            mHolder.subSpecPrice.setText("");
        }
        // The plain name is set first, so a recycled row that showed a quantity suffix loses it
        // when this sub item has quantity one.
        mHolder.subSpecName.setText(specificationSubItem.getName());
        if (specificationSubItem.getQuantity() > 1) {
            // Appends " xN" to the name and bolds only that suffix. For example, name "Cheese"
            // with quantity 3 gives "Cheese x3", and the span from 6 to 9 covers " x3".
            String txt = String.format(Locale.getDefault(), "%s x%d", specificationSubItem.getName(), specificationSubItem.getQuantity());
            Spannable sb = new SpannableStringBuilder(txt);
            StyleSpan bss_quantity = new StyleSpan(Typeface.BOLD);
            sb.setSpan(bss_quantity, specificationSubItem.getName().length(), txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mHolder.subSpecName.setText(sb);
        }

    }

    protected static class SectionViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle sectionName, sectionPrice;

        public SectionViewHolder(View v) {
            super(v);
            sectionName = v.findViewById(R.id.tvSectionSpeci);
            sectionPrice = v.findViewById(R.id.tvSectionSpeciPrice);

        }
    }

    /**
     * Private, unlike the header holder, since only this adapter creates and binds it.
     */
    private static class SubSpecificationViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView subSpecName;
        CustomFontTextView subSpecPrice;

        public SubSpecificationViewHolder(View v) {
            super(v);
            subSpecName = v.findViewById(R.id.tvSpecifications);
            subSpecPrice = v.findViewById(R.id.tvSubSpeciPrice);


        }
    }
}
