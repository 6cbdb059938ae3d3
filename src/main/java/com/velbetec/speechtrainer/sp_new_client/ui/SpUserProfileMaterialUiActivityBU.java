/*
 * An Android screen that shows the learner's profile picture, name and practice statistics, and
 * lets the user sign in by email or set a profile photo. onCreate caches the views, sets up the
 * profile according to the account state (Facebook session, guest, or registration enabled), and
 * then fills in the statistics. The statistics combine speaking and quiz figures from the
 * statistics service with a coverage ratio built from the units the account can see. Sign-in runs
 * on an AsyncTask and updates the shown name back on the UI thread. A photo flows from a picker,
 * through an optional crop, into the settings store and then onto the rounded picture view.
 */
package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.velbetec.logging.Log;
import com.velbetec.lms.client.LmsException;
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.facebook.FacebookHelper;
import com.velbetec.speechtrainer.sp_new_client.facebook.FacebookHelper.SessionUser;
import com.velbetec.speechtrainer.sp_new_client.main.SpMainUiActivity;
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
import navigation.routing.core.Router;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SpUserProfileMaterialUiActivityBU extends SpUiActivityBase {
    

    /**
     * Tag for the image and unit-lookup log calls; getLogTag also returns it for the sign-in
     * task's warnings.
     */
    private static final String LOG_TAG = "SpUserProfileMaterialUiActivityBU";
    private ImageView translationFlag;

    @Override
    protected String getScreenName()
    {
        return "User Profile";
    }

    private RelativeLayout detailsBlock;
    private RelativeLayout editDetailsBlock;
    private CustomButton loginButton;
    private CustomTextView nameText;
    private CustomButton editDetailsButton;
    private ProfilePictureView facebookPictureView;
    private ImageView profilePicture;
    private ImageView profileSideImage;
    private TextView starsView;
    /**
     * The three account-state flags are set once in initProfileState; signIn later forces isGuest
     * to true so that updateUserName reworks the signed-in name.
     */
    private boolean registrationEnabled;
    private boolean hasFacebookSession;
    private boolean isGuest;
    private File photoFile;
    /**
     * Holds density-independent units, not pixels; it is only tested for being greater than zero.
     */
    private int pictureSize;
    private boolean showPicture;
    private boolean photoFileExists;
    /**
     * Padding in pixels, applied on a white background around both picture views so the background
     * shows as a border.
     */
    private int borderSize;   
    
    private CustomTextView coverageText;
    private CustomTextView quizTitleScoreText;
    private CustomTextView quizScoreText;
    private CustomTextView sentencesText;  
    /**
     * Drawable level for the stars background, clamped to 0..3; it keeps its previous value (0 at
     * first) when no speaking stats exist.
     */
    private int starLevel;
    private CustomEditText emailField;
    private CustomEditText passwordField;
    private CustomButton saveButton;
    private CustomButton cancelButton;
    private Uri pickedImageUri;
    /**
     * Built by computeCoverage as a parenthesised, comma-separated id list, e.g. units 3, 7 and 9
     * give "(3, 7, 9)", and handed as a string to the progress tracker's count queries.
     */
    private String unitIdList;
    private int coveragePercent;
    /**
     * Set only by computeCoverage and read by updateStats for the quiz title; it stays 0 when
     * there are no visible units.
     */
    private double quizCount;
    /**
     * Stays 0 unless the quiz average is positive.
     */
    private int quizScorePercent;
    
    /**
     * The two request codes tell onActivityResult whether a result came from the picker or the
     * cropper.
     */
    private final int pickImageRequestCode = 100;
    private final int cropImageRequestCode = 200;
    /**
     * Extra under which the cropper or camera returns its bitmap.
     */
    private final String dataExtraKey = "data";

    /**
     * The order matters: initProfileState and updateStats write into and attach listeners to the
     * views, so bindViews must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        bindViews();
        initProfileState();
        updateStats();
    }

    /**
     * The flag is re-read on every resume, so a translation language changed while this screen was
     * in the background is shown on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateTranslationFlag();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_material_layout;
    }

    /**
     * Caches every view the other methods touch; a field not assigned here would be null when
     * initProfileState or updateStats uses it.
     */
    private void bindViews() {
        this.translationFlag = ((ImageView)findViewById(R.id.translation_locale_flag));
        detailsBlock = (RelativeLayout)findViewById(R.id.details_block);
        editDetailsBlock = (RelativeLayout)findViewById(R.id.edit_details_block);
        editDetailsButton = (CustomButton)findViewById(R.id.edit_details_button);
        facebookPictureView = (ProfilePictureView)findViewById(R.id.facebook_user_image);
        profilePicture = (ImageView)findViewById(R.id.user_profile_picture);
        profileSideImage = (ImageView)findViewById(R.id.user_profile_side_image);
        loginButton = (CustomButton)findViewById(R.id.user_login);
        nameText = (CustomTextView)findViewById(R.id.user_name);
        emailField = (CustomEditText)findViewById(R.id.profile_email_field);
        passwordField = (CustomEditText)findViewById(R.id.profile_password_field);
        saveButton = (CustomButton)findViewById(R.id.profile_save_button);
        cancelButton = (CustomButton)findViewById(R.id.profile_cancel_button);
        quizScoreText = (CustomTextView)findViewById(R.id.quizes_numeric_score);
        quizTitleScoreText = (CustomTextView)findViewById(R.id.quizes_title_score);
        coverageText = (CustomTextView)findViewById(R.id.total_numeric_coverage);
        sentencesText = (CustomTextView)findViewById(R.id.number_of_sentences_spoken);
        starsView = (TextView)findViewById(R.id.sentences_stars_score);
    }

    private void initProfileState() {
        // getDimension returns pixels, so this border is in pixels, unlike pictureSize below.
        borderSize =
                (int) getResources().getDimension(
                R.dimen.user_profile_border_size);

        registrationEnabled = SpTrainerApplication.getAccount().isRegistrationEnabled();
        SessionUser sessionUser = FacebookHelper.getSessionUser();
        hasFacebookSession = sessionUser != null;
        // A guest has neither a Facebook session nor registration enabled; an account with
        // registration enabled and no Facebook session gets the login button instead.
        isGuest = !hasFacebookSession && !registrationEnabled;
        
        // Whether a saved photo exists is checked once here; a photo chosen later is displayed
        // directly by onActivityResult.
        photoFile = new File(TrainerApplication.getSettings().getProfilePicturePath());
        photoFileExists = photoFile.exists(); 
        
        // Pixels divided by screen density give dp, e.g. 96 px at density 2 gives 48.
        pictureSize =
                (int) (getResources().getDimension(
                R.dimen.user_profile_picture_size) / getResources().getDisplayMetrics().density);

        editDetailsButton.setOnClickListener(onEditClickListener);
        cancelButton.setOnClickListener(onCancelClickListener);
        saveButton.setOnClickListener(onSaveClickListener);
        
        // With Facebook the own picture, edit and login controls are hidden, and the Facebook name
        // is written to settings as the user name so the edit field and updateUserName see it too.
        if(hasFacebookSession){
            loginButton.setVisibility(View.GONE);
            editDetailsButton.setVisibility(View.GONE);
            profileSideImage.setVisibility(View.GONE);
            profilePicture.setVisibility(View.GONE);
            facebookPictureView.setVisibility(View.VISIBLE);
            facebookPictureView.setProfileId(FacebookHelper.getSessionUser().getProfileId());
            SpTrainerApplication.getSettings().setUserName(FacebookHelper.getSessionUser().getName());
            nameText.setText(FacebookHelper.getSessionUser().getName());
            nameText.setVisibility(View.VISIBLE);
            
            facebookPictureView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
            facebookPictureView.setPadding(borderSize, borderSize, borderSize, borderSize);
            facebookPictureView.invalidate();

        } else {

            // Guests get the edit button, whose block holds the email and password fields used for
            // sign-in.
            if(isGuest){
                loginButton.setVisibility(View.GONE);
                editDetailsButton.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                updateUserName();
            } else if(registrationEnabled) {
                loginButton.setVisibility(View.VISIBLE);
                editDetailsButton.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                loginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SpUserProfileMaterialUiActivityBU.this, SpMainUiActivity.class);
                        intent.putExtra("sender_is_dashboard", true);
                        startActivity(intent);
                    }
                });                
            }
            // In both non-Facebook cases tapping the picture starts the image picker.
            profilePicture.setOnClickListener(onPhotoClickListener);
            // hasFacebookSession is false in this branch, so the result depends on the photo file
            // and pictureSize alone.
            showPicture = photoFileExists && pictureSize > 0  && !hasFacebookSession;
            
            if(showPicture){
                facebookPictureView.setVisibility(View.GONE);
                profilePicture.setVisibility(View.VISIBLE);
                
                // decodeFile gives null for an unreadable file; the picture view is then shown
                // without a bitmap being set.
                Bitmap profileBitmap = BitmapFactory.decodeFile(photoFile.toString());
                if (profileBitmap != null) {
                    setProfileBitmap(BitmapUtils.toRoundedBitmap(profileBitmap));
                }  
            }
        }
    }

    /**
     * An empty or "en" language uses the generic icon; otherwise a resource name is built, e.g.
     * "pt-BR" becomes "translation_dialog_flags_pt_br", and looked up through AppUtils.
     */
    private void updateTranslationFlag() {
        String language = SpTrainerApplication.getSettings().getTranslationLanguage();
        boolean englishDefault = (TextUtils.isEmpty(language) || language.toLowerCase().equals("en"));
        if (englishDefault) {
            this.translationFlag.setImageResource(R.drawable.translation_btn_icon);
            return;
        } else {
            String resourceName = "translation_dialog_flags_" + language.replace('-', '_').toLowerCase();
            int resourceId = new AppUtils(this).getResourceId(resourceName);
            this.translationFlag.setImageResource(resourceId);
        }
    }
    /**
     * Swaps the details block for the edit block and prefills the email field with the stored user
     * name.
     */
    private OnClickListener onEditClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            detailsBlock.setVisibility(View.GONE);
            editDetailsBlock.setVisibility(View.VISIBLE);
            emailField.setText(SpTrainerApplication.getSettings().getUserName());
        }
    };
    /**
     * Switches back without clearing the typed email or password.
     */
    private OnClickListener onCancelClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            detailsBlock.setVisibility(View.VISIBLE);
            editDetailsBlock.setVisibility(View.GONE);
        }
    };
    /**
     * Arguments go password first, matching signIn's parameter order; the fields are not checked
     * before the request.
     */
    private OnClickListener onSaveClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            signIn(password, email);
        }
    };
    
    private OnClickListener onPhotoClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            openImagePicker();
        }
    };
    
    /**
     * On success the user name and account state are updated and the name view is refreshed on the
     * UI thread; on a caught exception doInBackground returns null and onPostExecute shows an
     * alert. A non-zero result code without an exception returns that code, so no alert appears
     * and the name is not refreshed.
     */
    private void signIn(final String password, final String email) {

        new AsyncTask<Void, Void, Integer>() {

            String errorMessage;
            // Default alert title; only error code 4 replaces it.
            private String errorTitle = getString(R.string.sign_in_failed_title);
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                // Forcing guest mode makes updateUserName trim the signed-in email to its local
                // part and capitalise it.
                isGuest = true;
                progressDialog =
                        DialogUtils.createProgressDialog(SpUserProfileMaterialUiActivityBU.this,
                                getText(R.string.please_wait),
                                getText(R.string.wait_while_register_message));
                progressDialog.show();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    LoginResult loginResult = TrainerApplication.getLmsClient().login(email, password, false);
                    // A result code of 0 marks a successful login.
                    if (loginResult.resultCode == 0) {
                        // The login's user name is stored; updateUserName shows it.
                        SpTrainerApplication.getSettings().setUserName(loginResult.userName);
                        SpTrainerApplication.getAccount().onLogin(loginResult);
                        // views may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUserName();
                            }
                        });
                    }
                    return loginResult.resultCode;
                } catch (LmsException e) {
                    // Code 4 gets an email-specific message and title, 10001 a too-many-devices
                    // message under the default title, and any other code the exception's own
                    // localized message.
                    int errorCode = e.getErrorCode();
                    switch (errorCode) {
                    case 4:
                        errorMessage = getString(R.string.email_sign_in_fail);
                        errorTitle = getString(R.string.email_sign_in_fail_title);
                        break;
                    case 10001:
                        errorMessage = getString(R.string.sign_in_failed_too_many_devices_body);
                        break;
                    default:
                        errorMessage = e.getLocalizedMessage();
                        break;
                    }
                    Log.warn(getLogTag(), "Failed LMS service call:", e);
                } catch (IOException e) {
                    Log.warn(getLogTag(), "Connection error:", e);
                    errorMessage = getString(R.string.error_unable_to_connect);
                } catch (SAXException e) {
                    Log.warn(getLogTag(), "Response parse error:", e);
                    errorMessage = getString(R.string.error_can_not_understand_server_response);
                }
                // Reached only after one of the catches, so null always means failure with
                // errorMessage set.
                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The dialog is dismissed on success and failure alike.
                progressDialog.dismiss();
                if (result == null) {
                    DialogUtils.showAlert(SpUserProfileMaterialUiActivityBU.this,
                            errorTitle,
                            errorMessage,
                            -1);
                }
            }
        }.execute();
    }
    
    /**
     * Same white background and borderSize padding as the Facebook picture, so both pictures get
     * the same frame.
     */
    private void setProfileBitmap(Bitmap roundedBitmap)
    {
        profilePicture.setImageBitmap(roundedBitmap);
        profilePicture.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
        profilePicture.setPadding(borderSize, borderSize, borderSize, borderSize);
        profilePicture.invalidate();
    }
    
    /**
     * The chooser offers gallery content plus camera capture as an extra first option; both answer
     * with pickImageRequestCode. When no activity can handle it, the error is only logged and
     * nothing is shown to the user.
     */
    private void openImagePicker() {
        String title = getResources().getString(R.string.add_photo);
        try {
            
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent pickIntent = Intent.createChooser(galleryIntent, title);
            pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePhotoIntent });
            startActivityForResult(pickIntent, pickImageRequestCode);
        } catch (ActivityNotFoundException e) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.error(LOG_TAG, "Error on launching camera activity. Stack trace - \n%s", stackTrace);
        }
    }
    
    /**
     * The profile picture's folder is prepared before the crop is requested. The crop asks for a
     * square 256 by 256 image returned as a bitmap in the intent data.
     */
    private void cropPickedImage() {
        TrainerApplication.getSettings().prepareProfilePicture();

        try {
            // If no activity handles this crop action, the exception is logged and the picked
            // image is neither saved nor displayed.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(pickedImageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, cropImageRequestCode);
        } catch (ActivityNotFoundException e ) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.error(LOG_TAG, "Error on cropping picture. Stack trace - \n%s", stackTrace);
        }
    }
    
    /**
     * A successful pick is immediately chained into a crop. A successful crop, or the camera when
     * it brings no image address to crop, supplies its bitmap under dataExtraKey; that bitmap is
     * stored as the photo file, rounded and displayed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the superclass; successful results with other request
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap photo=null; 
            // A pick that returns a content address is not stored yet; its cropped bitmap arrives
            // in a later call under cropImageRequestCode.
            if (requestCode == pickImageRequestCode && data.getData() != null){
                pickedImageUri = data.getData();
                cropPickedImage();
            }
            else if( requestCode == cropImageRequestCode || requestCode == pickImageRequestCode){
                Bundle extras = data.getExtras();
                // Missing extras or a missing bitmap leave photo null, so nothing is saved or
                // shown.
                photo = extras == null ? null : (Bitmap) extras.getParcelable(dataExtraKey);
                if (photo != null) {
                    // The full bitmap goes to the settings store; only a rounded copy is put on
                    // screen.
                    TrainerApplication.getSettings().saveProfilePicture(photo);
                    setProfileBitmap(BitmapUtils.toRoundedBitmap(photo));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * The on-screen back control and the system back key both route to "Main" instead of simply
     * finishing this activity.
     */
    @Override
    public void onBackClicked(View v) {
        navigateToMain();         

    }
    
    protected void navigateToMain() {
        
        Router.getInstance().route("Main").open(SpUserProfileMaterialUiActivityBU.this);
    }

    @Override
    public void onBackPressed() {
        navigateToMain();
    }
    
    /**
     * Null categories are skipped, as are categories whose first unit has a non-null type other
     * than "SpeakV3". Subscription accounts see at most the enrollment size per category, e.g. a
     * limit of 5 over 8 units keeps the first 5, while a limit of 10, or no limit entry, keeps all
     * 8. Any exception skips only that category and is logged at debug level with its cause.
     */
    public List<LearningUnit> getVisibleUnits( List<Category> catList) {
        boolean userHasSubscription = SpTrainerApplication.getAccount().getAccountType().equals(AccountType.SUBSCRIPTION);

        List<LearningUnit> visibleUnits = new ArrayList<LearningUnit>();
        for (Category cat : catList) {
            if (cat == null)
            	continue;
            try {
                // A null unit list passes the template check but fails at addAll, so that category
                // is skipped through the catch as well.
                List<LearningUnit> units = UnitManager.getInstance().getUnits(cat);
                // A null type on the first unit keeps the category. An empty unit list
                // makes get(0) throw, and the catch below then skips that category.
                boolean usesDeprecatedTemplate = units != null 
                        && units.get(0) != null 
                        && units.get(0).type != null 
                        && !units.get(0).type.equals("SpeakV3");
                
                if (usesDeprecatedTemplate)
                    continue;
                
                // for subscription accounts add only the category's allowed number of units
                if (userHasSubscription) {
                    Long categoryLimit = SpTrainerApplication.getAccount().getEnrollmentSizes().get(cat.getId());
                    // The subList is taken from a new list holding the same elements, so the
                    // result never views the manager's list.
                    List<LearningUnit> tempUnits = new ArrayList<LearningUnit>(units);
                    if (categoryLimit != null && categoryLimit.intValue() <= tempUnits.size())
                    	units = tempUnits.subList(0, categoryLimit.intValue());
                }
                visibleUnits.addAll(units);
            }
            catch (Exception e) {
            	Log.debug(LOG_TAG, String.format("Failed to get visible units to category - %s\nDue to an exception - %s",
            			cat.getId(),
            			e.getCause()));
            }
        }

        return visibleUnits;
    }
    
    /**
     * Coverage is (practiced sentences + quizzes) divided by units plus 8 components per unit,
     * that is nine times the unit count. E.g. 2 units give a denominator of 18; 6 sentences and 3
     * quizzes give 9/18 = 0.5. It also sets unitIdList and quizCount as side effects.
     */
    private double computeCoverage()
    {
        List<Category> catList = new ArrayList<Category>();
        // getCategory may yield null for an id; getVisibleUnits skips such entries.
        List<Long> catIds = SpTrainerApplication.getProgressTracker().getCourseIds();
        for(long id : catIds)
            catList.add(UnitManager.getInstance().getCategory(id));

        List<LearningUnit> units = getVisibleUnits(catList);

        double uCount = 0;
        uCount += units.size();
        double amountOfActivityTypes = 8;
        double totalComponents = amountOfActivityTypes * uCount;
        // The list is reset before the empty check, so with no units it stays "(" and quizCount
        // keeps its old value.
        unitIdList = "(";
        if (totalComponents < 1)
            return 0.;
        String unitName;
        int lastIndex = units.size() - 2;
        int tempI = 0;
        int unitsSize = units.size() - 1;
        if (unitsSize < 0)
            return 0.;
        // All units but the last end with ", " and the last closes with ")"; after the loop tempI
        // equals size - 1.
        for (tempI = 0; tempI <= lastIndex; tempI++) {
            LearningUnit unit = units.get(tempI);
            unitName = String.format("%s, ", String.valueOf(unit.id));
            unitIdList += unitName;
        }
        LearningUnit unit = units.get(tempI);
        unitName = String.format("%s)", String.valueOf(unit.id));
        unitIdList += unitName;

        // Both counts are queried with the same id list, so they cover only the visible units.
        quizCount = SpTrainerApplication.getProgressTracker().countQuizzes(unitIdList);
        double completedCoverageCount = SpTrainerApplication.getProgressTracker().countPracticedSentences(unitIdList);
        double totalCompletedCount = completedCoverageCount + quizCount;
        
        return totalCompletedCount / (uCount + totalComponents);
    }
    
    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }
    
    /**
     * Stars use the ceiling of the average, clamped to 0..3, e.g. 2.2 becomes 3. The quiz average
     * is a fraction, e.g. 0.756 becomes 76%. Coverage is rounded up, e.g. 0.501 becomes 51%.
     */
    protected void updateStats(){
        ProgressStats stats = TrainerApplication.getStatistics().getSpeakingStats();
        int count = stats.count;

        if (count > 0) {
            starLevel = (int) Math.ceil(stats.averageStars);
            
            if(starLevel > 3)
                starLevel = 3;
            else if(starLevel < 0)
                starLevel = 0;
        }
        
        sentencesText.setText(count + " " + getString(R.string.icon_sentences));
        starsView.getBackground().setLevel(starLevel);  
        double quizCoverage = TrainerApplication.getStatistics().getQuizAverage();
        
        if (quizCoverage > 0) {
            quizScorePercent = Math.round((float)quizCoverage * 100);
        }
        
        quizScoreText.setText(quizScorePercent + "%"); 

        // computeCoverage must run before the quiz title line, since it sets the quizCount used
        // there.
        double totalCoverage = computeCoverage();
        coveragePercent = (int)Math.ceil(totalCoverage * 100);
        coverageText.setText(coveragePercent + "%");
        quizTitleScoreText.setText((int)quizCount + " " + getString(R.string.quizzes));
    }
    
    /**
     * For guests a name such as "abc@d" becomes "Abc"; a name with no "@", or one starting with
     * it, is left as is. A name that equals the current user id is shown as the guest label
     * instead.
     */
    private void updateUserName(){ 
        String userId = TrainerApplication.getInstance().getCurrentUserId();
        String userName = SpTrainerApplication.getSettings().getUserName();
        int indexOfAt;
        if (isGuest) {
            indexOfAt = userName.indexOf("@");
            if (indexOfAt > 0) {
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1, indexOfAt);
            }
            // The comparison uses the trimmed name, so an id matches only when it equals the name
            // as displayed.
            if (userId.equals(userName)) {
                userName = getResources().getString(R.string.guest_user);
                Log.debug(LOG_TAG, "User with id %s is not registered as guest (locally in his device)", userId);
            }
        }
        nameText.setText(userName);
        nameText.invalidate();
    }

}
