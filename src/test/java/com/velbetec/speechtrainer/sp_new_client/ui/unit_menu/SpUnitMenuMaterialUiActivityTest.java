/*
 * Tests the unit menu activity with a local HTTP server that stands in as the content server,
 * serving unit zips and images from fixed paths. serve() starts the server on first use and points
 * the settings at it. A CountDownLatch gate can hold a response so a test can check the menu while
 * its download is still running, then release it. Lesson rows in the progress database and a
 * licence expiry in preferences set which tiles and dialogs appear, and every controller built by
 * start() is recorded so tearDown can pause it before the server stops.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.downloadmanager.DownloaderService;
import com.velbetec.speechtrainer.settings.TrainerPreference;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.user.UserDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import navigation.routing.core.Router;

@RunWith(RobolectricTestRunner.class)
public class SpUnitMenuMaterialUiActivityTest {

    /**
     * The application context, used for preferences, settings and strings in every test.
     */
    private final Context app = TrainerApplication.getInstance();
    /**
     * Each controller built by start(), in build order, so tests can index them (get(0), get(1))
     * and tearDown can pause them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Null until the first serve() call, so tests that never serve files open no socket.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Every controller built during the test is paused, and the server, if one was started, is
        // stopped with no delay.
        started.forEach(ActivityController::pause);
        if (server != null) server.stop(0);
    }

    /**
     * A zip in memory with one entry, exercise.xml, holding "<exercise/>". After download that
     * file is what the test checks for in the unit folder, and the same name is what other tests
     * create by hand to make a unit count as downloaded.
     */
    private static byte[] unitZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("exercise.xml"));
            out.write("<exercise/>".getBytes());
        }
        return zip.toByteArray();
    }

    @Test
    public void licensedUnitDownloadsThenShowsItsTiles() throws Exception {
        // An 8 by 8 PNG served as the unit image, from which the menu builds its black-and-white
        // bitmap.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The zip response waits on this gate, so the assertions before countDown() see the menu
        // mid-download.
        CountDownLatch gate = new CountDownLatch(1);
        serve("/units/101.zip", unitZip(), gate);
        serve("/images/101.png", png.toByteArray());
        licence();
        TrainerPreference.setDoubleDialogShown(app, "1", 101);
        // A one-element array lets the listener lambda record the latest availability it was
        // given.
        boolean[] available = {false};
        TrainerApplication.getUnitAvailabilityNotifier().addListener(a -> available[0] = a);

        SpUnitMenuMaterialUiActivity menu = start(101);
        assertEquals("Greetings", ((TextView) menu.findViewById(R.id.unit_name)).getText().toString());
        // While the zip is held back the tiles stay invisible and the bottom banner shows.
        assertEquals(View.INVISIBLE, menu.tilesLayout.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bottomBannerViewX).getVisibility());

        gate.countDown();
        // The wait covers both the shown tiles and the bitmap made from the served image, since
        // these can finish at different times.
        waitFor(() -> menu.tilesLayout.getVisibility() == View.VISIBLE && menu.blackAndWhiteBitmap != null);
        assertTrue(available[0]);
        assertTrue(new File(UnitManager.getInstance().getUnitFolder(101), "exercise.xml").exists());
        assertTrue(menu.downloadProgressText.getText().toString().contains("100%"));
        assertEquals(View.GONE, menu.findViewById(R.id.bottomBannerViewX).getVisibility());
        // With no lesson rows only lesson 0 is open; tiles are found by the lesson index as a
        // string tag.
        assertTrue(tile(menu, 0).isEnabled());
        assertFalse(tile(menu, 1).isEnabled());
        // Tile 8 is hidden; the lessons of this unit run from 0 to 7, as the later loop that
        // completes 3 to 7 shows.
        assertEquals(View.GONE, tile(menu, 8).getVisibility());
    }

    @Test
    public void menuAwayDuringItsDownloadCatchesUpOnResume() throws Exception {
        // One gate per unit lets each download finish at a chosen moment.
        CountDownLatch gate101 = new CountDownLatch(1);
        CountDownLatch gate103 = new CountDownLatch(1);
        serve("/units/101.zip", unitZip(), gate101);
        serve("/units/103.zip", unitZip(), gate103);
        licence();
        TrainerPreference.setDoubleDialogShown(app, "1", 101);

        // paused and resumed while downloading: the completion still reaches the menu
        SpUnitMenuMaterialUiActivity menu = start(101);
        // Pausing and resuming before the zip arrives must not lose the completion.
        started.get(0).pause().resume();
        gate101.countDown();
        waitFor(() -> menu.tilesLayout.getVisibility() == View.VISIBLE);

        // the download ends while the menu is paused: the tiles show when it resumes
        SpUnitMenuMaterialUiActivity away = start(103);
        started.get(1).pause();
        gate103.countDown();
        // Waits on the service, not on the view, because the paused menu is not expected to update
        // yet.
        waitFor(() -> !DownloaderService.isDownloading(103));
        started.get(1).resume();
        // No wait follows resume(), so resuming alone must bring the menu up to date with the
        // finished download.
        assertEquals(View.VISIBLE, away.tilesLayout.getVisibility());
        assertTrue(tile(away, 0).isEnabled());
    }

    @Test
    public void downloadedUnitUnlocksScoresAndOpensRoutes() throws Exception {
        // An empty exercise.xml in the unit folder is enough for the menu to treat unit 101 as
        // downloaded, so nothing is served in this test.
        File folder = UnitManager.getInstance().getUnitFolder(101);
        folder.mkdirs();
        new FileOutputStream(new File(folder, "exercise.xml")).close();
        licence();
        // Lessons 0 and 1 are completed and lesson 2 is not, which opens tile 2 and keeps tile 3
        // locked.
        lesson(0, 3, 1);
        lesson(1, 1.2, 1);
        lesson(2, 0.5, 0);
        // An animator duration scale of 1 lets animations run, which the animation checks below
        // depend on.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);

        SpUnitMenuMaterialUiActivity menu = start(101);
        // Starting the menu first starts the downloadFocus route; reading it here also clears it
        // from the queue.
        assertEquals(Router.ACTION_PREFIX + "downloadFocus", shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals("Everyday Conversations 1 Level Menu", menu.getTitle().toString());
        assertTrue(tile(menu, 2).isEnabled());
        assertFalse(tile(menu, 3).isEnabled());
        // Worked levels from the rows above: score 1.2 gives background level 2 and score 0.5
        // gives level 1.
        assertEquals(2, tile(menu, 1).getBackground().getLevel());
        assertEquals(1, tile(menu, 2).getBackground().getLevel());
        assertFalse(shadowOf(tile(menu, 2)).getAnimations().isEmpty());
        // The quiz stays disabled with lessons 3 to 7 still missing.
        assertFalse(menu.findViewById(R.id.quiz_info).isEnabled());
        tile(menu, 2).performClick();
        Intent lesson = shadowOf(menu).getNextStartedActivity();
        assertEquals(Router.ACTION_PREFIX + "lesson", lesson.getAction());
        assertEquals(101, lesson.getLongExtra("com.velbetec.speechtrainer.sp.KEY_UNIT_ID", 0));
        assertEquals(2, lesson.getIntExtra(MaterialTileClickListener.KEY_LESSON_INDEX, 0));

        // Adds completed rows for lessons 3 to 7, so all eight lessons 0 to 7 have rows.
        for (int i = 3; i < 8; i++) lesson(i, 2, 1);
        SpUnitMenuMaterialUiActivity completed = start(101);
        // Discards the downloadFocus intent this new menu starts, so the next one read is the quiz
        // route.
        shadowOf(completed).getNextStartedActivity();
        View quiz = completed.findViewById(R.id.quiz_info);
        assertTrue(quiz.isEnabled());
        assertFalse(shadowOf(quiz).getAnimations().isEmpty());
        quiz.performClick();
        Intent intro = shadowOf(completed).getNextStartedActivity();
        assertEquals(Router.ACTION_PREFIX + "quizIntro", intro.getAction());
        assertEquals("Quiz", intro.getCharSequenceExtra("com.velbetec.speechtrainer.sp.KEY_TITLE").toString());

        // The log is cleared first, so the match below can only come from the back click.
        ShadowLog.clear();
        completed.findViewById(R.id.back_button).performClick();
        assertTrue(completed.isFinishing());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("NavigationClickBackLesson")));
    }

    @Test
    public void expiredLicenceOffersRenewCancelAndContact() throws Exception {
        // No licence is written in this test, so the menu opens on the expired-licence dialog.
        TrainerPreference.setDoubleDialogShown(app, "1", 103);
        // Matched by index: the positive button leads to shop, the negative one to no route, the
        // neutral one to contactUs.
        int[] buttons = {R.id.dialog_positive_button, R.id.dialog_negative_button, R.id.dialog_neutral_button};
        String[] routes = {"shop", null, "contactUs"};
        for (int i = 0; i < 3; i++) {
            SpUnitMenuMaterialUiActivity menu = start(103);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // While the licence dialog shows, no download of the unit is running.
            assertFalse(DownloaderService.isDownloading(103));
            dialog.findViewById(buttons[i]).performClick();
            assertTrue(menu.isFinishing());
            Intent next = shadowOf(menu).getNextStartedActivity();
            if (routes[i] == null) {
                assertNull(next);
            } else {
                assertEquals(Router.ACTION_PREFIX + routes[i], next.getAction());
            }
        }

        // Once the unit's folder holds exercise.xml, the same dialog ignores the back key: it
        // stays up, the menu keeps running and no route starts.
        File folder = UnitManager.getInstance().getUnitFolder(103);
        folder.mkdirs();
        new FileOutputStream(new File(folder, "exercise.xml")).close();
        SpUnitMenuMaterialUiActivity downloaded = start(103);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(downloaded.isFinishing());
        assertNull(shadowOf(downloaded).getNextStartedActivity());
    }

    @Test
    public void failedDownloadOffersTheDefaultRoute() throws Exception {
        // Only the image is served, so the request for the unit zip finds no handler and the
        // download fails.
        serve("/images/103.png", new byte[0]);
        licence();
        TrainerPreference.setDoubleDialogShown(app, "1", 103);
        SpUnitMenuMaterialUiActivity menu = start(103);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unit_download_error_message),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // A failed download leaves no unit folder behind.
        assertFalse(new File(UnitManager.getInstance().getUnitFolder(103).getPath()).exists());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertEquals(Router.ACTION_PREFIX + Router.DEFAULT_ROUTE, shadowOf(menu).getNextStartedActivity().getAction());
    }

    /**
     * Builds the menu for the given unit in category 1 and records its controller for tearDown.
     */
    private SpUnitMenuMaterialUiActivity start(long unitId) {
        Intent intent = new Intent(app, SpUnitMenuMaterialUiActivity.class)
                .putExtra("com.velbetec.speechtrainer.sp.KEY_UNIT_ID", unitId)
                .putExtra("com.velbetec.speechtrainer.sp.KEY_CATEGORY_ID", 1L);
        ActivityController<SpUnitMenuMaterialUiActivity> controller =
                Robolectric.buildActivity(SpUnitMenuMaterialUiActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Tiles are found inside unit_tiles by the lesson index as a string tag.
     */
    private static View tile(Activity menu, int lesson) {
        return menu.findViewById(R.id.unit_tiles).findViewWithTag(String.valueOf(lesson));
    }

    /**
     * Writes an expiry one day ahead, 86,400,000 ms, so the licence is valid for the whole test.
     */
    private void licence() {
        app.getSharedPreferences(TrainerPreference.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(UserDataManager.LICENSE_EXPIRATION_KEY, System.currentTimeMillis() + 86_400_000L).commit();
    }

    /**
     * Inserts a lesson row for unit 101 in category 1 with the given score and completed flag (1
     * or 0).
     */
    private static void lesson(int lesson, double score, int completed) {
        TrainerApplication.getProgressTracker().getWritableDatabase().execSQL(
                "INSERT INTO lessons VALUES (101, 1, " + lesson + ", " + score + ", " + completed + ")");
    }

    /**
     * A latch with a count of zero makes the handler's await return at once, so the response is
     * not held back.
     */
    private void serve(String path, byte[] body) throws Exception {
        serve(path, body, new CountDownLatch(0));
    }

    /**
     * The first call binds the server to the loopback address on port 0, so the system picks a
     * free port, and points the content server URL at that port. Each later call only adds a
     * handler for its path.
     */
    private void serve(String path, byte[] body, CountDownLatch gate) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
            TrainerApplication.getSettings().setContentServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        server.createContext(path, exchange -> {
            try {
                // The handler waits at most five seconds for its gate and then sends the body
                // whether or not the gate was released.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException clears.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Makes up to 100 rounds, each a 30 ms sleep plus 100 ms of main-looper time, about three
     * seconds of real time, and fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
