/*
 * Drives PlacesAutocompleteAdapter through its own Filter, as a typing user would. For each query
 * it checks how many predictions are published and which comes first, including a query that
 * matches nothing.
 */
package app.adapter;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address field's suggestions: the places whose name or address holds the typed text. */
@RunWith(RobolectricTestRunner.class)
public class PlacesAutocompleteAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Types the text and waits for the predictions to arrive. */
    private static void filter(PlacesAutocompleteAdapter adapter, String text) throws Exception {
        // Android's Filter works on a background thread and posts its results to the looper it was
        // called from. The loop therefore sleeps 20 ms and drains the paused main looper 25 times,
        // about half a second, so the results land before the asserts.
        adapter.getFilter().filter(text);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void predictionsFollowTheTypedText() throws Exception {
        PlacesAutocompleteAdapter adapter = new PlacesAutocompleteAdapter(app);
        filter(adapter, "street");
        assertEquals(5, adapter.getCount());
        // A null style makes getPrimaryText return the name without any spans.
        assertEquals("Maple Street Market", adapter.getItem(0).getPrimaryText(null).toString());

        filter(adapter, "oak av");
        assertEquals(1, adapter.getCount());
        // convertResultToString gives the full suggestion text: the place name, street and town
        // joined by commas.
        assertEquals("Oak Avenue Apartments, 48 Oak Avenue, Eastbrook",
                adapter.getFilter().convertResultToString(adapter.getItem(0)).toString());
    }

    @Test
    public void textMatchingNoPlaceLeavesNoPrediction() throws Exception {
        PlacesAutocompleteAdapter adapter = new PlacesAutocompleteAdapter(app);
        filter(adapter, "Maple");
        assertEquals(1, adapter.getCount());
        filter(adapter, "volcano");
        assertEquals(0, adapter.getCount());
    }
}
