/*
 * Lists the order-type notifications from NotificationStore inside NotificationActivity. Views are
 * bound in onCreateView, and the adapter and pull listener are attached in onActivityCreated.
 * onResume then loads through onRefresh, so the adapter exists before the first load. Each load
 * replaces the adapter's list and switches between the list and the empty view. A failed load only
 * stops the spinner, so the earlier rows stay.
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

/**
 * Shows the stored order notifications, newest first; reloads on every resume and swipe refresh.
 */
public class OrderNotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private NotificationActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView notificationList;
    private LinearLayout emptyView;
    private NotificationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to NotificationActivity; any other host throws
        // ClassCastException here.
        activity = (NotificationActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_notification, container, false);
        notificationList = view.findViewById(R.id.rcvOrderNotification);
        emptyView = view.findViewById(R.id.ivEmpty);
        refreshLayout = view.findViewById(R.id.srlNotification);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NotificationAdapter();
        notificationList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // The host only colours the spinner; a pull reaches onRefresh through the listener set
        // just above.
        activity.setupSwipeRefresh(refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Both outcomes stop the spinner, whether the load came from a pull or from onResume.
        NotificationStore.getInstance(activity).getNotifications(NotificationStore.TYPE_ORDER, new NotificationListener() {
            @Override
            public void onLoaded(List<NotificationEntry> notifications) {
                adapter.setNotifications(notifications);
                // Exactly one of the empty view and the list is visible: an empty result shows
                // only the empty view.
                emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
                notificationList.setVisibility(notifications.isEmpty() ? View.GONE : View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
