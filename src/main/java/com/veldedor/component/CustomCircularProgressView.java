/*
 * An image view that serves as a busy indicator, spinning its drawable once startProgressAnimation
 * is called. The constructors add nothing to the superclass, so nothing rotates until that call.
 */
package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The busy spinner of AppUtils.showProgress: its image turns round until the view goes away.
 */
public class CustomCircularProgressView extends AppCompatImageView {

    public CustomCircularProgressView(Context context) {
        super(context);
    }

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgressAnimation() {
        // Pivots at 0.5 of its own width and height, so the image turns about its centre. One full
        // turn takes 1000 ms at constant speed and repeats without end.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        startAnimation(rotation);
    }
}
