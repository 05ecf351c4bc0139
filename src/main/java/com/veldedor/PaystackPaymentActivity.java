package com.veldedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elluminatiinc.veldedor.R;

/**
 * Shows the payment provider's page at the "authorization_url" extra, where a card is entered.
 * When the page comes to its callback the card is saved: the screen closes with RESULT_OK.
 * Back closes it without a card.
 */
public class PaystackPaymentActivity extends BaseActivity {

    /** The page the provider's page goes on to once it is done. */
    public static final String CALLBACK_PATH = "paystackCallback";

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystack_payment);
        setupToolbar();
        setToolbarTitle(getString(R.string.text_add_card));
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url != null && url.contains(CALLBACK_PATH)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("authorization_url"));
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }
}
