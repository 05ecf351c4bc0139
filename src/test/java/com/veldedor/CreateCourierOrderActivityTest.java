/*
 * Exercises the courier order screen: stops are saved, reordered, dragged and swiped, and the
 * route drawn on a Google map follows their order. Photos and a vehicle are chosen, and the server
 * prices the order before PaymentActivity opens. setUp points the app at a fresh server and gives
 * the first seeded user a token held in both places. It also caps drop stops at 3 and sets the
 * booking city whose vehicles the screen loads. The tests call the activity's fields and methods
 * directly, and settle waits for server calls to finish.
 */
package com.veldedor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartUserDetail;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import app.common.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: a courier order's stops, route, photos and vehicle, priced by the server, on to payment. */
@RunWith(RobolectricTestRunner.class)
public class CreateCourierOrderActivityTest {

    /**
     * Booking city id; the screen loads this city's vehicles, and the first test expects three of
     * them.
     */
    private static final String CITY = "6a0100000000000000000001";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(app);
        JsonObject user = ApiServer.current().store.list("users").get(0).getAsJsonObject();
        // The same token is written on the server's user record and in the session, so the session
        // matches that user on the server.
        user.addProperty("server_token", "courier-token");
        UserSession session = UserSession.getInstance(app);
        session.setUserId(user.get("_id").getAsString());
        session.setServerToken("courier-token");
        // At most 3 drop stops. The pickup is not counted: noMoreDropsThanTheStopLimit allows one
        // pickup and three drops.
        session.setMaxCourierStopLimit(3);
        CurrentBooking.getInstance().setBookCityId(CITY);
    }

    /**
     * Builds the activity and waits until its vehicle request is answered.
     */
    private CreateCourierOrderActivity open() throws Exception {
        CreateCourierOrderActivity activity = Robolectric.buildActivity(CreateCourierOrderActivity.class).setup().get();
        settle();
        return activity;
    }

    private static void settle() throws Exception {
        // Reads as i < 50 && (serverBusy() | i < 3), and | evaluates both sides. At least 3 passes
        // run even when the client is idle, and at most 50 passes of 20 ms, about 1 s, run while
        // calls are still in flight.
        for (int i = 0; i < 50 && AppHost.serverBusy() | i < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A stop with an address, a [lat, lng] location and a contact; the name is used both in the
     * address text and as the contact name the tests check.
     */
    private static Addresses stop(String name, double lat, double lng) {
        Addresses stop = new Addresses();
        stop.setAddress(name + " street");
        stop.setLocation(Arrays.asList(lat, lng));
        CartUserDetail person = new CartUserDetail();
        person.setName(name);
        person.setPhone("5550100");
        stop.setUserDetails(person);
        return stop;
    }

    @Test
    public void stopsPricedByTheServerGoOnToPaymentAsACourierOrder() throws Exception {
        CreateCourierOrderActivity activity = open();
        assertEquals(3, activity.vehicles.size());
        // An index of -1 appends the stop, so the first saved stop is the pickup.
        activity.saveStop(stop("Pickup", 40.7128, -74.0060), -1);
        activity.saveStop(stop("Far", 40.7520, -73.9921), -1);
        activity.saveStop(stop("Near", 40.7201, -74.0102), -1);
        // Moving the stop at 1 to 2 gives Pickup, Near, Far, the order the route's points and the
        // priced cart then show.
        activity.moveStop(1, 2);
        // The photo path need not exist; it is carried into the booking as a courier item.
        activity.imageAdapter.addImage("/tmp/parcel.jpg");

        // Showing the route adds the map fragment; idling the looper lets it draw one marker per
        // stop and a polyline through them in stop order.
        activity.findViewById(R.id.btnShowRoute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("CourierMapFragment");
        GoogleMap googleMap = ReflectionHelpers.getField(map, "map");
        assertEquals(3, googleMap.getMarkers().size());
        assertEquals(Arrays.asList(new LatLng(40.7128, -74.0060), new LatLng(40.7201, -74.0102), new LatLng(40.7520, -73.9921)),
                googleMap.getPolylines().get(0).getPoints());

        // Pricing stores a cart with delivery_type "2" and an order payment, and shows the pay
        // button.
        activity.findViewById(R.id.btnCourierPrice).performClick();
        settle();
        JsonObject cart = ApiServer.current().store.find("carts", "delivery_type", "2");
        assertEquals("Near", cart.getAsJsonArray("destination_addresses").get(0).getAsJsonObject()
                .getAsJsonObject("user_details").get("name").getAsString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCourierPay).getVisibility());
        // Bike: 4.00 base for 2 km, 1.20 a km after that (4.75 km in all), 1.50 for the second drop.
        JsonObject payment = ApiServer.current().store.list("order_payments").get(0).getAsJsonObject();
        // 4.00 + (4.75 - 2) x 1.20 = 4.00 + 3.30, plus 1.50 for the second drop, gives 8.80.
        assertEquals(8.80, payment.get("total").getAsDouble(), 0.001);
        assertEquals(payment.get("_id").getAsString(), CurrentBooking.getInstance().getOrderPaymentId());

        // Pay starts PaymentActivity with delivery_type 2. The booking singleton carries the cart
        // id, the chosen vehicle id and the photo paths.
        activity.findViewById(R.id.btnCourierPay).performClick();
        Intent payment2 = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment2.getComponent().getClassName());
        assertEquals(2, payment2.getIntExtra("delivery_type", 0));
        CurrentBooking booking = CurrentBooking.getInstance();
        assertEquals(cart.get("_id").getAsString(), booking.getCartId());
        assertEquals("6a0700000000000000000001", booking.getVehicleId());
        assertEquals(Arrays.asList("/tmp/parcel.jpg"), booking.getCourierItems());
    }

    @Test
    public void noMoreDropsThanTheStopLimit() throws Exception {
        CreateCourierOrderActivity activity = open();
        // One pickup, then each of three drops is allowed while the drop count is under 3.
        activity.saveStop(stop("Pickup", 40.71, -74.00), -1);
        for (int i = 0; i < 3; i++) {
            assertTrue(activity.canAddStop());
            activity.saveStop(stop("Drop" + i, 40.72 + i / 100.0, -74.01), -1);
        }
        assertFalse(activity.canAddStop());
        activity.findViewById(R.id.btnAddStop).performClick();
        assertEquals("No more than 3 drop stops", ShadowToast.getTextOfLatestToast());

        // The limit is read again when pricing, so lowering it to 2 afterwards refuses the 3 drops
        // already saved.
        UserSession.getInstance(app).setMaxCourierStopLimit(2);
        activity.findViewById(R.id.btnCourierPrice).performClick();
        assertEquals("No more than 2 drop stops", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraggedStopTakesTheOtherPlaceAndTheRouteFollows() throws Exception {
        CreateCourierOrderActivity activity = open();
        activity.saveStop(stop("A", 40.71, -74.00), -1);
        activity.saveStop(stop("B", 40.72, -74.01), -1);
        activity.saveStop(stop("C", 40.73, -74.02), -1);
        RecyclerView list = activity.findViewById(R.id.rvCourierAddress);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        // The list's first item decoration is the ItemTouchHelper. Reading its callback lets drag
        // and swipe be driven without touch events.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");

        // A finger drags the pickup down over the first drop.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("B", activity.addresses.get(0).getUserDetails().getName());
        assertEquals("A", activity.addresses.get(1).getUserDetails().getName());
        // The route is rebuilt on the move, so its first point is now B's location.
        assertEquals(new LatLng(40.72, -74.01), activity.primaryRoute.getPoints().get(0));

        // and swipes the new pickup away.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        // Swiping position 0 removes B; A becomes the pickup and the route starts at its location
        // again.
        assertEquals(2, activity.addresses.size());
        assertEquals(new LatLng(40.71, -74.00), activity.primaryRoute.getPoints().get(0));
    }

    @Test
    public void aCityWithoutVehiclesCannotBePriced() throws Exception {
        // A city id with no vehicles: the screen shows tvNoVehicle, and pricing asks for a vehicle
        // with a toast.
        CurrentBooking.getInstance().setBookCityId("6a01000000000000000000ff");
        CreateCourierOrderActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoVehicle).getVisibility());
        activity.saveStop(stop("Pickup", 40.71, -74.00), -1);
        activity.saveStop(stop("Drop", 40.72, -74.01), -1);
        activity.findViewById(R.id.btnCourierPrice).performClick();
        assertEquals("Choose a vehicle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondQuickTapOnAVehicleOrAPhotoDeleteIsIgnored() throws Exception {
        CreateCourierOrderActivity activity = open();
        // Row 1 of the laid-out vehicle list.
        View car = OrdersActivityTest.list(activity.getWindow().getDecorView(), R.id.rvVehicles).findViewHolderForAdapterPosition(1).itemView;
        car.performClick();
        // The list is not laid out again yet, so the row has no position.
        car.performClick();
        // The second tap finds no adapter position and changes nothing, so the second vehicle
        // stays selected.
        assertEquals("6a0700000000000000000002", activity.vehicleAdapter.getSelectedVehicle().getId());

        activity.imageAdapter.addImage("/tmp/one.jpg");
        activity.imageAdapter.addImage("/tmp/two.jpg");
        View delete = OrdersActivityTest.list(activity.getWindow().getDecorView(), R.id.rvCourierImages)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemImageDelete);
        // Two quick taps on the first image's delete remove only "/tmp/one.jpg"; the second tap
        // finds no position, as with the vehicle row.
        delete.performClick();
        delete.performClick();
        assertEquals(Arrays.asList("/tmp/two.jpg"), activity.imageAdapter.getImagePaths());
    }
}
