/*
 * Tests equality and hashing of PersistedEvent over its id, context and event. A local
 * TransportContext subclass compares by its backend string. One shared anonymous TransportEvent is
 * used throughout, since that class does not override equals and so compares by identity.
 */
package transport.storage;

import org.junit.Test;

import transport.TransportContext;
import transport.TransportEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** J23: stored events are equal, and hash alike, when id, context and event are. */
public class PersistedEventTest {

    /**
     * Equal by backend, so two separately built "cct" contexts count as the same context.
     */
    private static class Context extends TransportContext {
        final String backend;

        Context(String backend) {
            this.backend = backend;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Context && ((Context) o).backend.equals(backend);
        }

        @Override
        public int hashCode() {
            return backend.hashCode();
        }
    }

    private final TransportEvent event = new TransportEvent() {
    };

    @Test
    public void equalValuesMakeEqualEventsWithOneHash() {
        PersistedEvent a = new PersistedEvent(0x0000000100000005L, new Context("cct"), event);
        PersistedEvent b = new PersistedEvent(0x0000000100000005L, new Context("cct"), event);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // The id's Long hash is (int)(v ^ (v >>> 32)), here 5 ^ 1 = 4. The expected value chains
        // that with the context and event hashes, each step an xor after a multiply by 1000003.
        int expected = ((1000003 ^ 4) * 1000003 ^ "cct".hashCode()) * 1000003 ^ event.hashCode();
        assertEquals(expected, a.hashCode());
    }

    @Test
    public void anotherIdOrContextMakesAnotherEvent() {
        PersistedEvent a = new PersistedEvent(1, new Context("cct"), event);
        assertNotEquals(a, new PersistedEvent(2, new Context("cct"), event));
        // Only the id differs in the first check, and only the context in the second.
        assertNotEquals(a, new PersistedEvent(1, new Context("log"), event));
    }

    @Test(expected = NullPointerException.class)
    public void contextMayNotBeNull() {
        // The constructor itself rejects a null context.
        new PersistedEvent(1, null, event);
    }
}
