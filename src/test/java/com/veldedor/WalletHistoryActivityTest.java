/*
 * Tests the wallet history screen against the in-process server. setUp logs in by writing one
 * token on the seeded user record and in UserSession, and tearDown stops the server. One test
 * reads the three seeded entries, checks their order and signed amounts, taps the first row and
 * checks the detail screen built from the started intent. The other removes every seeded entry and
 * expects the empty view in place of the list.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WalletHistoryActivityTest {
    /**
     * The same seeded user as StoreTests.USER_ID.
     */
    private static final String USER_ID = "5f1b00000000000000000001";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(context);
        ApiServer.current().store.findById("users", USER_ID).addProperty("server_token", "token1");
        UserSession.getInstance(context).setUserId(USER_ID);
        UserSession.getInstance(context).setServerToken("token1");
    }

    @After
    public void tearDown() {
        // stop clears the current server, so ApiServer.current() gives null until another is
        // started.
        ApiServer.stop();
    }

    private static WalletHistoryActivity open() throws InterruptedException {
        WalletHistoryActivity activity = Robolectric.buildActivity(WalletHistoryActivity.class).setup().get();
        // Waits at most 100 × 20 ms = 2 s while the server is busy. It then idles the main looper
        // once, a single round unlike StoreTests.settle.
        for (int i = 0; i < 100 && AppHost.serverBusy(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row: down and up on it, as a finger would. */
    private static Intent openDetailOf(WalletHistoryActivity activity, RecyclerView list, int position) {
        // getChildAt indexes laid-out children, so position matches the adapter position only
        // while the list shows its first rows.
        View row = list.getChildAt(position);
        // Row left and top are in the list's coordinates, which dispatchTouchEvent on the list
        // expects. The 5 px offset keeps the touch inside the row.
        float x = row.getLeft() + 5;
        float y = row.getTop() + 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point, 50 ms after the down, so it reads as a tap rather than a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Returns and consumes the next started intent; null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheWalletNewestFirstAndOpensAnEntry() throws Exception {
        WalletHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rcvWalletData);
        assertEquals(3, list.getAdapter().getItemCount());
        // measure(0, 0) is UNSPECIFIED in both directions. The layout that follows is what creates
        // and binds the rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View first = list.getChildAt(0);
        assertEquals("Order payment", text(first, R.id.tvWalletDescription));
        assertEquals("-15.00 USD", text(first, R.id.tvWalletHistoryAmount));
        // Newest first: the -15.00 payment precedes the +30.00 entry.
        assertEquals("+30.00 USD", text(list.getChildAt(1), R.id.tvWalletHistoryAmount));

        Intent detail = openDetailOf(activity, list, 0);
        assertEquals(WalletDetailActivity.class.getName(), detail.getComponent().getClassName());
        WalletDetailActivity detailActivity = Robolectric.buildActivity(WalletDetailActivity.class, detail).setup().get();
        assertEquals("Transaction #3", text(detailActivity.getWindow().getDecorView(), R.id.tvWalletNumber));
        // Before 40.00 and after 25.00 match the first entry's -15.00: 40 − 15 = 25.
        assertEquals("40.00 USD", text(detailActivity.getWindow().getDecorView(), R.id.tvWalletBalanceBefore));
        assertEquals("25.00 USD", text(detailActivity.getWindow().getDecorView(), R.id.tvWalletBalanceAfter));
        assertTrue(text(detailActivity.getWindow().getDecorView(), R.id.tvWalletDate).startsWith("2026-12-0"));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() throws Exception {
        // Each remove(0) shifts the rest down, so three of them empty the three seeded entries
        // before the screen asks for them.
        ApiServer.current().store.list("wallet_history").remove(0);
        ApiServer.current().store.list("wallet_history").remove(0);
        ApiServer.current().store.list("wallet_history").remove(0);
        WalletHistoryActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvWalletData).getVisibility());
    }
}
