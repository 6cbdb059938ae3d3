/*
 * Turns a touch gesture on a view into a click, choosing the listener by the largest number of
 * fingers down at once during the gesture. maxPointers carries that peak from event to event and
 * is reset to -1 when the gesture ends or is cancelled. The listener is installed through
 * Companion.attachTouchListener, which also removes the view's plain click listener.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import android.view.MotionEvent;
import android.view.View;

import java.util.function.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class MultiTouchClickListener implements View.OnTouchListener {
    /**
     * Peak pointer count of the current gesture. -1 means no event has been counted yet.
     */
    private int maxPointers;
    private final Predicate<View> filter;

    private final int requiredPointers;

    private final View.OnClickListener specialClickListener;

    private final View.OnClickListener otherClicksListener;

    private final View.OnClickListener selectListener(int pointers) {
        // With requiredPointers 2, a peak of 2 selects the special listener, a peak of 1 selects
        // the other listener, and a peak of 3 selects none.
        return pointers == this.requiredPointers ? specialClickListener : (0 <= pointers && this.requiredPointers > pointers ? otherClicksListener : null);
    }

    private final boolean isActionUp(MotionEvent event) {
        // ACTION_UP fires only when the last finger lifts. Earlier lifts come as
        // ACTION_POINTER_UP, so the gesture keeps counting.
        return event.getActionMasked() == MotionEvent.ACTION_UP;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v != null) {
            // performClick runs for every touch event, including moves, before the filter is
            // checked.
            v.performClick();
        }
        // A null filter accepts every view.
        if (motionEvent == null || v == null ||
                (filter != null && !filter.test(v)))
            return false;

        int pointerCount = motionEvent.getPointerCount();
        // Keeping the maximum means lifting fingers one at a time before the final up still counts
        // the peak.
        if (pointerCount > maxPointers) {
            maxPointers = pointerCount;
        }
        boolean consumed = false;
        if (isActionUp(motionEvent)) {
            // execute and reset
            View.OnClickListener listener = selectListener(maxPointers);
            if (listener != null) {
                listener.onClick(v);
            }
            // reset
            maxPointers = -1;
            // The gesture is consumed only when a listener actually ran.
            consumed = listener != null;
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture sends no up event, so it is reset here and selects nothing.
            maxPointers = -1;
        }
        // Down and move events return false here.
        return consumed;
    }

    private MultiTouchClickListener(Predicate<View> filter, int requiredPointers, View.OnClickListener specialClickListener, View.OnClickListener otherClicksListener) {
        this.filter = filter;
        this.requiredPointers = requiredPointers;
        this.specialClickListener = specialClickListener;
        this.otherClicksListener = otherClicksListener;
        this.maxPointers = -1;
    }

    public static final class Companion {
        /**
         * Clearing the click listener first keeps plain clicks from also firing alongside the
         * touch listener.
         */
        public final void attachTouchListener(View v, Predicate<View> filter, int requiredPointers, View.OnClickListener especialClickListener, View.OnClickListener allOthersClicksListener) {
            Intrinsics.checkParameterIsNotNull(v, "v");
            Intrinsics.checkParameterIsNotNull(especialClickListener, "especialClickListener");
            Intrinsics.checkParameterIsNotNull(allOthersClicksListener, "allOthersClicksListener");
            v.setOnClickListener(null);
            v.setOnTouchListener(new MultiTouchClickListener(filter, requiredPointers, especialClickListener, allOthersClicksListener));
        }

        private Companion() {
        }

    }
    /**
     * Single shared instance, so callers write
     * MultiTouchClickListener.Companion.attachTouchListener(...).
     */
    public static final MultiTouchClickListener.Companion Companion = new MultiTouchClickListener.Companion();
}
