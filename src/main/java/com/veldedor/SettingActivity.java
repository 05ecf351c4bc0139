/*
 * Shows the settings screen and writes each change straight to the user session. onCreate binds
 * the views and loads the sound and image switches from stored values before setupListeners
 * attaches their listener, so setting those initial states does not fire it. The three plain
 * switches share onCheckedChanged, which stores the new value by view id. The dark-mode switch and
 * the language spinner have their own handlers, and both finish the whole task and call
 * restartApp() after storing a change.
 */
package com.veldedor;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.veldedor.component.CustomSwitch;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;

import app.common.ThemeUtils;
import app.common.UserSession;

/**
 * The type Setting activity.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat pushSoundSwitch, storeImageSwitch, productImageSwitch;
    private LinearLayout notificationLayout;
    private CustomSwitch darkModeSwitch;
    private Spinner languageSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_settings));
        bindViews();
        setupListeners();
        initLanguageSpinner();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    protected void bindViews() {
        pushSoundSwitch = findViewById(R.id.switchPushNotificationSound);
        storeImageSwitch = findViewById(R.id.switchStoreImage);
        productImageSwitch = findViewById(R.id.switchProductImage);
        pushSoundSwitch.setChecked(userSession.isNotificationSoundEnabled());
        storeImageSwitch.setChecked(userSession.isStoreImageEnabled());
        productImageSwitch.setChecked(userSession.isProductImageEnabled());
        notificationLayout = findViewById(R.id.llNotification);
        // The notification block is visible only below API 26 (Android O); on 26 and later it is
        // hidden.
        notificationLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.GONE : View.VISIBLE);
        darkModeSwitch = findViewById(R.id.switchDarkMode);
        languageSpinner = findViewById(R.id.spinnerLanguage);
    }

    protected void setupListeners() {
        pushSoundSwitch.setOnCheckedChangeListener(this);
        storeImageSwitch.setOnCheckedChangeListener(this);
        productImageSwitch.setOnCheckedChangeListener(this);
        // The switch is set to the current theme before its listener is attached, so this initial
        // state does not call onDarkModeChanged and restart the app.
        darkModeSwitch.setChecked(ThemeUtils.isDarkTheme(this));
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeChanged);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Dispatches by view id. The dark-mode switch never reaches here because it has its own
        // listener, and an unmatched id changes nothing.
        int id = compoundButton.getId();
        if (id == R.id.switchPushNotificationSound) {
            userSession.setNotificationSoundEnabled(checked);
        } else if (id == R.id.switchStoreImage) {
            userSession.setStoreImageEnabled(checked);
        } else if (id == R.id.switchProductImage) {
            userSession.setProductImageEnabled(checked);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Initialize language spinner.
     */
    private void initLanguageSpinner() {
        TypedArray langCode = getResources().obtainTypedArray(R.array.language_code);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.language_name, R.layout.spiner_view_small);
        adapter.setDropDownViewResource(R.layout.item_spiner_view_small);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code and name arrays are read by the same position, so both resources must
                // list the languages in the same order.
                String lang = langCode.getString(position);
                // This check stops a restart when the selection equals the stored code, which is
                // the case when the loop below selects the current language in code.
                if (!TextUtils.equals(userSession.getLanguageCode(), lang)) {
                    userSession.setLanguageCode(lang);
                    // The index is resolved from the new code against the language list held by
                    // currentBooking, and the changed flag is set before the task is torn down.
                    userSession.setLanguageIndex(resolveLanguage(lang, currentBooking.getLangs(), false));
                    CurrentBooking.getInstance().setLanguageChanged(true);
                    finishAffinity();
                    restartApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Finds the stored code among the codes and selects its row; if none matches, the spinner
        // keeps its default first row.
        for (int i = 0, codeCount = langCode.length(); i < codeCount; i++) {
            if (TextUtils.equals(userSession.getLanguageCode(), langCode.getString(i))) {
                languageSpinner.setSelection(i);
                break;
            }
        }
    }
    private void onDarkModeChanged(CompoundButton compoundButton, boolean isChecked) {
        // 0 selects the dark theme, 1 the light theme
        UserSession.getInstance(this)
                .setThemeMode(isChecked ? 0 :
                        1);
        // Finishing every activity in the task before restartApp() keeps any screen that is
        // already open from staying on the old theme.
        finishAffinity();
        restartApp();
    }

}
