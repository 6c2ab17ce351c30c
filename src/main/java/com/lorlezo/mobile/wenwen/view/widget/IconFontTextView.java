package com.lorlezo.mobile.wenwen.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字：a TextView for icon glyphs (back, close). No icon font ships with the app, so it shows
 * its text with the default typeface.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
