package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.NotificationListener;
import app.common.ErrorLogger;

/**
 * The push messages the app has received, kept on the device (SQLite), newest first per type.
 */
public class NotificationStore extends SQLiteOpenHelper {
    /**
     * A message sent to every user (the mass notifications tab).
     */
    public static final int TYPE_MASS = 1;
    /**
     * A message about one of the user's orders (the order notifications tab).
     */
    public static final int TYPE_ORDER = 2;

    private static final String DATABASE_NAME = "notifications.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "notification";
    private static final String ID = "_id";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String RECEIVED_AT = "received_at";

    private static NotificationStore instance;

    private NotificationStore(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TYPE + " INTEGER NOT NULL, " + TITLE + " TEXT, " + MESSAGE + " TEXT, "
                + RECEIVED_AT + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores one message.
     *
     * @return the new row's id, -1 when it could not be written
     */
    public long addNotification(int type, String title, String message, long receivedAt) {
        ContentValues values = new ContentValues();
        values.put(TYPE, type);
        values.put(TITLE, title);
        values.put(MESSAGE, message);
        values.put(RECEIVED_AT, receivedAt);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Reads the messages of one type, newest first, and hands them to the listener.
     */
    public void getNotifications(int type, NotificationListener listener) {
        List<NotificationEntry> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, TYPE + " = ?",
                new String[]{String.valueOf(type)}, null, null, RECEIVED_AT + " DESC, " + ID + " DESC")) {
            while (cursor.moveToNext()) {
                entries.add(new NotificationEntry(cursor.getLong(cursor.getColumnIndexOrThrow(ID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MESSAGE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(RECEIVED_AT))));
            }
        } catch (SQLException e) {
            ErrorLogger.logException(TABLE, e);
            listener.onFailed();
            return;
        }
        listener.onLoaded(entries);
    }

    /**
     * Deletes every stored message.
     */
    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
