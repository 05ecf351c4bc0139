/*
 * Lists past orders with their creation time, status, order number and store or recipient name,
 * and filters them by delivery type. Two lists are kept: allOrders holds every order, and
 * displayedOrders holds the rows shown. The Filter builds its result off the main thread, and
 * publishResults swaps it in and redraws. A tap reports a position within displayedOrders to the
 * OrderClickListener, and getDisplayedOrders lets that listener turn the position into an order.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.AppUtils;
import app.common.ErrorLogger;

import com.veldedor.CreateCourierOrderActivity;
import com.veldedor.OrdersActivity;
import com.veldedor.models.datamodels.OrderHistory;
import com.elluminatiinc.veldedor.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final ArrayList<OrderHistory> allOrders;
    private final Context context;
    private final OrdersActivity.OrderClickListener orderClickListener;
    /**
     * Starts as the same list object as allOrders; after filtering it is either allOrders again or
     * a new list holding only the matches.
     */
    private List<OrderHistory> displayedOrders;
    /**
     * Shared formats from ApiResponseHandler, used to parse the stored creation time and then
     * format its day, month-year and 12-hour time.
     */
    private final ApiResponseHandler apiResponseHandler = ApiResponseHandler.getInstance();

    public OrderHistoryAdapter(
            Context context, ArrayList<OrderHistory> allOrders, OrdersActivity.OrderClickListener orderClickListener) {
        this.allOrders = allOrders;
        this.displayedOrders = allOrders;
        this.context = context;
        this.orderClickListener = orderClickListener;
    }

    /**
     * Each listed status code maps to its own string resource; any other code falls back to
     * text_unknown.
     */
    private String getStatusText(int orderStatus) {
        switch (orderStatus) {
            case 101 -> {
                return context.getResources().getString(R.string.text_cancel_order);
            }
            case 25 -> {
                return context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
            }
            case 112 -> {
                return context.getResources().getString(R.string.text_canceled_by_deliveryman);
            }
            case 103 -> {
                return context.getResources().getString(R.string.msg_store_rejected);
            }
            case 104 -> {
                return context.getResources().getString(R.string.text_canceled_by_store);
            }
            default -> {
                return context.getResources().getString(R.string.text_unknown);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String charString = constraint.toString();
                // This runs on a worker thread, so the shown list is left alone until publishResults.
                if (charString.isEmpty()) {
                    // An empty constraint gives back the full list object itself, so clearing the
                    // filter shows every order again.
                    filterResults.values = allOrders;
                } else {
                    List<OrderHistory> filteredOrders = new ArrayList<>();
                    for (OrderHistory order : allOrders) {
                        // The match compares the delivery type's string form, ignoring case, so
                        // the constraint "1" keeps only orders whose getDeliveryType() gives 1.
                        if (String.valueOf(order.getDeliveryType()).equalsIgnoreCase(charString)) {
                            filteredOrders.add(order);
                        }
                    }
                    filterResults.values = filteredOrders;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                displayedOrders = (List<OrderHistory>) results.values;
                // The whole list is redrawn because the filter yields a new list with no record of
                // which rows changed.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedOrders == null ? 0 : displayedOrders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            OrderHistory orderHistory = displayedOrders.get(position);
            Date date = apiResponseHandler.isoDateFormat.parse(orderHistory.getCreatedAt());
            // If parsing returns null, the time text is left unset for this row.
            if (date != null) {
                ((OrderHistoryViewHolder) holder).timeText.setText(String.format("%s, %s",
                        AppUtils.ordinalSuffix(Integer.parseInt(apiResponseHandler.dayFormat.format(date))) + " " + apiResponseHandler.monthYearFormat.format(date),
                        apiResponseHandler.time12Format.format(date)));
            }

            ((OrderHistoryViewHolder) holder).statusText.setTextColor(AppUtils.getStatusColor(context, "color_status", orderHistory.getOrderStatus(), false));
            ((OrderHistoryViewHolder) holder).statusText.setText(getStatusText(orderHistory.getOrderStatus()));
            ((OrderHistoryViewHolder) holder).orderNumberText.setText(context.getResources().getString(R.string.text_order_number) + " #" + orderHistory.getUniqueId());

            // The divider is hidden under the last shown row; getItemCount counts displayedOrders,
            // so this also holds for a filtered list.
            if ((getItemCount() - 1) == position) {
                ((OrderHistoryViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((OrderHistoryViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            // Courier orders show the user name of the first destination, or text_minus when there
            // are no destinations or the first has no user details, and show the type label; other
            // orders show the store name and hide the label.
            if (orderHistory.getDeliveryType() == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
                if (orderHistory.getDestinationAddresses() != null && !orderHistory.getDestinationAddresses().isEmpty() && orderHistory.getDestinationAddresses().get(0).getUserDetails() != null) {
                    ((OrderHistoryViewHolder) holder).storeNameText.setText(orderHistory.getDestinationAddresses().get(0).getUserDetails().getName());
                } else {
                    ((OrderHistoryViewHolder) holder).storeNameText.setText(context.getString(R.string.text_minus));
                }

                ((OrderHistoryViewHolder) holder).typeText.setVisibility(View.VISIBLE);
            } else {
                ((OrderHistoryViewHolder) holder).storeNameText.setText(orderHistory.getStoreDetail().getName());
                ((OrderHistoryViewHolder) holder).typeText.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            // Only a failed date parse is caught; it is logged under this class's name, and
            // binding of this row stops where parsing failed.
            ErrorLogger.logException(OrderHistoryAdapter.class.getName(), e);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_hsitory, parent, false);
        return new OrderHistoryViewHolder(itemView);
    }

    /**
     * Returns the list now shown, not a copy; it changes each time a filter result is published.
     */
    public List<OrderHistory> getDisplayedOrders() {
        return displayedOrders;
    }

    /**
     * Not static, so the click handler can reach the adapter's orderClickListener.
     */
    protected class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView statusText;
        TextView orderNumberText;
        TextView storeNameText;
        View divider;
        TextView typeText;

        public OrderHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvHistoryOrderTime);
            typeText = itemView.findViewById(R.id.tvOrderType);
            statusText = itemView.findViewById(R.id.tvHistoryOrderStatus);
            orderNumberText = itemView.findViewById(R.id.tvHistoryOrderNumber);
            divider = itemView.findViewById(R.id.divHistory);
            storeNameText = itemView.findViewById(R.id.tvStoreName);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // The position indexes getDisplayedOrders(), which differs from allOrders while a
            // filter is active. A tap before the list is laid out again after a filter has no row,
            // and is ignored.
            if (getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                orderClickListener.onPositionSelected(getAbsoluteAdapterPosition());
            }
        }
    }
}
