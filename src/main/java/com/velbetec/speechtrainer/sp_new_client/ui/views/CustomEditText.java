package com.velbetec.speechtrainer.sp_new_client.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText as its layouts name it.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        // Used when the view is created in code.
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // Used when a layout inflates the view; attrs holds its XML attributes.
        super(context, attrs);
    }
}
