package app.callbacks;

import java.util.List;

import app.database.NotificationEntry;

/**
 * Told the result of reading the stored notifications.
 */
public interface NotificationListener {
    void onLoaded(List<NotificationEntry> notifications);

    void onFailed();
}
