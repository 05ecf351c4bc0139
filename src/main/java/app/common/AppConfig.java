/*
 * Holds the API, web and base URLs as shared static fields that other code reads directly.
 * refreshUrls reloads all three from UserSession and passes the new API URL on to ApiClient.
 */
package app.common;

import android.content.Context;

import app.api.response.ApiClient;

/**
 * The defaults apply until refreshUrls replaces them with values stored in UserSession.
 */
public class AppConfig {

    public static String apiUrl = "https://api.example/v4/";
    public static String webUrl = "https://webapp.example/";
    public static String baseUrl = "https://api.example/";

    public static void refreshUrls(Context context) {
        apiUrl = UserSession.getInstance(context).getApiUrl();
        webUrl = UserSession.getInstance(context).getWebUrl();
        baseUrl = UserSession.getInstance(context).getBaseUrl();
        ApiClient.setApiUrl(apiUrl);
    }
}
