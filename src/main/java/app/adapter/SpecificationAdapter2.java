package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.SectionedAdapter;
import com.veldedor.ProductSpecificationActivity;
import com.veldedor.component.CustomFontCheckBox;
import com.veldedor.component.CustomFontRadioButton;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

/**
 * this class generates the specification content for the view
 */
public class SpecificationAdapter2 extends SectionedAdapter<RecyclerView.ViewHolder> {

    /*List of specification items*/
    private final ArrayList<Specifications> specifications;
    private final ProductSpecificationActivity activity;
    private final ApiResponseHandler formatter;


    /**
     * Default constructor for a class
     *
     * @param activity       context instance
     * @param specifications List of intialized specification
     */
    public SpecificationAdapter2(ProductSpecificationActivity activity, ArrayList<Specifications> specifications) {
        this.activity = activity;
        this.specifications = specifications;
        // Shared instance; its priceFormat renders the sub-item prices below.
        this.formatter = ApiResponseHandler.getInstance();
    }


    /**
     * One section per specification; each section is a header followed by that specification's
     * sub-items.
     */
    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return specifications.get(section).getList().size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2 is the header view type, -1 the item view type
        switch (viewType) {
            case -2:
                return new SpecificationHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_specification_header, parent, false));
            case -1:
                return new SpecificationItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_specification_item, parent, false));

        }
        // Any other view type yields null, so the base class must only ask for -2 and -1.
        return null;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // The cast holds because headers are created from view type -2 above.
        SpecificationHeaderHolder specificationHeaderHolder = (SpecificationHeaderHolder) holder;

        specificationHeaderHolder.nameView.setText(specifications.get(groupPosition).getName());

        Specifications specification = specifications.get(groupPosition);
        specificationHeaderHolder.requiredView.setVisibility(specification.isRequired() ? View.VISIBLE : View.GONE);


        // TextUtils.isEmpty covers both null and empty, so either hides the row instead of leaving
        // a blank line.
        if (TextUtils.isEmpty(specification.getChooseMessage())) {
            specificationHeaderHolder.chooseUpToView.setVisibility(View.GONE);
        } else {
            specificationHeaderHolder.chooseUpToView.setText(specification.getChooseMessage());
            specificationHeaderHolder.chooseUpToView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int globalPosition) {
        // Child rows are expected to use view type -1, which creates this holder.
        SpecificationItemHolder itemHolder = (SpecificationItemHolder) holder;
        Specifications specification = specifications.get(groupPosition);
        SpecificationSubItem item = specification.getList().get(childPosition);

        // check the price of item
        if (item.getPrice() > 0) {
            // Only positive prices are shown; zero or negative hides the row. The product currency
            // is prefixed with no separator.
            String price = activity.productItem.getCurrency() + formatter.priceFormat.format(item.getPrice());

            itemHolder.priceView.setText(price);
            itemHolder.priceView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.priceView.setVisibility(View.GONE);
        }

        itemHolder.descriptionView.setText(item.getName());
        // Holders are recycled, so the stepper is hidden first and shown again only when the rules
        // below allow. A type other than 1 or 2 leaves the radio button and check box as an
        // earlier bind left them.
        itemHolder.quantityLayout.setVisibility(View.GONE);

        // check the type of specification either single choice (1) or multiple (2)

        switch (specifications.get(groupPosition).getType()) {
            case 1 -> { // if type is single choice then
                itemHolder.radioButton.setVisibility(View.VISIBLE);
                itemHolder.checkBox.setVisibility(View.GONE);
                itemHolder.quantityLayout.setVisibility(View.GONE);


                // check the item selected and default selcted for specification
                itemHolder.radioButton.setChecked(item.isIsDefaultSelected());

                // The listener is replaced on every bind so it captures this row's item and
                // positions, not those of a row this holder showed before.
                itemHolder.radioButton.setOnClickListener(v -> {
                    onRadioSelected(item, groupPosition, childPosition, v);
                });
            }
            case 2 -> {
                itemHolder.radioButton.setVisibility(View.GONE);
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                itemHolder.quantityLayout.setVisibility(View.GONE);
                itemHolder.checkBox.setChecked(item.isIsDefaultSelected());

                itemHolder.checkBox.setOnClickListener(v -> {
                    onCheckboxClicked(specification, item, itemHolder, v);
                });

                // The stepper appears only for a selected item in a specification that allows
                // quantities.
                if (item.isIsDefaultSelected() && specification.isUserCanAddSpecificationQuantity()) {
                    itemHolder.quantityLayout.setVisibility(View.VISIBLE);
                }

                // Both stepper listeners are attached even while the stepper is hidden.
                itemHolder.increaseButton.setOnClickListener(v -> {
                    onIncreaseClicked(item, itemHolder, v);
                });

                itemHolder.decreaseButton.setOnClickListener(v -> {
                    onDecreaseClicked(item, itemHolder, v);
                });
                itemHolder.quantityView.setText(String.valueOf(item.getQuantity()));

            }
        }
    }

    /**
     * Radio button click handler
     *
     * @param item  Clicked specification item
     * @param groupPosition Index
     * @param childPosition Position of clicked item
     * @param v     Reference to the clicked view
     */
    private void onRadioSelected(SpecificationSubItem item, int groupPosition, final int childPosition, View v) {
        // Only the clicked item is changed here; this method clears no sibling.
        item.setIsDefaultSelected(true);
        activity.selectSpecificationItem(groupPosition, childPosition);
    }


    /**
     * Check box click handler
     *
     * @param specification Specification which is selected
     * @param item          Selected specification item
     * @param holder        Reference to the view holder
     * @param v             Reference to the clicked view
     */
    private void onCheckboxClicked(Specifications specification, SpecificationSubItem item, SpecificationItemHolder holder, View v) {

        // New state for the clicked item, judged from the selected count as it stood before this
        // click.
        boolean isSelected = computeSelected(specification.getRange(),
                specification.getMaxRange(),
                specification.getSelectedCount(),
                item.isIsDefaultSelected());

        // The count moves only when the state actually changes; a click refused by computeSelected
        // leaves it as it was.
        if (!item.isIsDefaultSelected() && isSelected) {
            int selectedCount = specification.getSelectedCount() + 1;
            specification.setSelectedCount(selectedCount);

            // if to show quantity inc dec layout
            if (specification.isUserCanAddSpecificationQuantity()) {
                holder.quantityLayout.setVisibility(View.VISIBLE);
            }
        } else if (item.isIsDefaultSelected() && !isSelected) {
            int selectedCount = specification.getSelectedCount() - 1;
            specification.setSelectedCount(selectedCount);
            holder.quantityLayout.setVisibility(View.GONE);
        }

        // With a maximum set, exceeding it through this click means another selected item must
        // give way. Example: max 2, two selected, a third checked gives count 3 > 2.
        boolean needToDeselectOtherOption = specification.getMaxRange() > 0 && isSelected
                && specification.getSelectedCount() > specification.getMaxRange();

        // need to deselect option when the count exceeds the range and there is no maximum limit
        needToDeselectOtherOption = needToDeselectOtherOption ||
                (specification.getMaxRange() == 0 && specification.getSelectedCount() > specification.getRange());

        // At most one other item is cleared per click: the first selected one in list order whose
        // id differs, compared ignoring case. notifyDataSetChanged rebinds every row so that
        // item's box shows unchecked.
        if (needToDeselectOtherOption) {
            for (SpecificationSubItem childItem : specification.getList()) {
                // deselect another selected item to stay within the selection limit
                if (childItem.isIsDefaultSelected() && !childItem.getId().equalsIgnoreCase(item.getId())) {
                    childItem.setIsDefaultSelected(false);
                    int selectedCount = specification.getSelectedCount() - 1;
                    specification.setSelectedCount(selectedCount);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        // Quantity restarts at 1 on every check and every uncheck.
        item.setQuantity(1);
        holder.quantityView.setText(String.valueOf(item.getQuantity()));
        // set the specification as active or de-active
        item.setIsDefaultSelected(isSelected);

        // The click may already have toggled the box; this forces it to the computed state, so a
        // refused click shows no change.
        holder.checkBox.setChecked(isSelected);

        // Runs after the item and the count are final so the price reflects the new selection.
        activity.recalculatePrice();
    }


    /**
     * computedValue of selected count or not
     *
     * @param minimumChoose
     * @param maxChoose
     * @param selectedCount currently selected count
     * @param isActive          item is selected or not
     * @return true if it is selected
     */

    private boolean computeSelected(int minimumChoose, int maxChoose, int selectedCount, boolean isActive) {
        // No minimum and no maximum: every click toggles. The caller then treats the specification
        // as pick-one, because any count above 0 makes it clear another selected item.
        if ((minimumChoose == 0 && maxChoose == 0)) {
            return !isActive;
        } else if (selectedCount <= minimumChoose && maxChoose == 0) {
            // No maximum: toggle while the count is at or below the minimum. Example: range 2,
            // count 2, unchecked item gives true; the caller sees 3 > 2 and clears another item.
            // With count 3 the click is ignored.
            return !isActive;
        } else if (minimumChoose >= 0 && selectedCount <= maxChoose) {
            // With a maximum: toggle while the count is at or under it. Example: max 3, count 3,
            // unchecked item gives true, and the caller clears one other item to get back to 3.
            return !isActive;
        }
        // Otherwise the current state is kept, which also refuses an uncheck.
        return isActive;
    }


    /**
     * on increment button click listener
     *
     * @param item   SpecificationSubItem item
     * @param holder reference to the item view holder in recycler
     * @param v      reference to the clicked button view
     */
    private void onIncreaseClicked(SpecificationSubItem item, SpecificationItemHolder holder, View v) {
        // Quantity has no upper limit here.
        item.setQuantity(item.getQuantity() + 1);
        holder.quantityView.setText(String.valueOf(item.getQuantity()));
        activity.recalculatePrice();
    }

    /**
     * on decrement button click listener
     *
     * @param item
     * @param holder
     * @param v
     */
    private void onDecreaseClicked(SpecificationSubItem item, SpecificationItemHolder holder, View v) {
        // quantity for item should be greater then 1
        if (item.getQuantity() > 1) {
            // Quantity stops at 1; at 1 the click does nothing and the price is not recalculated.
            item.setQuantity(item.getQuantity() - 1);
            holder.quantityView.setText(String.valueOf(item.getQuantity()));
            activity.recalculatePrice();
        }
    }


    /**
     * View holder for a specification
     */
    protected static class SpecificationHeaderHolder extends RecyclerView.ViewHolder {

        /*Name of the specification*/
        TextView nameView;
        /*TextView to show text for the it is required or  not*/
        TextView requiredView;
        /*TextView to show the total choices it can have*/
        TextView chooseUpToView;

        /**
         * Default constructor for a class
         *
         * @param itemView Reference to the item view in a recycler
         */
        public SpecificationHeaderHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvSpecificationName);
            this.requiredView = itemView.findViewById(R.id.tvRequired);
            this.chooseUpToView = itemView.findViewById(R.id.tvChooseUpTo);
        }
    }

    /**
     * View holder for a specification item
     */
    protected static class SpecificationItemHolder extends RecyclerView.ViewHolder {

        /*check box when multiple specification items should be selected*/
        CustomFontCheckBox checkBox;
        /*radio button when a single specification item should be selected*/
        CustomFontRadioButton radioButton;
        /*Description of the specification*/
        TextView descriptionView;
        /*Price for the specification*/
        TextView priceView;
        /*Quantity layout to show the quantity of the item , show when user can choose the quantity*/
        LinearLayout quantityLayout;
        /*Quantity of the item , contain the integer value*/
        TextView quantityView;
        /*Button to decrease the quantity of an item*/
        View decreaseButton;
        /*Button to increase the quantity of an item*/
        View increaseButton;

        public SpecificationItemHolder(View itemView) {
            super(itemView);

            /*Radio button when a single specification item should be selected*/
            this.radioButton = itemView.findViewById(R.id.rbSingleSpecification);
            /*check box when multiple specification items should be selected*/
            this.checkBox = itemView.findViewById(R.id.rbMultipleSpecification);
            /*Text view for the description*/
            this.descriptionView = itemView.findViewById(R.id.tvSpecificationItemDescription);
            /*Text view for the price*/
            this.priceView = itemView.findViewById(R.id.tvSpecificationItemPrice);
            this.quantityLayout = itemView.findViewById(R.id.llSpecificationQuantity);
            this.quantityView = itemView.findViewById(R.id.tvSpecificationQuantity);
            this.decreaseButton = itemView.findViewById(R.id.btnDecrease);
            this.increaseButton = itemView.findViewById(R.id.btnIncrease);
        }
    }
}
