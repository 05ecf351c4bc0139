/*
 * Lists orders as rows that show a name, a status text and colour, the order number and a
 * formatted creation date, and narrows them by delivery type through a Filter. The constructor's
 * list is kept in orders, and the rows index filteredOrders. Both fields start as the same list
 * object; filtering then sets filteredOrders to a new list, or back to orders for an empty query.
 * Courier orders and store orders take different paths for the name, the status code used and the
 * background. A row tap reports its position within filteredOrders, which getFilteredOrders
 * exposes.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.CreateCourierOrderActivity;
import com.veldedor.OrdersActivity;
import com.veldedor.models.datamodels.Order;
import com.elluminatiinc.veldedor.R;

import app.api.response.ApiResponseHandler;
import app.common.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for displaying orders in a RecyclerView.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements Filterable {

  /**
   * This is the unfiltered source list. Filtering reads it but does not change it.
   */
  private final ArrayList<Order> orders;
  private final Context context;
  private final OrdersActivity.OrderClickListener listener;
  /**
   * Starts as the same object as orders, so changes to that list show in both until a non-empty
   * query assigns a separate list.
   */
  private List<Order> filteredOrders;

  public OrderAdapter(Context context, ArrayList<Order> orders,
                      OrdersActivity.OrderClickListener listener) {
    this.orders = orders;
    this.filteredOrders = orders;
    this.context = context;
    this.listener = listener;
  }

  /**
   * Returns the appropriate status message for a courier order.
   */
  private String getCourierStatusMessage(int status) {
    // Several courier codes share one text. For example, 9, 109, 111 and 112 all read as waiting
    // for acceptance, and any code not listed reads as unknown.
    switch (status) {
      case 11:
      case 13:
      case 15:
        return context.getResources().getString(R.string.msg_courier_accepted);
      case 9:
      case 109:
      case 111:
      case 112:
        return context.getResources().getString(R.string.msg_wating_for_accept_courier);
      case 17:
        return context.getResources().getString(R.string.msg_delivery_man_picked_courier);
      case 19:
        return context.getResources().getString(R.string.msg_delivery_man_started_delivery_courier);
      case 21:
        return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination_courier);
      case 25:
        return context.getResources().getString(R.string.msg_delivery_man_complete_courier_delivery);
      default:
        return context.getResources().getString(R.string.text_unknown);
    }
  }

  /**
   * Returns the appropriate status message for a store order.
   */
  private String getOrderStatusMessage(int status, boolean orderChanged) {
    // Takes the combined store status from onBindViewHolder. For code 1, an edited order shows
    // that it waits for confirmation, and any other order shows that it waits for the store to
    // accept. Codes 7, 9, 105, 109, 111 and 112 all show the order as ready.
    switch (status) {
      case 103:
        return context.getResources().getString(R.string.msg_store_rejected);
      case 3:
        return context.getResources().getString(R.string.msg_store_accepted);
      case 5:
        return context.getResources().getString(R.string.msg_store_prepare_order);
      case 7:
      case 9:
      case 105:
      case 109:
      case 111:
      case 112:
        return context.getResources().getString(R.string.msg_store_ready_order);
      case 11:
      case 13:
      case 15:
      case 17:
        return context.getResources().getString(R.string.msg_delivery_man_picked_order);
      case 19:
        return context.getResources().getString(R.string.msg_delivery_man_started_delivery);
      case 21:
        return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
      case 25:
        return context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
      case 1:
        return context.getResources().getString(orderChanged
            ? R.string.msg_wait_for_orde_confirmation
            : R.string.msg_wait_for_accept_order_by_store);
      case 27:
        return context.getResources().getString(R.string.msg_table_booking_arrived);
      default:
        return context.getResources().getString(R.string.text_unknown);
    }
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        // An empty query restores the full list. Otherwise only exact matches of the delivery type
        // as text are kept, so query "2" keeps type 2 but not 12. This runs on a worker thread, so
        // the shown list is left alone until publishResults.
        String charString = charSequence.toString();
        List<Order> result;
        if (charString.isEmpty()) {
          result = orders;
        } else {
          List<Order> filteredList = new ArrayList<>();
          for (Order row : orders) {
            // Filters by delivery type
            if (String.valueOf(row.getDeliveryType()).equalsIgnoreCase(charString)) {
              filteredList.add(row);
            }
          }
          result = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = result;
        return filterResults;
      }

      @SuppressLint("NotifyDataSetChanged")
      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Unchecked cast. performFiltering only ever stores a List of Order here.
        filteredOrders = (List<Order>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    // Null-guarded, so a null list gives an empty view instead of an exception.
    return (filteredOrders == null) ? 0 : filteredOrders.size();
  }

  public List<Order> getFilteredOrders() {
    return filteredOrders;
  }

  @Override
  public void onBindViewHolder(OrderViewHolder holder, int position) {
    Order order = filteredOrders.get(position);
    // Recycled rows drop the edited-order colour an earlier order may have set.
    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    if (order.getDeliveryType() == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
      // Courier order
      if (order.getDestinationAddresses() != null && !order.getDestinationAddresses().isEmpty() && order.getDestinationAddresses().get(0).getUserDetails() != null) {
        holder.storeNameView.setText(order.getDestinationAddresses().get(0).getUserDetails().getName());
      } else {
        holder.storeNameView.setText(context.getString(R.string.text_minus));
      }

      // The courier text uses the delivery status, while the colour below is computed from the
      // order status.
      holder.statusView.setText(getCourierStatusMessage(order.getDeliveryStatus()));
      holder.statusView.setTextColor(AppUtils.getStatusColor(context, "color_status",
          order.getOrderStatus(), order.isOrderChange()));
      holder.typeView.setVisibility(View.VISIBLE);
    } else {
      // Store order
      int status = Math.max(order.getDeliveryStatus(), order.getOrderStatus());
      holder.storeNameView.setText(order.getStoreName());

      if (order.isOrderChange()) {
        // Edited store orders get a highlight background, and the transparent reset above clears
        // it when the holder is reused.
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_app_edit_order));
      }

      holder.statusView.setText(getOrderStatusMessage(status, order.isOrderChange()));
      holder.statusView.setTextColor(AppUtils.getStatusColor(context, "color_status",
          status, order.isOrderChange()));
      holder.typeView.setVisibility(View.GONE);
    }

    String orderNumberText =
        context.getResources().getString(R.string.text_order_number) + " #"
            + order.getUniqueId();
    holder.numberView.setText(orderNumberText);

    try {
      // createdAt is parsed with the shared ISO format. The day is then formatted as text and
      // parsed back to an int for ordinalSuffix, and joined with the month-year and 12-hour time
      // strings as "day month-year, time".
      Date orderDate = ApiResponseHandler.getInstance().isoDateFormat.parse(order.getCreatedAt());
      if (orderDate != null) {
        String dateString =
            AppUtils.ordinalSuffix(Integer.parseInt(ApiResponseHandler.getInstance().dayFormat.format(orderDate))) + " "
                + ApiResponseHandler.getInstance().monthYearFormat.format(orderDate);

        holder.dateView.setText(String.format("%s, %s", dateString,
            ApiResponseHandler.getInstance().time12Format.format(orderDate)));
      }
    } catch (ParseException e) {
      // An unparsable date only logs the exception and leaves dateView's text unchanged.
      e.printStackTrace();
    }

    // The divider is hidden only under the final row of the filtered list.
    int visibility = (getItemCount() - 1 == position) ? View.GONE : View.VISIBLE;
    holder.dividerView.setVisibility(visibility);
  }

  @Override
  public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_ordres, parent, false);
    return new OrderViewHolder(itemView);
  }

  protected class OrderViewHolder extends RecyclerView.ViewHolder {

    private final TextView dateView, storeNameView, numberView, typeView, statusView;
    private final View dividerView;

    public OrderViewHolder(View view) {
      super(view);
      statusView = view.findViewById(R.id.tvOrderStatus);
      typeView = view.findViewById(R.id.tvOrderType);
      dateView = view.findViewById(R.id.tvOrderDate);
      numberView = view.findViewById(R.id.tvOrderNumber);
      dividerView = view.findViewById(R.id.divHistory);
      // The listener is attached once per holder. The position is read when the row is clicked,
      // not when it is bound.
      view.setOnClickListener(this::onItemClick);
      storeNameView = view.findViewById(R.id.tvStoreName);
    }

    // Handles item click
    private void onItemClick(View view) {
      // The absolute position indexes filteredOrders as it stands at the moment of the tap.
      listener.onPositionSelected(getAbsoluteAdapterPosition());
    }
  }
}
