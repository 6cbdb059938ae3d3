/*
 * Builds raw MotionEvents and sends them through dispatchTouchEvent to a view that has the
 * listener attached. A two-finger tap should run the special listener and a one-finger tap the
 * other one. A two-finger gesture that is cancelled must not affect the next tap.
 */
package com.velbetec.speechtrainer.sp_new_client.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.velbetec.speechtrainer.TrainerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchClickListenerTest {

    /**
     * Pointer i gets id i and x = 10 + 20·i, so two pointers sit at x 10 and 30.
     */
    private static MotionEvent event(int action, int pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 20 * i;
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(View v, int fingers) {
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
        // Shifting 1 by the pointer index shift puts index 1 into the action, so the POINTER_DOWN
        // and POINTER_UP events refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (fingers == 2) {
            v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 2));
            v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, 2));
        }
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1));
    }

    @Test
    public void twoFingerTapRunsTheSpecialListenerOneFingerTheOther() {
        View view = new View(TrainerApplication.getInstance());
        List<String> ran = new ArrayList<>();
        // The 2 sets the finger count for the special listener, and the null second argument is
        // accepted.
        MultiTouchClickListener.Companion.attachTouchListener(view, null, 2, v -> ran.add("special"), v -> ran.add("other"));

        tap(view, 2);
        tap(view, 1);
        // a two-finger gesture that is cancelled (no up event) does not count for the next tap
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 2));
        tap(view, 1);
        // Three taps give special, then other, then other; the last one is the tap after the
        // cancelled gesture.
        assertEquals(List.of("special", "other", "other"), ran);
    }
}
