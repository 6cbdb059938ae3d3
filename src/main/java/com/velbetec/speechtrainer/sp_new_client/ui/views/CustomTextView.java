package com.velbetec.speechtrainer.sp_new_client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView as its layouts name it.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        // Used when the view is created in code.
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Used when a layout inflates the view; attrs holds its XML attributes.
        super(context, attrs);
    }
}
