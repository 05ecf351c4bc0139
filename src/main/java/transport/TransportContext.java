package transport;

/**
 * The destination a stored event is sent to (the event store groups its events by it). The
 * storage classes use it only as a type and as a map key: equality is the subclass's.
 */
public abstract class TransportContext {
}
