/*
 * Tests ContextStringFactory built by create with a provider that returns a fixed context. get
 * gives that context's package name. A context whose getPackageName returns null makes get throw
 * NullPointerException with a fixed message.
 */
package transport.storage;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.InstanceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** J23: the factory gives the context's package name, and refuses a null one. */
@RunWith(RobolectricTestRunner.class)
public class ContextStringFactoryTest {

    /**
     * The anonymous provider lets each test choose the context the factory sees.
     */
    private static ContextStringFactory factoryOf(final Context context) {
        return ContextStringFactory.create(new InstanceProvider<Context>() {
            @Override
            public Context get() {
                return context;
            }
        });
    }

    @Test
    public void givesThePackageName() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), factoryOf(app).get());
    }

    @Test
    public void nullIsRefusedWithTheProvidesMessage() {
        // The wrapper forwards everything to the application except getPackageName, which gives
        // null.
        Context noName = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return null;
            }
        };
        try {
            factoryOf(noName).get();
            // Reached only when get returns normally.
            fail();
        } catch (NullPointerException e) {
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }
}
