/*
 * Immutable value holding one row of the notification table as NotificationStore.getNotifications
 * reads it; every field is set once in the constructor and afterwards only read.
 */
package app.database;

/**
 * One stored push message: its type (NotificationStore.TYPE_*), title, text and the time it came,
 * in milliseconds.
 */
public class NotificationEntry {
    /**
     * The SQLite row id; it breaks ties between messages with the same receivedAt in the store's
     * newest-first sort.
     */
    private final long id;
    private final int type;
    private final String title;
    private final String message;
    private final long receivedAt;

    public NotificationEntry(long id, int type, String title, String message, long receivedAt) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.message = message;
        this.receivedAt = receivedAt;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getReceivedAt() {
        return receivedAt;
    }
}
