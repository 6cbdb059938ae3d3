/*
 * Collects the user's gender, age group and native language in one scrolling form after login,
 * acting as the passive view for UserDetailsInputPresenter. Taps on the gender icons, age-group
 * tiles and save button become presenter calls in onClick, while spinner choices go straight to
 * the presenter as its item listener. The presenter answers through the UserDetailsInputView
 * methods here, which reveal and scroll to the next section, mark the chosen option, swap the
 * age-group artwork to match the gender and finally open the main screen. The age-group and
 * native-language sections start hidden, and the gender section is sized once the header has been
 * laid out.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.user_details_input_after_login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.velbetec.speechtrainer.Gender;
import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;
import com.velbetec.speechtrainer.utils.StackTraces;
import navigation.routing.core.Router;

public class UserDetailsInputAfterLoginActivity extends SpUiActivityBase implements View.OnClickListener, UserDetailsInputView {
    private ScrollView scrollView;
    private View header;
    private View genderSection;
    private View maleIcon;
    private View femaleIcon;
    private View ageGroupFormSection;
    private View kidAgeGroup;
    private ImageView kidAgeGroupIcon;
    private View teenAgeGroup;
    private ImageView teenAgeGroupIcon;
    private View adultAgeGroup;
    private ImageView adultAgeGroupIcon;
    private View nativeLanguageSection;
    private Spinner languagePicker;
    private View saveButton;

    /**
     * Created in onCreate before any listener is attached, so click and spinner callbacks never
     * find it null.
     */
    private UserDetailsInputPresenter presenter;

    /**
     * Runs from the runnable posted on the header, after layout, because
     * computeGenderSectionHeight reads the header's measured height, which is still zero before
     * the first measure pass.
     */
    private void resizeGenderSection() {
        ViewGroup.LayoutParams lp = genderSection.getLayoutParams();
        lp.height = computeGenderSectionHeight();
        genderSection.setLayoutParams(lp);
    }

    // 30% of the screen height left below the header
    private int computeGenderSectionHeight() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        // Multiplies before dividing so integer truncation happens once: a 1920 px screen with a
        // 120 px header gives (1920-120)*3/10 = 540 px.
        return (dMetrics.heightPixels-header.getMeasuredHeight())*3/10;
    }

    @Override
    public void showAgeGroupForm() {
        StackTraces.scrollToView(scrollView, ageGroupFormSection);
    }

    @Override
    public void showAgeGroupIcons(Gender gender) {
        // Picks three drawables per gender for the kid, teen and adult tiles; a null gender makes
        // the switch throw NullPointerException.
        switch (gender) {
            case MALE:
                kidAgeGroupIcon.setImageResource(R.drawable.age_group_m1);
                teenAgeGroupIcon.setImageResource(R.drawable.age_group_m2);
                adultAgeGroupIcon.setImageResource(R.drawable.age_group_m3);
                break;
            case FEMALE:
                kidAgeGroupIcon.setImageResource(R.drawable.age_group_f1);
                teenAgeGroupIcon.setImageResource(R.drawable.age_group_f2);
                adultAgeGroupIcon.setImageResource(R.drawable.age_group_f3);
                break;
        }
    }

    @Override
    public void selectAgeGroup(AgeGroup ageGroup) {
        // Clears all three tiles first so that at most one stays selected after the switch, even
        // when the choice changes.
        kidAgeGroup.setSelected(false);
        teenAgeGroup.setSelected(false);
        adultAgeGroup.setSelected(false);
        switch (ageGroup) {
            case KID:
                kidAgeGroup.setSelected(true);
                break;
            case TEEN:
                teenAgeGroup.setSelected(true);
                break;
            case ADULT:
                adultAgeGroup.setSelected(true);
                break;
        }
    }

    @Override
    public void showNativeLanguageForm() {
        StackTraces.scrollToView(scrollView, nativeLanguageSection);
    }

    @Override
    public void selectGender(Gender gender) {
        // Uses the same clear-then-set steps as selectAgeGroup, keeping at most one gender icon
        // selected.
        maleIcon.setSelected(false);
        femaleIcon.setSelected(false);
        switch (gender) {
            case MALE:
                maleIcon.setSelected(true);
                break;
            case FEMALE:
                femaleIcon.setSelected(true);
                break;
        }
    }

    @Override
    public void goToMainAndFinish() {
        TrainerApplication.notifyUserDetailsChanged();
        // Opens the main screen by route name, and finish() then drops this activity so Back from
        // Main does not return to the form.
        Router.getInstance().route("Main").open(this);
        finish();
    }

    @Override
    public void setSaveButtonVisible(boolean visible) {
        StackTraces.setVisible(saveButton, visible);
    }

    @Override
    public void setNativeLanguageVisible(boolean visible) {
        StackTraces.setVisible(nativeLanguageSection, visible);
    }

    @Override
    public void setAgeGroupFormVisible(boolean visible) {
        StackTraces.setVisible(ageGroupFormSection, visible);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_details_input_after_login;
    }

    @Override
    protected String getLogTag() {
        return "UserDetailsInputAfterLoginActivity";
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other view id falls through and is ignored; the language spinner never reaches this
        // method because it reports to the presenter directly.
        if (id == R.id.male_icon)
            presenter.onGenderSelected(Gender.MALE);
        else if (id == R.id.female_icon)
            presenter.onGenderSelected(Gender.FEMALE);
        else if (id == R.id.kidAgeGroup)
            presenter.onAgeGroupSelected(AgeGroup.KID);
        else if (id == R.id.teenAgeGroup)
            presenter.onAgeGroupSelected(AgeGroup.TEEN);
        else if (id == R.id.adultAgeGroup)
            presenter.onAgeGroupSelected(AgeGroup.ADULT);
        else if (id == R.id.saveButton)
            presenter.onSaveClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new UserDetailsInputPresenter(this);

        header = findViewById(R.id.header);
        // Posting defers the resize until the header has been measured; genderSection is assigned
        // a few lines below, which works because the runnable runs only after onCreate returns on
        // the main thread.
        header.post(new Runnable() {
            @Override
            public void run() {
                resizeGenderSection();
            }
        });
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        genderSection = findViewById(R.id.genderSection);
        ageGroupFormSection = findViewById(R.id.ageGroupFormSection);
        // Each visibility call must follow the findViewById that fills its field, since the helper
        // receives the field's current value.
        setAgeGroupFormVisible(false);
        nativeLanguageSection = findViewById(R.id.nativeLanguageSection);
        setNativeLanguageVisible(false);

        maleIcon = findViewById(R.id.male_icon);
        maleIcon.setOnClickListener(this);
        femaleIcon = findViewById(R.id.female_icon);
        femaleIcon.setOnClickListener(this);

        kidAgeGroup = findViewById(R.id.kidAgeGroup);
        kidAgeGroup.setOnClickListener(this);
        kidAgeGroupIcon = (ImageView)findViewById(R.id.kidAgeGroupIcon);
        teenAgeGroup = findViewById(R.id.teenAgeGroup);
        teenAgeGroup.setOnClickListener(this);
        teenAgeGroupIcon = (ImageView)findViewById(R.id.teenAgeGroupIcon);
        adultAgeGroup = findViewById(R.id.adultAgeGroup);
        adultAgeGroup.setOnClickListener(this);
        adultAgeGroupIcon = (ImageView)findViewById(R.id.adultAgeGroupIcon);

        languagePicker = (Spinner) findViewById(R.id.languagePickerButton);
        // The adapter is built from the presenter's static languages list, and the presenter
        // itself receives the spinner's item-selection events.
        LanguageAdapter languageAdapter = new LanguageAdapter(this, UserDetailsInputPresenter.languages);
        languagePicker.setAdapter(languageAdapter);
        languagePicker.setOnItemSelectedListener(presenter);

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
    }
}
