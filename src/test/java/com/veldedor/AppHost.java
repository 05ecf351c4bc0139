package com.veldedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.response.ApiClient;
import app.common.AppConfig;
import app.common.UserSession;
import okhttp3.OkHttpClient;

/**
 * The host's part, shared by the start (RunApp) and the tests: the API server replacement, the
 * app's API URL setting pointed at it, and push messages handed to the app's messaging service.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts a fresh API server and points the app's API URL setting at it; returns its URL. */
    public static String pointAppAtServer(Context context) {
        // Each Robolectric test has a new application: the app's singletons start over with it.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        CurrentBooking.getInstance().clearCurrentBookingModel();
        ApiClient.setSession(null, null);
        String url = ApiServer.start();
        UserSession.getInstance(context).setApiUrl(url);
        UserSession.getInstance(context).setBaseUrl(url);
        // The application's own start reads the URL setting.
        ((Application) context.getApplicationContext()).onCreate();
        AppConfig.refreshUrls(context);
        placeDevice(context);
        return url;
    }

    /** The phone's last GPS fix: the centre of the seed's city (stubs/data/seed-home.json). */
    private static void placeDevice(Context context) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.7128);
        location.setLongitude(-74.0060);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** True while the app's HTTP client still has calls running. */
    public static boolean serverBusy() {
        return ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher().runningCallsCount() > 0;
    }

    /** A picture, as the phone's gallery holds one: a real PNG file in the app's cache. */
    public static File drawPicture(Context context) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.BLUE);
        g.fillOval(100, 60, 120, 120);
        g.dispose();
        File file = File.createTempFile("gallery", ".png", context.getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Delivers a push message, a JSON object of data fields, to the app's messaging service. */
    public static Service deliverPush(String json) throws ClassNotFoundException {
        Map<String, String> data = new HashMap<>();
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (String key : object.keySet()) {
            data.put(key, object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : object.get(key).toString());
        }
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), PackageManager.GET_META_DATA);
        if (services.isEmpty()) throw new IllegalStateException("no messaging service in the manifest");
        Class<? extends FirebaseMessagingService> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        FirebaseMessagingService service = Robolectric.buildService(cls).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        return service;
    }
}
