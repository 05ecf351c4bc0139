/*
 * Runs the launch sequence and routes to the next screen. onCreate settles the theme mode, goes
 * full screen, refreshes the app's URLs and makes sure a device token exists, then asks for
 * notification permission on API 33 and later. Every path then reaches checkPermissionsAndProceed,
 * which needs a network connection and usable Play Services before fetchAppSettings queries the
 * server. The settings response chooses between an update dialog, the welcome screen, a location
 * permission screen and home. The network listener, the Play Services dialog result and the
 * permission rationale dialog each re-enter this sequence.
 */
package com.veldedor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.response.ApiClient;
import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.UserSession;
import app.dialogs.CustomAlertDialog;

import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Splash screen activity.
 */
public class SplashScreenActivity extends BaseActivity
        implements BaseActivity.NetworkStateListener {

    /**
     * Holds the rationale dialog while it is shown, so that a second one is not stacked on top of
     * it.
     */
    private CustomAlertDialog permissionDialog;

    // Activity Result Launcher
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onNotificationPermissionResult
            );


    // ============================================================
    // LIFECYCLE
    // ============================================================

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);

        // A stored theme mode of 2 is replaced by the system's current dark or light setting
        if (UserSession.getInstance(this).getThemeMode()
                == 2) {
            // Reads the night bit of the current configuration: with night mode on, 0 is stored,
            // otherwise 1, so the stored mode is no longer 2 after this launch.
            boolean isDark =
                    (getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK)
                            == Configuration.UI_MODE_NIGHT_YES;

            UserSession.getInstance(this)
                    .setThemeMode(isDark
                            ? 0
                            : 1);
        }

        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_splash_screen);
        AppConfig.refreshUrls(this);

        // A random token is generated only when none is stored, so an existing token is kept on
        // every later launch.
        storeDeviceToken();

        // Check notification permission and proceed
        requestNotificationPermission();
    }

    @Override
    protected void onBackNavigation() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes openWelcomeScreen forward the newest action and data
        // instead of those from the first launch.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPermissionsChecked(boolean isWantReCheck) {

        // As the network listener set in checkPermissionsAndProceed, this runs that same check
        // again; the flag is not used.
        checkPermissionsAndProceed();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request delivers empty arrays, which the length check skips; only request
        // code 2 is passed on.
        if (grantResults.length > 0 && requestCode == 2) {
            onPermissionResult(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 12, the Play Services dialog's, resumes the boot flow;
        // any other result leaves the splash screen as is.
        if (resultCode == RESULT_OK && requestCode == 12) {
            checkPermissionsAndProceed();
        }
    }

    // ============================================================
    // PERMISSIONS & BOOT FLOW
    // ============================================================

    private void onPermissionResult(int[] grantResults) {
        // Only the first result is examined. A granted and a denied value both continue the boot
        // flow, so the answer never blocks the launch.
        int result = grantResults[0];

        if (result == PackageManager.PERMISSION_DENIED
                || result == PackageManager.PERMISSION_GRANTED) {
            checkPermissionsAndProceed();
        }
    }


    private void requestNotificationPermission() {

        // Below API 33 notifications need no runtime permission, so the flow continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                // Returning here leaves the next step to onNotificationPermissionResult, which the
                // launcher calls with the user's answer.
                return;
            }
        }

        checkPermissionsAndProceed();
    }

    private void onNotificationPermissionResult(Boolean isGranted) {

        // The rationale appears only when the permission was denied and the system still allows
        // asking again. A grant, or a denial the system will not ask about again, continues the
        // launch without notifications.
        if (!isGranted
                && ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.POST_NOTIFICATIONS)) {

            showPermissionRationale();
        } else {
            checkPermissionsAndProceed();
        }
    }

    private void checkPermissionsAndProceed() {

        // No request is made while offline. The dialog stays until the listener runs this check
        // again with a connection, which then closes it.
        if (!AppUtils.isNetworkAvailable(this)) {
            setNetworkListener(this);
            openNetworkDialog(this);
        } else {

            closeNetworkDialog();

            if (checkPlayServices()) {
                fetchAppSettings();
            }
        }
    }

    private void showPermissionRationale() {

        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new CustomAlertDialog(
                this,
                getString(R.string.text_attention),
                getString(R.string.msg_reason_for_notification_permission),
                getString(R.string.text_re_try)) {

            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
                // The left button gives up on the permission and continues the launch anyway.
                checkPermissionsAndProceed();
            }

            @Override
            public void onRightClick() {

                dismissPermissionDialog();

                // The version check only guards the launcher call. The rationale is reached only
                // after a launch on API 33 or later, and a retry's result returns to
                // onNotificationPermissionResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(
                            Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        };

        permissionDialog.show();
    }

    private void dismissPermissionDialog() {

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Clearing the field lets the next rationale build a fresh dialog.
            permissionDialog = null;
        }
    }


    // ============================================================
    // SETTINGS & SERVICES
    // ============================================================

    private void fetchAppSettings() {

        HashMap<String, Object> request = new HashMap<>();
        // Unlike the wallet history request, no server token or user id is sent here.
        request.put("type", 7);
        request.put("device_type", "android");

        ApiClient.getClient()
                .create(ApiInterface.class)
                .getAppSettingDetail(request)
                .enqueue(new Callback<AppSettingDetailResponse>() {

                    @Override
                    public void onResponse(
                            Call<AppSettingDetailResponse> call,
                            Response<AppSettingDetailResponse> result) {

                        // When saveAppSettings rejects the response nothing else runs, so the
                        // splash screen stays as it is with no retry.
                        if (responseHandler.saveAppSettings(result)) {

                            // The language list is stored first because resolveLanguage reads it
                            // through currentBooking to turn the saved code into an index.
                            currentBooking.setLangs(result.body().getLang());
                            userSession.setLanguageIndex(resolveLanguage(userSession.getLanguageCode(), currentBooking.getLangs(), false));

                            // The branches are tried in order. An update dialog wins over
                            // everything; otherwise a signed-out user goes to welcome. A signed-in
                            // user with neither location permission and no saved latitude or
                            // longitude goes to the location permission screen, and anyone else
                            // goes home. For example, a signed-in user who denied location but has
                            // a saved latitude still goes home.
                            if (result.body().isOpenUpdateDialog()
                                    && isUpdateRequired(result.body().getVersionCode())) {

                                showUpdateDialog(result.body().isForceUpdate());

                            } else if (!userSession.isLoggedIn()) {
                                openWelcomeScreen();

                            } else if (ContextCompat.checkSelfPermission(
                                    SplashScreenActivity.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(
                                    SplashScreenActivity.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                                    && TextUtils.isEmpty(userSession.getLatitude())
                                    && TextUtils.isEmpty(userSession.getLongitude())) {

                                openLocationPermissionScreen();

                            } else {
                                goToHomeActivity();
                            }
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<AppSettingDetailResponse> call,
                            Throwable t) {

                        ErrorLogger.logThrowable("SPLASH_SCREEN_ACTIVITY", t);
                        AppUtils.dismissProgress();
                        // The no-network sheet's retry fetches the settings again.
                        openNetworkDialog(SplashScreenActivity.this);
                    }
                });
    }

    private boolean checkPlayServices() {

        GoogleApiAvailability googleApiAvailability =
                GoogleApiAvailability.getInstance();

        int resultCode =
                googleApiAvailability.isGooglePlayServicesAvailable(this);

        // Any status other than success returns false, so fetchAppSettings is skipped. A
        // resolvable problem shows the Play Services dialog, whose result comes back under code
        // 12; an unresolvable one closes the splash screen.
        if (resultCode != ConnectionResult.SUCCESS) {

            if (googleApiAvailability.isUserResolvableError(resultCode)) {

                googleApiAvailability
                        .getErrorDialog(this, resultCode, 12)
                        .show();
            } else {
                finish();
            }

            return false;
        }

        return true;
    }


    // ============================================================
    // UTILITIES
    // ============================================================

    private void openWelcomeScreen() {

        Intent intent =
                new Intent(this, WelcomeActivity.class);

        // The launch intent's action and data are passed on so the welcome screen receives
        // whatever URI opened the app.
        intent.setAction(getIntent().getAction());
        intent.setData(getIntent().getData());

        // Clearing the task removes the splash screen from the back stack, so back from the
        // welcome screen leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_out_left
        );
    }

    private void storeDeviceToken() {

        if (TextUtils.isEmpty(userSession.getDeviceToken())) {
            userSession.setDeviceToken(AppUtils.randomString());
        }
    }

    /**
     * Parses the server value and compares it with the fixed 41. "42" gives 41 < 42, so true; "41"
     * or lower gives false. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    boolean isUpdateRequired(String serverVersion) {
        int storeVersionCode = Integer.parseInt(serverVersion);
        int myVersionCode = 41;
        return myVersionCode < storeVersionCode;
    }

    void showUpdateDialog(final boolean force) {
        String cancel = getResources().getString(R.string.text_later);
        // A forced update relabels the left button to exit, and its click closes the app instead
        // of opening the welcome or main screen.
        if (force) {
            cancel = getResources().getString(R.string.text_exit);
        }
        new CustomAlertDialog(SplashScreenActivity.this, getResources().getString(R.string.text_update_app), getResources().getString(R.string.msg_new_app_update_available), getResources().getString(R.string.text_update)) {
            @Override
            public void onLeftClick() {
                dismiss();
                if (force) {
                    finishAffinity();
                } else if (!userSession.isLoggedIn()) {
                    openWelcomeScreen();
                } else {
                    goToHomeActivity();
                }
            }

            @Override
            public void onRightClick() {
                // Tries the store app through a market URI first; when no activity handles it, the
                // web page for the same package opens instead. Either way the app then closes, so
                // the user relaunches it after updating.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    ErrorLogger.logException(SplashScreenActivity.class.getName(), e);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dismiss();
                finishAffinity();
            }
        }.show();
    }
}
