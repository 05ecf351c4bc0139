package app.data;

import app.api.response.ApiClient;

/**
 * The signed-in user's data the app holds in memory outside UserSession and CurrentBooking: the
 * user id and token the API client sends with every request. clear() drops them when the user
 * logs out, deletes the account or resets the server settings.
 */
public class AppDataManager {

    private static final AppDataManager instance = new AppDataManager();

    private AppDataManager() {
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    public void clear() {
        ApiClient.setSession(null, null);
    }
}
