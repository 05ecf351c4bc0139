package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.common.FontCache;

/**
 * A TextView in the app's font (assets/fonts/app_font.ttf), keeping the style set in the layout.
 */
public class CustomFontTextView extends AppCompatTextView {

    public static final String FONT_PATH = "fonts/app_font.ttf";

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(this, context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, context);
    }

    /**
     * Sets the app's font on view with the style it already has (bold, italic...).
     */
    public static void applyFont(TextView view, Context context) {
        Typeface current = view.getTypeface();
        view.setTypeface(FontCache.INSTANCE.loadTypeface(FONT_PATH, context),
                current == null ? Typeface.NORMAL : current.getStyle());
    }

    /**
     * typefaceStyle is a Typeface style: Typeface.BOLD (1) or Typeface.NORMAL (0).
     */
    public void setTypefaceStyle(Context context, int typefaceStyle) {
        setTypeface(FontCache.INSTANCE.loadTypeface(FONT_PATH, context), typefaceStyle);
    }
}
