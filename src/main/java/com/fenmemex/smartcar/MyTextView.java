/*
 * Shows its text in the font read from the bundled asset fonts/lanting.ttf; the one- and
 * two-argument constructors pass through to the three-argument one, which applies that typeface
 * once the TextView is built.
 */
package com.fenmemex.smartcar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        this(context, null, 0);
    }

    public MyTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so this typeface replaces any typeface set from the style attributes.
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface typeface =
                Typeface.createFromAsset(context.getAssets(),
                        "fonts/lanting.ttf"
                );
        setTypeface(typeface);
    }
}
