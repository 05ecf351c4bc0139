package app.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elluminatiinc.veldedor.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldedor.BaseActivity;
import com.veldedor.NotificationActivity;

import java.util.Map;

import app.common.UserSession;
import app.database.NotificationStore;

/**
 * Receives push messages: data "type" ("order" for a message about the user's order, anything else
 * for a message to every user), "title" and "message". Each is stored with the time it came, shown
 * on the "channel_01" channel, and an order message refreshes the screen in front when it can be.
 */
public class AppMessagingService extends FirebaseMessagingService {
    public static final String TYPE_ORDER = "order";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        boolean isOrder = TYPE_ORDER.equals(data.get("type"));
        NotificationStore.getInstance(this).addNotification(isOrder ? NotificationStore.TYPE_ORDER
                : NotificationStore.TYPE_MASS, title, message, System.currentTimeMillis());
        showNotification(title, message);
        if (isOrder && BaseActivity.getCurrentActivity() instanceof BaseActivity.RefreshListener) {
            final BaseActivity.RefreshListener screen = (BaseActivity.RefreshListener) BaseActivity.getCurrentActivity();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    screen.onRefresh();
                }
            });
        }
    }

    private void showNotification(String title, String message) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        Intent intent = new Intent(this, NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_01")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // From Android 8 the channel decides the sound; before it, the user's setting does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && UserSession.getInstance(this).isNotificationSoundEnabled()) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
