/*
 * A check box that gets the app font from CustomFontTextView.applyFont after the superclass
 * constructor runs, so the style already read from the layout attributes, such as bold, is kept.
 */
package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box in the app's font.
 */
public class CustomFontCheckBox extends AppCompatCheckBox {

    public CustomFontCheckBox(Context context) {
        super(context);
        CustomFontTextView.applyFont(this, context);
    }

    public CustomFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, context);
    }
}
