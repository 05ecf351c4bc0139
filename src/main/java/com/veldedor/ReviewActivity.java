/*
 * Shows store reviews as two swipeable tabs, an overview page and a review list, under a toolbar
 * with the review title. onCreate inflates the layout and binds the tab strip and pager. It then
 * registers a tab listener, fills a pager adapter with both fragments and links the tabs to the
 * pager. Toolbar back and system back both end in onBackPressed, which plays the slide-out
 * animation.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PaymentPagerAdapter;
import fragment.OverviewFragment;
import app.ui.StoreReviewFragment;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;

public class ReviewActivity extends BaseActivity {
    private TabLayout tabLayout;
    private PaymentPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_review));
        bindViews();
        setupTabListener();
        setupViewPager();
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    protected void bindViews() {
        tabLayout = findViewById(R.id.reviewTabsLayout);
        viewPager = findViewById(R.id.reviewViewpager);
    }

    protected void setupTabListener() {
        // All three callbacks are empty, so tab switching comes only from the pager link made in
        // setupViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void setupViewPager() {
        pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new OverviewFragment(), getResources().getString(R.string.text_over_view));
        pagerAdapter.addFragment(new StoreReviewFragment(), getResources().getString(R.string.text_review));
        viewPager.setAdapter(pagerAdapter);
        // Each tab takes its title from its adapter page, in the order the fragments were added.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
