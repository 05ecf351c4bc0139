package transport.storage;

import transport.TransportContext;
import transport.TransportEvent;

/**
 * An event as the event store holds it: its id in the store, its context and the event.
 */
public abstract class PersistedEventBase {

    public abstract long getId();

    public abstract TransportContext getTransportContext();

    public abstract TransportEvent getEvent();
}
