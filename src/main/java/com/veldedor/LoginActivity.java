package com.veldedor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elluminatiinc.veldedor.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import app.common.AppUtils;

import app.ui.LoginFragment;
import app.ui.RegisterFragment;

/**
 * Hosts the login sheet (LoginFragment) and the register sheet (RegisterFragment), one at a time.
 * Opened with the extra "is_register" = true it shows the register sheet first. Closing the sheet
 * that shows leaves the screen.
 */
public class LoginActivity extends BaseActivity {

    private static final int GOOGLE_SIGN_IN_REQUEST = 11;

    public LoginFragment loginBottomSheet;
    public RegisterFragment registerFragment;
    /**
     * True when a screen opened login to get a result: a successful login then returns to it
     * instead of opening home.
     */
    public boolean isOpenForResult;
    public LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isOpenForResult = getCallingActivity() != null;
        locationHelper = new LocationHelper(this);
        if (getIntent().getBooleanExtra("is_register", false)) {
            openRegisterFragment(false);
        } else {
            showLoginView(true);
        }
    }

    /**
     * Shows the login sheet in place of the register sheet (isShow), or closes it.
     */
    public void showLoginView(boolean isShow) {
        if (isShow) {
            if (loginBottomSheet == null) {
                loginBottomSheet = new LoginFragment();
                loginBottomSheet.show(getSupportFragmentManager(), "login");
            }
            if (registerFragment != null) {
                RegisterFragment shown = registerFragment;
                registerFragment = null;
                shown.dismiss();
            }
        } else if (loginBottomSheet != null) {
            LoginFragment shown = loginBottomSheet;
            loginBottomSheet = null;
            shown.dismiss();
        }
    }

    /**
     * Shows the register sheet in place of the login sheet. isFromSocial is true when a social
     * account that is not registered yet is to sign up (its data then come through
     * RegisterFragment.fillSocialData).
     */
    public void openRegisterFragment(boolean isFromSocial) {
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
            registerFragment.show(getSupportFragmentManager(), "register");
        }
        showLoginView(false);
    }

    /**
     * What the settings ask to verify by OTP before registering: 1 the phone, 2 the email, 3 both,
     * 0 nothing.
     */
    public int getVerificationType() {
        if (userSession.isPhoneVerification() && userSession.isEmailVerification()) {
            return 3;
        } else if (userSession.isEmailVerification()) {
            return 2;
        } else if (userSession.isPhoneVerification()) {
            return 1;
        }
        return 0;
    }

    /**
     * No Facebook button in this app's layouts.
     */
    public void initFBLogin(View root) {
    }

    /**
     * No Twitter button in this app's layouts.
     */
    public void initTwitterLogin(View root) {
    }

    /**
     * The Google button of the sheet in root signs in with Google (onActivityResult).
     */
    public void initGoogleLogin(View root) {
        root.findViewById(R.id.btnGoogleLogin).setOnClickListener(this);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnGoogleLogin) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
        }
    }

    /**
     * A Google account logs in by its id on the login sheet, or fills the register sheet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (!task.isSuccessful()) {
                AppUtils.showToast(getString(R.string.msg_no_google_account), this);
            } else if (registerFragment != null) {
                GoogleSignInAccount account = task.getResult();
                registerFragment.fillSocialData(account.getEmail(), account.getId(), account.getGivenName(),
                        account.getFamilyName(), account.getPhotoUrl());
            } else if (loginBottomSheet != null) {
                loginBottomSheet.login(task.getResult().getId());
            }
        }
    }

    /**
     * The device's last known position, from the location providers the app may read.
     */
    public static class LocationHelper {

        public interface LocationListener {
            void onLocation(Location location);
        }

        private final Context context;

        LocationHelper(Context context) {
            this.context = context;
        }

        /**
         * Gives listener the newest last known position of the device's providers, or null when
         * there is none or the location permission is not granted.
         */
        public void getLastLocation(LocationListener listener) {
            Location best = null;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
            listener.onLocation(best);
        }
    }
}
