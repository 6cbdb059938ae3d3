/*
 * A Thread whose run calls startAnimation on the given AnimatedView with the stored Animation; run
 * does not post to another thread.
 */
package ui.widget;

import android.view.animation.Animation;

public final class AnimationStarter extends Thread {

    private AnimatedView view;

    private Animation animation;

    public AnimationStarter(AnimatedView view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override public final void run() {
        view.startAnimation(animation);
    }
}
