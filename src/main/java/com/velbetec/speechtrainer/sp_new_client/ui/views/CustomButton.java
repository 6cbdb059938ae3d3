package com.velbetec.speechtrainer.sp_new_client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button as its layouts name it.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        // Used when the view is created in code.
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // Used when a layout inflates the view; attrs holds its XML attributes.
        super(context, attrs);
    }
}
