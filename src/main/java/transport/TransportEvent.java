package transport;

/**
 * One event waiting in the event store to be sent. The storage classes use it only as a type:
 * equality is the subclass's.
 */
public abstract class TransportEvent {
}
