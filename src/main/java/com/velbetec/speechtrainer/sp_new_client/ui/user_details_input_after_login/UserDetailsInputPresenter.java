package com.velbetec.speechtrainer.sp_new_client.ui.user_details_input_after_login;

import android.view.View;
import android.widget.AdapterView;

import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.Gender;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.settings.TrainerPreference;

/**
 * The steps of the user-details screen: gender, then age group, then native language, then save.
 * A step is taken only when the one before it is done, and saving only when all are.
 */
public class UserDetailsInputPresenter implements AdapterView.OnItemSelectedListener {

    /**
     * The native languages the spinner offers (language tags). The first entry is no language: the
     * spinner shows it as a "choose" prompt and reports it as selected on its first layout.
     */
    static final String[] languages = {null, "en", "es", "fr", "de", "it", "pt", "ru", "zh", "ja", "ko", "ar", "he"};

    private final UserDetailsInputView view;

    private Gender gender;
    private AgeGroup ageGroup;
    private String language;

    public UserDetailsInputPresenter(UserDetailsInputView view) {
        this.view = view;
    }

    public void onGenderSelected(Gender gender) {
        this.gender = gender;
        view.selectGender(gender);
        // Choosing a gender again keeps the age group already chosen.
        view.showAgeGroupIcons(gender);
        view.setAgeGroupFormVisible(true);
        view.showAgeGroupForm();
    }

    public void onAgeGroupSelected(AgeGroup ageGroup) {
        // An age group counts only after a gender has been chosen.
        if (gender == null) {
            return;
        }
        this.ageGroup = ageGroup;
        view.selectAgeGroup(ageGroup);
        view.setNativeLanguageVisible(true);
        view.showNativeLanguageForm();
        view.setSaveButtonVisible(isComplete());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // position indexes languages directly, so the adapter must be built from this same array.
        // Position 0 gives null and keeps Save hidden.
        language = languages[position];
        view.setSaveButtonVisible(isComplete());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        language = null;
        view.setSaveButtonVisible(false);
    }

    public void onSaveClicked() {
        // Saving is also guarded here, because the button's visibility alone does not stop a call.
        if (!isComplete()) {
            return;
        }
        TrainerPreference settings = TrainerApplication.getSettings();
        settings.setGender(gender);
        settings.setAgeGroup(ageGroup);
        settings.setNativeLanguage(language);
        view.goToMainAndFinish();
    }

    private boolean isComplete() {
        // All three are needed; the null first language entry keeps the prompt from counting as a
        // choice.
        return gender != null && ageGroup != null && language != null;
    }
}
