/*
 * Builds the overview view each time it is created, from the Store parcelable in the hosting
 * activity's intent. The name and address go to text views as they are. The phone shows as the
 * country code, a space and the number, e.g. "+1 5550101234". The opening hours are handed to
 * StoreTimeAdapter in a vertical RecyclerView.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.StoreTime;

import java.util.ArrayList;

import app.adapter.StoreTimeAdapter;

/**
 * The review screen's overview tab: the store the screen was opened with (its "selected_store"
 * extra), with its address, phone and opening hours.
 */
public class OverviewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        // The hosting activity must carry this extra, because store is used below with no null
        // check.
        Store store = requireActivity().getIntent().getParcelableExtra("selected_store");
        ((TextView) view.findViewById(R.id.tvStoreName)).setText(store.getName());
        ((TextView) view.findViewById(R.id.tvStoreAddress)).setText(store.getAddress());
        ((TextView) view.findViewById(R.id.tvStorePhone)).setText(String.format("%s %s", store.getCountryPhoneCode(), store.getPhone()));
        RecyclerView storeTimeList = view.findViewById(R.id.rcvStoreTime);
        storeTimeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Null hours become an empty list, so the adapter always gets a list and simply shows no
        // rows.
        storeTimeList.setAdapter(new StoreTimeAdapter(store.getStoreTime() == null
                ? new ArrayList<StoreTime>() : store.getStoreTime()));
        return view;
    }
}
