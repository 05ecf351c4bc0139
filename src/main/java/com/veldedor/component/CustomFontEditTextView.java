package com.veldedor.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * An input field (it also works inside a TextInputLayout) in the app's font.
 */
public class CustomFontEditTextView extends TextInputEditText {

    public CustomFontEditTextView(Context context) {
        super(context);
        CustomFontTextView.applyFont(this, context);
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, context);
    }
}
