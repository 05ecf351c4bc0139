/*
 * Robolectric tests for OrdersActivity against the in-process ApiServer, logged in before each
 * test and with the server stopped after. The shared list helper, also used by
 * OrderDetailActivityTest, measures a list at an exact 1080 by 3000 and lays it out, so
 * findViewHolderForAdapterPosition returns holders for visible rows. pickDate drives the
 * DatePickerDialog that a sheet's date field opens. The tests cover the split into current orders
 * and history, the extras a tapped row passes to OrderDetailActivity, a tap on a row a type filter
 * has just dropped, and the date-range filter with its empty case.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.veldedor.models.datamodels.Order;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrdersActivityTest {

    @Before
    public void setUp() {
        logIn();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static OrdersActivity openOrders() throws Exception {
        return open(OrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class));
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Exact specs give the list a fixed size, tall enough that the rows the tests read are
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    private static void pickDate(BottomSheetDialog sheet, int field, int year, int month, int day) {
        sheet.findViewById(field).performClick();
        // The field's click opens a date picker, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as DatePickerDialog expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's result reach the sheet's field before the next pick or the
        // apply click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void currentOrdersAndHistoryShowAndARowOpensItsOrder() throws Exception {
        OrdersActivity orders = openOrders();
        RecyclerView current = list(orders.getWindow().getDecorView(), R.id.rcvCurrentOrder);
        RecyclerView history = list(orders.getWindow().getDecorView(), R.id.rcvOrderHistory);
        // The seed has three current orders and two history orders, so the empty view stays
        // hidden.
        assertEquals(3, current.getAdapter().getItemCount());
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(View.GONE, orders.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals("Delivered", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.tvHistoryOrderStatus));
        // Each status has its colour (AppUtils.getStatusColor reads color_status<status>).
        assertEquals(orders.getColor(R.color.color_status25), ((TextView) history.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvHistoryOrderStatus)).getCurrentTextColor());
        assertEquals(orders.getColor(R.color.color_status1), ((TextView) current.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tvOrderStatus)).getCurrentTextColor());

        // A current row passes the parcelled Order. The default of true in getBooleanExtra means
        // the check passes only if isShowHistory is set to false.
        current.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("isShowHistory", true));
        assertTrue(detail.<Order>getParcelableExtra("order").getId().startsWith("6d02"));

        // A history row passes only the order id as a string, and isShowHistory true, which is
        // checked against a default of false.
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail = shadowOf(orders).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("isShowHistory", false));
        assertEquals("6d0200000000000000000004", detail.getStringExtra("order_id"));
    }

    @Test
    public void aTapOnAHistoryRowRightAfterATypeFilterOpensNothing() throws Exception {
        OrdersActivity orders = openOrders();
        RecyclerView history = list(orders.getWindow().getDecorView(), R.id.rcvOrderHistory);
        View delivered = history.findViewHolderForAdapterPosition(0).itemView;
        ((Filterable) history.getAdapter()).getFilter().filter("2");
        assertEquals(0, history.getAdapter().getItemCount());
        // The row the filter dropped, tapped before the list is laid out again, has no position.
        delivered.performClick();
        // Null means the tap started no activity.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void historyKeepsTheOrdersOfTheChosenDays() throws Exception {
        OrdersActivity orders = openOrders();
        // The filter icon opens a sheet with from and to date fields and an apply action.
        orders.findViewById(R.id.ivFilter).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The same day at both ends keeps exactly one history order.
        pickDate(sheet, R.id.tvFromDate, 2026, 11, 1);
        pickDate(sheet, R.id.tvToDate, 2026, 11, 1);
        sheet.findViewById(R.id.tvHistoryApply).performClick();
        settle();
        // The list is measured and laid out again after settling, before its new count is read.
        assertEquals(1, list(orders.getWindow().getDecorView(), R.id.rcvOrderHistory).getAdapter().getItemCount());

        // No order in these days: the history hides, the current orders stay, and so no empty view.
        orders.findViewById(R.id.ivFilter).performClick();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        pickDate(sheet, R.id.tvFromDate, 2026, 11, 2);
        pickDate(sheet, R.id.tvToDate, 2026, 11, 10);
        sheet.findViewById(R.id.tvHistoryApply).performClick();
        settle();
        assertEquals(0, list(orders.getWindow().getDecorView(), R.id.rcvOrderHistory).getAdapter().getItemCount());
        assertEquals(View.GONE, orders.findViewById(R.id.llHistory).getVisibility());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.llCurrentOrder).getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.ivEmpty).getVisibility());
    }
}
