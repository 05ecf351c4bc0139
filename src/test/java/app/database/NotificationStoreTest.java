/*
 * Checks NotificationStore, obtained through getInstance, through its add, read and clear calls.
 * setUp clears it so each test starts from an empty store. load returns as soon as
 * getNotifications returns, so the asserts expect onLoaded to have run by then.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.NotificationListener;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotificationStoreTest {
    private NotificationStore store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        store = NotificationStore.getInstance(context);
        store.clearAll();
    }

    private List<NotificationEntry> load(int type) {
        final List<NotificationEntry> result = new ArrayList<>();
        store.getNotifications(type, new NotificationListener() {
            @Override
            public void onLoaded(List<NotificationEntry> notifications) {
                result.addAll(notifications);
            }

            @Override
            public void onFailed() {
                // A failed read throws AssertionError inside the callback, which fails the test at
                // once.
                throw new AssertionError("read failed");
            }
        });
        return result;
    }

    @Test
    public void eachTypeReadsOnlyItsOwnMessagesNewestFirst() {
        store.addNotification(NotificationStore.TYPE_ORDER, "Order 1", "accepted", 1000);
        store.addNotification(NotificationStore.TYPE_MASS, "Sale", "10% off", 2000);
        store.addNotification(NotificationStore.TYPE_ORDER, "Order 1", "on the way", 3000);
        // Same time as the one before: the later stored comes first.
        store.addNotification(NotificationStore.TYPE_ORDER, "Order 1", "delivered", 3000);

        List<NotificationEntry> orders = load(NotificationStore.TYPE_ORDER);
        // Three ORDER entries are returned and no MASS one, so a read returns only entries of the
        // requested type.
        assertEquals(3, orders.size());
        assertEquals("delivered", orders.get(0).getMessage());
        assertEquals("on the way", orders.get(1).getMessage());
        assertEquals("accepted", orders.get(2).getMessage());
        List<NotificationEntry> mass = load(NotificationStore.TYPE_MASS);
        assertEquals(1, mass.size());
        assertEquals("Sale", mass.get(0).getTitle());
        // The received time is the value given to addNotification, 2000, returned unchanged.
        assertEquals(2000, mass.get(0).getReceivedAt());
    }

    @Test
    public void clearAllEmptiesEveryType() {
        store.addNotification(NotificationStore.TYPE_ORDER, "Order 2", "accepted", 1000);
        store.addNotification(NotificationStore.TYPE_MASS, "News", "new stores", 1000);
        // One entry of each type is stored before clearAll, and both reads below then come back
        // empty, so clearing is not limited to one type.
        store.clearAll();
        assertEquals(0, load(NotificationStore.TYPE_ORDER).size());
        assertEquals(0, load(NotificationStore.TYPE_MASS).size());
    }
}
