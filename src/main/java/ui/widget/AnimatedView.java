package ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

/**
 * A view whose animation may be started from any thread: off the UI thread the start is posted to
 * it.
 */
public class AnimatedView extends View {

    /**
     * Bound to the main looper, so posted starts run on the UI thread whatever thread built the
     * view.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public AnimatedView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(Animation animation) {
        // A thread without a looper has null here, so it posts too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.startAnimation(animation);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls View's own startAnimation, so the posted start does not pass through
                    // this override again.
                    AnimatedView.super.startAnimation(animation);
                }
            });
        }
    }
}
