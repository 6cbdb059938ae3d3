package com.velbetec.speechtrainer.utils;

import android.view.View;
import android.widget.ScrollView;

/**
 * View helpers for screens that stack their sections in a scroll view.
 */
public final class StackTraces {

    private StackTraces() {
    }

    /**
     * Scrolls so that the view's top shows; waits for the next layout, since a view that was just
     * made visible has no position yet.
     */
    public static void scrollToView(final ScrollView scrollView, final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int top = 0;
                // getTop is relative to the direct parent, so the tops of all ancestors below the
                // scroll view add up. Example: 40 inside a child at 100 gives 140.
                for (View v = view; v != null && v != scrollView; v = (View) v.getParent()) {
                    top += v.getTop();
                }
                scrollView.smoothScrollTo(0, top);
            }
        });
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
