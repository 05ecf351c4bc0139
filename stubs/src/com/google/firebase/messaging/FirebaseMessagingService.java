package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseMessagingService (the push service is not here): the app's
 * receiver overrides onMessageReceived / onNewToken. A message is delivered either by calling
 * {@link #onMessageReceived} on a created service, or by starting the service with an Intent of
 * action {@link #ACTION_MESSAGING_EVENT} whose extras are the message ({@link RemoteMessage#toBundle()});
 * action {@link #ACTION_NEW_TOKEN} with extra "token" calls onNewToken. Unlike the real service,
 * the hooks run on the thread that delivers (the main thread when started).
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
