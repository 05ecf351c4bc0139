/*
 * Shows a help screen with call and mail rows, plus terms and privacy-policy links built from URLs
 * stored in the user session. onCreate sets the layout and toolbar, then bindViews looks up the
 * widgets and builds the links, then setListeners attaches clicks to the two rows. That order is
 * required, since the listeners use the fields that bindViews assigns.
 */
package com.veldedor;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.veldedor.component.CustomFontTextView;
import com.elluminatiinc.veldedor.R;

import app.common.AppUtils;
import app.common.ThemeUtils;

public class HelpActivity extends BaseActivity {

    //widgets
    private LinearLayout callLayout, mailLayout;

    private CustomFontTextView termsText, policyText;

    protected void bindViews() {

        callLayout = findViewById(R.id.llCall);
        mailLayout = findViewById(R.id.llMail);
        termsText = findViewById(R.id.tvTandC);
        policyText = findViewById(R.id.tvPolicy);

        // Wraps the session URL and localized label in an HTML anchor; fromHtml renders it, and
        // LinkMovementMethod is needed for a tap to open the link.
        String termsLink = "<a href=\"" + userSession.getTermsUrl() + "\">" + getResources().getString(R.string.text_t_and_c) + "</a>";

        termsText.setText(AppUtils.fromHtml(termsLink));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        String policyLink = "<a href=\"" + userSession.getPrivacyPolicyUrl() + "\">" + getResources().getString(R.string.text_policy) + "</a>";
        policyText.setText(AppUtils.fromHtml(policyLink));
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // Link colour follows the app theme's primary colour instead of the default link colour.
        termsText.setLinkTextColor(ThemeUtils.primaryColor);
        policyText.setLinkTextColor(ThemeUtils.primaryColor);

    }


    protected void setListeners() {
        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the call row dials the admin contact phone from the session, and
        // the mail row calls openMail.
        int id = v.getId();
        if (id == R.id.llCall) {
            AppUtils.dialPhone(this, userSession.getAdminContactPhone());
        } else if (id == R.id.llMail) {
            openMail();
        }
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_help);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_help));
        // Must follow bindViews, because setListeners uses the layouts that bindViews looks up.
        bindViews();
        setListeners();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }
}
