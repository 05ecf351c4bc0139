/*
 * Shows one wallet movement received as a WalletHistory in the intent extra "bundle". onCreate
 * reads it once and fills each detail row through setText, formatting the date, amount and both
 * balances with WalletHistoryAdapter's static helpers. The toolbar's back navigation and the back
 * key both end in onBackPressed, which adds the closing slide animation.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import com.elluminatiinc.veldedor.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.WalletHistory;

import app.adapter.WalletHistoryAdapter;

/**
 * One wallet movement (extra "bundle"): its number, date, description, the amount and the balance
 * before and after it.
 */
public class WalletDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_detail));
        // The extra is required: without "bundle" this is null and the next line throws a
        // NullPointerException.
        WalletHistory walletHistory = getIntent().getParcelableExtra("bundle");
        setText(R.id.tvWalletNumber, getResources().getString(R.string.text_wallet_number, walletHistory.getUniqueId()));
        setText(R.id.tvWalletDate, WalletHistoryAdapter.formatDate(walletHistory.getCreatedAt()));
        setText(R.id.tvWalletDescription, walletHistory.getWalletDescription());
        setText(R.id.tvWalletHistoryAmount, WalletHistoryAdapter.formatAmount(walletHistory));
        setText(R.id.tvWalletBalanceBefore, WalletHistoryAdapter.formatPrice(walletHistory.getWalletAmount(), walletHistory));
        setText(R.id.tvWalletBalanceAfter, WalletHistoryAdapter.formatPrice(walletHistory.getTotalWalletAmount(), walletHistory));
    }

    /**
     * Each id passed here must be a CustomFontTextView in activity_wallet_detail; any other view
     * type fails the cast with a ClassCastException.
     */
    private void setText(int viewId, String text) {
        ((CustomFontTextView) findViewById(viewId)).setText(text);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the left-to-right slide replaces the default
        // animation of the finishing screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
