/*
 * A CustomFontTextView forced to bold. The superclass constructor has already set the app font,
 * and each constructor here reapplies that typeface with Typeface.BOLD, overriding any style from
 * the layout.
 */
package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * A title: the app's font in bold.
 */
public class CustomFontTextViewTitle extends CustomFontTextView {

    public CustomFontTextViewTitle(Context context) {
        super(context);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
