/*
 * Shows the welcome slides in a ViewPager and sends the user on to LoginActivity from either of
 * two buttons. The pager adapter is built inline. It inflates one slide per position, fills the
 * title and subtitle from AppUtils by that position, and removes the view again when the pager
 * releases the page. The activity is the click listener for both buttons, and onClick tells
 * LoginActivity through an extra which button was pressed.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;

import app.common.AppUtils;

/**
 * Welcome slides for a user who is not logged in, with the way on to login or register.
 */
public class WelcomeActivity extends BaseActivity {

    /** The slides are the strings welcome_title_n / welcome_sub_title_n, n from 0. */
    private static final int SLIDE_COUNT = 3;

    private ViewPager welcomePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomePager = findViewById(R.id.welcomePager);
        welcomePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return SLIDE_COUNT;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The key object for each page is the inflated view itself, because
                // instantiateItem returns it, so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without attaching so that the slide itself is returned rather than the
                // container. The addView call below then attaches it exactly once.
                View slide = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.item_welcome_slide, container, false);
                ((TextView) slide.findViewById(R.id.tvWelcomeTitle)).setText(AppUtils.getWelcomeTitle(position, WelcomeActivity.this));
                ((TextView) slide.findViewById(R.id.tvWelcomeSubTitle)).setText(AppUtils.getWelcomeSubTitle(position, WelcomeActivity.this));
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView from instantiateItem. Without it, views of released pages
                // would stay in the container.
                container.removeView((View) object);
            }
        });
        // Both buttons share the activity's onClick, which tells them apart by view id.
        findViewById(R.id.btnWelcomeLogin).setOnClickListener(this);
        findViewById(R.id.btnWelcomeRegister).setOnClickListener(this);
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every click reaching here opens LoginActivity. Only the register button sets is_register
        // to true, so a login tap passes false.
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity opens its register page first for this extra.
        intent.putExtra("is_register", v.getId() == R.id.btnWelcomeRegister);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
