package lib.dialogs.material.alert.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velbetec.speechtrainer.sp_new_client.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An alert with a title, a message and up to three buttons (positive, negative, neutral).
 * One per activity: {@link #get} returns the activity's dialog, or a new one when it has none or
 * the last one was dismissed. A button shows once it has a text or a listener (with no text it
 * reads OK, or Cancel for the negative one); a click with no listener dismisses the dialog.
 * Back does not close it unless a caller makes it cancelable.
 */
public class ThreeButtonDialog extends Dialog {

    /** The activities' open dialogs; a dismissed one leaves. */
    private static final Map<Activity, ThreeButtonDialog> dialogs = new WeakHashMap<>();

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button neutralButton;

    /**
     * One dialog per activity: a later call returns the same instance, with the texts and
     * listeners set before.
     */
    public static ThreeButtonDialog get(Activity activity) {
        ThreeButtonDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ThreeButtonDialog(activity);
            dialogs.put(activity, dialog);
        }
        return dialog;
    }

    private ThreeButtonDialog(Activity activity) {
        super(activity);
        // Back does not close it; a button or a caller has to dismiss it.
        setCancelable(false);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with the activity, so a button's context is the activity that shows it.
        setContentView(activity.getLayoutInflater().inflate(R.layout.three_button_dialog, null));
        // These views exist only after setContentView has put the layout in the dialog.
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        positiveButton = findViewById(R.id.dialog_positive_button);
        negativeButton = findViewById(R.id.dialog_negative_button);
        neutralButton = findViewById(R.id.dialog_neutral_button);
        // Each button starts with the dismissing default; false keeps the visibility the layout
        // gives it.
        setListener(positiveButton, null, false);
        setListener(negativeButton, null, false);
        setListener(neutralButton, null, false);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and, like setTitleText, makes the title view visible.
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // Shown on every call, even for empty text; nothing in this class hides it again.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setPositiveText(String text) {
        setText(positiveButton, text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setListener(positiveButton, listener, true);
    }

    public void setNegativeText(String text) {
        setText(negativeButton, text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setListener(negativeButton, listener, true);
    }

    public void setNeutralText(String text) {
        setText(neutralButton, text);
    }

    public void setNeutralListener(View.OnClickListener listener) {
        setListener(neutralButton, listener, true);
    }

    @Override
    public void dismiss() {
        // Removed by value, since the activity key is not known here; the next get then builds a
        // fresh dialog.
        dialogs.values().remove(this);
        super.dismiss();
    }

    private static void setText(Button button, String text) {
        // Setting a text always shows the button, even when the text is null or empty.
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    private void setListener(Button button, View.OnClickListener listener, boolean show) {
        // A null listener restores the default, which only dismisses the dialog.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Only the constructor passes false; every public setter shows the button.
        if (show) {
            button.setVisibility(View.VISIBLE);
        }
    }
}
