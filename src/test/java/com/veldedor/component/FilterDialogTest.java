/*
 * Drives FilterDialog on a HelpActivity host. The delivery carries two tags, "7" Tea and "17"
 * Cake, and the stores are built from JSON. The listener records the filtered list, the last
 * applied state and whether reset fired. show builds each dialog from the last applied state and
 * clicks the given views in order. A test therefore keeps state to reopen with the earlier
 * choices, or sets it to null to start fresh.
 */
package com.veldedor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.veldedor.HelpActivity;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FilterDialogTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own host, store list and listener
     * results.
     */
    private final Activity host = Robolectric.buildActivity(HelpActivity.class).setup().get();
    /**
     * Ids 7 and 17 let a test see that "7" does not also match "17".
     */
    private final Deliveries delivery = new Gson().fromJson("{\"famous_products_tags\": ["
            + "{\"tag_id\": \"7\", \"tag\": \"Tea\"}, {\"tag_id\": \"17\", \"tag\": \"Cake\"}]}", Deliveries.class);
    private final ArrayList<Store> stores = new ArrayList<>();
    private ArrayList<Store> shown;
    private FilterDialog.FilterState state;
    private boolean reset;

    private final FilterDialog.FilterListener listener = new FilterDialog.FilterListener() {
        @Override
        public void onSearchApplied(String searchText, String label) {
        }

        @Override
        public void onStoresFiltered(ArrayList<Store> filtered) {
            // Copying keeps the result unchanged if the dialog later changes the list it passed.
            shown = new ArrayList<>(filtered);
        }

        @Override
        public void onFilterApplied(FilterDialog.FilterState applied) {
            state = applied;
        }

        @Override
        public void onFilterReset() {
            reset = true;
        }
    };

    private void addStore(String name, int minutes, double km, int price, String tagId) {
        // The name goes into the JSON unescaped, so it must not contain quotes or backslashes.
        stores.add(new Gson().fromJson("{\"name\": \"" + name + "\", \"delivery_time\": " + minutes + ", \"distance\": " + km
                + ", \"price_rating\": " + price + ", \"famous_products_tag_ids\": [\"" + tagId + "\"]}", Store.class));
    }

    private FilterDialog show(int... clicks) {
        FilterDialog dialog = new FilterDialog(host, delivery, stores, listener, state);
        dialog.show();
        for (int id : clicks) {
            dialog.findViewById(id).performClick();
        }
        return dialog;
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (Store store : shown) {
            names.append(store.getName()).append(' ');
        }
        // trim drops the trailing space; an empty list gives "".
        return names.toString().trim();
    }

    @Test
    public void limitsAreInclusiveAndPricesAreAnyOfTheChosen() {
        addStore("A", 20, 5, 1, "7");
        addStore("B", 21, 4, 1, "7");
        addStore("C", 10, 6, 2, "7");
        addStore("D", 10, 1, 3, "7");
        // A (20 min, 5 km) is kept while B (21 min) and C (6 km) are dropped. The expected "A D"
        // thus has these first choices act as inclusive limits of 20 minutes and 5 km.
        show(R.id.btnTimeOne, R.id.btnDistanceOne, R.id.btnApplyFilter);
        assertEquals("A D", names());

        // Clearing state keeps the time and distance limits above out of the next dialog.
        state = null;
        // The second click on price two turns it off again, leaving prices 1 and 3. A and B (1)
        // and D (3) are kept; C (2) is dropped.
        show(R.id.btnPriceOne, R.id.btnPriceThree, R.id.btnPriceTwo, R.id.btnPriceTwo, R.id.btnApplyFilter);
        assertEquals("A B D", names());
    }

    @Test
    public void aTagMatchesWholeIdsAndIsShownAgainWhenReopened() {
        addStore("Tea house", 10, 1, 1, "7");
        addStore("Cake shop", 10, 1, 1, "17");
        FilterDialog dialog = show();
        ((TagView) dialog.findViewById(R.id.tag_group)).getChildAt(0).performClick();
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        assertEquals("Tea house", names());

        // state still holds the applied tag, so the new dialog starts with chip 0 checked.
        dialog = show();
        TagView tags = dialog.findViewById(R.id.tag_group);
        assertTrue(((Chip) tags.getChildAt(0)).isChecked());
        dialog.findViewById(R.id.btnResetFilter).performClick();
        assertTrue(reset);
        // state is whatever the listener last got from onFilterApplied.
        assertTrue(state.getSearchText() == null && !((Chip) tags.getChildAt(0)).isChecked());
    }

    @Test
    public void searchTextIsKeptTrimmedInTheState() {
        addStore("A", 10, 1, 1, "7");
        FilterDialog dialog = show();
        ((CustomFontEditTextView) dialog.findViewById(R.id.etStoreSearch)).setText("  pizza ");
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        assertEquals("pizza", state.getSearchText());
        state = null;
        show(R.id.btnApplyFilter);
        // With no text typed, the state holds null, not "".
        assertNull(state.getSearchText());
    }
}
