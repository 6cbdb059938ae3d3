package ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view made of a background layer and, centred on it, a column holding the body and, below it,
 * an extra view (hidden unless a subclass shows it).
 */
public class BaseView extends FrameLayout {

    protected final View backgroundView;

    protected final LinearLayout bodyLayout;

    protected final View extraView;

    public BaseView(Context context) {
        super(context);
        backgroundView = new View(context);
        // Added first, so it draws beneath the column.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        // The column fills this view and centres its children, so the body and the extra slot sit
        // in the middle.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bodyLayout = new LinearLayout(context);
        // Default params of a vertical column: full width, with the height wrapping the body.
        column.addView(bodyLayout);
        // A slot for extra content below the body; empty, it takes no room.
        extraView = new FrameLayout(context);
        extraView.setVisibility(View.GONE);
        column.addView(extraView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
