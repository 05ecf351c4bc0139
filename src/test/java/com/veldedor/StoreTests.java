/*
 * Shared helpers for the store and cart tests. logIn points the app at the in-process server and
 * writes the same session token on the seeded user record and in UserSession. It also fills
 * CurrentBooking with a location, an address and a time zone. open builds an activity through
 * setup, waits with settle for server answers, then lays out its window at a fixed size. openStore
 * wraps open and passes a seeded store, parsed by Gson, as the "selected_store" extra.
 */
package com.veldedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.android.gms.maps.model.LatLng;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.common.UserSession;

/** What the store and cart tests share: a logged-in user, the seed's stores, waiting for the server. */
final class StoreTests {
    /**
     * Ids of records in the server's seed data; store(id) looks stores up by these.
     */
    static final String USER_ID = "5f1b00000000000000000001";
    static final String PIZZA = "6a0300000000000000000001";
    static final String BURGER = "6a0300000000000000000002";
    static final String CHEF = "6a0300000000000000000005";
    static final String BREAD = "6a0300000000000000000007";

    private StoreTests() {
    }

    static void logIn() {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.pointAppAtServer(context);
        // ApiServer.sessionUser answers null unless the token a request carries equals the user
        // record's server_token, so "token1" is written on the server side here and on the app
        // side just below.
        ApiServer.current().store.findById("users", USER_ID).addProperty("server_token", "token1");
        UserSession.getInstance(context).setUserId(USER_ID);
        UserSession.getInstance(context).setServerToken("token1");
        // Where home puts the user: the city centre.
        CurrentBooking.getInstance().setCurrentLatLng(new LatLng(40.7128, -74.0060));
        CurrentBooking.getInstance().setCurrentAddress("12 Elm Street");
        CurrentBooking.getInstance().setTimeZone("America/New_York");
    }

    /** Lets the pending server calls finish and their answers reach the app. */
    static void settle() throws InterruptedException {
        // Each of the 5 rounds waits while AppHost.serverBusy() is true, up to 200 × 10 ms = 2 s,
        // then pauses 20 ms and runs what is queued on the main looper. Calls started while
        // handling one round's answers are waited for in the next, for at most about 5 × 2.02 s in
        // all.
        for (int round = 0; round < 5; round++) {
            for (int i = 0; i < 200 && AppHost.serverBusy(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Store store(String id) {
        // Parses the server's stored JSON record into the app's Store model, so the activity gets
        // the same data the server serves.
        return new Gson().fromJson(ApiServer.current().store.findById("stores", id), Store.class);
    }

    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume before the server calls it
        // makes are awaited.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        View root = controller.get().getWindow().getDecorView();
        // An exact 1080 × 4000 measure and layout gives the views real sizes, so list rows are
        // created and can be read. The tall height lets more of them fit at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return controller.get();
    }

    static StoreProductActivity openStore(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreProductActivity.class);
        intent.putExtra("selected_store", store(id));
        return open(StoreProductActivity.class, intent);
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
