package com.veldedor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elluminatiinc.veldedor.R;
import com.veldedor.models.singleton.CurrentBooking;

import java.util.HashMap;
import java.util.List;

import app.api.response.ApiResponseHandler;
import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.NetworkMonitor;
import app.common.ThemeUtils;
import app.common.UserSession;
import app.data.AppDataManager;
import app.database.NotificationStore;
import app.dialogs.CustomAlertDialog;

/**
 * Base of every screen: the theme, the session, the response handler and the booking, the
 * toolbar (layout_app_toolbar), the network dialog, and the ways to the home, login and splash
 * screens. Subclasses handle their clicks and the toolbar's back icon.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The screen between onResume and onPause that asked to be told of changes (see
     * setCurrentActivity); a push message refreshes it when it is a RefreshListener.
     */
    private static Activity currentActivity;

    public UserSession userSession;
    public ApiResponseHandler responseHandler;
    public CurrentBooking currentBooking;
    protected final String logTag = getClass().getSimpleName();

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView toolbarBackIcon;
    public View cartIconView;

    private CustomAlertDialog networkDialog;

    /**
     * Told of the network coming and going (NetworkMonitor), and asked to go on once the network
     * dialog is answered.
     */
    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean isConnected);

        void onPermissionsChecked(boolean isWantReCheck);
    }

    /**
     * A screen whose data can be fetched again (pull to refresh, a push message).
     */
    public interface RefreshListener {
        void onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        userSession = UserSession.getInstance(this);
        responseHandler = ApiResponseHandler.getInstance();
        responseHandler.init(this);
        currentBooking = CurrentBooking.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler shows its messages on the screen in front.
        responseHandler.init(this);
    }

    /**
     * The toolbar's back icon calls this.
     */
    protected abstract void onBackNavigation();

    // ---- toolbar

    /**
     * Call after setContentView, with a layout that includes layout_app_toolbar.
     */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarBackIcon = findViewById(R.id.ivToolbarBack);
        cartIconView = findViewById(R.id.ivCartIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackNavigation();
            }
        });
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Shows the icon at the toolbar's right; its clicks come to listener with the id
     * R.id.ivToolbarRightIcon3.
     */
    protected void setToolbarRightIcon(int drawableId, View.OnClickListener listener) {
        ImageView rightIcon = findViewById(R.id.ivToolbarRightIcon3);
        rightIcon.setImageDrawable(AppCompatResources.getDrawable(this, drawableId));
        rightIcon.setOnClickListener(listener);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Colours the pull-to-refresh spinner; the caller sets what a pull does.
     */
    public void setupSwipeRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(ThemeUtils.primaryColor);
    }

    // ---- session

    public boolean isLoggedIn() {
        return userSession.isLoggedIn();
    }

    /**
     * The user, the session token and the cart token most requests carry.
     */
    protected HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userSession.getUserId());
        map.put("server_token", userSession.getServerToken());
        map.put("cart_unique_token", userSession.getDeviceToken());
        return map;
    }

    /**
     * The position of languageCode in the server's language codes. A code that is not there gives
     * 0, the first language, or -1 when strict.
     */
    public int resolveLanguage(String languageCode, List<String> langs, boolean strict) {
        int index = langs == null ? -1 : langs.indexOf(languageCode);
        return index < 0 && !strict ? 0 : index;
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logException(logTag, e);
            return "";
        }
    }

    // ---- where to go

    private void openClearingTask(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Home; a user who still owes the documents the settings make mandatory uploads them first
     * (DocumentActivity's DOCUMENT_ACTIVITY flow goes on home once they are uploaded).
     */
    public void goToHomeActivity() {
        if (isLoggedIn() && userSession.isDocumentsMandatory() && !userSession.isDocumentUploaded()) {
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("DOCUMENT_ACTIVITY", true);
            startActivity(intent);
            return;
        }
        openClearingTask(HomeActivity.class);
    }

    protected void openLocationPermissionScreen() {
        openClearingTask(LocationPermissionActivity.class);
    }

    protected void navigateToLogin() {
        openClearingTask(LoginActivity.class);
    }

    /**
     * Starts the app again from the splash screen, which reads the settings anew.
     */
    public void restartApp() {
        openClearingTask(SplashScreenActivity.class);
    }

    /**
     * After the server settings were put back to their defaults: the API client takes the stored
     * URLs and the app starts again.
     */
    public void onServerReset() {
        AppConfig.refreshUrls(this);
        restartApp();
    }

    /**
     * Forgets the user and the cart, gives the install a new device token and opens login. When
     * askFirst, the user confirms first.
     */
    protected void logout(boolean askFirst) {
        if (askFirst) {
            new CustomAlertDialog(this, getString(R.string.text_log_out),
                    getString(R.string.msg_are_you_sure_to_logout), getString(R.string.text_ok)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                    logout(false);
                }
            }.show();
            return;
        }
        currentBooking.clearCurrentBookingModel();
        userSession.clearSession();
        userSession.setDeviceToken(AppUtils.randomString());
        AppDataManager.getInstance().clear();
        NotificationStore.getInstance(this).clearAll();
        navigateToLogin();
    }

    /**
     * Writes to the admin's contact address from the server's settings.
     */
    protected void openMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + userSession.getAdminContactEmail()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    protected void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    // ---- network

    /**
     * listener hears of the network coming and going from now on.
     */
    protected void setNetworkListener(NetworkStateListener listener) {
        NetworkMonitor.getInstance().register(this);
        NetworkMonitor.getInstance().setListener(listener);
    }

    /**
     * The no-network sheet: retry asks listener to go on (it checks again), close leaves the app.
     */
    protected void openNetworkDialog(final NetworkStateListener listener) {
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }
        networkDialog = new CustomAlertDialog(this, getString(R.string.text_no_internet),
                getString(R.string.msg_no_internet), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                closeNetworkDialog();
                finishAffinity();
            }

            @Override
            public void onRightClick() {
                closeNetworkDialog();
                listener.onPermissionsChecked(true);
            }
        };
        networkDialog.show();
    }

    protected void closeNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        networkDialog = null;
    }

    /**
     * A screen that implements NetworkStateListener gets this from NetworkMonitor's thread. When
     * the network is back while the network sheet shows, the sheet closes and the screen goes on.
     */
    public void onNetworkStateChanged(final boolean isConnected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected && networkDialog != null && networkDialog.isShowing()) {
                    closeNetworkDialog();
                    onPermissionsChecked(true);
                }
            }
        });
    }

    public void onPermissionsChecked(boolean isWantReCheck) {
    }
}
