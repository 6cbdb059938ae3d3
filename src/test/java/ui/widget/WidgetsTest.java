/*
 * Lays out a CenteredLayout at an exact 400×800 and checks where two 100×50 children end up, then
 * that clearViews detaches them. It also checks that AnimationStarter, run on its own thread,
 * starts the animation only once the main looper runs.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The view's left and top within root. */
    private static int[] at(View v, View root) {
        // Walks up the parent chain and adds each view's left and top until root is reached. v
        // must be a descendant of root, or the walk runs past the top.
        int[] xy = v == root ? new int[2] : at((View) v.getParent(), root);
        return v == root ? xy : new int[] {xy[0] + v.getLeft(), xy[1] + v.getTop()};
    }

    @Test
    public void centeredLayoutStacksItsContentInTheCentre() {
        CenteredLayout layout = new CenteredLayout(context);
        TextView first = new TextView(context), second = new TextView(context);
        first.setLayoutParams(new LinearLayout.LayoutParams(100, 50));
        second.setLayoutParams(new LinearLayout.LayoutParams(100, 50));
        layout.addContent(first);
        layout.addContent(second);
        int exactly = View.MeasureSpec.EXACTLY;
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        layout.layout(0, 0, 400, 800);

        int[] a = at(first, layout), b = at(second, layout);
        // Each child is centred horizontally: (400 − 100) / 2 = 150.
        assertEquals(150, a[0]);
        assertEquals(150, b[0]);
        assertEquals(a[1] + 50, b[1]);
        // The two children make a block 100 tall. Centred in 800, it spans 350 to 450, so the
        // second child's top is about 400, within a tolerance of 5.
        assertEquals(400, b[1], 5);

        layout.clearViews();
        assertNull(first.getParent());
        assertNull(second.getParent());
    }

    @Test
    public void animationStarterAnimatesTheViewFromItsThread() throws InterruptedException {
        AnimatedView view = new AnimatedView(context);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(100);
        AnimationStarter starter = new AnimationStarter(view, fadeIn);
        starter.start();
        // Even after the thread has finished, the animation has not started, because starting it
        // waits on the main looper.
        starter.join(5000);
        assertFalse(fadeIn.hasStarted());
        // Advancing the main looper by 500 ms, well past the 100 ms duration, lets the animation
        // both start and end.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(fadeIn.hasStarted() && fadeIn.hasEnded());
    }
}
