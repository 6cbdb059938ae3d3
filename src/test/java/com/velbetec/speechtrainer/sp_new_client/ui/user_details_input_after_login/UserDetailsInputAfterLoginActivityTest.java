/*
 * Drives the user-details screen through Robolectric by clicking views and moving the language
 * spinner by id, idling the main looper after each step so queued main-thread work has run before
 * anything is checked. The first test goes through gender, age group, language and Save in order,
 * then checks the saved settings, the started main screen and that the activity finishes. The
 * second gives input out of order and checks that sections stay hidden, nothing is saved and the
 * activity keeps running.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.user_details_input_after_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.Gender;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.settings.TrainerPreference;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsInputAfterLoginActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a freshly created,
     * started and resumed activity with nothing chosen yet.
     */
    private final UserDetailsInputAfterLoginActivity activity =
            Robolectric.buildActivity(UserDetailsInputAfterLoginActivity.class).setup().get();

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Without idling, work that the click queued on the main thread might not have run, and
        // visibility or selection checks could see stale state.
        ShadowLooper.idleMainLooper();
    }

    private void pickLanguage(int position) {
        ((Spinner) view(R.id.languagePickerButton)).setSelection(position);
        // Idling lets any selection handling that the spinner queued run before the test looks at
        // the Save button.
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private int iconOf(int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
        // the icon can be compared with an R.drawable id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stepsInOrderThenSaveKeepsDetailsAndOpensMain() {
        // Before a gender is picked, the age-group section, the language section and Save are all
        // hidden.
        assertFalse(shown(view(R.id.ageGroupFormSection)));
        assertFalse(shown(view(R.id.nativeLanguageSection)));
        assertFalse(shown(view(R.id.saveButton)));

        click(R.id.female_icon);
        assertTrue(view(R.id.female_icon).isSelected());
        assertTrue(shown(view(R.id.ageGroupFormSection)));
        // Picking female switches the age-group icons to the female set, so the teen icon becomes
        // age_group_f2.
        assertEquals(R.drawable.age_group_f2, iconOf(R.id.teenAgeGroupIcon));

        click(R.id.teenAgeGroup);
        assertTrue(view(R.id.teenAgeGroup).isSelected());
        assertTrue(shown(view(R.id.nativeLanguageSection)));
        assertFalse(shown(view(R.id.saveButton)));

        // Position 2 is a real language. Position 0 is the prompt, as the second test shows.
        pickLanguage(2);
        assertTrue(shown(view(R.id.saveButton)));

        click(R.id.saveButton);
        TrainerPreference settings = TrainerApplication.getSettings();
        assertEquals(Gender.FEMALE, settings.getGender());
        assertEquals(AgeGroup.TEEN, settings.getAgeGroup());
        // The saved language is expected to be the presenter's languages entry at the same index
        // as the spinner position.
        assertEquals(UserDetailsInputPresenter.languages[2], settings.getNativeLanguage());
        // The started intent is resolved through the package manager, so the check holds however
        // the intent names its target.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpMainUiActivity.class.getName(),
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingIsTakenOrSavedOutOfOrder() {
        // An age group before a gender, and Save before all steps, do nothing.
        click(R.id.kidAgeGroup);
        // Without a gender, the age-group click is ignored: nothing is marked and the language
        // section stays hidden.
        assertFalse(view(R.id.kidAgeGroup).isSelected());
        assertFalse(shown(view(R.id.nativeLanguageSection)));
        pickLanguage(1);
        assertFalse(shown(view(R.id.saveButton)));
        // performClick runs the listener even on a hidden view, so this checks that the save
        // handler itself refuses when steps are missing.
        click(R.id.saveButton);

        // Changing the gender swaps the marks and icons; only the last age group stays marked.
        click(R.id.male_icon);
        click(R.id.female_icon);
        click(R.id.male_icon);
        assertTrue(view(R.id.male_icon).isSelected());
        assertFalse(view(R.id.female_icon).isSelected());
        // After female, male, female and male, the male icon set is back, with age_group_m3 on the
        // adult group.
        assertEquals(R.drawable.age_group_m3, iconOf(R.id.adultAgeGroupIcon));
        click(R.id.kidAgeGroup);
        click(R.id.adultAgeGroup);
        assertFalse(view(R.id.kidAgeGroup).isSelected());
        assertTrue(view(R.id.adultAgeGroup).isSelected());

        // Back to the "choose" prompt: no language, so no Save.
        pickLanguage(0);
        assertFalse(shown(view(R.id.saveButton)));
        click(R.id.saveButton);

        // A null gender shows that choices made on screen are written to settings only by a
        // successful Save.
        assertNull(TrainerApplication.getSettings().getGender());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
