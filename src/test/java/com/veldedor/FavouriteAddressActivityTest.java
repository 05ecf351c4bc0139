/*
 * Exercises the favourite address screen against the test server. setUp logs in and opens
 * FavouriteAddressActivity, and the helpers openForm, choosePlace, save and row act on the address
 * dialog and the list as a user would. An address is accepted only when it is picked from the
 * place suggestions; typed text alone is refused. The first test walks through adding, validating,
 * editing and deleting, and checks both the list rows and the user's favourite_addresses stored on
 * the server.
 */
package com.veldedor;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.JsonArray;
import com.veldedor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J9: favourite addresses listed, added and edited with a place search, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteAddressActivityTest {

    /**
     * Rebuilt by setUp for each test; list is the favourite addresses RecyclerView.
     */
    private Application app;
    private FavouriteAddressActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(app);
        ProfileActivityTest.logIn(app, "dana@example.com", "secret123");
        activity = Robolectric.buildActivity(FavouriteAddressActivity.class).setup().get();
        ProfileActivityTest.settle();
        list = activity.findViewById(R.id.rcvFavouriteAddress);
    }

    /** Types the text in the address field and picks the first suggestion, as a finger would. */
    private void choosePlace(Dialog form, String text) throws Exception {
        AutoCompleteTextView field = form.findViewById(R.id.actAddress);
        field.setText(text);
        // Settling after typing lets the suggestion results arrive, so the adapter has an item 0
        // to read.
        ProfileActivityTest.settle();
        Object item = field.getAdapter().getItem(0);
        // Puts in the text that picking item 0 would produce, taken from the filter's
        // convertResultToString. The false argument stops this setText from starting a new
        // filtering pass.
        field.setText(((Filterable) field.getAdapter()).getFilter().convertResultToString(item), false);
        // The item listener is called directly with a null parent and view, so only position 0
        // reaches it.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ProfileActivityTest.settle();
    }

    /**
     * The opener is either the add button or a list row; after settling, the dialog it opened is
     * the latest one.
     */
    private Dialog openForm(View opener) throws Exception {
        opener.performClick();
        ProfileActivityTest.settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Layout comes before the holder lookup; without it findViewHolderForAdapterPosition returns
     * null for a row not yet bound.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sets the name and taps Save, then settles so the server reply is handled before the caller
     * checks the dialog or the list.
     */
    private void save(Dialog form, String name) throws Exception {
        ((EditText) form.findViewById(R.id.etAddressName)).setText(name);
        form.findViewById(R.id.btnAddressSave).performClick();
        ProfileActivityTest.settle();
    }

    @Test
    public void addEditAndDeleteFollowTheList() throws Exception {
        // The empty view shows while the user has no favourite addresses.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewEmpty).getVisibility());

        Dialog form = openForm(activity.findViewById(R.id.btnAddFavouriteAddress));
        choosePlace(form, "Oak");
        // An empty name is refused with an error set on the name field itself, and the dialog
        // stays open.
        save(form, "");
        assertEquals(app.getString(R.string.msg_plz_enter_address_name), ((EditText) form.findViewById(R.id.etAddressName)).getError().toString());
        save(form, "Home");
        assertFalse(form.isShowing());
        form = openForm(activity.findViewById(R.id.btnAddFavouriteAddress));
        choosePlace(form, "station");
        save(form, "Work");
        // Two saves give two rows, and row 0 shows the full address of the Oak place.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Oak Avenue Apartments, 48 Oak Avenue, Eastbrook", ((TextView) row(0).findViewById(R.id.tvAddress)).getText().toString());
        // The second stored address, Work, is read back from the server; the first element of its
        // location array must be 40.7155.
        JsonArray location = ApiServer.current().store.find("users", "email", "dana@example.com")
                .getAsJsonArray("favourite_addresses").get(1).getAsJsonObject().getAsJsonArray("location");
        assertEquals(40.7155, location.get(0).getAsDouble(), 1e-9);

        // Tapping a row opens the same form for that address; saving only a new name is accepted,
        // and the title changes.
        form = openForm(row(0));
        save(form, "Home 2");
        assertEquals("Home 2", ((TextView) row(0).findViewById(R.id.tvAddressTitle)).getText().toString());

        // Deleting row 1 removes Work and leaves one row, still titled Home 2.
        row(1).findViewById(R.id.btnDeleteAddress).performClick();
        ProfileActivityTest.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Home 2", ((TextView) row(0).findViewById(R.id.tvAddressTitle)).getText().toString());
    }

    @Test
    public void typedTextThatIsNoChosenPlaceIsRefused() throws Exception {
        Dialog form = openForm(activity.findViewById(R.id.btnAddFavouriteAddress));
        ((AutoCompleteTextView) form.findViewById(R.id.actAddress)).setText("somewhere");
        // The text was typed but no suggestion was picked, so Save keeps the form open and the
        // toast asks the user to select an address.
        save(form, "Home");
        assertTrue(form.isShowing());
        assertEquals(app.getString(R.string.msg_plz_select_address), ShadowToast.getTextOfLatestToast());
    }
}
