/*
 * Builds SpinnerAdapter on two strings and reads android.R.id.text1 from a row made by getView and
 * from one made by getDropDownView. Passing null as the old view makes each row inflate fresh.
 */
package app.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J23: the spinner adapter shows each string in its own row and dropdown layouts. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterTest {

    @Test
    public void rowsShowTheStrings() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SpinnerAdapter adapter = new SpinnerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("Small", "Large"));
        assertEquals(2, adapter.getCount());
        // Position 1 is "Large", so rows follow the order of the list that was passed in.
        assertEquals("Large", ((TextView) adapter.getView(1, null, parent).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Small", ((TextView) adapter.getDropDownView(0, null, parent).findViewById(android.R.id.text1)).getText().toString());
    }
}
