package com.veldedor.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.ThemeUtils;

import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.FamousProductsTags;
import com.veldedor.models.datamodels.Store;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

/**
 * Bottom-sheet dialog that narrows a store list by price rating, delivery-time limit, distance
 * limit and product tags, plus optional search text. Button taps only change the fields below. The
 * Apply button filters the list, reports the result and the new FilterState to the FilterListener,
 * then closes the dialog.
 */
public final class FilterDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * stores is only read, never changed here. filteredStores is cleared and rebuilt on each
     * apply, and that same list object is handed to the listener.
     */
    private final ArrayList<Store> stores, filteredStores;
    private final FilterListener listener;
    /**
     * These lists are the FilterState's own list objects, since the constructor assigns
     * references. Toggling prices or tags here therefore also changes the state object the caller
     * passed in.
     */
    private final ArrayList<Integer> priceRatings;
    private final ArrayList<String> tagIds;
    private final Deliveries deliveries;
    private CustomFontTextView priceOneButton, priceTwoButton, priceThreeButton, priceFourButton, selectedPriceView, selectedTimeView, selectedDistanceView;
    private CustomFontTextView timeOneButton, timeTwoButton, timeThreeButton, distanceOneButton, distanceTwoButton
            , distanceThreeButton;
    private CustomFontButton applyButton, resetButton;
    /**
     * A value of 0 means no time choice (the FilterState default and what reset sets). The buttons
     * set 20, 60 or 120.
     */
    private int deliveryTimeLimit;
    /**
     * Like deliveryTimeLimit, 0 means no choice. The buttons set 5, 15 or 25, and
     * restoreFilterSelection matches only those whole values.
     */
    private double distanceLimit;
    private CustomFontEditTextView searchEditText;
    private TagView tagGroup;
    private CustomFontTextView tagsLabel;

    public FilterDialog(Context context, Deliveries deliveries, ArrayList<Store> stores, FilterListener listener,
                        FilterState state) {
        super(context);
        this.stores = stores;
        this.filteredStores = new ArrayList<>();
        // With no saved state, every criterion starts empty or zero, so no button is highlighted
        // when the dialog opens.
        if (null == state) {
            state = new FilterState();
        }
        this.priceRatings = state.priceRatings;
        this.tagIds = state.tagIds;
        this.deliveryTimeLimit = state.deliveryTimeLimit;
        this.distanceLimit = state.distanceLimit;

        this.deliveries = deliveries;

        this.listener = listener;
    }

    /**
     * Each flag turns one criterion on. A store must pass every enabled criterion. For example,
     * with time limit 60 and price ratings [2], a store at 45 minutes with rating 3 is dropped.
     */
    private void applyFilters(boolean priceFilter, boolean timeFilter, boolean distFilter, boolean tagFilter) {
        // With no stores to filter, the method returns early: the listener is not called and the
        // dialog stays open.
        if (stores.isEmpty()) {
            return;
        }

        filteredStores.clear();

        // A disabled time or distance filter is replaced by the type's maximum, so the comparison
        // below always passes. These widened values are the ones stored in the FilterState built
        // after filtering.
        if (!timeFilter) {
            deliveryTimeLimit = Integer.MAX_VALUE;
        }

        if (!distFilter) {
            distanceLimit = Double.MAX_VALUE;
        }

        // With no criterion enabled, the full list is passed through without per-store checks.
        if (!priceFilter && !timeFilter && !distFilter && !tagFilter) {
            filteredStores.addAll(stores);
        } else {
            for (final Store store : stores) {
                if (store.getDeliveryTime() <= deliveryTimeLimit && store.getDistance() <= distanceLimit &&
                        (!priceFilter || priceRatings.contains(store.getPriceRating()))) {
                    filteredStores.add(store);
                }
            }
            // A store stays if any of its tag ids equals any selected id.
            if (tagFilter) {
                // Tag filtering runs as a second pass over the stores that already passed the
                // time, distance and price checks.
                ArrayList<Store> taggedStores = new ArrayList<>();
                for (final Store store : filteredStores) {
                    boolean hasTag = false;
                    for (final String id : tagIds) {

                        // The break leaves only the inner loop. The outer loop keeps scanning the
                        // remaining ids, but hasTag stays true once set.
                        for (final String storeTagId : store.getFamousProductsTagIds()) {
                            if (storeTagId.equals(id)) {
                                hasTag = true;
                                break;
                            }
                        }
                    }
                    if (hasTag) {
                        taggedStores.add(store);
                    }
                }
                filteredStores.clear();
                filteredStores.addAll(taggedStores);
            }
        }

        // The listener gets the filtered list first, then any search text, then the state, and
        // only after that does the dialog close.
        listener.onStoresFiltered(filteredStores);
        FilterState state = new FilterState(tagIds, deliveryTimeLimit, distanceLimit, priceRatings);
        // The state stores the trimmed search text, while onSearchApplied receives the text as
        // typed. Blank or whitespace-only input stores null and skips onSearchApplied.
        if (!searchEditText.getText().toString().trim().isEmpty()) {
            state.setSearchText(searchEditText.getText().toString().trim());
            listener.onSearchApplied(searchEditText.getText().toString(), getContext().getResources().getString(R.string.text_item));
        } else {
            state.setSearchText(null);
        }
        listener.onFilterApplied(state);
        dismiss();
    }

    /**
     * Only the remembered view is cleared. This is enough because a single time or distance option
     * is highlighted at a time.
     */
    private void clearDistanceHighlight() {
        if (selectedDistanceView != null) {
            selectedDistanceView.setBackground(null);
            selectedDistanceView.setTextColor(ThemeUtils.getTextColor(getContext()));
        }
    }

    private void clearTimeHighlight() {
        if (selectedTimeView != null) {
            selectedTimeView.setBackground(null);
            selectedTimeView.setTextColor(ThemeUtils.getTextColor(getContext()));
        }
    }

    /**
     * Only the last highlighted price button is remembered, even though several ratings can be
     * selected together.
     */
    private void highlightPrice(CustomFontTextView view) {
        selectedPriceView = view;
        // The shared fill shape is recolored with the theme's primary color before use.
        selectedPriceView.setBackground(tintDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme()), ThemeUtils.primaryColor));
        selectedPriceView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
    }

    private void highlightTime(CustomFontTextView view) {
        selectedTimeView = view;
        selectedTimeView.setBackground(tintDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme()), ThemeUtils.primaryColor));
        selectedTimeView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
    }

    private void highlightDistance(CustomFontTextView view) {
        // A null view is ignored, which guards the restore path when a distance button was not
        // found in the layout.
        if (view != null) {
            selectedDistanceView = view;
            selectedDistanceView.setBackground(tintDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.shape_filter_button_fill, getContext().getTheme()), ThemeUtils.primaryColor));
            selectedDistanceView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.color_white, getContext().getTheme()));
        }
    }


    /**
     * Ids other than the three distance buttons return early, so this can be called for every
     * click.
     */
    private void onDistanceClicked(View view) {
        if (view.getId() == R.id.btnDistanceOne) {
            // Picking a distance replaces any earlier one. Only one distance option is active, so
            // the previous highlight is cleared first.
            this.distanceLimit = 5;
        } else if (view.getId() == R.id.btnDistanceTwo) {
            this.distanceLimit = 15;
        } else if (view.getId() == R.id.btnDistanceThree) {
            this.distanceLimit = 25;
        } else {
            return;
        }
        clearDistanceHighlight();
        highlightDistance((CustomFontTextView) view);
    }

    /**
     * Each price button toggles its rating on or off, so several ratings can be active at once.
     */
    private void onPriceClicked(View view) {
        if (view.getId() == R.id.btnPriceOne) {
            if (priceRatings.contains(1)) {
                // The Integer cast selects remove(Object), which deletes the value 1. Without the
                // cast, remove(int) would delete by index.
                priceRatings.remove((Integer) 1);
                // Deselecting returns before the highlight call at the end, so only newly added
                // ratings get highlighted.
                unhighlightButton((CustomFontTextView) view);
                return;
            } else {
                priceRatings.add(1);
            }
        } else if (view.getId() == R.id.btnPriceTwo) {
            if (priceRatings.contains(2)) {
                priceRatings.remove((Integer) 2);
                unhighlightButton((CustomFontTextView) view);
                return;
            } else {
                priceRatings.add(2);
            }
        } else if (view.getId() == R.id.btnPriceThree) {
            if (priceRatings.contains(3)) {
                priceRatings.remove((Integer) 3);
                unhighlightButton((CustomFontTextView) view);
                return;
            } else {
                priceRatings.add(3);
            }
        } else if (view.getId() == R.id.btnPriceFour) {
            if (priceRatings.contains(4)) {
                priceRatings.remove((Integer) 4);
                unhighlightButton((CustomFontTextView) view);
                return;
            } else {
                priceRatings.add(4);
            }
        } else {
            return;
        }
        highlightPrice((CustomFontTextView) view);
    }

    private void unhighlightButton(CustomFontTextView button) {
        button.setBackground(null);
        button.setTextColor(ThemeUtils.getTextColor(getContext()));
    }

    /**
     * Works like onDistanceClicked: one exclusive choice, and other ids are ignored.
     */
    private void onTimeClicked(View view) {
        if (view.getId() == R.id.btnTimeOne) {
            this.deliveryTimeLimit = 20;
        } else if (view.getId() == R.id.btnTimeTwo) {
            this.deliveryTimeLimit = 60;
        } else if (view.getId() == R.id.btnTimeThree) {
            this.deliveryTimeLimit = 120;
        } else {
            return;
        }
        clearTimeHighlight();
        highlightTime((CustomFontTextView) view);
    }

    /**
     * Every click flows into all three option handlers afterwards. Each one returns early for ids
     * it does not handle, so Apply, Reset and Close fall through harmlessly.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDialogAlertLeft) {
            dismiss();
        } else if (view.getId() == R.id.btnResetFilter) {
            // The listener receives a default empty state, and then the dialog's own fields and
            // highlights are cleared. The dialog stays open after a reset.
            listener.onFilterReset();
            listener.onFilterApplied(new FilterState());
            resetFilters();
        } else if (view.getId() == R.id.btnApplyFilter) {
            // A criterion counts as enabled only when it has a selection: non-empty rating or tag
            // lists, or a positive limit. After a reset, every flag is false and the full list is
            // returned.
            applyFilters(!priceRatings.isEmpty(), deliveryTimeLimit > 0, distanceLimit > 0, !tagIds.isEmpty());
            // applyFilters has already read the search text by this point, so clearing it only
            // resets the field.
            searchEditText.getText().clear();
        }
        onPriceClicked(view);
        onTimeClicked(view);
        onDistanceClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_store_filter);

        tagsLabel = findViewById(R.id.tvTag);
        priceOneButton = findViewById(R.id.btnPriceOne);
        priceTwoButton = findViewById(R.id.btnPriceTwo);
        priceThreeButton = findViewById(R.id.btnPriceThree);
        priceFourButton = findViewById(R.id.btnPriceFour);

        applyButton = findViewById(R.id.btnApplyFilter);
        resetButton = findViewById(R.id.btnResetFilter);


        timeThreeButton = findViewById(R.id.btnTimeThree);
        timeOneButton = findViewById(R.id.btnTimeOne);
        timeTwoButton = findViewById(R.id.btnTimeTwo);

        distanceOneButton = findViewById(R.id.btnDistanceOne);
        distanceTwoButton = findViewById(R.id.btnDistanceTwo);
        distanceThreeButton = findViewById(R.id.btnDistanceThree);

        searchEditText = findViewById(R.id.etStoreSearch);
        tagGroup = findViewById(R.id.tag_group);
        // Tags must be set up after tagGroup and tagsLabel are looked up, because setupTags uses
        // both.
        setupTags();
        priceOneButton.setOnClickListener(this);
        priceTwoButton.setOnClickListener(this);
        priceThreeButton.setOnClickListener(this);
        priceFourButton.setOnClickListener(this);

        timeOneButton.setOnClickListener(this);
        timeTwoButton.setOnClickListener(this);
        timeThreeButton.setOnClickListener(this);

        applyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        distanceOneButton.setOnClickListener(this);
        distanceTwoButton.setOnClickListener(this);
        distanceThreeButton.setOnClickListener(this);

        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Opens the sheet fully expanded rather than at its peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Runs last, once every button field is assigned, since restoring highlights uses those
        // views.
        restoreFilterSelection();

    }

    /**
     * Only GradientDrawable is recolored. Any other drawable type is returned unchanged.
     */
    private Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
        return drawable;
    }

    private void restoreFilterSelection() {
        // Restore selected tags: the tag view holds the tags' names, the state their ids.
        if (!tagIds.isEmpty()) {
            ArrayList<String> selectedTags = new ArrayList<>();
            // Assumes the deliveries object provides a tag list whenever ids are saved. A saved id
            // with no matching tag simply adds no name.
            for (final FamousProductsTags tag : deliveries.getFamousProductsTags()) {
                if (tagIds.contains(tag.getTagId())) {
                    selectedTags.add(tag.getTag());
                }
            }
            tagGroup.setPreviousSelectedTag(selectedTags);
        }

        // Restore Price Ratings
        if (!priceRatings.isEmpty()) {
            // Each saved rating is re-highlighted. The unhighlight call first resets that button's
            // colors, then it is highlighted again.
            for (int rating : priceRatings) {
                switch (rating) {
                    case 1:
                        unhighlightButton(priceOneButton);
                        highlightPrice(priceOneButton);
                        break;
                    case 2:
                        unhighlightButton(priceTwoButton);
                        highlightPrice(priceTwoButton);
                        break;
                    case 3:
                        unhighlightButton(priceThreeButton);
                        highlightPrice(priceThreeButton);
                        break;
                    case 4:
                        unhighlightButton(priceFourButton);
                        highlightPrice(priceFourButton);
                        break;
                }
            }
        }
        // Restore Time Limit
        switch (deliveryTimeLimit) {
            case 20:
                clearTimeHighlight();
                highlightTime(timeOneButton);
                break;
            case 60:
                clearTimeHighlight();
                highlightTime(timeTwoButton);
                break;
            case 120:
                clearTimeHighlight();
                highlightTime(timeThreeButton);
                break;
        }
        // Restore Distance Limit
        switch ((int) distanceLimit) {
            case 5:
                clearDistanceHighlight();
                highlightDistance(distanceOneButton);
                break;
            case 15:
                clearDistanceHighlight();
                highlightDistance(distanceTwoButton);
                break;
            case 25:
                clearDistanceHighlight();
                highlightDistance(distanceThreeButton);
                break;
        }
    }

    private void resetFilters() {
        clearTimeHighlight();
        // Clear Price Buttons
        resetPriceButtons();
        // Clear Distance Buttons
        clearDistanceHighlight();
        // Reset selected variables
        distanceLimit = 0;
        deliveryTimeLimit = 0;
        // Clearing these lists also empties the lists held by the FilterState passed to the
        // constructor, because they are the same objects.
        priceRatings.clear();
        filteredStores.clear();
        tagGroup.resetSelection();
        tagIds.clear();
    }

    private void resetPriceButtons() {
        // If no price button was ever highlighted, the reset is skipped. Otherwise all four are
        // reset, because several may be lit.
        if (selectedPriceView != null) {
            unhighlightButton(priceOneButton);
            unhighlightButton(priceTwoButton);
            unhighlightButton(priceThreeButton);
            unhighlightButton(priceFourButton);
        }
    }

    private void setupTags() {
        // Only tags that are actually added to the view go into this list. Skipping null tags here
        // keeps its order and length the same as the view's.
        final ArrayList<FamousProductsTags> shownTags = new ArrayList<>();

        if (deliveries.getFamousProductsTags() == null || deliveries.getFamousProductsTags().isEmpty()) {
            tagsLabel.setVisibility(View.GONE);
        } else {
            tagsLabel.setVisibility(View.VISIBLE);
            for (final FamousProductsTags tag : deliveries.getFamousProductsTags()) {
                if (tag != null && tag.getTag() != null) {
                    tagGroup.addTag(tag.getTag());
                    shownTags.add(tag);
                }
            }
        }
        // Position is used as an index into the shown tags. Tapping a selected tag deselects it.
        tagGroup.setOnTagClickListener((view, position) -> {

            // Ids are added or removed here only. The filtering step reads tagIds when Apply is
            // pressed.
            if (tagIds.contains(shownTags.get(position).getTagId())) {
                tagIds.remove(shownTags.get(position).getTagId());
                tagGroup.setTagSelected(view, false);
            } else {
                tagIds.add(shownTags.get(position).getTagId());
                tagGroup.setTagSelected(view, true);
            }


        });

    }

    /**
     * Callbacks for the filter result. onFilterApplied always receives a state, and Reset sends an
     * empty one.
     */
    public interface FilterListener {
        void onSearchApplied(String searchText, String label);

        void onStoresFiltered(ArrayList<Store> stores);

        void onFilterApplied(FilterState state);

        void onFilterReset();
    }

    /**
     * Carries the user's choices between dialog openings. The list fields are kept as passed, with
     * no copies made.
     */
    public static class FilterState {
        private ArrayList<String> tagIds = new ArrayList<>();
        /**
         * Zero limits and empty lists mean no criterion, which matches the dialog's reset values.
         */
        private int deliveryTimeLimit = 0;
        private double distanceLimit = 0.0;
        private ArrayList<Integer> priceRatings = new ArrayList<>();
        private String searchText;

        public FilterState() {
        }


        /**
         * The list arguments are stored as references, so the new state shares its lists with
         * whoever built it.
         */
        public FilterState(ArrayList<String> tagIds, int deliveryTimeLimit, double distanceLimit, ArrayList<Integer> priceRatings) {
            this.tagIds = tagIds;
            this.deliveryTimeLimit = deliveryTimeLimit;
            this.distanceLimit = distanceLimit;
            this.priceRatings = priceRatings;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

    }
}
