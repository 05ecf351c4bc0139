/*
 * Tests the home screen against the test server with a logged-in user at fixed coordinates.
 * Opening home lists the city's delivery types, the ads, and the stores of the first delivery
 * type. row, count and storeName lay out and read a RecyclerView, and nextStarted takes the next
 * intent the app started. The tests cover switching delivery type, the filter and its reset, the
 * screens opened by a store, an ad, a courier delivery and each user menu row, a quick second tap,
 * and the permission screen when no position is stored.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elluminatiinc.veldedor.R;
import com.veldedor.component.TagView;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.common.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        logIn();
        // A stored position lets home load stores straight away; the last test empties these
        // values to reach the permission screen.
        UserSession.getInstance(app).setLatitude("40.7128");
        UserSession.getInstance(app).setLongitude("-74.0060");
    }

    @After
    public void tearDown() {
        // Stops the server after each test so the next test starts with a new one.
        ApiServer.stop();
    }

    private HomeActivity openHome() throws InterruptedException {
        return open(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /**
     * Measures with EXACTLY specs of 1080 by 4000 so the list has a real size and binds the rows
     * the tests use, up to position 8 of the user menu. A row that is not bound gives a null
     * holder here.
     */
    private static View row(HomeActivity home, int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(HomeActivity home, int listId) {
        return ((RecyclerView) home.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String storeName(HomeActivity home, int position) {
        return text(row(home, R.id.rcvStores, position), R.id.tvStoreName);
    }

    /**
     * Robolectric removes each intent as it returns it, so consecutive calls see successive
     * starts.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheCityDeliveriesAdsAndTheStoresOfTheFirstDelivery() throws Exception {
        HomeActivity home = openHome();
        // Before any filter there are five stores. The first row's detail joins time, distance and
        // price level, and the selected delivery is the first one.
        assertEquals("New York", home.toolbarTitle.getText().toString());
        assertEquals(3, count(home, R.id.rcvDeliveryStore));
        assertEquals(2, count(home, R.id.rcvAds));
        assertEquals(5, count(home, R.id.rcvStores));
        View first = row(home, R.id.rcvStores, 0);
        assertEquals("Pizza Corner", text(first, R.id.tvStoreName));
        assertEquals("Pizza", text(first, R.id.tvStoreTags));
        assertEquals("15 min · 2.0 km · $", text(first, R.id.tvStoreDetail));
        assertEquals("6a0200000000000000000001", CurrentBooking.getInstance().getSelectedDeliveryId());

        // Choosing the second delivery type reloads the stores for it: two, with Fresh Market
        // first.
        row(home, R.id.rcvDeliveryStore, 1).performClick();
        settle();
        assertEquals(2, count(home, R.id.rcvStores));
        assertEquals("Fresh Market", storeName(home, 0));
    }

    @Test
    public void theFilterNarrowsTheStoresAndItsResetBringsThemBack() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.btnFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.btnTimeTwo).performClick();
        filter.findViewById(R.id.btnDistanceTwo).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // Within 60 min and 15 km: Pizza Corner (15 min, 2 km), Burger Barn (45 min, 7 km).
        assertFalse(filter.isShowing());
        assertEquals(2, count(home, R.id.rcvStores));
        assertEquals("Burger Barn", storeName(home, 1));

        home.findViewById(R.id.btnFilter).performClick();
        filter = ShadowDialog.getLatestDialog();
        // Reset alone brings all five stores back, without tapping apply.
        filter.findViewById(R.id.btnResetFilter).performClick();
        assertEquals(5, count(home, R.id.rcvStores));

        // The same dialog object is used again; tapping child 2 of its tag group selects that tag.
        TagView tags = filter.findViewById(R.id.tag_group);
        tags.getChildAt(2).performClick();
        filter.findViewById(R.id.btnPriceFour).performClick();
        filter.findViewById(R.id.btnApplyFilter).performClick();
        // Sushi and price 4: Chef's Table only.
        assertEquals(1, count(home, R.id.rcvStores));
        assertEquals("Chef's Table", storeName(home, 0));
    }

    @Test
    public void aStoreAnAdAndTheCourierDeliveryOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        row(home, R.id.rcvStores, 1).performClick();
        Intent store = nextStarted();
        assertEquals(StoreProductActivity.class.getName(), store.getComponent().getClassName());
        // The store row hands the tapped Store to StoreProductActivity as the parcelable extra
        // selected_store.
        assertEquals("Burger Barn", ((Store) store.getParcelableExtra("selected_store")).getName());

        // An ad opens the same store screen, carrying its own store.
        row(home, R.id.rcvAds, 0).performClick();
        assertEquals("Sushi Sora", ((Store) nextStarted().getParcelableExtra("selected_store")).getName());

        // The third delivery card is the courier one: it opens CreateCourierOrderActivity and sets
        // the delivery type on CurrentBooking to 2.
        row(home, R.id.rcvDeliveryStore, 2).performClick();
        assertEquals(CreateCourierOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, CurrentBooking.getInstance().getDeliveryType());
    }

    @Test
    public void aSecondQuickTapOnADeliveryIsIgnored() throws Exception {
        HomeActivity home = openHome();
        View grocery = row(home, R.id.rcvDeliveryStore, 1);
        grocery.performClick();
        // The strip is not laid out again yet, so the card has no position.
        grocery.performClick();
        settle();
        // Only the first tap counts: the selection is the second delivery, with its two stores.
        assertEquals("6a0200000000000000000002", CurrentBooking.getInstance().getSelectedDeliveryId());
        assertEquals(2, count(home, R.id.rcvStores));
    }

    @Test
    public void eachUserMenuRowOpensItsScreenAndTheLastLogsOut() throws Exception {
        HomeActivity home = openHome();
        // This toolbar icon opens the user menu; rows 0 to 7 each start the screen listed at the
        // same index.
        home.findViewById(R.id.ivToolbarRightIcon3).performClick();
        String[] screens = {"ProfileActivity", "OrdersActivity", "DocumentActivity", "FavouriteAddressActivity",
                "NotificationActivity", "PaymentActivity", "SettingActivity", "HelpActivity"};
        for (int i = 0; i < screens.length; i++) {
            row(home, R.id.rcvUserMenu, i).performClick();
            Intent intent = nextStarted();
            assertEquals("com.veldedor." + screens[i], intent.getComponent().getClassName());
            // The default passed here is true, so the assertion holds only if each intent carries
            // PAYMENT_ACTIVITY set to false.
            assertFalse(intent.getBooleanExtra("PAYMENT_ACTIVITY", true));
        }
        // Row 8 shows the logout alert; its right button ends the session and starts
        // LoginActivity.
        row(home, R.id.rcvUserMenu, 8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertFalse(UserSession.getInstance(app).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withNoPositionAndNoPermissionTheUserIsAskedFirst() throws Exception {
        UserSession.getInstance(app).setLatitude("");
        UserSession.getInstance(app).setLongitude("");
        // asked is a static flag on LocationPermissionActivity that outlives a single test, so it
        // is reset before home opens with no stored position.
        LocationPermissionActivity.asked = false;
        openHome();
        assertEquals(LocationPermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
