/*
 * Robolectric tests for the notification screen, run against the shared NotificationStore. Each
 * test clears the store, delivers JSON pushes through AppHost.deliverPush, builds
 * NotificationActivity and reads its two tab pages. The page helper switches the pager and idles
 * the main looper before taking the fragment's view from the PaymentPagerAdapter. firstTitle then
 * lays out that page's list so its first row exists. One test checks that order and mass pushes
 * land in separate tabs after a pause and resume, and the other that a screen built after
 * logout(false) is empty.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.adapter.PaymentPagerAdapter;
import app.database.NotificationStore;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotificationActivityTest {

    @Before
    public void setUp() {
        // Emptying the store first makes the empty-view checks start from zero, so messages pushed
        // by an earlier test cannot appear here.
        NotificationStore.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    private static View page(NotificationActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.notificationViewpager);
        // The page is switched without animation, and the looper is idled so pending fragment work
        // runs before the page's view is read.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ((PaymentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    private static String firstTitle(View page) {
        RecyclerView list = page.findViewById(R.id.rcvOrderNotification);
        // A measure spec of 0 is UNSPECIFIED; measuring and then laying out creates the row views,
        // so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // With no scrolling, the first child is the row at adapter position 0.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvNotificationTitle)).getText().toString();
    }

    @Test
    public void pushedMessagesShowInTheirOwnTab() throws Exception {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.notificationTabsLayout);
        assertEquals("Order notifications", tabs.getTabAt(0).getText().toString());
        assertEquals("Mass notifications", tabs.getTabAt(1).getText().toString());
        // Before any push the order tab shows its empty image.
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.ivEmpty).getVisibility());

        AppHost.deliverPush("{\"type\":\"order\",\"title\":\"Order #12\",\"message\":\"On its way\"}");
        AppHost.deliverPush("{\"type\":\"mass\",\"title\":\"Weekend sale\",\"message\":\"10% off\"}");
        // The pushes arrive while the screen is open. Cycling through pause and resume and idling
        // means the lists are read after the activity has gone back through onResume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        View orders = page(activity, 0);
        assertEquals(View.GONE, orders.findViewById(R.id.ivEmpty).getVisibility());
        // Both pages use the same list id, and each holds exactly one message, of its own type.
        assertEquals(1, ((RecyclerView) orders.findViewById(R.id.rcvOrderNotification)).getAdapter().getItemCount());
        assertEquals("Order #12", firstTitle(orders));
        View mass = page(activity, 1);
        assertEquals(1, ((RecyclerView) mass.findViewById(R.id.rcvOrderNotification)).getAdapter().getItemCount());
        assertEquals("Weekend sale", firstTitle(mass));
    }

    @Test
    public void loggingOutClearsTheStoredMessages() throws Exception {
        // The push is stored before the activity exists, so the first screen is built with one
        // message.
        AppHost.deliverPush("{\"type\":\"order\",\"title\":\"Order #12\",\"message\":\"Delivered\"}");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.ivEmpty).getVisibility());

        controller.get().logout(false);
        // A new activity instance is built after logout, so its empty view reflects only what the
        // store holds now.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, page(again, 0).findViewById(R.id.ivEmpty).getVisibility());
    }
}
