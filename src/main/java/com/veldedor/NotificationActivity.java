/*
 * Shows two notification lists as swipeable tabs under a titled toolbar. onCreate inflates the
 * layout and binds the tab strip and pager. It then builds a pager adapter with an
 * order-notification fragment and a mass-notification fragment, and links the tabs to the pager.
 * Toolbar back and system back both end in onBackPressed, so both play the same slide-out
 * animation.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PaymentPagerAdapter;
import app.ui.NotificationFragment;
import app.ui.OrderNotificationFragment;
import app.common.ThemeUtils;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;

public class NotificationActivity extends BaseActivity {
    private TabLayout tabLayout;
    private PaymentPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_notification));
        bindViews();
        setupListeners();
        setupViewPager();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    protected void bindViews() {
        tabLayout = findViewById(R.id.notificationTabsLayout);
        viewPager = findViewById(R.id.notificationViewpager);
        // Runs after setupToolbar in onCreate and raises the toolbar by the tab elevation
        // dimension.
        toolbar.setElevation(getResources().getDimension(R.dimen.dimen_app_tab_elevation));
    }

    protected void setupListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    private void setupViewPager() {
        pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new OrderNotificationFragment(), getResources().getString(R.string.text_order_notification));
        pagerAdapter.addFragment(new NotificationFragment(), getResources().getString(R.string.text_mass_notification));
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes one tab per adapter page, titled with the string passed to
        // addFragment, so the tab order follows the order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ThemeUtils.primaryColor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing screen uses the left/right slide
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
