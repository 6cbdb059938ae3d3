/*
 * Robolectric tests of the two profile screens. They cover the stats read from progress rows, the
 * flag for the native language, e-mail login through the LMS client, a Facebook profile, picking a
 * photo through crop or camera, and back navigation. start sets the shared controller and activity
 * fields, and the text and flag helpers read from whichever screen started last. Tests that loop
 * over SCREENS expect the same results from both variants.
 */
package com.velbetec.speechtrainer.sp_new_client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.account.AccountInfo;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity;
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
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpUserProfileMaterialUiActivityTest {

    /**
     * Both variants of the profile screen; the looping tests expect each to behave alike.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(SpUserProfileMaterialUiActivity.class, SpUserProfileMaterialUiActivityBU.class);

    /**
     * Replaced on every start, so after a restart the helpers look at the new screen.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    /**
     * The current Facebook profile is static, so it is cleared here to keep one test's session
     * from showing in the next test's screens.
     */
    @After
    public void endFacebookSession() {
        // Cleared after each test, so the Facebook test sets its own profile before starting any
        // screen.
        Profile.setCurrentProfile(null);
    }

    private Activity start(Class<? extends Activity> screen) {
        // setup drives the screen through create, start and resume, and the looper idle runs
        // whatever the screen posted while doing so.
        controller = Robolectric.buildActivity(screen).setup();
        ShadowLooper.idleMainLooper();
        return activity = controller.get();
    }

    /**
     * The view must be a TextView in the current screen, or the cast throws.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource the flag's drawable was created from, so the check compares resources,
     * not pixels.
     */
    private int flagResId() {
        return shadowOf(((ImageView) activity.findViewById(R.id.translation_locale_flag)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The rows are inserted once, before the loop, so both screens read the same progress data.
     */
    @Test
    public void statsShowWhatTheProgressRowsGiveAndTheFlagTheTranslationLanguage() {
        // units 101-103 are SpeakV3 (category 1); category 3 (ListenV1) is not counted
        String[] rows = {"INSERT INTO lessons VALUES (101, 1, 0, 1, 1), (301, 3, 1, 1, 1)",
                "INSERT INTO sentences VALUES (101, 1, 1, 0.8, 2), (101, 2, 1, 0.6, 1), (102, 1, 1, 0.7, 1), (301, 1, 1, 0.9, 1)",
                "INSERT INTO quizzes VALUES (101, 0.9), (103, 0.46), (301, 0.2)"};
        // Written straight into the progress tracker's database, so the screens see the rows
        // without going through lessons.
        for (String sql : rows) {
            TrainerApplication.getProgressTracker().getWritableDatabase().execSQL(sql);
        }
        for (Class<? extends Activity> screen : SCREENS) {
            // Set before each start, because the flag is picked from the native language.
            TrainerApplication.getSettings().setNativeLanguage("fr");
            start(screen);
            assertEquals("4 sentences", text(R.id.number_of_sentences_spoken));
            // average 1.25 stars, rounded up
            assertEquals(2, activity.findViewById(R.id.sentences_stars_score).getBackground().getLevel());
            assertEquals("52%", text(R.id.quizes_numeric_score));
            // (2 quizzes + 3 sentence lessons) / (3 units + 24) = 18.5%, rounded up
            assertEquals("19%", text(R.id.total_numeric_coverage));
            assertEquals("2 quizzes", text(R.id.quizes_title_score));
            assertEquals(R.drawable.translation_dialog_flags_fr, flagResId());

            TrainerApplication.getSettings().setNativeLanguage("en");
            // Pausing and resuming, with no restart, must be enough for the flag to follow the
            // changed language.
            controller.pause().resume();
            assertEquals(R.drawable.translation_btn_icon, flagResId());
        }
    }

    /**
     * The fields are only reachable once the edit details block is open, which the caller does
     * first.
     */
    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.profile_email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.profile_password_field)).setText(password);
        activity.findViewById(R.id.profile_save_button).performClick();
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and running main-looper tasks each time, so about 2 s
     * at most. The final assert makes a timeout fail the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opens the edit block and submits a wrong password, then waits until the latest dialog is no
     * longer the progress dialog, meaning the request has finished. After checking the error title
     * it submits the right password, leaving the caller to wait for the outcome.
     */
    private void wrongPasswordShowsTheLmsError() throws InterruptedException {
        activity.findViewById(R.id.edit_details_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_details_block).getVisibility());
        logIn("jane.doe@example.com", "wrong");
        // Waits on the dialog type because the LMS answer arrives off the main thread.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.email_sign_in_fail_title), shadowOf(error).getTitle().toString());
        logIn("jane.doe@example.com", "password1");
    }

    @Test
    public void emailLoginShowsTheNameOfEachScreensCode() throws Exception {
        // Registers the account on the LMS client first, so the right password later succeeds.
        TrainerApplication.getLmsClient().registerUser("jane.doe@example.com", "password1", false);

        // Material: edit details for an e-mail login; the e-mail shows as a name
        SpTrainerApplication.getAccount().onLogin(new LoginResult(0, "ann@example.com", "s1"));
        TrainerApplication.getSettings().setUserName("ann@example.com");
        start(SpUserProfileMaterialUiActivity.class);
        assertEquals("Ann", text(R.id.user_name));
        // For an e-mail login the login button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.user_login).getVisibility());
        wrongPasswordShowsTheLmsError();
        // Once the login succeeds, the shown name switches to the new e-mail's local part with its
        // first letter raised.
        await(() -> "Jane.doe".equals(text(R.id.user_name)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details_block).getVisibility());

        // BU: edit details for a guest; the e-mail shows as a name
        TrainerApplication.getSettings().setUserName(null);
        start(SpUserProfileMaterialUiActivityBU.class);
        assertEquals(activity.getString(R.string.guest_user), text(R.id.user_name));
        wrongPasswordShowsTheLmsError();
        await(() -> "Jane.doe".equals(text(R.id.user_name)));
        // The new login is kept in both the settings and the account.
        assertEquals("jane.doe@example.com", TrainerApplication.getSettings().getUserName());
        assertEquals("jane.doe@example.com", SpTrainerApplication.getAccount().getAccountName());
    }

    @Test
    public void loginButtonOpensEachScreensTarget() throws Exception {
        Activity material = start(SpUserProfileMaterialUiActivity.class);
        material.findViewById(R.id.user_login).performClick();
        Intent register = shadowOf(material).getNextStartedActivity();
        assertEquals(SpRegisterUiActivity.class.getName(), register.getComponent().getClassName());
        // The material screen finishes itself after opening registration.
        assertTrue(material.isFinishing());

        // The account is a static field of the application, so reflection swaps it for one with
        // registration on before the BU screen starts.
        Field account = SpTrainerApplication.class.getDeclaredField("account");
        account.setAccessible(true);
        account.set(null, new AccountInfo(TrainerApplication.getInstance()) { // registration on
            @Override
            public boolean isRegistrationEnabled() {
                return true;
            }
        });
        Activity bu = start(SpUserProfileMaterialUiActivityBU.class);
        // The BU screen hides the edit details button when registration is on.
        assertEquals(View.GONE, bu.findViewById(R.id.edit_details_button).getVisibility());
        bu.findViewById(R.id.user_login).performClick();
        // With registration on, the BU screen's login button opens the main screen rather than
        // registration.
        assertEquals(SpMainUiActivity.class.getName(), shadowOf(bu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookSessionShowsItsPictureAndName() {
        // Set before the loop, so both screens start with the same Facebook session.
        Profile.setCurrentProfile(new Profile("4711", "Ann Lee"));
        for (Class<? extends Activity> screen : SCREENS) {
            start(screen);
            ProfilePictureView picture = (ProfilePictureView) activity.findViewById(R.id.facebook_user_image);
            assertEquals(View.VISIBLE, picture.getVisibility());
            // The picture view is bound to the profile's id, and the name comes from the profile.
            assertEquals("4711", picture.getProfileId());
            assertEquals("Ann Lee", text(R.id.user_name));
        }
    }

    /**
     * A solid 40 by 40 bitmap, so any pixel the screen keeps shows the colour it was made with.
     */
    private static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /**
     * A round picture leaves the corner at (0, 0) transparent while the centre at (20, 20) keeps
     * the colour.
     */
    private void assertShowsRound(int color) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.user_profile_picture)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(color, shown.getPixel(20, 20));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedOrCameraPhotoShowsRoundAndIsKept() {
        // Deleted at the top of each round, so every screen starts with no stored picture.
        File stored = new File(TrainerApplication.getSettings().getProfilePicturePath());
        for (Class<? extends Activity> screen : SCREENS) {
            stored.delete();
            // Clicking the picture opens a chooser; returning a content address from it leads on
            // to a crop.
            start(screen).findViewById(R.id.user_profile_picture).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
            Intent crop = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // a crop that brings no bitmap changes nothing
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // Nothing is written until a crop returns a bitmap.
            assertFalse(stored.exists());

            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.RED)));
            assertShowsRound(Color.RED);
            // Restarting the screen shows the picture loaded from the stored file, proving it was
            // saved.
            start(screen);
            assertShowsRound(Color.RED);

            // the camera brings its picture and no address to crop
            activity.findViewById(R.id.user_profile_picture).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("data", photo(Color.BLUE)));
            // No crop is started, because a camera result holds a bitmap and no address.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertShowsRound(Color.BLUE);
            start(screen);
            assertShowsRound(Color.BLUE);
        }
    }

    @Test
    public void buBackAndBackKeyOpenMain() {
        // Both paths start the Main route's intent rather than merely closing the screen.
        Activity bu = start(SpUserProfileMaterialUiActivityBU.class);
        ((SpUiActivityBase) bu).onBackClicked(null);
        assertEquals(Router.ACTION_PREFIX + "Main", shadowOf(bu).getNextStartedActivity().getAction());
        bu.onBackPressed();
        assertEquals(Router.ACTION_PREFIX + "Main", shadowOf(bu).getNextStartedActivity().getAction());
        // The screen is not finishing after either back, so it stays under the main screen it
        // opened.
        assertTrue(!bu.isFinishing());
    }
}
