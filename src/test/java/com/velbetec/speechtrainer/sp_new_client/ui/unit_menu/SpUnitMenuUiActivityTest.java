/*
 * Tests the unit menu activity for units whose files are already in place, marked by empty files
 * written into the unit folder. Lesson rows in the progress database decide which tiles open and
 * which background level each shows. One test checks that a later download of another unit, run
 * through a ContentServer, makes an open menu re-read its progress while a destroyed menu keeps
 * what it showed. The other checks that a unit in category 2 with only exercise.xml opens on a
 * content error dialog, while unit 102 with intro.mp4 shows none.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetec.content.ContentServer;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import navigation.routing.core.Router;

@RunWith(RobolectricTestRunner.class)
public class SpUnitMenuUiActivityTest {

    @Test
    public void downloadedUnitShowsItsMenuAndRedrawsWhenADownloadCompletes() throws Exception {
        // Only lesson 0 has a row, so tile 1 is the last open tile and tile 2 stays locked.
        downloaded(101, "exercise.xml");
        lesson(0, 2.5);
        SpUnitMenuUiActivity menu = start(101, 1).get();
        assertEquals("Everyday Conversations 1 Level Menu", menu.getTitle().toString());
        assertEquals("Greetings", ((TextView) menu.findViewById(R.id.unit_name)).getText().toString());
        assertNotNull(((ImageView) menu.findViewById(R.id.unit_preview_image)).getDrawable());
        assertTrue(tile(menu, 1).isEnabled());
        assertFalse(tile(menu, 2).isEnabled());
        assertEquals(View.GONE, tile(menu, 8).getVisibility());
        assertFalse(menu.findViewById(R.id.quiz_info).isEnabled());
        tile(menu, 1).performClick();
        Intent lesson = shadowOf(menu).getNextStartedActivity();
        assertEquals(Router.ACTION_PREFIX + "lesson", lesson.getAction());
        assertEquals(101, lesson.getLongExtra("com.velbetec.speechtrainer.sp.KEY_UNIT_ID", 0));
        assertEquals(1, lesson.getIntExtra(MaterialTileClickListener.KEY_LESSON_INDEX, 0));

        // The lessons were taken elsewhere; another unit's download tells the menu to re-read them.
        // A menu closed before is told nothing.
        SpUnitMenuUiActivity closed = start(101, 1).pause().stop().destroy().get();
        for (int i = 1; i < 8; i++) lesson(i, 3);
        // The loop polls up to 100 times, sleeping 30 ms and idling the main looper each round,
        // until the open menu enables its quiz. The finally block stops the server even if the
        // wait throws.
        ContentServer content = new ContentServer();
        try {
            TrainerApplication.getSettings().setContentServerUrl(content.getUrl());
            UnitRepository.getInstance().downloadUnit(103, 1, "en");
            for (int i = 0; i < 100 && !menu.findViewById(R.id.quiz_info).isEnabled(); i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            content.stop();
        }
        assertTrue(menu.findViewById(R.id.quiz_info).isEnabled());
        // Score 3 on lesson 7 gives background level 3.
        assertEquals(3, tile(menu, 7).getBackground().getLevel());
        assertFalse(tile(closed, 7).isEnabled());
    }

    @Test
    public void mediaUnitWithoutItsFileShowsTheContentError() throws Exception {
        // Unit 202 of category 2 gets only exercise.xml, and its menu opens on the content error
        // dialog.
        downloaded(202, "exercise.xml");
        SpUnitMenuUiActivity menu = start(202, 2).get();
        assertEquals("Business English 2 Level Menu", menu.getTitle().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.unit_content_error),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(Router.ACTION_PREFIX + "catalog", shadowOf(menu).getNextStartedActivity().getAction());

        // Clearing the recorded dialogs makes the null check below apply only to the unit 102
        // menu.
        ShadowDialog.reset();
        downloaded(102, "intro.mp4");
        start(102, 1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the controller after setup(), so a caller can still drive the lifecycle, as the
     * pause, stop and destroy chain does.
     */
    private static ActivityController<SpUnitMenuUiActivity> start(long unitId, long categoryId) {
        Intent intent = new Intent(TrainerApplication.getInstance(), SpUnitMenuUiActivity.class)
                .putExtra("com.velbetec.speechtrainer.sp.KEY_UNIT_ID", unitId)
                .putExtra("com.velbetec.speechtrainer.sp.KEY_CATEGORY_ID", categoryId);
        return Robolectric.buildActivity(SpUnitMenuUiActivity.class, intent).setup();
    }

    /**
     * Creates the unit folder if needed and an empty file in it; an existing file is truncated to
     * empty.
     */
    private static void downloaded(long unitId, String file) throws Exception {
        File folder = UnitManager.getInstance().getUnitFolder(unitId);
        folder.mkdirs();
        new FileOutputStream(new File(folder, file)).close();
    }

    /**
     * Reads tiles through the menu's tilesLayout field by the lesson index as a string tag.
     */
    private static View tile(SpUnitMenuUiActivity menu, int lesson) {
        return menu.tilesLayout.findViewWithTag(String.valueOf(lesson));
    }

    /**
     * Every row written here is for unit 101 in category 1 and is marked completed.
     */
    private static void lesson(int lesson, double score) {
        TrainerApplication.getProgressTracker().getWritableDatabase().execSQL(
                "INSERT INTO lessons VALUES (101, 1, " + lesson + ", " + score + ", 1)");
    }
}
