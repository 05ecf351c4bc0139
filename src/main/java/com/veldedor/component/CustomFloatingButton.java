/*
 * A FloatingActionButton subclass for layouts; both constructors only hand their arguments to the
 * superclass, so it behaves as the Material button does.
 */
package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The app's floating action button.
 */
public class CustomFloatingButton extends FloatingActionButton {

    public CustomFloatingButton(Context context) {
        super(context);
    }

    public CustomFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
