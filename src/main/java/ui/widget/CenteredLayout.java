/*
 * A BaseView that nests a vertical, centered LinearLayout inside the inherited bodyLayout.
 * addContent and clearViews act only on that inner layout, and setInnerBackground sets its
 * background. setBackgroundDrawable is redirected to the inherited backgroundView instead of this
 * view.
 */
package ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CenteredLayout extends BaseView {

    private LinearLayout content;

    public CenteredLayout(Context c) {
        super(c);

        // One params object is shared by bodyLayout and the inner layout: full width, wrap height,
        // centered horizontally.
        LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearparams.gravity = Gravity.CENTER_HORIZONTAL;
        bodyLayout.setLayoutParams(linearparams);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so these paddings do not scale with screen density.
        bodyLayout.setPadding(10, 0, 10, 0);

        content = new LinearLayout(c);
        content.setLayoutParams(linearparams);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(5, 0, 5, 5);
        bodyLayout.addView(content);
        // The inherited extraView is made visible for every CenteredLayout.
        extraView.setVisibility(View.VISIBLE);
    }

    public final void addContent(View v) {
        content.addView(v);
    }

    public final void clearViews() {
        content.removeAllViews();
    }

    public final void setInnerBackground(Drawable drawable){
        content.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Overridden so callers setting this view's background change backgroundView rather than
        // this view itself.
        backgroundView.setBackgroundDrawable(d);
    }
}
