/*
 * Lists the user's current orders and order history in two recycler views. A bottom-sheet
 * date-range filter applies to the history, and a menu filter by delivery type applies to both
 * lists. Each onResume requests both lists with the session's user id and server token. The
 * callbacks refill the lists in place, sort them newest first, create or notify the adapters, and
 * call updateEmptyState to switch between the current, history and empty layouts. The picked range
 * lives in fromMillis and toMillis and shares one Calendar with both date callbacks. Tapping a row
 * opens OrderDetailActivity.
 */
package com.veldedor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.models.responsemodels.OrderHistoryResponse;
import com.veldedor.models.responsemodels.OrdersResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import app.adapter.OrderAdapter;
import app.adapter.OrderHistoryAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class OrdersActivity extends BaseActivity implements BaseActivity.RefreshListener {

    /**
     * Refilled in place by the fetch callback, which only notifies an adapter that already exists
     * instead of building a new one.
     */
    private final ArrayList<Order> currentOrders = new ArrayList<>();
    private final ArrayList<OrderHistory> orderHistory = new ArrayList<>();

    /**
     * Created once, so every menu filter call reports back to onFilterApplied.
     */
    private final Filter.FilterListener filterListener = this::onFilterApplied;
    private OrderAdapter currentOrdersAdapter;
    private OrderHistoryAdapter historyAdapter;
    private BottomSheetDialog filterDialog;
    private CustomFontEditTextView fromDateView;
    private CustomFontEditTextView toDateView;
    private RecyclerView currentOrdersRecycler;
    private RecyclerView historyRecycler;
    private LinearLayout currentOrdersLayout;
    private LinearLayout historyLayout;
    private LinearLayout emptyLayout;
    private ImageView filterIcon;
    private Calendar calendar;
    /**
     * Start and end of the picked history range in epoch milliseconds. Zero means not picked, and
     * onApplyClick will not send a request until both are positive.
     */
    private long fromMillis;
    private long toMillis;
    /**
     * Today's day, zero-based month and year, captured once in setupDateDefaults. Both pickers
     * open on this date.
     */
    private int dayOfMonth;
    private int month;
    private int year;
    /**
     * Set by the date callbacks so each picker can be bounded by the other end of the range.
     */
    private boolean fromDateSelected;
    private boolean toDateSelected;

    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;

    /**
     * Returns the filter sheet to its unpicked state. It writes to the sheet's date views, so it
     * runs only from the sheet's buttons, after showFilterDialog has bound them.
     */
    private void resetFilter() {
        fromDateSelected = false;
        toDateSelected = false;
        toDateView.setText(getResources().getString(R.string.text_to));
        fromDateView.setText(getResources().getString(R.string.text_from));
        fromMillis = 0;
        toMillis = 0;
        // The calendar is shared with the date callbacks, so it is set
        // back to now here.
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_orders));
        // Tints the filter drawable with the theme color and makes it the toolbar overflow icon,
        // so the menu from onCreateOptionsMenu opens from a filter icon. requireNonNull throws if
        // the drawable is missing.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_filter);
        Objects.requireNonNull(drawable).setTint(ThemeUtils.primaryColor);
        toolbar.setOverflowIcon(drawable);
        bindViews();
        // Must follow bindViews because it attaches the click listener to the filter icon found
        // there.
        setupDateDefaults();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
        // Both lists are refetched on every resume, so returning from a detail screen shows fresh
        // data. History is requested with empty start and end dates, as Reset does.
        fetchCurrentOrders();
        fetchOrderHistory("", "");
    }

    // Compares in reverse order so that the newest date comes first.
    private int compareDates(String dateOne, String dateTwo) {
        // Parses both strings with the ISO format and compares the second against the first. For
        // example, an earlier dateOne and a later dateTwo give a positive result, so the later
        // item sorts first. On a parse failure the exception is logged and the result is 0, so
        // that pair counts as equal.
        int result = 0;
        try {
            result = responseHandler.isoDateFormat.parse(dateTwo).compareTo(responseHandler.isoDateFormat.parse(dateOne));
        } catch (ParseException e) {
            ErrorLogger.logException(OrdersActivity.class.getName(), e);
        }
        return result;
    }

    /**
     * Shows a progress dialog and posts the range with the session credentials. The date strings
     * are either empty or formatted by responseHandler.dateFormat in onApplyClick.
     */
    private void fetchOrderHistory(final String fromDate, final String toDate) {
        AppUtils.showProgress(this, false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("start_date", fromDate);
        params.put("end_date", toDate);
        params.put("user_id", userSession.getUserId());
        params.put("server_token", userSession.getServerToken());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<OrderHistoryResponse> call = apiInterface.getOrdersHistory(params);
        call.enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    // Only a successful body replaces the history. Otherwise the previous list
                    // stays, but it is still re-sorted, redrawn and counted for the layouts.
                    if (response.body().isSuccess()) {
                        orderHistory.clear();
                        orderHistory.addAll(response.body().getOrderList());
                    }
                    setupHistoryAdapter();
                    updateEmptyState();
                }
            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable throwable) {
                ErrorLogger.logThrowable(OrdersActivity.class.getName(), throwable);
                // On network failure the progress dialog is closed and the list keeps its old
                // contents.
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Requests current orders without showing a progress dialog. onRefresh also uses this method.
     */
    private void fetchCurrentOrders() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("server_token", userSession.getServerToken());
        params.put("user_id", userSession.getUserId());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<OrdersResponse> call = apiInterface.getOrders(params);
        call.enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                if (responseHandler.isSuccessful(response)) {
                    // Cleared before isSuccess is checked, so an unsuccessful body empties the
                    // current list, unlike the history callback.
                    currentOrders.clear();
                    if (response.body().isSuccess()) {
                        currentOrders.addAll(response.body().getOrderList());
                        Collections.sort(currentOrders, this::compareOrders);
                    }

                    setupCurrentOrdersAdapter(currentOrders);
                    updateEmptyState();
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable throwable) {
                ErrorLogger.logThrowable("CURRENT_ORDER_FRAGMENT", throwable);
                AppUtils.dismissProgress();
            }

            // Declared inside the callback so the sort can use a method reference. It forwards to
            // compareDates, which puts the newest creation time first.
            private int compareOrders(Order orderOne, Order orderTwo) {
                return compareDates(orderOne.getCreatedAt(), orderTwo.getCreatedAt());
            }
        });
    }

    /**
     * Current orders pass the Order with an empty id and isShowHistory false. History rows pass a
     * null order with the history id and true.
     */
    private void openOrderDetail(Order order, String orderId, boolean isShowHistory) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("isShowHistory", isShowHistory);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupHistoryAdapter() {
        // Re-sorts newest first on every call. The first call sets the layout manager and the
        // adapter, and later calls only notify the existing adapter.
        Collections.sort(orderHistory, this::compareHistory);
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        } else {
            historyRecycler.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = new OrderHistoryAdapter(this, orderHistory, this::onHistoryItemClick);
            historyRecycler.setAdapter(historyAdapter);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setupCurrentOrdersAdapter(ArrayList<Order> currentOrders) {
        if (currentOrdersAdapter != null) {
            currentOrdersAdapter.notifyDataSetChanged();
        } else {
            currentOrdersAdapter = new OrderAdapter(this, currentOrders, this::onCurrentOrderClick);
            currentOrdersRecycler.setLayoutManager(new LinearLayoutManager(this));
            currentOrdersRecycler.setAdapter(currentOrdersAdapter);
        }
    }

    private int compareHistory(OrderHistory orderHistoryOne, OrderHistory orderHistoryTwo) {
        return compareDates(orderHistoryOne.getCreatedAt(), orderHistoryTwo.getCreatedAt());
    }

    private void onHistoryItemClick(int position) {
        // The position is looked up in the adapter's getDisplayedOrders list, not in orderHistory.
        OrderHistory order = historyAdapter.getDisplayedOrders().get(position);
        openOrderDetail(null, order.getId(), true);
    }

    private void onCurrentOrderClick(int position) {
        // Negative positions are ignored. Otherwise the order comes from getFilteredOrders, not
        // from currentOrders.
        if (position > -1) {
            Order order = currentOrdersAdapter.getFilteredOrders().get(position);
            openOrderDetail(order, "", false);
        }
    }

    /**
     * The count is unused because updateEmptyState reads the adapters' item counts itself.
     */
    private void onFilterApplied(int count) {
        updateEmptyState();
    }

    private void dismissFilterDialog(View view){
        filterDialog.dismiss();
    }

    private void onFromDateClick(View view) {
        showFromDatePicker();
    }

    private void onToDateClick(View view) {
        showToDatePicker();
    }

    private void onResetClick(View view) {
        resetFilter();
        fetchOrderHistory("", "");
    }

    private void onApplyClick(View view) {
        // A zero on either end shows a toast and leaves the sheet open. Otherwise the range is
        // formatted and fetched, and then the sheet is reset and closed. The reset can follow the
        // call because the strings are already built.
        if (fromMillis <= 0 || toMillis <= 0) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_select_valid_date), this);
        } else {
            fetchOrderHistory(responseHandler.dateFormat.format(new Date(fromMillis)), responseHandler.dateFormat.format(new Date(toMillis)));
            resetFilter();
            filterDialog.dismiss();
        }
    }

    private void onFromDateSet(DatePicker datePicker, int year, int month, int day) {
        // clear before set drops the time of day, so the stored value is local midnight of the
        // picked day. For example, picking the 5th gives that day at 00:00.
        calendar.clear();
        calendar.set(year, month, day);
        fromMillis = calendar.getTimeInMillis();
        fromDateSelected = true;
        fromDateView.setText(responseHandler.shortDateFormat.format(calendar.getTime()));
    }

    private void onToDateSet(DatePicker datePicker, int year, int month, int day) {
        // The end date also becomes midnight, the start of the picked day.
        calendar.clear();
        calendar.set(year, month, day);
        toMillis = calendar.getTimeInMillis();
        toDateSelected = true;
        toDateView.setText(responseHandler.shortDateFormat.format(calendar.getTime()));
    }

    private void refreshCurrentOrdersView() {
        // Posted from updateEmptyState, so it runs later on the recycler's message queue.
        currentOrdersAdapter.notifyDataSetChanged();
    }

    private void refreshHistoryView() {
        historyAdapter.notifyDataSetChanged();
    }

    private void showFromDatePicker() {
        // Always opens on the date captured in setupDateDefaults, not on a date picked earlier.
        DatePickerDialog dialog = new DatePickerDialog(this, fromDateListener, year, month, dayOfMonth);
        dialog.setTitle(getResources().getString(R.string.text_select_from_date));
        if (toDateSelected) {
            // The picked end date caps the from picker.
            dialog.getDatePicker().setMaxDate(toMillis);
        } else {
            // With no end date picked, the latest selectable start is now.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        dialog.show();
    }

    private void showFilterDialog() {
        // An open sheet is reused, so a second tap never stacks another sheet. Otherwise a new
        // sheet is built and fromDateView and toDateView are rebound to it.
        if (filterDialog != null && filterDialog.isShowing()) {
            return;
        }
        filterDialog = new BottomSheetDialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_history_filter);

        fromDateView = filterDialog.findViewById(R.id.tvFromDate);
        toDateView = filterDialog.findViewById(R.id.tvToDate);

        fromDateView.setOnClickListener(this::onFromDateClick);
        toDateView.setOnClickListener(this::onToDateClick);

        filterDialog.findViewById(R.id.tvHistoryReset).setOnClickListener(this::onResetClick);

        filterDialog.findViewById(R.id.tvHistoryApply).setOnClickListener(this::onApplyClick);

        filterDialog.findViewById(R.id.btnNegative).setOnClickListener(this::dismissFilterDialog);
        // Widens the sheet's window to the full screen width.
        filterDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        filterDialog.show();
    }

    private void showToDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, toDateListener, year, month, dayOfMonth);
        dialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // With a start picked, the end is limited to between fromMillis and now. Without one, only
        // the upper bound applies.
        if (fromDateSelected) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.getDatePicker().setMinDate(fromMillis);
        } else {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    protected void bindViews() {
        currentOrdersRecycler = findViewById(R.id.rcvCurrentOrder);
        historyRecycler = findViewById(R.id.rcvOrderHistory);
        filterIcon = findViewById(R.id.ivFilter);
        currentOrdersLayout = findViewById(R.id.llCurrentOrder);
        historyLayout = findViewById(R.id.llHistory);
        emptyLayout = findViewById(R.id.ivEmpty);
        // Both lists start hidden and the empty view shown until a fetch reports data.
        currentOrdersLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    protected void setupDateDefaults() {
        // The activity's onClick handles the icon tap by opening the filter sheet.
        filterIcon.setOnClickListener(this);
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        fromDateListener = this::onFromDateSet;
        toDateListener = this::onToDateSet;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateEmptyState() {
        // A list counts as having data only when its adapter exists and holds at least one item.
        // The empty view shows only when neither list has data.
        showEmptyView(currentOrdersAdapter != null && currentOrdersAdapter.getItemCount() > 0
                || historyAdapter != null && historyAdapter.getItemCount() > 0);
        showCurrentOrder(currentOrdersAdapter != null && currentOrdersAdapter.getItemCount() > 0);
        showHistoryView(historyAdapter != null && historyAdapter.getItemCount() > 0);

        if (currentOrdersAdapter != null) {
            currentOrdersRecycler.post(this::refreshCurrentOrdersView);
        }
        if (historyAdapter != null) {
            historyRecycler.post(this::refreshHistoryView);
        }
    }

    @Override
    public void onRefresh() {
        // Only current orders are refetched, and the history stays as it is.
        fetchCurrentOrders();
    }

    private void showCurrentOrder(boolean hasCurrentOrder) {
        currentOrdersLayout.setVisibility(hasCurrentOrder ? View.VISIBLE : View.GONE);
    }

    private void showHistoryView(boolean hasHistory) {
        historyLayout.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    private void showEmptyView(boolean hasData) {
        // true hides the empty view and false shows it.
        emptyLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When opened with is_from_complete_order, back goes to the home screen instead of the
        // previous screen.
        if (getIntent().getBooleanExtra("is_from_complete_order", false)) {
            goToHomeActivity();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivFilter) {
            showFilterDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_order, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            // Colors each menu title black with a span over its full length.
            spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lists are not loaded yet, so there is nothing to filter.
        if (currentOrdersAdapter == null || historyAdapter == null) {
            return super.onOptionsItemSelected(item);
        }
        // Each choice sends the same constraint string to both adapters' filters: an empty string
        // for all, DELIVERY_TYPE_COURIER as text, or the literal 1 or 3. Each result calls
        // onFilterApplied.
        int id = item.getItemId();
        if (id == R.id.item_all) {
            currentOrdersAdapter.getFilter().filter("", filterListener);
            historyAdapter.getFilter().filter("", filterListener);
        } else if (id == R.id.item_courier) {
            currentOrdersAdapter.getFilter().filter(String.valueOf(CreateCourierOrderActivity.DELIVERY_TYPE_COURIER), filterListener);
            historyAdapter.getFilter().filter(String.valueOf(CreateCourierOrderActivity.DELIVERY_TYPE_COURIER), filterListener);
        } else if (id == R.id.item_store) {
            currentOrdersAdapter.getFilter().filter(String.valueOf(1), filterListener);
            historyAdapter.getFilter().filter(String.valueOf(1), filterListener);
        } else if (id == R.id.item_table_reservation) {
            currentOrdersAdapter.getFilter().filter(String.valueOf(3), filterListener);
            historyAdapter.getFilter().filter(String.valueOf(3), filterListener);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the adapter position of a tapped row.
     */
    public interface OrderClickListener {
        void onPositionSelected(int position);
    }
}
