/*
 * Runs one screen under Robolectric with native graphics and reports what it shows. The content
 * server URL is pointed at a local ContentServer before the screen starts, and the intent is built
 * from system properties. The main looper is then advanced so queued work lands, the visible texts
 * are printed and the window is drawn to a PNG.
 */
package com.velbetec.speechtrainer.sp_new_client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetec.content.ContentServer;
import com.velbetec.speechtrainer.TrainerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts a screen as Android would (-Dscreen, the launcher by
 * default; -Dextras=key=value,... where whole numbers go as long, true/false as boolean), prints
 * the texts it shows and saves a screenshot under target/. Content comes from the content
 * server's stand-in ({@link ContentServer}); no licence is granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ContentServer content = new ContentServer();
        TrainerApplication.getSettings().setContentServerUrl(content.getUrl());
        // Defaults to the main screen; a class that is not an Activity makes asSubclass throw.
        String screen = System.getProperty("screen", "com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity");
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        Intent intent = new Intent();
        // An unset property splits into one empty string, which has no '=' and is skipped, so the
        // intent gets no extras.
        for (String extra : System.getProperty("extras", "").split(",")) {
            // A limit of 2 keeps later '=' signs in the value, so 'q=a=b' gives key q and value
            // 'a=b'.
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            // For 'unit=42,demo=true,name=x' this puts 42 as a long, true as a boolean and 'x' as
            // a string; '-7' is a long too, while '4.5' stays a string.
            if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(pair[1]));
            } else if (pair[1].matches("true|false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds, each advancing the main looper by 100 ms and sleeping 50 ms, let
        // background loads post their results before anything is read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("Screen: " + type.getSimpleName() + ", title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measures and lays out at the bitmap's own 1080 by 1920 size so the drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshot-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        content.stop();
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE is skipped with all its children, and
     * empty texts print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
