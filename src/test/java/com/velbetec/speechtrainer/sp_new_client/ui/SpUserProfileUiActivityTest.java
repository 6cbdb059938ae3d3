/*
 * Drives the user profile screen under Robolectric against the app's own progress database,
 * account client and Facebook profile. Each test seeds state first: progress rows through sql(), a
 * registered account, a login result or a current Facebook profile. It then builds the activity
 * with start(), which leaves it in the shared activity field that text() and shownPicture() read.
 * Assertions cover the progress counters and flag, registration through the edit fields, where the
 * sign-in-or-shop button leads, and how a cropped or camera photo is shown and kept. The @After
 * hook clears the Facebook profile after each test.
 */
package com.velbetec.speechtrainer.sp_new_client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;
import com.velbetec.lms.client.LmsException;
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.ui.credentials.SpRegisterUiActivity;

import navigation.routing.core.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpUserProfileUiActivityTest {

    /**
     * Set by start() or directly by a test, and read by text(), shownPicture() and register(), so
     * these helpers always act on the most recently built activity.
     */
    private Activity activity;

    /**
     * The current Facebook profile is global to the SDK, so a profile set by one test is removed
     * here before the next test runs.
     */
    @After
    public void noFacebookSession() {
        Profile.setCurrentProfile(null);
    }

    /**
     * setup() takes the activity through create, start and resume. The main looper is then idled
     * for ten seconds of looper time, so posted and delayed work such as the running counters ends
     * before any assertion.
     */
    private Activity start() {
        activity = Robolectric.buildActivity(SpUserProfileUiActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the statements in the given order on the progress tracker's writable database.
     */
    private static void sql(String... statements) {
        for (String s : statements) {
            TrainerApplication.getProgressTracker().getWritableDatabase().execSQL(s);
        }
    }

    private static void progressRows() {
        // category 1 (SpeakV3 units 101, 102, 103) and category 3 (ListenV1, left out of the counts)
        sql("INSERT INTO lessons VALUES (101, 1, 0, 1, 1), (101, 1, 1, 1, 1), (102, 1, 2, 1, 1), (102, 1, 3, 0.5, 0), (301, 3, 1, 1, 1)",
                "INSERT INTO sentences VALUES (101, 1, 1, 0.8, 3), (101, 1, 2, 0.6, 2), (102, 2, 1, 0.7, 1), (301, 1, 1, 0.9, 3)",
                "INSERT INTO quizzes VALUES (101, 0.9), (102, 0.5)");
    }

    @Test
    public void countersRunToTheProgressOfTheSpeakCoursesAndTheFlagShowsTheTranslationLanguage() {
        progressRows();
        TrainerApplication.getSettings().setNativeLanguage("fr");
        ActivityController<SpUserProfileUiActivity> controller = Robolectric.buildActivity(SpUserProfileUiActivity.class).setup();
        activity = controller.get();
        // left and back while the counters run: they run on to the end
        controller.pause().stop().start().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // The quiz rows for units 101 and 102 hold 0.9 and 0.5, whose mean is the 70% checked
        // next.
        assertEquals("75%", text(R.id.speaking_average_grade_text));
        assertEquals("70%", text(R.id.quiz_average_grade_text));
        // 3 completed of 3 units + 24 sub-units: 11.1%, rounded up
        assertEquals("12%", text(R.id.coverage_text));
        // The three sentence rows of category 1 give the spoken count of 3, and their last column
        // sums 3 + 2 + 1 = 6 stars.
        assertEquals("3", text(R.id.sentences_spoken));
        assertEquals("6", text(R.id.stars_earned));
        // The grade image's drawable level carries the same number as the 75% text.
        assertEquals(75, ((ImageView) activity.findViewById(R.id.speaking_average_grade)).getDrawable().getLevel());
        // The flag is the "fr" drawable because the native language was set to "fr" before the
        // activity started.
        assertEquals(R.drawable.translation_dialog_flags_fr,
                shadowOf(((ImageView) activity.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Clicking the user name comes before filling in the edit fields, and save_changes submits
     * whatever text they hold.
     */
    private void register(String email, String password) {
        activity.findViewById(R.id.user_name).performClick();
        ((EditText) activity.findViewById(R.id.user_edit_name)).setText(email);
        ((EditText) activity.findViewById(R.id.user_edit_password)).setText(password);
        activity.findViewById(R.id.save_changes).performClick();
    }

    /**
     * Polls at most 200 times with a 10 ms sleep each, about two seconds, and idles the main
     * looper on every round so results posted from background work are delivered. The final
     * assertion fails the test on timeout.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registersWithTheEmailAndShowsItsNameAndRefusesShortPasswordsAndTakenEmails() throws Exception {
        // Registered straight through the client, so the later attempt with this address meets an
        // existing account.
        TrainerApplication.getLmsClient().registerUser("taken@example.com", "password1", false);
        start();

        register("jane.doe@example.com", " short7 ");
        // The animation set on the password field is the visible sign that the short password was
        // refused.
        assertNotNull(activity.findViewById(R.id.user_edit_password).getAnimation());
        // Logging in with the refused credentials must throw with error code 4, which shows that
        // no account was created for them.
        try {
            TrainerApplication.getLmsClient().login("jane.doe@example.com", " short7 ", false);
            fail("a short password must send nothing");
        } catch (LmsException e) {
            assertEquals(4, e.getErrorCode());
        }

        register("taken@example.com", "password2");
        // While the request is in flight the latest dialog is a ProgressDialog; waiting until it
        // is replaced lets the error dialog be read.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains("already registered"));
        assertTrue(!SpTrainerApplication.getAccount().isLoggedIn());

        register("jane.doe@example.com", "password3");
        await(() -> "Jane.doe".equals(text(R.id.user_name)));
        assertTrue(SpTrainerApplication.getAccount().isLoggedIn());
        assertEquals(View.GONE, activity.findViewById(R.id.user_edit_details).getVisibility());
    }

    @Test
    public void shopOpensTheShopRouteAndSignInTheRegisterScreen() {
        // With no account logged in, the button starts the shop route.
        start().findViewById(R.id.sign_in_or_shop_button).performClick();
        assertEquals(Router.ACTION_PREFIX + "shop", shadowOf(activity).getNextStartedActivity().getAction());

        // After a login is recorded, a freshly built activity's button starts the register screen.
        SpTrainerApplication.getAccount().onLogin(new LoginResult(0, "ann@example.com", "s1"));
        start().findViewById(R.id.sign_in_or_shop_button).performClick();
        // This intent is looked up on the application's shadow, not the activity's.
        Intent signIn = shadowOf(TrainerApplication.getInstance()).getNextStartedActivity();
        assertEquals(SpRegisterUiActivity.class.getName(), signIn.getComponent().getClassName());
    }

    private Bitmap shownPicture() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.user_profile_picture)).getDrawable()).getBitmap();
    }

    /**
     * Native graphics give real pixel data, which the getPixel checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedOrCameraPhotoShowsRoundAndIsKept() {
        // The picture click starts a chooser, and returning a content URI from it makes the
        // activity start a crop intent for that URI.
        start().findViewById(R.id.user_profile_picture).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // a crop that brings no bitmap changes nothing
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertFalse(new File(TrainerApplication.getSettings().getProfilePicturePath()).exists());

        // A 40 by 60 red bitmap comes back as a 40 by 40 picture, so it is cut to the shorter
        // side. Pixel (0, 0) is transparent while the centre (20, 20) stays red, so the picture is
        // drawn round.
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The second round checks a newly started activity, so the photo must have been saved and
        // loaded again, not only shown once.
        for (int visit = 0; visit < 2; visit++) {
            Bitmap shown = shownPicture();
            assertEquals(40, shown.getWidth());
            assertEquals(40, shown.getHeight());
            assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
            assertEquals(Color.RED, shown.getPixel(20, 20));
            start();
        }

        // the camera brings its picture and no address to crop
        activity.findViewById(R.id.user_profile_picture).performClick();
        // The camera result carries the bitmap directly, and no crop intent follows it.
        photo.eraseColor(Color.BLUE);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Restarting shows the blue photo, so the camera picture replaced the saved red one.
        start();
        assertEquals(Color.BLUE, shownPicture().getPixel(20, 20));
    }

    @Test
    public void facebookSessionShowsItsPictureAndName() {
        // Profile id "4711" and name "Ann Lee" are what the Facebook picture view and the name
        // text are expected to show.
        Profile.setCurrentProfile(new Profile("4711", "Ann Lee"));
        start();

        ProfilePictureView picture = (ProfilePictureView) activity.findViewById(R.id.facebook_user_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals("4711", picture.getProfileId());
        assertEquals(View.GONE, activity.findViewById(R.id.user_profile_picture).getVisibility());
        assertEquals("Ann Lee", text(R.id.user_name));
        // no progress yet: an empty unit list still counts
        assertEquals("0%", text(R.id.coverage_text));
        // A Facebook session alone leaves the app account without an account name.
        assertNull(SpTrainerApplication.getAccount().getAccountName());
    }
}
