/*
 * Shows the user's profile screen: name, picture, speaking and quiz statistics and course
 * coverage. It also lets the user change the picture or sign in with email and password. onCreate
 * resolves the login type first, then binds the views, sets them up for that login type and fills
 * in the statistics; onResume refreshes the translation flag each time the screen returns. A
 * picture change goes through an image chooser and then a square crop, and both come back through
 * onActivityResult, which stores and shows the image. Sign-in runs on an AsyncTask: its background
 * step writes settings and account state, and its UI step switches the edit block back to the
 * details block.
 */
package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetec.logging.Log;
import com.velbetec.lms.client.LmsException;
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.login.LoginType;
import com.velbetec.speechtrainer.sp_new_client.login.LoginTypeResolver;
import com.velbetec.speechtrainer.sp_new_client.facebook.FacebookHelper;
import com.velbetec.speechtrainer.sp_new_client.ui.credentials.SpRegisterUiActivity;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.BitmapUtils;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.DialogUtils;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomButton;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomEditText;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomTextView;
import com.velbetec.speechtrainer.progress.StatisticsManager.ProgressStats;
import com.velbetec.speechtrainer.account.AccountInfo.AccountType;
import com.velbetec.speechtrainer.sp_new_client.utils.AppUtils;
import com.velbetec.speechtrainer.unit.LearningUnit;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.builders.Category;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SpUserProfileMaterialUiActivity extends SpUiActivityBase {

    private static final String logTag = "SpUserProfileMaterialUiActivity";
    public static final int titleResId = R.string.user_profile_title;
    /**
     * Request codes that tell onActivityResult whether a result came from the chooser (100) or
     * from the crop step (200).
     */
    private final int pickImageRequestCode = 100;
    private final int cropImageRequestCode = 200;
    /**
     * Extras key under which the crop step returns its bitmap, because the crop intent asks for
     * return-data.
     */
    private final String dataExtraKey = "data";

    /**
     * Built by computeCoverage as a parenthesised, comma-separated list of unit ids and passed to
     * the progress tracker's counting queries.
     */
    private String unitIdList;
    /**
     * Set as a side effect of computeCoverage, so loadStats must call computeCoverage before it
     * displays the quiz count.
     */
    private double quizzesCount;

    private TextView sentencesStarsView;
    private ImageView facebookImage;
    private ImageView profilePictureView;
    private ImageView profileSideImage;
    private ImageView translationFlagView;
    private CustomButton loginButton;
    private CustomButton saveButton;
    private CustomTextView userNameView;
    private CustomTextView quizNumericScoreView;
    private CustomTextView quizTitleScoreView;
    private CustomTextView totalCoverageView;
    private CustomTextView sentencesSpokenView;
    private CustomEditText emailField;
    private CustomEditText passwordField;
    private CustomButton cancelButton;
    private CustomButton editDetailsButton;
    private RelativeLayout detailsBlock;
    private RelativeLayout editDetailsBlock;
    private LoginType loginType;
    /**
     * Address of the image chosen in the gallery, stored just before launchImageCrop reads it.
     */
    private Uri pickedImageUri;
    private int sentenceStars;
    private int quizScorePercent;
    private int coveragePercent;
    private boolean hasProfilePicture;
    private boolean pictureFileExists;
    private File pictureFile;
    /**
     * borderSize is in pixels and is used as padding around the picture; pictureSize is the
     * picture dimension divided by screen density, and it only serves as a greater-than-zero
     * check.
     */
    private int borderSize;
    private int pictureSize;

    /**
     * Switches from the read-only details block to the edit form and prefills the email field with
     * the saved user name; the password field is not prefilled.
     */
    private OnClickListener editDetailsClickListener = new OnClickListener() {
        public void onClick(View view) {
            detailsBlock.setVisibility(View.GONE);
            editDetailsBlock.setVisibility(View.VISIBLE);
            emailField.setText(SpTrainerApplication.getSettings().getUserName());

        }
    };
    /**
     * Only restores the details block; whatever was typed stays in the fields.
     */
    private OnClickListener cancelEditClickListener = new OnClickListener() {
        public void onClick(View view) {
            detailsBlock.setVisibility(View.VISIBLE);
            editDetailsBlock.setVisibility(View.GONE);
        }
    };
    /**
     * Passes the typed values to signIn in (password, login) order, which is reversed from how
     * they are read here.
     */
    private OnClickListener saveProfileClickListener = new OnClickListener() {
        public void onClick(View view) {
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();

            signIn(password, email);
        }
    };

    private OnClickListener pictureClickListener = new OnClickListener() {
        public void onClick(View view) {

            launchImagePicker();
        }
    };

    /**
     * The white background shows through the equal padding on all four sides, which draws a border
     * borderSize pixels wide around the bitmap.
     */
    private void showProfilePicture(Bitmap bm) {
        profilePictureView.setImageBitmap(bm);
        profilePictureView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
        profilePictureView.setPadding(borderSize, borderSize, borderSize, borderSize);
        profilePictureView.invalidate();
    }

    /**
     * Runs the LMS login off the UI thread behind a progress dialog. The fields message, title and
     * loggedIn carry the outcome from doInBackground to onPostExecute. A null result means an
     * exception was caught and an alert must be shown.
     */
    private void signIn(final String password, final String login) {


        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

            ProgressDialog progressDialog;

            String message;
            // Default alert title; only error code 4 replaces it.
            String title = getString(R.string.sign_in_failed_title);
            boolean loggedIn = false;

            protected Integer doInBackground(Void[] params) {

                try {
                    LoginResult loginRes = TrainerApplication.getLmsClient().login(login, password, false);
                    int loginResult = loginRes.resultCode;
                    // Only result code 0 counts as success; only then are the returned user name
                    // and login data written to settings and account. Any other code is returned
                    // without an alert or a UI change.
                    if (loginResult == 0) {
                        loggedIn = true;
                        SpTrainerApplication.getSettings().setUserName(loginRes.userName);
                        SpTrainerApplication.getAccount().onLogin(loginRes);
                    }
                    return loginResult;

                } catch (LmsException e) {
                    int resultCode = e.getErrorCode();
                    // Code 4 gets the email-specific message and title, and 10001 gets its own
                    // body under the default title; any other code shows the exception's localized
                    // message.
                    switch (resultCode) {
                        case 4:
                            message = getString(R.string.email_sign_in_fail);
                            title = getString(R.string.email_sign_in_fail_title);
                            break;
                        case 10001:
                            message = getString(R.string.sign_in_failed_too_many_devices_body);
                            break;
                        default:
                            message = e.getLocalizedMessage();
                            break;
                    }
                    Log.exception(getLogTag(), "Failed LMS service call:", e);

                } catch (IOException e) {
                    Log.exception(getLogTag(), "Connection error:", e);
                    message = getString(R.string.error_unable_to_connect);
                } catch (SAXException e) {
                    Log.exception(getLogTag(), "Response parse error:", e);
                    message = getString(R.string.error_can_not_understand_server_response);
                }
                // Reached only after an exception, so onPostExecute treats null as the signal to
                // show the alert built above.
                return null;
            }

            protected void onPostExecute(Integer result) {
                // The dialog is created in onPreExecute, so it exists by the time this runs.
                progressDialog.dismiss();
                if (loggedIn) {
                    // On success the name is refreshed from the settings just written, the form
                    // closes, and the soft keyboard is hidden using the edit block's window token.
                    refreshUserName();
                    detailsBlock.setVisibility(View.VISIBLE);
                    editDetailsBlock.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) SpUserProfileMaterialUiActivity.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editDetailsBlock.getWindowToken(), 0);

                }
                if (result == null) {
                    DialogUtils.showAlert(SpUserProfileMaterialUiActivity.this, title, message,
                                          -1);
                }
            }

            @Override
            protected void onPreExecute() {
                progressDialog = DialogUtils.createProgressDialog(SpUserProfileMaterialUiActivity.this,
                                                                  getText(R.string.please_wait),
                                                                  getText(R.string.wait_while_register_message));
                progressDialog.show();
            }


        };
        task.execute();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_material_layout;
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    protected int getTitleResId() {
        return titleResId;
    }

    /**
     * Must run before setupProfileView and loadStats, which use every view bound here.
     */
    private void bindViews() {
        translationFlagView = (ImageView) findViewById(R.id.translation_locale_flag);
        detailsBlock = (RelativeLayout) findViewById(R.id.details_block);
        editDetailsBlock = (RelativeLayout) findViewById(R.id.edit_details_block);
        editDetailsButton = (CustomButton) findViewById(R.id.edit_details_button);
        facebookImage = (ImageView) findViewById(R.id.facebook_user_image);
        profilePictureView = (ImageView) findViewById(R.id.user_profile_picture);
        profileSideImage = (ImageView) findViewById(R.id.user_profile_side_image);
        loginButton = (CustomButton) findViewById(R.id.user_login);
        userNameView = (CustomTextView) findViewById(R.id.user_name);
        emailField = (CustomEditText) findViewById(R.id.profile_email_field);
        passwordField = (CustomEditText) findViewById(R.id.profile_password_field);
        saveButton = (CustomButton) findViewById(R.id.profile_save_button);
        cancelButton = (CustomButton) findViewById(R.id.profile_cancel_button);
        quizNumericScoreView = (CustomTextView) findViewById(R.id.quizes_numeric_score);
        quizTitleScoreView = (CustomTextView) findViewById(R.id.quizes_title_score);
        totalCoverageView = (CustomTextView) findViewById(R.id.total_numeric_coverage);
        sentencesSpokenView = (CustomTextView) findViewById(R.id.number_of_sentences_spoken);
        sentencesStarsView = (TextView) findViewById(R.id.sentences_stars_score);
    }

    private void setupProfileView() {
        // The border is read in pixels for use as padding.
        borderSize = (int) getResources().getDimension(R.dimen.user_profile_border_size);

        pictureFile = new File(TrainerApplication.getSettings().getProfilePicturePath());
        pictureFileExists = pictureFile.exists();

        // Dividing by density converts the pixel dimension back to dp; for example, 96 px at
        // density 2.0 gives 48.
        pictureSize = (int) (getResources().getDimension(R.dimen.user_profile_picture_size)
                             / getResources().getDisplayMetrics().density);
        editDetailsButton.setOnClickListener(editDetailsClickListener);
        cancelButton.setOnClickListener(cancelEditClickListener);
        saveButton.setOnClickListener(saveProfileClickListener);

        // A Facebook login hides the local picture, the login and edit buttons, shows the Facebook
        // picture with the same white border, and stores the session user's name in settings. No
        // click listener is set on the picture in this branch.
        if (LoginType.FACEBOOK.equals(loginType)) {
            loginButton.setVisibility(View.GONE);
            editDetailsButton.setVisibility(View.GONE);
            profileSideImage.setVisibility(View.GONE);
            profilePictureView.setVisibility(View.GONE);
            facebookImage.setVisibility(View.VISIBLE);
            FacebookHelper.loadProfilePicture(facebookImage);
            facebookImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
            facebookImage.setPadding(borderSize, borderSize, borderSize, borderSize);
            facebookImage.invalidate();
            SpTrainerApplication.getSettings().setUserName(FacebookHelper.getSessionUser().getName());
            userNameView.setText(FacebookHelper.getSessionUser().getName());
            userNameView.setVisibility(View.VISIBLE);

        } else {
            if (LoginType.EMAIL.equals(loginType)) {
                loginButton.setVisibility(View.GONE);
                editDetailsButton.setVisibility(View.VISIBLE);
                userNameView.setVisibility(View.VISIBLE);
                refreshUserName();

            } else if (LoginType.GUEST.equals(loginType)) {
                loginButton.setVisibility(View.VISIBLE);
                editDetailsButton.setVisibility(View.GONE);
                userNameView.setVisibility(View.GONE);
                loginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SpUserProfileMaterialUiActivity.this,
                                                   SpRegisterUiActivity.class);
                        intent.putExtra("sender_is_dashboard", true);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            // Tapping the local picture starts the choose-then-crop flow.
            profilePictureView.setOnClickListener(pictureClickListener);
            // A stored picture is shown only if its file exists and the size check is positive; a
            // file that fails to decode leaves the view unchanged.
            hasProfilePicture = pictureFileExists &&
                                pictureSize > 0 &&
                                !LoginType.FACEBOOK.equals(loginType);
            if (hasProfilePicture) {
                facebookImage.setVisibility(View.GONE);
                profilePictureView.setVisibility(View.VISIBLE);
                Bitmap bm = BitmapFactory.decodeFile(pictureFile.toString());
                if (bm != null) {
                    // The file holds the unrounded crop, so rounding is applied each time the
                    // picture is loaded.
                    showProfilePicture(BitmapUtils.toRoundedBitmap(bm));
                }
            }
        }
    }

    /**
     * A language code such as "pt-BR" becomes the resource name "translation_dialog_flags_pt_br".
     * An empty code or "en" in any case uses the default translation icon instead.
     */
    private void updateLocaleFlag() {
        String localeCode = SpTrainerApplication.getSettings().getTranslationLanguage();

        if (!TextUtils.isEmpty(localeCode) && !localeCode.toLowerCase().equals("en")) {
            String flagIconName = "translation_dialog_flags_" +
                                  localeCode.replace('-', '_').toLowerCase();
            int flagIconId = new AppUtils(this).getResourceId(flagIconName);

            translationFlagView.setImageResource(flagIconId);

        } else {
            translationFlagView.setImageResource(R.drawable.translation_btn_icon);
        }
    }

    @Override
    protected String getScreenName() {
        return "User Profile";
    }


    /**
     * Offers the gallery as the main choice and the camera as an extra entry in the same chooser,
     * so either source returns under pickImageRequestCode. If no activity can handle it, the error
     * is logged and nothing else happens.
     */
    private void launchImagePicker() {

        String title = getResources().getString(R.string.add_photo);
        try {
            // Image gallery intent
            Intent gallery = new Intent();
            gallery.setType("image/*");
            gallery.setAction(Intent.ACTION_GET_CONTENT);

            // Camera intent
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create intent (include both picture elements)
            Intent intent = Intent.createChooser(gallery, title);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});

            // Launch chooser
            startActivityForResult(intent, pickImageRequestCode);

        } catch (ActivityNotFoundException e) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.error(logTag,
                      "Error on launching camera activity. Stack trace - \n%s",
                      stackTrace);
        }
    }

    /**
     * Asks the system crop action for a 1:1 area scaled to 256 by 256 and returned inline in the
     * extras under "data". The settings call runs first, before the crop is launched. A missing
     * crop handler is only logged.
     */
    private void launchImageCrop() {
        TrainerApplication.getSettings().prepareProfilePicture();

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(pickedImageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, cropImageRequestCode);
        } catch (ActivityNotFoundException e) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.error(logTag,
                      "Error on cropping picture. Stack trace - \n%s",
                      stackTrace);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A picked image goes straight on to cropping. The cropped bitmap, or the camera's
            // own picture (a capture brings no image address to crop), is stored as the profile
            // picture and displayed. Cancelled or failed results are handed to the base class.
            if (requestCode == pickImageRequestCode && data.getData() != null) {
                pickedImageUri = data.getData();
                launchImageCrop();

            } else if (requestCode == cropImageRequestCode || requestCode == pickImageRequestCode) {
                // Extras may be absent, in which case no picture is stored or shown. The bitmap is
                // saved before rounding, so the stored file keeps the square image.
                Bundle extras = data.getExtras();
                Bitmap thumbnail = extras == null ? null : (Bitmap) extras.getParcelable(dataExtraKey);
                if (thumbnail != null) {
                    TrainerApplication.getSettings().saveProfilePicture(thumbnail);
                    thumbnail = BitmapUtils.toRoundedBitmap(thumbnail);
                    showProfilePicture(thumbnail);
                }
            }
        } else {
            // Results other than RESULT_OK are handed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login type is resolved before the views are set up, because setupProfileView
        // branches on it.
        super.onCreate(savedInstanceState);

        loginType = new LoginTypeResolver(this, false).resolve();

        bindViews();
        setupProfileView();
        loadStats();
    }

    /**
     * Fills the three statistic panels. Stars stay 0 unless at least one sentence was practised.
     * The quiz percent stays 0 unless the average is positive.
     */
    protected void loadStats() {

        ProgressStats stats = TrainerApplication.getStatistics().getSpeakingStats();
        int sentencesPracticed = stats.count;
        if (sentencesPracticed > 0) {
            // Rounds up and clamps to 0..3; for example, an average of 2.1 stars gives 3. The
            // result then becomes the drawable level of the stars background.
            sentenceStars = (int) Math.ceil(stats.averageStars);
            if (sentenceStars > 3) {
                sentenceStars = 3;
            } else if (sentenceStars < 0) {
                sentenceStars = 0;
            }
        }
        sentencesSpokenView.setText(sentencesPracticed + " " +
                                    getString(R.string.icon_sentences));
        sentencesStarsView.getBackground().setLevel(sentenceStars);

        double quizPercent = TrainerApplication.getStatistics().getQuizAverage();
        if (quizPercent > 0) {
            // The quiz average is read as a fraction; for example, 0.756 becomes Math.round(75.6)
            // = 76.
            quizScorePercent = Math.round((float) quizPercent * 100);
        }
        quizNumericScoreView.setText(quizScorePercent + "%");

        double totalCoverage = computeCoverage();
        // Rounds up, so a coverage of 0.3333 is displayed as 34%.
        coveragePercent = (int) Math.ceil(totalCoverage * 100);
        totalCoverageView.setText(coveragePercent + "%");
        quizTitleScoreView.setText((int) quizzesCount + " " +
                                   getString(R.string.quizzes));
    }

    /**
     * Weights each visible unit as one quiz plus eight sentences and divides the quizzes and
     * practised sentences counted for those units by that total. For example, 3 units give 3 + 24
     * = 27; with 3 quizzes and 6 sentences the result is 9 / 27 ≈ 0.333. It returns 0 when no unit
     * is visible, and quizzesCount keeps its previous value in that case.
     */
    private double computeCoverage() {
        // Get learning units in a list and pass it to the generic method that computes units coverage
        List<LearningUnit> visibleLearningUnits;
        double coverage;
        double weightedCoverageUnits = 0;
        List<Long> categoryIds = TrainerApplication.getProgressTracker().getCourseIds();
        List<Category> visibleUnitsCategories = new ArrayList<Category>();
        // Each course id from the progress tracker is looked up as a category. A lookup that
        // yields null is skipped later in getVisibleUnits.
        for (Long categoryId : categoryIds) {
            visibleUnitsCategories.add(UnitManager.getInstance().getCategory(categoryId));
        }
        visibleLearningUnits = getVisibleUnits(visibleUnitsCategories);
        weightedCoverageUnits = weightedCoverageUnits + visibleLearningUnits.size();
        double weightedCoverageSentences = 8 * visibleLearningUnits.size();
        double totalSentences;
        unitIdList = "(";
        int i;
        // Appends every id but the last with a trailing comma, so units 7, 9 and 12 give "(7, 9,
        // 12)". With an empty list the loop does not run and the check below returns 0.
        for (i = 0; i <= (visibleLearningUnits.size() - 2); i++) {
            LearningUnit unit = visibleLearningUnits.get(i);
            unitIdList += String.format("%s, ", String.valueOf(unit.id));

        }
        if ((i > -1) && (visibleLearningUnits.size() - 1 > -1)) {
            LearningUnit unit = visibleLearningUnits.get(visibleLearningUnits.size() - 1);
            unitIdList += String.format("%s)", String.valueOf(unit.id));
        } else {
            return 0;
        }
        quizzesCount = TrainerApplication.getProgressTracker().countQuizzes(unitIdList);
        double totalSentencesPracticed = TrainerApplication.getProgressTracker().countPracticedSentences(unitIdList);
        coverage = quizzesCount + totalSentencesPracticed;
        totalSentences = weightedCoverageUnits + weightedCoverageSentences;
        // Guards the division, although a non-empty list always gives a total of at least 9.
        if (totalSentences < 1) {
            return 0;
        } else {
            return coverage / totalSentences;
        }
    }

    /**
     * Collects units from categories whose first unit has type "SpeakV3" or no type. A
     * subscription account gets each category trimmed to its enrolled size. Any exception while
     * handling one category is logged and that category is skipped, so the others are still
     * counted.
     */
    public List<LearningUnit> getVisibleUnits(List<Category> visibleLearningCategories) {
        boolean isSubscription = SpTrainerApplication.getAccount().getAccountType().equals(AccountType.SUBSCRIPTION);
        List<LearningUnit> visibleUnits = new ArrayList<LearningUnit>();
        List<LearningUnit> unitsList;

        for (Category category : visibleLearningCategories) {
            try {
                if (null == category) {
                    continue;
                }
                unitsList = UnitManager.getInstance().getUnits(category);
                if ((unitsList != null) &&
                    (unitsList.get(0) != null) &&
                    (unitsList.get(0).type != null) &&
                    !(unitsList.get(0).type.equals("SpeakV3"))) {
                    continue;
                }

                // For a subscription, an allowance of 5 against 12 units keeps the first 5. A
                // missing allowance, or one larger than the unit count, keeps all units.
                if (isSubscription) {
                    Long numberOfUnitsAllowed = SpTrainerApplication.getAccount().getEnrollmentSizes().get(category.getId());
                    List<LearningUnit> units = new ArrayList<LearningUnit>(unitsList);

                    if (numberOfUnitsAllowed != null &&
                        numberOfUnitsAllowed.intValue() <= units.size()) {
                        int max = numberOfUnitsAllowed.intValue();
                        unitsList = units.subList(0, max);
                    }
                }
                visibleUnits.addAll(unitsList);

            } catch (Exception e) {
                Log.warn(logTag,
                         String.format("Failed to get visible units to category - %s\nDue to an exception - %s",
                                       category.getId(),
                                       e.getCause()));
                continue;
            }
        }
        return visibleUnits;
    }

    /**
     * For email logins the stored name is treated as an email and shortened to the part before "@"
     * with its first letter capitalised. A name with "@" at position 0, or none at all, is kept
     * unchanged. If the result equals the current user id, the guest label is shown instead.
     */
    private void refreshUserName() {
        String username = TrainerApplication.getInstance().getCurrentUserId();
        String cloudUserName = SpTrainerApplication.getSettings().getUserName();
        // Check if user is registered or guest user
        if (LoginType.EMAIL.equals(loginType)) {
            // treating email as user name here
            int atCharIndex = cloudUserName.indexOf("@");
            if (atCharIndex > 0) {
                String firstChar = cloudUserName.substring(0, 1).toUpperCase();
                String restOfUserName = cloudUserName.substring(1, atCharIndex);
                cloudUserName = firstChar + restOfUserName;
            }
            if (username.equals(cloudUserName)) {
                cloudUserName = getResources().getString(R.string.guest_user);
                // this is guest user
                Log.warn(logTag, "User with id %s is not registered as guest (locally in his device)", username);
            }
        }
        userNameView.setText(cloudUserName);
        userNameView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLocaleFlag();
    }

    /**
     * The hardware back button, like the on-screen back control, simply closes the screen.
     */
    @Override public void onBackPressed() {
        finish();

    }
}
