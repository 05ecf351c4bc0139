/*
 * Runs at application start, before any activity, and copies the saved API and web URLs from
 * UserSession into ApiClient so later requests use them. It restores the signed-in session in
 * ApiClient and registers the notification channel.
 */
package com.veldedor;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.api.response.ApiClient;

import app.common.UserSession;

public class Veldedor extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.setApiUrl(UserSession.getInstance(getApplicationContext()).getApiUrl());
        ApiClient.setWebUrl(UserSession.getInstance(getApplicationContext()).getWebUrl());
        String userId = UserSession.getInstance(getApplicationContext()).getUserId();
        String serverToken = UserSession.getInstance(getApplicationContext()).getServerToken();

        // The session is restored only when both the user id and the server token are non-empty.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serverToken)) {
            ApiClient.setSession(userId, serverToken);
        }

        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications must be posted to the id channel_01 to use this high-importance
            // channel with vibration and lights.
            NotificationChannel channel = new NotificationChannel("channel_01", "Order Status", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
