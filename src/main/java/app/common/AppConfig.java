package app.common;

import android.content.Context;

import app.api.response.ApiClient;

/**
 * The defaults apply until refreshUrls replaces them with values stored in PrefsManager.
 */
public class AppConfig {

    public static String apiUrl = "https://api.example/v4/";
    public static String webUrl = "https://webapp.example/";
    public static String baseUrl = "https://api.example/";

    public static void refreshUrls(Context context) {
        apiUrl = PrefsManager.getInstance(context).getApiUrl();
        webUrl = PrefsManager.getInstance(context).getWebUrl();
        baseUrl = PrefsManager.getInstance(context).getBaseUrl();
        ApiClient apiClient = new ApiClient();
        apiClient.setBaseUrl(apiUrl);
    }
}
