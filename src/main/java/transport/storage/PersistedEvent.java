/*
 * Holds one stored event as an immutable value: its numeric id, its TransportContext and the
 * event, with equality and hashing over all three.
 */
package transport.storage;

import transport.TransportContext;
import transport.TransportEvent;

final class PersistedEvent extends PersistedEventBase {
  private final long eventId;
  private final TransportContext transportContext;
  private final TransportEvent event;

  PersistedEvent(
      long eventId, TransportContext transportContext, TransportEvent event) {
    this.eventId = eventId;
    // Both object fields are required; the primitive id needs no check.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public TransportEvent getEvent() {
    return event;
  }

  @Override
  public long getId() {
    return eventId;
  }

  @Override
  public TransportContext getTransportContext() {
    return transportContext;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any PersistedEventBase through its getters, so an instance of another
    // subclass with the same three values counts as equal.
    if (o instanceof PersistedEventBase) {
      PersistedEventBase that = (PersistedEventBase) o;
      return this.eventId == that.getId()
           && this.transportContext.equals(that.getTransportContext())
           && this.event.equals(that.getEvent());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash *= 1000003;
    // Folds the 64-bit id into 32 bits by xoring its halves: id 0x100000005 gives 1 ^ 5 = 4 in the
    // low bits. Each field is then mixed in after multiplying by 1000003.
    hash ^= (int) ((eventId >>> 32) ^ eventId);
    hash *= 1000003;
    hash ^= transportContext.hashCode();
    hash *= 1000003;
    hash ^= event.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "PersistedEvent{"
        + "id=" + eventId + ", "
        + "transportContext=" + transportContext + ", "
        + "event=" + event
        + "}";
  }

}
