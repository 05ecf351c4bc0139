/*
 * Checks the text AddressAdapter puts in each row's tvAddress by binding two Gson-built addresses,
 * one without and one with a flat number, into a real RecyclerView. The adapter is an anonymous
 * subclass because onItemClick and onDeleteClick must be supplied; both are empty since no click
 * is tested.
 */
package app.adapter;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.Gson;
import com.veldedor.models.datamodels.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A saved address's lines: the street joins the flat number, or starts a line without one. */
@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest {

    @Test
    public void streetFollowsTheFlatNumberOrItsOwnLine() {
        Application app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        AddressAdapter adapter = new AddressAdapter(false) {
            @Override
            public void onItemClick(Address address) {
            }

            @Override
            public void onDeleteClick(Address address) {
            }
        };
        // Gson fills Address from the JSON keys, so "flat_no" is the field that carries the flat
        // number.
        adapter.setAddresses(new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"address\":\"1 Main Road\",\"street\":\"High St\"}", Address.class),
                gson.fromJson("{\"address\":\"1 Main Road\",\"flat_no\":\"4B\",\"street\":\"High St\"}", Address.class))));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Measuring and laying out in a 1080 by 2400 area makes the RecyclerView bind both rows.
        // Without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);

        assertEquals("1 Main Road\nHigh St", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("1 Main Road\n4B, High St", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAddress)).getText().toString());
    }
}
