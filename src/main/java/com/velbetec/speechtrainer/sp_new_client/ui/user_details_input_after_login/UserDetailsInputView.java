/*
 * The screen side of the user-details steps. The presenter calls these to mark the chosen gender
 * and age group, reveal the next form and the save button, and leave the screen after saving.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.user_details_input_after_login;

import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.Gender;

/**
 * What the user-details presenter asks of its screen.
 */
public interface UserDetailsInputView {

    void selectGender(Gender gender);

    void showAgeGroupIcons(Gender gender);

    void setAgeGroupFormVisible(boolean visible);

    void showAgeGroupForm();

    void selectAgeGroup(AgeGroup ageGroup);

    void setNativeLanguageVisible(boolean visible);

    void showNativeLanguageForm();

    void setSaveButtonVisible(boolean visible);

    void goToMainAndFinish();
}
