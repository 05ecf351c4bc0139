/*
 * Declares storage for transport events kept per TransportContext: persisting, loading, marking
 * sent, deleting and counting them, tracking the last id and recording the next call time. It
 * extends Closeable, so holders must close it.
 */
package transport.storage;

import java.io.Closeable;

import transport.TransportContext;
import transport.TransportEvent;

public interface EventStore extends Closeable {
  Iterable<TransportContext> getContexts();

  boolean hasEvents(TransportContext transportContext);

  long getLastEventId(TransportContext transportContext);

  PersistedEventBase persist(TransportContext transportContext, TransportEvent event);

  int getEventCount();

  void recordNextCallTime(TransportContext transportContext, long nextCallTimeMillis);

  void deleteEvents(Iterable<PersistedEventBase> persistedEvents);

  Iterable<PersistedEventBase> loadEvents(TransportContext transportContext);

  void markSent(Iterable<PersistedEventBase> persistedEvents);
}
