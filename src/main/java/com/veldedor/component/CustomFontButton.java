/*
 * A button that takes the app font through CustomFontTextView.applyFont just after the superclass
 * constructor has read the layout attributes, so a bold or italic style set there is kept.
 */
package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button in the app's font.
 */
public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context) {
        super(context);
        CustomFontTextView.applyFont(this, context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, context);
    }
}
