/*
 * Lists the mass notifications kept in NotificationStore, with pull-to-refresh and an empty-state
 * view. Views are bound in onCreateView, the adapter and refresh listener are set up in
 * onActivityCreated, and onResume reloads, so the list refreshes each time the screen comes back
 * to the front. The load callback swaps the adapter data and switches between list and empty view;
 * both outcomes stop the refresh spinner.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldedor.NotificationActivity;
import com.elluminatiinc.veldedor.R;

import app.adapter.NotificationAdapter;

import app.callbacks.NotificationListener;
import app.database.NotificationEntry;
import app.database.NotificationStore;

import java.util.List;

public class NotificationFragment extends Fragment {
    private NotificationActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView notificationList;
    private LinearLayout emptyView;
    private NotificationAdapter adapter;

    /**
     * The adapter receives the list even when it is null or empty, and then the empty view
     * replaces the list. On failure the previous contents stay and only the spinner stops.
     */
    private void loadNotifications() {
        NotificationStore.getInstance(activity).getNotifications(NotificationStore.TYPE_MASS, new NotificationListener() {
            @Override
            public void onLoaded(List<NotificationEntry> models) {
                adapter.setNotifications(models);
                if (models == null || models.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    notificationList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    notificationList.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new NotificationAdapter();
        notificationList.setAdapter(adapter);
        // A pull reruns the same load used by onResume.
        refreshLayout.setOnRefreshListener(this::loadNotifications);
        // The host activity applies its own refresh styling to the layout.
        activity.setupSwipeRefresh(refreshLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (NotificationActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_notification, container,
                false);

        notificationList = v.findViewById(R.id.rcvOrderNotification);
        emptyView = v.findViewById(R.id.ivEmpty);
        refreshLayout = v.findViewById(R.id.srlNotification);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNotifications();
    }
}
